package com.zenlelor.ads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.SponsorPayPublisher;
import com.sponsorpay.publisher.currency.SPCurrencyServerErrorResponse;
import com.sponsorpay.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.publisher.currency.SPCurrencyServerSuccesfulResponse;
import com.sponsorpay.publisher.mbe.SPBrandEngageRequestListener;
import com.sponsorpay.utils.SponsorPayLogger;

public class FyberManager extends ManagerBase {

	// Tag for logging
	private static final String DEBUG_TAG = "FyberManager";

	// Request codes for launched activities
	final static public int REQUEST_CODE_OFFER_WALL = 11;
	final static public int REQUEST_CODE_INTERSTITIAL = 12;
	/**
	 * These codes are compared in onActivityResult to choose which dismissal is reported.
	 */
	final static public int REQUEST_CODE_REWARDED_VIDEO = 13;
	
	// Indicates if the current request is made from Offer Wall
	// This information is later passed to NMALib together with the received reward
	static private boolean isTokensRequestForOfferWall = false;

    // Single instance of Fyber manager
	static private FyberManager sharedInstance = null;
	
	// ID of Fyber app 
	private String m_fyberAppId;
	
	// Fyber security token
	private String m_fyberSecurityToken;
	
	// Fyber user ID  
	static private String m_fyberUserId = null;

	/** 
	 * Returns shared instance of Fyber manager
	 */
	static public FyberManager getInstance() {
		// Created lazily on first call. init() must still be called separately before any launch
		// works.
		if (sharedInstance == null) {
			sharedInstance = new FyberManager();
		}
		return sharedInstance;
	}
	
	/**
	 * Stores Fyber user id to be passed later to Fyber SDK
	 */
	static public void initFyberUserId(String userId) {
		// Must run before init(). The id reaches the SDK only through the single start call that
		// init makes.
		m_fyberUserId = userId;
	}

	@Override
	public void init() {
		if (!m_bInitialised) {
			m_fyberAppId = NMALib.getSetting("ApplicationKey");
			m_fyberSecurityToken = NMALib.getSetting("SecurityToken");
			if (m_fyberAppId == null || m_fyberSecurityToken == null) {
				NMALib.Log.e(DEBUG_TAG, "No Credentials");
				return;
			}
			if (m_fyberUserId == null) {
				NMALib.Log.e(DEBUG_TAG, "Fyber user id is null; Call NMALib.initFyberUserId() before calling NMALib.init()");
			}
			
			NMALib.Log.credentials(DEBUG_TAG, "Fyber app id: " + m_fyberAppId);
			NMALib.Log.credentials(DEBUG_TAG, "Fyber security token: " + m_fyberSecurityToken);
			
			Activity act = NMALib.getMainActivity();
			if (act == null) {
				NMALib.Log.e(DEBUG_TAG, "Fyber init: failed to get main activity");
				return;
			}
			// A null user id is only logged above; start still runs with it.
			SponsorPay.start(m_fyberAppId, m_fyberUserId, m_fyberSecurityToken, act);
			if (NMALib.isDebugEnabled()) {
				SponsorPayLogger.enableLogging(true);
			}
			// The flag is set only after SponsorPay.start, so an early return above leaves it
			// false. A later init() call then reads the settings again.
			m_bInitialised = true;
			NMALib.Log.d(DEBUG_TAG, "FyberManager initialised with version: 6.5.2");			
		}
	}
	
	/**
	 * Requests new currency amount from Fyber SDK.
	 * @param currency - currency ID
	 */
	public boolean requestNewCoins(String currency) {
		if (m_bInitialised) {
			// Returns false without calling the SDK when init has not succeeded.
			isTokensRequestForOfferWall = false;
			SponsorPayPublisher.requestNewCoins(NMALib.getMainActivity(), serverListener, currency);
			return true;
		}
		return false;
	}

	/**
	 * Currency listener. Provides callbacks for coins request results.
	 */
	static private SPCurrencyServerListener serverListener = new SPCurrencyServerListener() {
		public void onSPCurrencyServerError(SPCurrencyServerErrorResponse response) {
			Log.e(DEBUG_TAG, "Fyber: onSPCurrencyServerError with error " + response.getErrorMessage());
			// A failed request is still reported as a reward of 0, so the caller gets exactly one
			// reward callback for every coins request.
			NMALib.onRewardReceived(0, isTokensRequestForOfferWall);
		}

		public void onSPCurrencyDeltaReceived(SPCurrencyServerSuccesfulResponse response) {
			Log.d(DEBUG_TAG, "Fyber: onSPCurrencyDeltaReceived " + response.getDeltaOfCoins()
					+ " with transaction id " + response.getLatestTransactionId());
			// The flag is read only when this response arrives, so it holds whatever was
			// last set. requestNewCoins(currency) clears it, so a direct request is not
			// reported as coming from the offer wall.
			NMALib.onRewardReceived(response.getDeltaOfCoins(), isTokensRequestForOfferWall);
		}
	};

	// Listens for rewarded video results
	static private SPBrandEngageRequestListener videoListener = new SPBrandEngageRequestListener() {
		public void onSPBrandEngageOffersAvailable(Intent intent) {
			Log.d(DEBUG_TAG, "onSPBrandEngageOffersAvailable");
			// Started with this code so that onActivityResult reports the video dismissal and then
			// asks for the earned coins.
			NMALib.getMainActivity().startActivityForResult(intent, REQUEST_CODE_REWARDED_VIDEO);
		}

		public void onSPBrandEngageError(String message) {
			Log.e(DEBUG_TAG, "onSPBrandEngageError: " + message);
			NMALib.onAdFailure("video_ad", message);
		}

		public void onSPBrandEngageOffersNotAvailable() {
			Log.e(DEBUG_TAG, "onSPBrandEngageOffersNotAvailable");
			NMALib.onAdFailure("video_ad", "Offers not available");
		}
	};
	
	@Override
	public void launchOfferWall(Activity mainActivity, String placementName) {
		if (m_bInitialised) {
			Intent intent = SponsorPayPublisher.getIntentForOfferWallActivity(
					NMALib.getMainActivity(), false);
			NMALib.getMainActivity().startActivityForResult(intent, REQUEST_CODE_OFFER_WALL);
		} else {
			Log.e(DEBUG_TAG, "launchOfferWall: manager is not initialised");
		}
	}

	@Override
	public void launchMoreGames(Activity mainActivity, String placementName) {}

	@Override
	public void launchInterstitial(Activity mainActivity, String placementName) {}

	@Override
	public void cacheInterstitial(String placementName) {}

	@Override
	public void cacheMoreGames(String placementName) {}

	@Override
	public void launchRewardedVideo(Activity mainActivity, String placementName) {
		if (m_bInitialised) {
			// The video activity is started from videoListener once offers are available
			SponsorPayPublisher.getIntentForMBEActivity(NMALib.getMainActivity(), videoListener, serverListener);
		} else {
			Log.e(DEBUG_TAG, "launchRewardedVideo: manager is not initialised");
		}
	}

	@Override
	public void onBannerVisibilityChange(boolean visible) {}

	/**
	 * Called to process results after FyberSDK activities are finished
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode and data are ignored, so coins are requested however the activity ended. The
		// codes differ, so at most one branch runs.
		if(requestCode == REQUEST_CODE_OFFER_WALL) 
		{	
			NMALib.onAdDismiss("offer_wall");
			// Setting our boolean to true as this is request made from offer wall
			isTokensRequestForOfferWall = true;
			// Requesting for amount of received Coins and passing it back to NMALib
			SponsorPayPublisher.requestNewCoins(NMALib.getMainActivity(), serverListener);
		}
		
		if(requestCode == REQUEST_CODE_REWARDED_VIDEO) 
		{
			NMALib.onAdDismiss("video_ad");
			// Setting boolean to false as this is request made from rewarded video view
			isTokensRequestForOfferWall = false;
			// Requesting for amount of received Coins and passing it back to NMALib
			SponsorPayPublisher.requestNewCoins(NMALib.getMainActivity(), serverListener);
		}
	}
	
	@Override
	public void onDestroy() {}

	@Override
	public void onPause() {}

	@Override
	public void adBannerViewToAdLayout() {}

	@Override
	public void onStart() {}

	@Override
	public void onResume() {}

	@Override
	public void onStop() {}

}
