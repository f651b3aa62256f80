/*
 * Runs the start screens one test at a time on ScreensBase: a test opens a screen, acts on it with
 * a tap, a key or frames, then checks what the screen started, whether it is finishing and what it
 * stored. Each timed step is checked with two waits, so its timer is bounded from both sides.
 */
package com.PelvoDor.MsPacManDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;

/** The start: splash, sound prompt, title and the attract screens. */
public class StartScreensTest extends ScreensBase {

	@Test
	public void splashMeasuresCountsAndOpensTheSoundMenu() throws Exception {
		// fresh() has already set a size, so clearing the flag and both sides means the checks
		// below pass only if the splash measures again.
		GameData.size_set = false;
		GameData.SCRN_W = GameData.SCRN_H = 0;
		SplashScreen splash = open(SplashScreen.class, null);
		// Preferences start empty for each test, so one launch makes the counter read 1.
		assertEquals(1, prefs().getInt("appLaunch", 0));
		View logo = splash.findViewById(R.id.splashscreen);
		// No screen starts in the first 1.5 s of frames, so the logo is still up when its pixels
		// are sampled: colour at the centre, fully transparent (0) at the top-left corner.
		assertNull(waitStarted(splash, 1500));
		Bitmap shown = Bitmap.createBitmap(logo.getWidth(), logo.getHeight(), Bitmap.Config.ARGB_8888);
		logo.draw(new Canvas(shown));
		assertNotEquals(0, shown.getPixel(logo.getWidth() / 2, logo.getHeight() / 2));
		assertEquals(0, shown.getPixel(0, 0));
		// Within 6 more seconds the sound prompt starts, and the stored size must equal the logo
		// view's laid-out size.
		assertEquals(SoundMenu.class.getName(), waitStarted(splash, 6000).getComponent().getClassName());
		assertTrue(GameData.size_set);
		assertEquals(logo.getWidth(), GameData.SCRN_W);
		assertEquals(logo.getHeight(), GameData.SCRN_H);
		assertTrue(splash.isFinishing());
		// the loading screen, with this build's bar hidden, opens and stays open
		assertFalse(open(LoadingScreen.class, null).isFinishing());
	}

	@Test
	public void soundMenuStoresTheChoiceAndOpensTheTitle() {
		SoundMenu menu = open(SoundMenu.class, null);
		// Cancel must store sound as off; if nothing were written, getBoolean's default of true
		// would fail the check.
		tap(menu.findViewById(R.id.menu_cancel_button));
		assertFalse(prefs().getBoolean(app.getString(R.string.pref_options_sound), true));
		started(TitleScreen.class);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void titleOpensTheMainMenuOnATapAndLeavesOnBack() {
		TitleScreen title = open(TitleScreen.class, null);
		tap(title.findViewById(R.id.titlescreen_menu_text));
		started(MainMenu.class);
		key(title, KeyEvent.KEYCODE_BACK);
		assertTrue(title.isFinishing());
	}

	@Test
	public void titleOpensTheAttractScreenAfterFiveIdleSeconds() throws Exception {
		TitleScreen title = open(TitleScreen.class, null);
		// The two waits give about 7 s of frames: nothing in the first 3 s, then the attract
		// screen within the next 4, so the timer fires between 3 and 7 s.
		assertNull(waitStarted(title, 3000));
		assertEquals(AttractScreen.class.getName(), waitStarted(title, 4000).getComponent().getClassName());
	}

	@Test
	public void attractIntroEndsInTheSelfPlayingDemo() {
		AttractScreen attract = open(AttractScreen.class, null);
		View view = attract.findViewById(R.id.attractscreen);
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		Intent next = null;
		// the intro moves one step a frame
		for (int frame = 0; frame < 2000 && next == null; frame++) {
			// started() is checked after each draw, and the 2000-frame cap bounds the loop.
			view.draw(canvas);
			next = started();
		}
		assertEquals(GameScreen.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("gamescreen_demoMode", false));
		assertTrue(attract.isFinishing());
	}

	@Test
	public void attractIsSkippedByATouchAndMenuOpensTheMainMenu() {
		AttractScreen attract = open(AttractScreen.class, null);
		// A touch only finishes the attract screen and starts nothing; the menu key on a new one
		// starts the main menu.
		tap(attract.findViewById(R.id.attractscreen));
		assertTrue(attract.isFinishing());
		assertNull(started());
		attract = open(AttractScreen.class, null);
		key(attract, KeyEvent.KEYCODE_MENU);
		started(MainMenu.class);
		assertTrue(attract.isFinishing());
	}

	@Test
	public void attractHighScoresShowForEightSeconds() throws Exception {
		PreferenceManager.loadPrefs(app);
		PreferenceManager.scoreNormal = 1234;
		PreferenceManager.savePrefs(app);
		AttractHighScoreScreen scores = open(AttractHighScoreScreen.class, null);
		Bitmap shown = ((BitmapDrawable) scores.findViewById(R.id.high_score_normal_textswitcher).getBackground()).getBitmap();
		// The background must match, pixel for pixel, the image the factory makes for the text
		// "12340 ".
		assertTrue(shown.sameAs(((BitmapDrawable) MenuImageFactory.menuImageCreator(scores, 0, -1, "12340 ")).getBitmap()));
		// Still open after 6 s and finished after 10 s in all, so the screen closes between 6 and
		// 10 s.
		waitStarted(scores, 6000);
		assertFalse(scores.isFinishing());
		waitStarted(scores, 4000);
		assertTrue(scores.isFinishing());
	}
}
