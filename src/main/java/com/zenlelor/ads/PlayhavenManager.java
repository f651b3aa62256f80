/*
 * Connects the app to the PlayHaven SDK through one shared ad manager. init reads the token and
 * secret settings, configures the SDK with the main activity and opens a session; onResume opens
 * another session on every resume. Interstitials and more-games screens share one path: a
 * placement is preloaded and shown in a full-screen activity. Both the SDK callbacks and the
 * returned activity result go through one placement listener, which reports display, failure,
 * dismissal or rewards to NMALib and re-caches the placement. Offer wall and rewarded video do
 * nothing here.
 */
package com.zenlelor.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.playhaven.android.PlacementListener;
import com.playhaven.android.PlayHaven;
import com.playhaven.android.PlayHavenException;
import com.playhaven.android.data.Reward;
import com.playhaven.android.req.OpenRequest;
import com.playhaven.android.view.FullScreen;
import com.playhaven.android.view.PlayHavenView;

import java.util.ArrayList;

/**
 * Provides an interface to PlayHaven SDK.
 */
public class PlayhavenManager extends ManagerBase {

    private static final String DEBUG_TAG = "PlayHavenManager";
    /**
     * Request code for the full-screen ad activity. onActivityResult handles only results carrying
     * this value, which differs from FyberManager's codes 11 to 13.
     */
    private static final int requestCode = 1;
    private static PlayhavenManager instance = null;
    private String m_PHToken = null;
    private String m_PHSecret = null;

    /**
     * Private, so instances come from getInstance; the null check keeps the first instance as the
     * shared one.
     */
    private PlayhavenManager() {
        if (instance == null) {
            m_bInitialised = false;
            m_bCachingEnabled = false;
            instance = this;
        }
    }

    /**
     * Sends an OpenRequest, which starts a PlayHaven session. It does nothing unless init
     * succeeded and a main activity is available.
     */
    public void SendNewSessionRequest() {
        if (!m_bInitialised) {
            NMALib.Log.w(DEBUG_TAG, "SendNewSessionRequest: playhaven's Init not called");
            return;
        }

        Activity act = NMALib.getMainActivity();
        if (act == null) {
            NMALib.Log.e(DEBUG_TAG, "SendNewSessionRequest: failed to get main activity");
            return;
        }
        OpenRequest openRequest = new OpenRequest();
        openRequest.send(act);
    }

    /**
     * Gets instance of PlayhavenManager class. If does not exist creates new one.
     *
     * @return - instance of PlayhavenManager.
     */
    public static PlayhavenManager getInstance() {
        if (instance == null) {
            instance = new PlayhavenManager();
        }
        return instance;
    }

    /**
     * Initializes PlayhavenManager and sets up a session with PlayHaven backend.
     */
    @Override
    public void init() {
        // A call after a successful init is ignored. A failure leaves the flag false, so init can
        // be called again.
        if (!m_bInitialised) {
            m_PHToken = NMALib.getSetting("token");
            m_PHSecret = NMALib.getSetting("secret");
            // Both settings are required; if either is missing, nothing is configured and the
            // manager stays uninitialised.
            if (m_PHToken == null || m_PHSecret == null) {
                NMALib.Log.e(DEBUG_TAG, "No Credentials");
                return;
            }

            NMALib.Log.credentials(DEBUG_TAG, "PHToken: " + m_PHToken);
            NMALib.Log.credentials(DEBUG_TAG, "PHSecret: " + m_PHSecret);

            Activity act = NMALib.getMainActivity();
            if (act == null) {
                NMALib.Log.e(DEBUG_TAG, "playhaven init: failed to get main activity");
                return;
            }
            // The flag is raised before configure and lowered if configure throws. Only a
            // successful configure leaves it true and reaches SendNewSessionRequest, which itself
            // requires the flag.
            m_bInitialised = true;
            try {
                PlayHaven.configure(act, m_PHToken, m_PHSecret);
            } catch (PlayHavenException e) {
                NMALib.Log.e(DEBUG_TAG, "playhaven init: PlayHaven.configure failed: " + e.toString());
                m_bInitialised = false;
            }

            if (m_bInitialised) {
                NMALib.Log.d(DEBUG_TAG, "Playhaven version: 2.2.4");

                SendNewSessionRequest();
            }
        }
    }

    /**
     * Placement listener. Provides callbacks to contentLoaded, contentFailed, contentDismissed actions.
     */
    private PlacementListener placementListener = new PlacementListener() {

        @Override
        public void contentFailed(com.playhaven.android.Placement placement,
                                  PlayHavenException error) {
            NMALib.Log.d(DEBUG_TAG, "contentFailed");
            NMALib.onAdFailure(placement.getPlacementTag(), error.getMessage());
        }

        @Override
        public void contentDismissed(com.playhaven.android.Placement placement,
                                     PlayHavenView.DismissType type, Bundle data) {
            NMALib.Log.d(DEBUG_TAG, "didDismissContent");
            // SelfClose is reported as a failure, not a dismissal. Any other dismiss type looks
            // for a reward list under the data.reward key and reports either a rewarded or a plain
            // dismissal.
            if (type == PlayHavenView.DismissType.SelfClose) {
                NMALib.onAdFailure(placement.getPlacementTag(), "The view closed itself due to some error");
            } else {
                if (data != null) {
                    // retrieve rewards if received
                    ArrayList<Reward> rewards = data.getParcelableArrayList("data.reward");
                    if (rewards != null) {
                        // notifying AdManagerLib
                        NMALib.onAdDismissedWithReward(placement.getPlacementTag(), rewards);
                    } else {
                        NMALib.onAdDismiss(placement.getPlacementTag());
                    }
                } else {
                    NMALib.onAdDismiss(placement.getPlacementTag());
                }
            }

            // Every outcome, failure included, re-caches the same placement so the next show is
            // preloaded. This does nothing while caching is disabled.
            cacheInterstitial(placement.getPlacementTag());
        }

        @Override
        public void contentLoaded(com.playhaven.android.Placement placement) {
            NMALib.Log.d(DEBUG_TAG, "contentLoaded");
            NMALib.onAdDisplay(placement.getPlacementTag());
        }
    };

    /**
     * Launches interstitial Ad.
     *
     * @param mainActivity  - the main activity
     * @param placementName - placement for this ad
     */
    @Override
    public void launchInterstitial(Activity mainActivity, String placementName) {
        if (!m_bInitialised) {
    		NMALib.Log.d(DEBUG_TAG, "Not Launching Playhaven Interstitial." + "Placement: " + placementName + ".Not Initialised");
            return;
        } else if (mainActivity == null) {
            NMALib.Log.e(DEBUG_TAG, "launchInterstitial: illegal null activity received as param.");
        } else {
            NMALib.Log.d(DEBUG_TAG, "Launching Playhaven Interstitial." + "Placement: " + placementName);
            // A new placement is built for each launch with the shared listener and preloaded with
            // the application context. It is shown through a FullScreen intent whose result comes
            // back to onActivityResult with requestCode.
            com.playhaven.android.Placement placement = new com.playhaven.android.Placement(
                    placementName);
            placement.setListener(placementListener);
            placement.preload(mainActivity.getApplicationContext());
            mainActivity.startActivityForResult(
                    FullScreen.createIntent(mainActivity, placement),
                    requestCode);
        }
    }

    /**
     * Launches more games screen.
     *
     * @param mainActivity  - the main activity
     * @param placementName - placement for this ad
     */
    @Override
    public void launchMoreGames(Activity mainActivity, String placementName) {
        // More games uses the same placement path as interstitials; only the placement name
        // selects the content.
        launchInterstitial(mainActivity, placementName);
    }

    /**
     * Called when the activity is resumed. Sends a new session request.
     */
    @Override
    public void onResume() {
        // Each resume opens a new session, but only after a successful init.
        if (!m_bInitialised) {
            NMALib.Log.d(DEBUG_TAG, "Init not called");
            return;
        }

        Activity act = NMALib.getMainActivity();
        if (act == null) {
            NMALib.Log.e(DEBUG_TAG, "onResume: failed to get main activity");
            return;
        }
        SendNewSessionRequest();
    }

    /**
     * Called when the activity is Paused.
     */
    @Override
    public void onPause() {
    }

    /**
     * Processes Interstitial Ad data retrieved through onActivityResult. Generates an event for subscribers
     *
     * @param requestCode - identifies who is this result came from
     * @param resultCode  - return code from started activity
     * @param data        - intent containing data generated from the ads
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result for this manager's request code carrying a non-null intent is handled. It is
        // routed through the same listener as SDK callbacks, so reward handling and re-caching
        // match. A null intent reports nothing.
        if (requestCode == PlayhavenManager.requestCode && data != null) {
            // The result intent carries the placement tag, dismiss type and ad data bundle as
            // extras. A placement built from the tag alone is enough, since the listener reads
            // only its tag.
            String placementTag = data.getStringExtra("placementTag");
            PlayHavenView.DismissType dismissType = (PlayHavenView.DismissType) data
                    .getSerializableExtra("dismissType");
            Bundle adData = data.getBundleExtra("data");
            com.playhaven.android.Placement placement = new com.playhaven.android.Placement(
                    placementTag);
            placementListener.contentDismissed(placement, dismissType, adData);
        }
    }

    /**
     * The start, stop, destroy, banner and layout hooks need no PlayHaven work; sessions are
     * opened only from init and onResume.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onBannerVisibilityChange(boolean visible) {
    }

    @Override
    public void adBannerViewToAdLayout() {
    }

    @Override
    public void cacheInterstitial(String placementName) {
        // With caching disabled the call returns silently. Otherwise the main activity is checked
        // first, then initialisation, and if either is missing the call logs and skips the
        // preload.
        if (isCachingEnabled()) {
            Activity act = NMALib.getMainActivity();
            if (act == null) {
                NMALib.Log.e(DEBUG_TAG, "playhaven cacheInterstitial: failed to get main activity");
                return;
            }
            if (!m_bInitialised) {
                NMALib.Log.w(DEBUG_TAG, "PlayHaven cacheInterstitial failed for placement: " + placementName + ". Reason: AdManagerLib Main activity was not set up");
                return;
            }
            NMALib.Log.d(DEBUG_TAG, "Caching Playhaven Interstitial." + "Placement: " + placementName);
            com.playhaven.android.Placement placement = new com.playhaven.android.Placement(placementName);
            placement.setListener(placementListener);
            // Unlike launchInterstitial, this preloads into the main activity itself rather than
            // its application context. The attached listener reports loaded content as a display
            // and failures to NMALib.
            placement.preload(act);
        }
    }

    @Override
    public void cacheMoreGames(String placementName) {
        // More-games caching shares the interstitial caching path.
        cacheInterstitial(placementName);
    }

	/**
	 * Offer wall and rewarded video have no PlayHaven implementation, so these calls do nothing.
	 */
	@Override
	public void launchOfferWall(Activity mainActivity, String placementName) {
	}
	
	@Override
	public void launchRewardedVideo(Activity mainActivity, String placementName) {
	}
}
