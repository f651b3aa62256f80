/*
 * Follows a local notification from scheduling to tap. Each test switches notifications on in
 * BuildConfig, has the renderer schedule alarms, and finds each alarm in the shadow AlarmManager
 * by its trigger time. fire() runs an alarm's broadcast, starts the service it asks for by hand,
 * waits for notification id 1 and returns it. The BuildConfig field is static, so asBuilt switches
 * it back off after every test, and later tests see the value as built.
 */
package com.zenlelor.namcoworks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zenlelor.Engine;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;

/** Local notifications: the engine schedules them through mainRenderer, the alarms fire, the user is told. */
@DoNotInstrument
public class NotificationsTest extends Engine {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the application's AlarmManager, which is where the renderer's alarms are
	 * scheduled.
	 */
	final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	@After
	public void asBuilt() {
		BuildConfig.m_bEnableLocalNotification = false;
	}

	/** The host fires the alarm: its broadcast reaches the receiver, which starts the service, which posts. */
	Notification fire(ScheduledAlarm alarm) throws Exception {
		// Firing sends the alarm's PendingIntent. Idling the looper then delivers the broadcast to
		// the receiver, which asks for the service to be started.
		alarms.fireAlarm(alarm);
		ShadowLooper.idleMainLooper();
		// The shadow only records the service start, so the service is built here from that intent
		// and started with flags 0 and startId 1.
		Intent service = shadowOf(app).getNextStartedService();
		Robolectric.buildService(LocalNotificationService.class, service).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification can be posted after startCommand returns, so this polls up to 500 times
		// every 20 ms, about 10 s, before reading whatever is there.
		for (int i = 0; i < 500 && shadowOf(manager).getNotification(1) == null; i++)
			Thread.sleep(20);
		Notification posted = shadowOf(manager).getNotification(1);
		// Clears id 1, so a second fire in the same test can only find its own notification.
		manager.cancelAll();
		return posted;
	}

	ScheduledAlarm alarmAt(long seconds) {
		long now = ShadowSystem.currentTimeMillis(); // the app's clock in the host
		// Matches within 5 s of now plus seconds; for example, alarmAt(7200 - 600) looks for a
		// trigger near now + 6,600,000 ms.
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms())
			if (Math.abs(alarm.getTriggerAtMs() - now - seconds * 1000) < 5000)
				return alarm;
		throw new AssertionError("no alarm in " + seconds + " s");
	}

	@Test
	public void freePlayAlarmTellsTheUserAndItsNotificationOpensMain() throws Exception {
		BuildConfig.m_bEnableLocalNotification = true;
		main activity = start().get();
		activity.mGLView.mRenderer.JFreePlaysTimer(60f, 2);
		ScheduledAlarm alarm = alarmAt(60);
		// Repeats every hour: 60 * 60 * 1000 = 3,600,000 ms.
		assertEquals(60 * 60 * 1000, alarm.getIntervalMs());

		Notification notification = fire(alarm);
		assertEquals("Maze Game Demo", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("A new free play is ready.", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(main.getIdentifier("icon", "drawable"), notification.getSmallIcon().getResId());
		// The counter that the service keeps in alarmsFile is 1 after the first notification.
		assertEquals(1, app.getSharedPreferences("alarmsFile", 0).getInt("notification_counter", 0));

		// Sending the content intent starts main.
		notification.contentIntent.send();
		assertEquals(main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tournamentAlarmsTellTheUser() throws Exception {
		BuildConfig.m_bEnableLocalNotification = true;
		// The renderer's reminder query gets 600, so the reminder is due 600 s before the end at
		// 7200 s, that is, at 6600 s.
		reminderSeconds = 600;
		start().get().mGLView.mRenderer.JTournamentEndDate(7200);
		ScheduledAlarm ends = alarmAt(7200), reminder = alarmAt(7200 - 600);
		// The reminder is fired before the end alarm, and fire cancels each notification before
		// the next is posted.
		assertEquals("The tournament ends soon.", fire(reminder).extras.getString(Notification.EXTRA_TEXT));
		assertEquals("A new tournament has started.", fire(ends).extras.getString(Notification.EXTRA_TEXT));
	}
}
