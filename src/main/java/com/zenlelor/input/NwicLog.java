package com.zenlelor.input;

import android.util.Log;

/**
 * Log of the input controller library.
 */
public class NwicLog {
	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
