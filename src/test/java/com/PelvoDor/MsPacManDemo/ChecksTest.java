/*
 * Robolectric checks, built on ScreensBase's open, follow, tap and waitStarted helpers, of the
 * screens that run before the title. They cover a full build refused by DRMLicensing, the carrier
 * check's network error with its retry and demo choices, and the loading screen's bar before
 * SplashScreen.
 */
package com.PelvoDor.MsPacManDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

/** The entries ahead of the title: the licence check, the carrier check and the loading bar. */
public class ChecksTest extends ScreensBase {

	@Test
	public void fullBuildIsRefusedByTheLicenceCheckAndOffersThePurchase() {
		GameData.demo_mode = false;
		TitleScreen.finish_on_resume = true; // a restart, as Quit arms it
		TitleScreen title = open(TitleScreen.class, null);
		// With finish_on_resume armed, the title screen finishes as it opens, and the licence
		// check follows.
		assertTrue(title.isFinishing());
		DRMLicensing check = follow(DRMLicensing.class);
		follow(BuyScreen.class);
		assertTrue(check.isFinishing());
	}

	@Test
	public void carrierCheckWithNoServerOffersRetryAndDemo() throws Exception {
		GameData.demo_mode = false;
		MrcMenu check = open(MrcMenu.class, null);
		TextView text = check.findViewById(R.id.mrc_menu_text);
		String error = app.getString(R.string.mrc_menu_network_error);
		// Polls for up to ten seconds, running a StartApp frame on each pass, until the text shows
		// the network error; no server answers the check here.
		for (long end = System.currentTimeMillis() + 10000; !error.equals(text.getText().toString()) && System.currentTimeMillis() < end; ) StartApp.frame(check);
		assertEquals(error, text.getText().toString());
		assertEquals(View.VISIBLE, check.findViewById(R.id.mrc_menu_yes_button).getVisibility());
		tap(check.findViewById(R.id.mrc_menu_no_button));
		assertEquals(TitleScreen.class.getName(), waitStarted(check, 3000).getComponent().getClassName());
		assertTrue(GameData.demo_mode);
		assertTrue(check.isFinishing());
	}

	@Test
	public void loadingScreenShowsItsBarThenTheSplash() {
		Device.HIDE_LOADING_BAR_SPLAH = false;
		try {
			LoadingScreen loading = open(LoadingScreen.class, null);
			assertNotNull(loading.findViewById(R.id.progress_horizontal));
			started(SplashScreen.class);
			assertTrue(loading.isFinishing());
		} finally {
			// Set back to true even when an assertion fails, so the flag always leaves this test
			// as true.
			Device.HIDE_LOADING_BAR_SPLAH = true;
		}
	}
}
