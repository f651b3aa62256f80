// Stand-in for the AdSense for Mobile ad view: a plain empty view. It fetches and shows no ad, so
// its listener is never called; it only keeps what it is given.
package com.google.ads;

import android.content.Context;
import android.view.View;

public class GoogleAdView extends View {
	public AdViewListener listener;
	public AdSenseSpec spec;
	public int autoRefreshSeconds;

	public GoogleAdView(Context context) {
		super(context);
	}

	public void setAdViewListener(AdViewListener listener) {
		this.listener = listener;
	}

	public void showAds(AdSenseSpec spec) {
		this.spec = spec;
	}

	public void setAutoRefreshSeconds(int seconds) {
		autoRefreshSeconds = seconds;
	}
}
