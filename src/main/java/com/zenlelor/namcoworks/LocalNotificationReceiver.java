/*
 * Broadcast receiver that both schedules alarms and reacts to them. Each alarm's requestCode extra
 * selects which action to send to LocalNotificationService. Timings come from the alarmsFile
 * shared preferences: code 0 repeats hourly after notification_timer seconds and counts down
 * notification_counter. Code 1 fires once after notification_tournament seconds, and code 2 fires
 * notification_tournament_reminder seconds earlier than that. Pending intents are kept per request
 * code in an instance map, so only the instance that set an alarm can cancel it.
 */
package com.zenlelor.namcoworks;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.HashMap;

public class LocalNotificationReceiver extends BroadcastReceiver 
{
	/**
	 * Set by setAlarm; until then cancelAlarm does nothing.
	 */
	private AlarmManager m_AlarmManager = null;	
	
	/**
	 * A second setAlarm with the same request code replaces the stored entry.
	 */
	private HashMap<Integer, PendingIntent>	m_oAlarmIntentList = new HashMap<Integer, PendingIntent>(); // Keeps a live reference to the pending intents
	
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{		
		try
		{
			Bundle extras = null;
			extras = intent.getExtras();
			
			SharedPreferences pref = context.getSharedPreferences("alarmsFile", 0);
			
			// The defaults 0 and -1.0 mean no count and no timer have been stored.
			int nNotificationCounter = pref.getInt("notification_counter", 0);			
			float nTimer =pref.getFloat("notification_timer", -1.0f);
			// An intent without extras makes getExtras return null, and this line throws; the
			// catch below swallows it, so nothing is posted.
			int nReqId =extras.getInt("requestCode");
			switch(nReqId)
			{
				case 0:
					
					// An exhausted counter or an unset timer stops the repeating alarm. The cancel
					// intent matches the scheduled one because both target this receiver with
					// request code 0, and extras are ignored when intents are matched.
					if(nNotificationCounter == 0 || nTimer == -1.0f)
					{
						Intent ntntCancel = new Intent(context, LocalNotificationReceiver.class);
						AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
						alarmManager.cancel(PendingIntent.getBroadcast(context, 0, ntntCancel, 0));
					}
					else
					{
						Intent ntntFreePlay = new Intent(context, LocalNotificationService.class);
						ntntFreePlay.setAction("com.zenlelor.namcoworks.ACTION_NEW_FREE_PLAY");
						context.startService(ntntFreePlay);
                
						// Each firing uses one count. With a stored counter of 3, three
						// notifications are started; the fourth firing sees 0 and cancels the
						// alarm.
						nNotificationCounter--;
						SharedPreferences.Editor edit = pref.edit();
						edit.putInt("notification_counter", nNotificationCounter).commit();
					}
				break;
				case 1:
					
					Intent ntntNewTournament = new Intent(context, LocalNotificationService.class);
					ntntNewTournament.setAction("com.zenlelor.namcoworks.ACTION_NEW_TOURNAMENT");
					context.startService(ntntNewTournament);
				break;
				case 2:
					Intent ntntTournamentReminder = new Intent(context, LocalNotificationService.class);
					ntntTournamentReminder.setAction("com.zenlelor.namcoworks.ACTION_TOURNAMENT_REMINDER");
					// Any other request code starts nothing.
					context.startService(ntntTournamentReminder);				
			}
		}
		catch(Exception e)
		{
			
		}			
	}
	
	public void setAlarm(Context context, int reqId)
	{
		SharedPreferences pref = context.getSharedPreferences("alarmsFile", 0);
		
		int nNotificationCounter = pref.getInt("notification_counter", 0);			
		float nTimer =pref.getFloat("notification_timer", -1.0f);
		
		m_AlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);   
        
		switch(reqId)
		{
			case 0:
				
					Intent intent = new Intent(context, LocalNotificationReceiver.class);
					intent.putExtra("status", nNotificationCounter);
					intent.putExtra("requestCode", reqId);
					m_oAlarmIntentList.put(reqId, PendingIntent.getBroadcast(context, reqId, intent, 0));					
					// A notification_timer of 30 gives a first firing at now plus 30000 ms, then
					// roughly hourly. An unset timer of -1 puts the trigger one second in the
					// past, so it fires at once and onReceive then cancels it.
					m_AlarmManager.setInexactRepeating(AlarmManager.RTC, (long) (System.currentTimeMillis() + nTimer * 1000), 60 * 60 * 1000, m_oAlarmIntentList.get(reqId));
				
			break;
			case 1:
					long nTime = pref.getLong("notification_tournament", 0);
					
					Intent intent1 = new Intent(context, LocalNotificationReceiver.class);
                	intent1.putExtra("requestCode", reqId);
                	m_oAlarmIntentList.put(reqId, PendingIntent.getBroadcast(context, reqId, intent1, 0));
                	// The stored value is in seconds; 3600 schedules a single firing one hour from
                	// now.
                	m_AlarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + nTime * 1000, m_oAlarmIntentList.get(reqId));
			break;
			case 2:
					long nTournamentId = pref.getLong("notification_tournament", 0);
					int nTimeReminder = pref.getInt("notification_tournament_reminder", 0);
					
					Intent intent2 = new Intent(context, LocalNotificationReceiver.class);
                	intent2.putExtra("requestCode", reqId);
                	m_oAlarmIntentList.put(reqId, PendingIntent.getBroadcast(context, reqId, intent2, 0));
                	// Fires the reminder ahead of the tournament time. For example, a tournament
                	// value of 7200 with a reminder of 600 gives 6600 seconds from now.
                	m_AlarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + (nTournamentId - nTimeReminder) * 1000, m_oAlarmIntentList.get(reqId));
		}
	}
	
	public void cancelAlarm(Context context, int reqId)
	{
		// Only pending intents created by this same instance's setAlarm are known here; a fresh
		// instance has an empty map and cancels nothing.
		if(m_AlarmManager != null && m_oAlarmIntentList.get(reqId) != null)
    	{
			m_AlarmManager.cancel(m_oAlarmIntentList.get(reqId));			
    	}      
	}	
	
}
