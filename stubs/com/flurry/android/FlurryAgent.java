// Stand-in for the Flurry analytics SDK (old API). Nothing is sent anywhere: the sessions and
// events it is given are kept here, where a test can read them.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
	public static boolean logEnabled = false;
	public static String apiKey = null;
	// contexts whose session is open, in start order
	public static final List<Context> sessions = new ArrayList<Context>();
	// ids and parameters of the events, in the order they came
	public static final List<String> eventIds = new ArrayList<String>();
	public static final List<Map<String, String>> eventParams = new ArrayList<Map<String, String>>();

	private FlurryAgent() {
	}

	public static synchronized void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static synchronized void onStartSession(Context context, String key) {
		apiKey = key;
		sessions.add(context);
	}

	public static synchronized void onEndSession(Context context) {
		sessions.remove(context);
	}

	public static synchronized void onEvent(String eventId, Map<String, String> params) {
		eventIds.add(eventId);
		eventParams.add(params == null ? null : new HashMap<String, String>(params));
		if (logEnabled)
			Log.d("FlurryAgent", eventId + " " + params);
	}
}
