/*
 * IntentService that maps each of the three action strings sent by LocalNotificationReceiver to a
 * string resource and posts it as a notification that opens the launcher activity. Resource ids
 * are looked up by name and type through main.getIdentifier. Every notification uses id 1, so a
 * new one replaces any that is still shown.
 */
package com.zenlelor.namcoworks;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class LocalNotificationService extends IntentService
{
    private NotificationManager mNotificationManager;
    /**
     * Rebuilt for each notification, so no settings carry over between messages.
     */
    Notification.Builder builder;
    
    public LocalNotificationService() {        
    	super("com.zenlelor.namcoworks.LocalNotificationService");
    }

	private void issueNotification(Intent oIntent, String message)
	{
		PendingIntent contentIntent = null;

			mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

			// From API 26 a notification shows only on a channel
			if (Build.VERSION.SDK_INT >= 26) {
				// Creating a channel with an id that already exists does not add a second channel,
				// so this is run for every notification.
				mNotificationManager.createNotificationChannel(new NotificationChannel("default", "default", NotificationManager.IMPORTANCE_DEFAULT));
				builder = new Notification.Builder(this, "default");
			} else {
				builder = new Notification.Builder(this);
			}
			
			builder.setSmallIcon(main.getIdentifier("icon", "drawable"));
			builder.setContentTitle(getString(main.getIdentifier("app_name", "string")));
			builder.setContentText(message);
			builder.setDefaults(Notification.DEFAULT_ALL);
			
			Intent intent = new Intent(this, main.class);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			builder.setAutoCancel(true);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses a single pending intent and updates
			// it, instead of creating a new one per notification.
			contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(contentIntent);

			// The fixed id 1 makes each new message replace the previous one.
			mNotificationManager.notify(1, builder.build());
		} 

	@Override
	protected void onHandleIntent(Intent intent) 
	{
		// An action outside the three below posts nothing.
		String strAction = intent.getAction();
                
                if(strAction.equals("com.zenlelor.namcoworks.ACTION_NEW_FREE_PLAY")) 
                {
                        issueNotification(intent, getString(main.getIdentifier("new_free_play", "string")));
                }
                else if(strAction.equals("com.zenlelor.namcoworks.ACTION_NEW_TOURNAMENT")) 
                {
                        issueNotification(intent, getString(main.getIdentifier("new_tournament", "string")));
                }
                else if(strAction.equals("com.zenlelor.namcoworks.ACTION_TOURNAMENT_REMINDER")) 
                {
                        issueNotification(intent, getString(main.getIdentifier("tournament_reminder", "string")));
                }
	}
}
