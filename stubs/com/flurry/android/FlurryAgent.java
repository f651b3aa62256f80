// Stand-in for the Flurry analytics SDK (old API). Nothing is sent anywhere: its calls accept their
// arguments and do nothing else.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {
	private FlurryAgent() {
	}

	public static void setLogEnabled(boolean enabled) {
	}

	public static void onStartSession(Context context, String key) {
	}

	public static void onEndSession(Context context) {
	}

	public static void onEvent(String eventId, Map<String, String> params) {
	}
}
