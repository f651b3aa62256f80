/*
 * Static getters that each read one value from the platform when called; only getUDID needs an
 * activity, to reach its content resolver.
 */
package com.syravan.unite.core;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

/**
 * Device facts that the ad bar sends to its server.
 */
public class Core {

	public static String getUDID(Activity activity) {
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getLocale() {
		// Locale.toString joins language and country with an underscore, as in en_US, and gives
		// only the language when no country is set.
		return Locale.getDefault().toString();
	}
}
