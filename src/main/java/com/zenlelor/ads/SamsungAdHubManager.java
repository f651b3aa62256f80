/*
 * Serves Samsung AdHub banner and interstitial ads and opens the Samsung apps seller page, behind
 * the ManagerBase interface that NMALib drives. init reads the inventory IDs and seller detail
 * from NMALib settings. It then builds one banner view sized to the screen and leaves it stopped
 * until onBannerVisibilityChange starts it. The adsVisible flag set there lets the lifecycle hooks
 * pause and resume only a banner that is meant to be showing. Each interstitial is created fresh
 * per launch with the singleton as listener, and its callbacks report display, dismissal and
 * failure back to NMALib.
 */
package com.zenlelor.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.sec.android.ad.AdHubInterstitial;
import com.sec.android.ad.AdHubView;
import com.sec.android.ad.AdInterstitialListener;
import com.sec.android.ad.AdNotificationListener;
import com.sec.android.ad.info.AdSize;

/**
 * Used as a singleton, so the interstitials created in launchInterstitial all report to the same
 * listener object.
 */
public class SamsungAdHubManager extends ManagerBase implements AdInterstitialListener {
	
	private static final String DEBUG_TAG = "AdHubManager";
	
	/**
	 * Static settings filled by init, where null means the setting is absent; launchInterstitial
	 * and launchMoreGames test them to decide what to do.
	 */
	private static String interstitialInventoryID = null;
	private static String bannersIntventoryID = null;
	private static String samsungSellerDetail = null;
	private static SamsungAdHubManager instance = null;
	private AdHubView adhubBannerView = null;
	/**
	 * Changed only by onBannerVisibilityChange; onPause, onResume and onDestroy check it so a
	 * hidden banner is never restarted on resume.
	 */
	private static boolean adsVisible = false;
	
	/**
	 * Only the first construction claims the instance slot and resets the flags; caching stays off
	 * because the cache methods only log.
	 */
	private SamsungAdHubManager()
	{
		super();
		if (instance == null)
		{
			m_bInitialised = false;
			m_bCachingEnabled = false;
			instance = this;
		}
	}
	
	/**
	 * Lazily creates the instance; the constructor already stores itself in instance, so this
	 * assignment stores the same object.
	 */
	public static SamsungAdHubManager getInstance()
	{
		if (instance == null)
		{
			instance = new SamsungAdHubManager();			
		}
		return instance;
	}
	
	/**
	 * Runs its body once, but m_bInitialised stays false when both inventory IDs are missing, so a
	 * later call reads the settings again. A banner view is built only when a banner ID and a main
	 * activity both exist, so an interstitial-only setup initialises without one.
	 */
	public void init ()
	{
		if (!m_bInitialised)
		{
			NMALib.Log.credentials(DEBUG_TAG, "Samsung AdHub version: 3.0.0");	
			bannersIntventoryID = NMALib.getSetting("bannerInventoryID");
			interstitialInventoryID = NMALib.getSetting("interstitialInventoryID");
			samsungSellerDetail = NMALib.getSetting("sellerDetail");
			if (interstitialInventoryID == null && bannersIntventoryID == null)
			{
				NMALib.Log.e(DEBUG_TAG, "No Credentials");
			}
			else
			{
				NMALib.Log.credentials(DEBUG_TAG, "Banners' inventory ID :"+bannersIntventoryID);
				NMALib.Log.credentials(DEBUG_TAG, "Interstitial's inventory ID :"+interstitialInventoryID);	
				NMALib.Log.credentials(DEBUG_TAG, "Seller detail:"+samsungSellerDetail);	
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				if (bannersIntventoryID != null && NMALib.getMainActivity() != null)
				{
					DisplayMetrics dm = new DisplayMetrics();
					NMALib.getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
					
					// Pixels are divided by density, so a 720x1280 screen at density 2.0 gives
					// 360x640.
					float width = dm.widthPixels / dm.density;
					float height = dm.heightPixels / dm.density;
					NMALib.Log.d(DEBUG_TAG, "Width: "+width+" Height: "+height);
					// Use the smaller screen dimension to pick the ad size
					if (!(width<height))
						width = height;
					// Checks run in ascending order and the last one met wins. For example,
					// 360x640 gives 360, which selects BANNER_320x50, and 800x1280 gives 800,
					// which selects TABLET_728x90. Anything under 320 keeps TABLET_300x250.
					AdSize adSize = AdSize.TABLET_300x250;
					if (width>=320){adSize = AdSize.BANNER_320x50;}
					if (width>=640){adSize = AdSize.BANNER_640x100;}
					if (width>=728){adSize = AdSize.TABLET_728x90;}
					NMALib.Log.d(DEBUG_TAG, "AdSize:"+adSize.toString());
					adhubBannerView = new AdHubView(NMALib.getMainActivity());
					adhubBannerView.setLayoutParams(lp);
					adhubBannerView.init(NMALib.getMainActivity(), bannersIntventoryID, adSize);
					// Keeps the new banner from running until onBannerVisibilityChange(true) calls
					// startAd.
					adhubBannerView.stopAd();
					// A received ad moves the view into the ad layout. A failure is only logged,
					// and the view is kept for the next startAd.
					adhubBannerView.setListener(new AdNotificationListener() {
						
						@Override
						public void onAdReceived(AdHubView adHubView) {
							SamsungAdHubManager.this.adBannerViewToAdLayout();
						}
						
						@Override
						public void onAdFailed(AdHubView adHubView, Exception exception) {
							NMALib.Log.w(DEBUG_TAG, "Banner Ad Failed");
							if (exception!=null && exception.getMessage()!=null)
								NMALib.Log.w(DEBUG_TAG, "Samsung (Banner) Ad failed.Exception : "+exception.getMessage());
							if (exception!=null)
								exception.printStackTrace();
						}
					});	
				}			
				m_bInitialised = true;
				NMALib.Log.d(DEBUG_TAG, "AdHubManager initialised");
			}
		}
	}
	
	/**
	 * Acts only when the banner is visible: it stops the ad, blocks the calling thread for one
	 * second and then requests garbage collection.
	 */
	public void onPause() {
		NMALib.Log.d(DEBUG_TAG, "onPause - AdsVisible:"+adsVisible);
		if (adsVisible && adhubBannerView!=null)
		{
			adhubBannerView.stopAd();
			try
			{
				Thread.sleep(1000);			
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}			
			System.gc();
		}
	}
	
	public void onResume() {
		NMALib.Log.d(DEBUG_TAG, "onResume - AdsVisible:"+adsVisible);
		if (adsVisible && adhubBannerView!=null)
		{
			adhubBannerView.startAd();
		}
	}

	@Override
	public void adBannerViewToAdLayout ()
	{
		// Posts to the ad layout so the view changes run on its UI thread. The view is detached
		// from any earlier parent first, because Android's addView throws for a view that already
		// has a parent. The cast expects that parent to be a RelativeLayout.
		if (adhubBannerView!=null && NMALib.getAdLayout() != null)
			NMALib.getAdLayout().post(new Runnable()
	          {
	            public void run()
	            {
	            	if (adhubBannerView.getParent() != null)
	            	{
	            		RelativeLayout parentLayout = ((RelativeLayout)adhubBannerView.getParent());
	            		parentLayout.removeView(adhubBannerView);
	            	}
	            	NMALib.getAdLayout().addView(adhubBannerView);}
	          });
	}

	/**
	 * Builds a new AdHubInterstitial on the activity's UI thread for every call. placementName is
	 * not used, so the listener callbacks report a null placement.
	 */
	public void launchInterstitial(final Activity activity, String placementName) {
		if (interstitialInventoryID == null)
		{
			NMALib.Log.w(DEBUG_TAG, "Interstitials : No inventory id was set up");
		}
		else
		{
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					NMALib.Log.d(DEBUG_TAG, "Launching AdHubManager Interstitial");
					AdHubInterstitial adHubInterstitial = new AdHubInterstitial(activity, interstitialInventoryID);
					adHubInterstitial.setListener(SamsungAdHubManager.getInstance());
					adHubInterstitial.startAd();
				}
			});
		}	
	}

	/**
	 * Tries the store URI, which is the samsungapps seller prefix followed by the seller detail,
	 * and returns once it starts. No seller detail, no activity, or no app to handle the URI all
	 * fall through to an interstitial on the same fallback activity.
	 */
	public void launchMoreGames(Activity activity, String placementName) {
		NMALib.Log.d(DEBUG_TAG, "Trying to launch more games");
		if (samsungSellerDetail!=null)
		{
			NMALib.Log.d(DEBUG_TAG, "Trying to launch more games trough samsung apps");
			Activity launchActivity;
			if (activity!=null)
				launchActivity = activity;
			else
				launchActivity = NMALib.getMainActivity();
			if (launchActivity != null)
			{
				String URIString = "samsungapps://SellerDetail/" + samsungSellerDetail;
				Intent moreGamesIntent = new Intent();
				moreGamesIntent.setData(Uri.parse(URIString));
				// Opens the store in its own task, clears activities above it, and lets stopped
				// packages match the intent.
				moreGamesIntent.addFlags(
						Intent.FLAG_ACTIVITY_NEW_TASK
				      | Intent.FLAG_ACTIVITY_CLEAR_TOP
		              | Intent.FLAG_INCLUDE_STOPPED_PACKAGES
		            );		
				try
				{
					launchActivity.startActivity(moreGamesIntent);
					NMALib.Log.d(DEBUG_TAG, "More games launched succesfully trough samsung apps");
					return;
				}
				catch(ActivityNotFoundException e)
				{
					NMALib.Log.d(DEBUG_TAG, "moreGamesIntent was null.SamsungApps is probably not installed");
					e.printStackTrace();
				}			
			}
		}
		else
		{
			NMALib.Log.d(DEBUG_TAG, "No Seller Detail");
		}
		NMALib.Log.d(DEBUG_TAG, "Launghing interstitial instead of more games");
		launchInterstitial(activity != null ? activity : NMALib.getMainActivity(), placementName);
	}

	/**
	 * When no banner view exists it logs an error and leaves adsVisible unchanged, so the
	 * lifecycle hooks stay inactive.
	 */
	public void onBannerVisibilityChange(boolean value) {
		if (adhubBannerView == null)
		{
			NMALib.Log.e(DEBUG_TAG, "adhubView was null");
		}
		else
		{
			NMALib.Log.d(DEBUG_TAG, "onBannerVisibilityChange("+value+")");
			if (value)
			{
				adsVisible = true;
				adhubBannerView.startAd();
			}
			else
			{
				adsVisible = false;
				adhubBannerView.stopAd();
			}	
		}
	}
	
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
		
	}

	public void launchOfferWall(Activity a, String placementName) {
		// Not supported
	}

	public void launchRewardedVideo(Activity a, String pn)
	{
		// Not supported
	}

	/**
	 * Maps the SDK's close event to NMALib's dismiss with a null placement, because launches do
	 * not record the placement.
	 */
	@Override
	public void onAdInterstitialClosed(AdHubInterstitial adhubInterstial) {
		NMALib.onAdDismiss(null);
		NMALib.Log.d(DEBUG_TAG, "Intersitial Closed");
	}

	@Override
	public void onAdInterstitialFailed(AdHubInterstitial adhubInterstial,
			Exception exception) {
		NMALib.Log.d(DEBUG_TAG, "Intersitial Failed.");
		// Passes the exception message through, or null when the exception or its message is
		// missing.
		NMALib.onAdFailure(null, exception!=null ? exception.getMessage() : null);
		if (exception!=null && exception.getMessage()!=null)
			NMALib.Log.d(DEBUG_TAG, exception.getMessage());
	}

	/**
	 * Receiving an interstitial is reported to NMALib as a display.
	 */
	@Override
	public void onAdInterstitialReceived(AdHubInterstitial adhubInterstial) {
		NMALib.Log.d(DEBUG_TAG, "Intersitial Recieved");
		NMALib.onAdDisplay(null);
	}

	@Override
	public void onStart() {}

	@Override
	public void onStop() {}

	/**
	 * Caching is not supported, so both cache methods only log, matching m_bCachingEnabled being
	 * false.
	 */
	@Override
	public void cacheInterstitial(String placementName) 
	{
		NMALib.Log.e(DEBUG_TAG, "Caching not supported yet");
	}

	@Override
	public void cacheMoreGames(String placementName) 
	{
		NMALib.Log.e(DEBUG_TAG, "Caching not supported yet");
	}

	/**
	 * Stops a visible banner; the view and adsVisible are left as they are.
	 */
	@Override
	public void onDestroy() 
	{
		if (adsVisible && adhubBannerView!=null)
		{
			adhubBannerView.stopAd();
		}
	}
}
