package com.PelvoDor.MsPacManDemo;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The screens as the host runs them: the demo build, measured as the splash measures it, each test from a fresh start. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreensBase {
	final List<ActivityController<?>> screens = new ArrayList<>();
	Application app;

	@Before
	public void fresh() {
		app = RuntimeEnvironment.getApplication();
		GameData.demo_mode = true;
		GameData.mRes = app.getResources();
		GameData.setGameSize(320, 470);
		TitleScreen.finish_on_resume = MainMenu.finish_on_resume = PauseMenu.finish_on_resume = false;
		AchievementsMenu.backButtonPressed = false;
		DifficultyMenu.redirectToGame = OptionsMenu.showLevelSelect = true;
	}

	@After
	public void close() {
		for (ActivityController<?> screen : screens) {
			try { screen.pause().stop().destroy(); } catch (RuntimeException e) { }
		}
		GameData.demo_mode = true;
	}

	<T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		screens.add(screen);
		ShadowLooper.idleMainLooper();
		return screen.get();
	}

	/** Opens the screen that the last step started, as the host would. */
	<T extends Activity> T follow(Class<T> type) {
		return open(type, started(type));
	}

	void tap(View view) {
		StartApp.tap((Activity) view.getContext(), view);
		ShadowLooper.idleMainLooper();
	}

	void key(Activity screen, int code) {
		screen.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN, code, 0));
		ShadowLooper.idleMainLooper();
	}

	Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** The next activity started, which must be of this type. */
	Intent started(Class<?> type) {
		Intent next = started();
		assertNotNull("nothing started", next);
		org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Runs frames, as a device does, until something is started or the time is up. */
	Intent waitStarted(Activity screen, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		Intent next = null;
		while (next == null && System.currentTimeMillis() < end) {
			StartApp.frame(screen);
			next = started();
		}
		return next;
	}

	SharedPreferences prefs() {
		return app.getSharedPreferences(app.getString(R.string.global_prefs), 0);
	}
}
