/* Stand-in for the Samsung AdHub ad SDK: an interstitial that never receives an ad. */
package com.sec.android.ad;

import android.content.Context;

public class AdHubInterstitial {
	private AdInterstitialListener listener;

	public AdHubInterstitial(Context context, String inventoryId) {
	}

	public void setListener(AdInterstitialListener listener) {
		this.listener = listener;
	}

	public void startAd() {
		if (listener != null)
			listener.onAdInterstitialFailed(this, new Exception("No ad"));
	}
}
