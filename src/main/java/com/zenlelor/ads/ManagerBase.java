/*
 * Defines what every ad manager implements: setup through init, launching and pre-caching ad
 * formats, and forwarding activity lifecycle and result callbacks. The base class holds two flags
 * that subclasses read and write.
 */
package com.zenlelor.ads;

import android.app.Activity;
import android.content.Intent;

/**
 * Base class for all ad managers.
 */
public abstract class ManagerBase {

	public boolean isInitialised() {
		return m_bInitialised;
	}

	public void setCachingEnabled(boolean enabled) {
		m_bCachingEnabled = enabled;
	}

	public boolean isCachingEnabled() {
		return m_bCachingEnabled;
	}

	public abstract void init();
	public abstract void launchOfferWall(Activity mainActivity, String placementName);
	public abstract void launchMoreGames(Activity mainActivity, String placementName);
	public abstract void launchInterstitial(Activity mainActivity, String placementName);
	public abstract void launchRewardedVideo(Activity mainActivity, String placementName);
	public abstract void cacheInterstitial(String placementName);
	public abstract void cacheMoreGames(String placementName);

	public abstract void onStart();
	public abstract void onStop();
	public abstract void onPause();
	public abstract void onResume();
	public abstract void onDestroy();
	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	public abstract void onBannerVisibilityChange(boolean visible);
	public abstract void adBannerViewToAdLayout();

	/**
	 * Only subclasses set this. isInitialised reports it, and the managers shown check it before
	 * calling their SDK.
	 */
	protected boolean m_bInitialised = false;
	/**
	 * Starts false, so PlayhavenManager's caching does nothing until setCachingEnabled(true) is
	 * called.
	 */
	protected boolean m_bCachingEnabled = false;
}
