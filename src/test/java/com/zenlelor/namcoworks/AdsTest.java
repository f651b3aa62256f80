package com.zenlelor.namcoworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.playhaven.android.view.FullScreen;
import com.zenlelor.Engine;
import com.zenlelor.ads.FyberManager;
import com.zenlelor.ads.NMALib;
import com.zenlelor.ads.PlayhavenManager;
import com.zenlelor.ads.SamsungAdHubManager;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

/** Ads, in a build that has them: main starts NMALib through AdManagerBridge, and no network has an ad. */
@DoNotInstrument
public class AdsTest extends Engine {
	@After
	public void asBuilt() {
		BuildConfig.m_bHasNMALib = false;
	}

	@Test
	public void placementsGoThroughTheAdStandInsAndComeBackWithNoAd() {
		BuildConfig.m_bHasNMALib = true;
		main activity = start().get();
		assertEquals("local", AdManagerBridge.getSetting("Ad_AppID"));
		assertSame(activity.rl, NMALib.getAdLayout());
		// the store that BuildConfig names, Google Play, has PlayHaven and Fyber but not Samsung's AdHub
		assertTrue(PlayhavenManager.getInstance().isInitialised());
		assertTrue(FyberManager.getInstance().isInitialised());
		assertFalse(SamsungAdHubManager.getInstance().isInitialised());
		// the host's clock starts near 0; a device's is far past the 10 s after a failure that this counts
		ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
		assertFalse(AdManagerBridge.didResumeFromPlayHaven());

		// the engine asks for an interstitial: it fails, and the engine is told that an ad just failed
		PlayhavenManager.getInstance().launchInterstitial(activity, "level_end");
		assertTrue(AdManagerBridge.didResumeFromPlayHaven());
		IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(FullScreen.class.getName(), shown.intent.getComponent().getClassName());
		assertEquals("level_end", shown.intent.getStringExtra("placementTag"));
	}
}
