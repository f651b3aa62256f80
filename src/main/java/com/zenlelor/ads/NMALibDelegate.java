package com.zenlelor.ads;

import com.playhaven.android.data.Reward;

import java.util.ArrayList;
import java.util.Map;

/**
 * Callbacks from the ad managers to the host. All methods must be implemented. Rewards use
 * PlayHaven's Reward type, so implementers depend on the PlayHaven SDK even when only Fyber is
 * used. A reward amount of 0 is also sent for failed currency requests.
 */
public interface NMALibDelegate
{
	/**
	 * Notifies AdManagerLib that an interstitial was dismissed without a reward.
	 * @param placementTag - placement name.
	 */
	void onInterstitialDismiss(String placementTag);

	/**
	 * Notifies AdManagerLib that an interstitial was displayed.
	 * @param placementTag - placement name.
	 */
	void onInterstitialDisplay(String placementTag);

	/**
	 * Notifies AdManagerLib that an interstitial is not ready to be displayed.
	 * @param placementName - placement name.
	 * @param errorMessage - an error message.
	 */
	void onInterstitialFailed(String placementName, String errorMessage);

	/**
	 * Notifies AdManagerLib that an interstitial was dismissed with a reward.
	 *
	 * @param placementTag - placement name.
	 * @param rewards - an array of objects encapsulating data about received rewards.
	 */
	void onInterstitialDismissedWithReward(String placementTag, ArrayList<Reward> rewards);

	/**
	 * Notifies AdManagerLib that a configuration item list has been loaded.
	 *
	 * @param details
	 *            A map of configuration details, keyed by configuration ID.
	 * @param defaultConfig
	 *            A Placement object for the default configuration item.
	 *
	 */
	void onConfigurationListLoaded(Map<String, Placement> details, Placement defaultConfig);

	/**
	 * Callback method allowing AdManagerLib to report a received currency amount.
	 *
	 * @param amount
	 *            An amount of received currency.
	 * @param isTokensRequestForOfferWall
	 *	          Was offer wall initiated call.
	 */
	void onRewardReceived(double amount, boolean isTokensRequestForOfferWall);
}
