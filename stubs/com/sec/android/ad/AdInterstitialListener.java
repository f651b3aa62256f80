/* Stand-in for the Samsung AdHub ad SDK: the interstitial callbacks. */
package com.sec.android.ad;

public interface AdInterstitialListener {
	void onAdInterstitialClosed(AdHubInterstitial interstitial);
	void onAdInterstitialFailed(AdHubInterstitial interstitial, Exception exception);
	void onAdInterstitialReceived(AdHubInterstitial interstitial);
}
