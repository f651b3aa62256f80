/*
 * Stand-in for a support library's notification builder, under its obfuscated name (kept as it
 * is; no registry serves it): d builds a real Notification through the framework's
 * Notification.Builder, on a default channel from API 26.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public class O {
	public static class d {
		static final String CHANNEL_ID = "default";

		private final Notification.Builder builder;

		public d(Context context) {
			if (Build.VERSION.SDK_INT >= 26) {
				NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
				builder = new Notification.Builder(context, CHANNEL_ID);
			} else {
				builder = new Notification.Builder(context);
			}
		}

		public d b(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		public d c(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		public d b(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		public d a(int defaults) {
			builder.setDefaults(defaults);
			return this;
		}

		public d a(boolean autoCancel) {
			builder.setAutoCancel(autoCancel);
			return this;
		}

		public d a(PendingIntent intent) {
			builder.setContentIntent(intent);
			return this;
		}

		public Notification a() {
			return builder.build();
		}
	}
}
