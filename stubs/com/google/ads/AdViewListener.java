// Stand-in for the AdSense for Mobile view's listener interface.
package com.google.ads;

public interface AdViewListener {
	void onStartFetchAd();

	void onFinishFetchAd();

	void onClickAd();
}
