/* Stand-in for the Samsung AdHub ad SDK, which can't be had: a banner view that never receives an ad. */
package com.sec.android.ad;

import android.content.Context;
import android.view.View;

import com.sec.android.ad.info.AdSize;

public class AdHubView extends View {
	private AdNotificationListener listener;

	public AdHubView(Context context) {
		super(context);
	}

	public void init(Context context, String inventoryId, AdSize adSize) {
	}

	public void setListener(AdNotificationListener listener) {
		this.listener = listener;
	}

	public void startAd() {
		if (listener != null)
			listener.onAdFailed(this, new Exception("No ad"));
	}

	public void stopAd() {
	}
}
