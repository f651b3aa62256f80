/* Stand-in for the Samsung AdHub ad SDK: the banner callbacks. */
package com.sec.android.ad;

public interface AdNotificationListener {
	void onAdReceived(AdHubView adHubView);
	void onAdFailed(AdHubView adHubView, Exception exception);
}
