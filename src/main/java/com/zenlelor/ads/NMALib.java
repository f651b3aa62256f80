/*
 * Static hub for the ad managers. init records the activity and ad layout, rebuilds the manager
 * list, and sets each manager's caching flag before calling its init. The on* lifecycle calls then
 * go to the managers in list order, and the ad event methods pass results on to the delegate.
 * Lifecycle calls made before init reach nothing, because the list starts empty. Ad events are
 * dropped while no delegate is set. Log gating reads the same level that setDevelopement sets.
 */
package com.zenlelor.ads;

import android.app.Activity;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.playhaven.android.data.Reward;
import com.zenlelor.namcoworks.AdManagerBridge;

import java.util.ArrayList;

/**
 * Ad mediation hub: owns the ad network managers, hands them the host's settings, activity and ad
 * layout, forwards the activity lifecycle to them, and passes their results on to the delegate.
 */
public class NMALib {

	public enum DevelopementLevel {
		RELEASE,
		DEBUG,
		CREDENTIALS
	}

	public enum Store {
		GOOGLE_PLAY,
		AMAZON,
		SAMSUNG,
		BARNES_NOBLE,
		NOKIA,
		NONE
	}

	/**
	 * Errors and warnings are always logged, debug lines from DEBUG up, credentials only at
	 * CREDENTIALS.
	 */
	public static class Log {
		public static void d(String tag, String message) {
			if (isDebugEnabled())
				android.util.Log.d(tag, message);
		}

		public static void e(String tag, String message) {
			android.util.Log.e(tag, message);
		}

		public static void w(String tag, String message) {
			android.util.Log.w(tag, message);
		}

		public static void credentials(String tag, String message) {
			if (s_level == DevelopementLevel.CREDENTIALS)
				android.util.Log.d(tag, message);
		}
	}

	private static NMALibDelegate s_delegate = null;
	/**
	 * Starts at RELEASE, so until setDevelopement raises it, Log.d and Log.credentials print
	 * nothing.
	 */
	private static DevelopementLevel s_level = DevelopementLevel.RELEASE;
	private static Activity s_mainActivity = null;
	private static RelativeLayout s_adLayout = null;
	private static boolean s_bMinTimeChecksDisabled = false;
	/**
	 * One list kept for the life of the process; init clears and refills it, so calling init twice
	 * still leaves two managers, or three when the extra store-specific one is added.
	 */
	private static final ArrayList<ManagerBase> s_managers = new ArrayList<ManagerBase>();

	public static void setDelegate(NMALibDelegate delegate) {
		s_delegate = delegate;
	}

	public static void setDevelopement(DevelopementLevel level) {
		s_level = level;
	}

	public static boolean isDebugEnabled() {
		return s_level != DevelopementLevel.RELEASE;
	}

	public static void setMinTimeChecksDisabled(boolean disabled) {
		s_bMinTimeChecksDisabled = disabled;
	}

	/**
	 * PlayHaven and Fyber serve every store; Samsung AdHub only the Samsung store. Each manager
	 * reads its own credentials and stays uninitialised without them.
	 */
	public static void init(String appId, Store store, Activity mainActivity, RelativeLayout adLayout, boolean cachingEnabled) {
		s_mainActivity = mainActivity;
		s_adLayout = adLayout;
		s_managers.clear();
		s_managers.add(PlayhavenManager.getInstance());
		s_managers.add(FyberManager.getInstance());
		if (store == Store.SAMSUNG)
			s_managers.add(SamsungAdHubManager.getInstance());
		Log.d("NMALib", "init: app " + appId + ", store " + store);
		for (ManagerBase manager : s_managers) {
			// The caching flag is set before each manager's init, so init runs with it already in
			// place.
			manager.setCachingEnabled(cachingEnabled);
			manager.init();
		}
	}

	public static String getSetting(String key) {
		return AdManagerBridge.getSetting(key);
	}

	public static Activity getMainActivity() {
		return s_mainActivity;
	}

	public static RelativeLayout getAdLayout() {
		return s_adLayout;
	}

	public static void onStart() {
		for (ManagerBase manager : s_managers)
			manager.onStart();
	}

	public static void onPause() {
		for (ManagerBase manager : s_managers)
			manager.onPause();
	}

	public static void onResume() {
		for (ManagerBase manager : s_managers)
			manager.onResume();
	}

	public static void onDestroy() {
		for (ManagerBase manager : s_managers)
			manager.onDestroy();
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every manager receives the same result, in the order init added them.
		for (ManagerBase manager : s_managers)
			manager.onActivityResult(requestCode, resultCode, data);
	}

	public static void onAdDisplay(String placement) {
		// Ad events from the managers come through these methods; while setDelegate has not been
		// called, or was given null, they are dropped.
		if (s_delegate != null)
			s_delegate.onInterstitialDisplay(placement);
	}

	public static void onAdDismiss(String placement) {
		if (s_delegate != null)
			s_delegate.onInterstitialDismiss(placement);
	}

	public static void onAdDismissedWithReward(String placement, ArrayList<Reward> rewards) {
		if (s_delegate != null)
			s_delegate.onInterstitialDismissedWithReward(placement, rewards);
	}

	public static void onAdFailure(String placement, String reason) {
		if (s_delegate != null)
			s_delegate.onInterstitialFailed(placement, reason);
	}

	public static void onRewardReceived(double amount, boolean fromOfferWall) {
		if (s_delegate != null)
			s_delegate.onRewardReceived(amount, fromOfferWall);
	}
}
