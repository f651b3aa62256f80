/*
 * Drives the menu screens under Robolectric the way a player would. Each test opens a screen, taps
 * its buttons and checks the result: which screen starts next, which static flags and preferences
 * the tap leaves set, and for some, the intent or web page that follows. The tests read and set
 * static state on the menu, preference and game-data classes directly, so each one sets the flags
 * it depends on before opening its screen. Back and quit handling is checked through isFinishing
 * on the screens that were opened.
 */
package com.PelvoDor.MsPacManDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.PelvoDor.OGCLite.AchievementManager;

import java.util.Map;

import org.junit.Test;

/** The main menu and the menus that it opens. */
public class MenusTest extends ScreensBase {

	@Test
	public void mainMenuOpensEachScreen() {
		// Cleared first, so the assertion after the Options tap shows that the tap itself set it.
		OptionsMenu.showLevelSelect = false;
		MainMenu menu = open(MainMenu.class, null);
		// buttons[i] pairs with opens[i]. Play and Leaderboards both open the difficulty menu and
		// are told apart by redirectToGame: true after Play, false after Leaderboards.
		int[] buttons = { R.id.main_menu_play_game_button, R.id.main_menu_options_button, R.id.main_menu_leaderboards_button,
				R.id.main_menu_achievements_button, R.id.main_menu_help_button, R.id.main_menu_quit_button };
		Class<?>[] opens = { DifficultyMenu.class, OptionsMenu.class, DifficultyMenu.class, AchievementsMenu.class, HelpMenu.class, QuitMenu.class };
		for (int i = 0; i < buttons.length; i++) {
			tap(menu.findViewById(buttons[i]));
			started(opens[i]);
			if (i == 0) assertTrue(DifficultyMenu.redirectToGame);
			if (i == 1) assertTrue(OptionsMenu.showLevelSelect);
			if (i == 2) assertFalse(DifficultyMenu.redirectToGame);
		}
		// the online button draws other art when it has the focus
		MenuButton online = (MenuButton) menu.findViewById(R.id.main_menu_ogc_button);
		// shown[0] is a pixel drawn without focus and shown[1] the same pixel drawn with focus,
		// taken one pixel below the top edge and two pixels in from the right.
		int[] shown = new int[2];
		for (int i = 0; i < 2; i++) {
			if (i == 1) assertTrue(online.requestFocus());
			// The bitmap takes ui1's intrinsic size, so both draws are sampled at the same
			// coordinates.
			Bitmap drawn = Bitmap.createBitmap(online.ui1.getIntrinsicWidth(), online.ui1.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			online.onDraw(new Canvas(drawn));
			shown[i] = drawn.getPixel(drawn.getWidth() - 2, 1);
		}
		assertNotEquals(shown[0], shown[1]);
		View moreGames = menu.findViewById(R.id.main_menu_more_namco_games_button);
		tap(moreGames);
		// A touch tap opens the store search as a VIEW intent with this query.
		Intent store = started();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://search?q=\"Example Games\"", store.getDataString());
		// performClick skips the touch path, and the test expects this route to open the in-app
		// web page rather than the store.
		moreGames.performClick(); // a key's click
		WebClient web = follow(WebClient.class);
		// The WebView is the first child of the content frame, and its last loaded URL is the base
		// address joined with the page's hash.
		WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(GameData.url_base + GameData.url_more_namco_games_hash, shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void difficultySetsTheDifficultyAndLoadsTheGame() throws Exception {
		DifficultyMenu menu = open(DifficultyMenu.class, null);
		tap(menu.findViewById(R.id.menu_normal_button));
		// Normal sets both the game difficulty and the high-score difficulty to 1.
		assertEquals(1, PreferenceManager.difficulty);
		assertEquals(1, PreferenceManager.highscores_difficulty);
		// The game starts only after a background load, so this waits up to 10000 ms for its
		// intent.
		Intent game = waitStarted(menu, 10000);
		assertEquals(GameScreen.class.getName(), game.getComponent().getClassName());
		// The default of 9 makes a missing extra fail, because a new game must carry a continue
		// count of 0.
		assertEquals(0, game.getByteExtra("gamescreen_continue_count", (byte) 9));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void difficultyFromLeaderboardsOpensTheLeaderboard() {
		// False means the menu was reached from Leaderboards, so a choice opens the leaderboard
		// and sets the flag back to true for the next visit.
		DifficultyMenu.redirectToGame = false;
		DifficultyMenu menu = open(DifficultyMenu.class, null);
		tap(menu.findViewById(R.id.menu_original_button));
		// Original maps to high-score difficulty 2.
		assertEquals(2, PreferenceManager.highscores_difficulty);
		started(LeaderboardMenu.class);
		assertTrue(DifficultyMenu.redirectToGame);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void difficultyBackCancelsTheLoading() throws Exception {
		DifficultyMenu menu = open(DifficultyMenu.class, null);
		tap(menu.findViewById(R.id.menu_easy_button));
		tap(menu.findViewById(R.id.menu_cancel_button));
		assertTrue(menu.isFinishing());
		// Waiting for the loading thread to end before checking proves that cancelling kept it
		// from starting the game, not just that it had not started yet.
		menu.startGameThread.join(10000);
		assertNull(started());
		// the same by a D-pad or trackball click on Back
		DifficultyMenu clicked = open(DifficultyMenu.class, null);
		tap(clicked.findViewById(R.id.menu_easy_button));
		// performClick covers the non-touch route to the same cancel.
		clicked.findViewById(R.id.menu_cancel_button).performClick();
		clicked.startGameThread.join(10000);
		assertNull(started());
	}

	@Test
	public void optionsToggleSoundAndVibrationAndSaveOnLeaving() {
		OptionsMenu options = open(OptionsMenu.class, null);
		// The level row is hidden here, unlike the next test, where demo_mode is false and the row
		// shows.
		assertEquals(View.INVISIBLE, options.findViewById(R.id.options_levels).getVisibility());
		// The first right arrow turns sound off from its starting on state.
		tap(options.findViewById(R.id.options_right_arrow1));
		assertFalse(PreferenceManager.isSoundOn);
		View vibration = options.findViewById(R.id.options_vibrate_button);
		tap(vibration);
		assertFalse(PreferenceManager.isVibrateOn);
		tap(vibration);
		assertTrue(PreferenceManager.isVibrateOn);
		// Turning vibration back on vibrates once for 300 ms.
		assertEquals(300, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		tap(options.findViewById(R.id.menu_back_button));
		assertTrue(options.isFinishing());
		// The default of true makes this fail unless leaving with Back wrote the sound preference
		// as false.
		assertFalse(prefs().getBoolean(app.getString(R.string.pref_options_sound), true));
	}

	@Test
	public void optionsStartLevelWrapsInTheFullBuild() {
		GameData.demo_mode = false;
		// Loading, changing and saving the preferences puts the highest reached level at 3 before
		// the screen reads it.
		PreferenceManager.loadPrefs(app);
		PreferenceManager.maxLevel = 3;
		PreferenceManager.savePrefs(app);
		MsPacMan.gameLevel = 1;
		OptionsMenu options = open(OptionsMenu.class, null);
		assertEquals(View.VISIBLE, options.findViewById(R.id.options_levels).getVisibility());
		// Left from level 1 wraps to maxLevel, 3, and the choice is saved at once.
		tap(options.findViewById(R.id.options_left_arrow3));
		assertEquals(3, MsPacMan.gameLevel);
		assertEquals(3, prefs().getInt(app.getString(R.string.pref_play_game_level), 0));
		// Right from level 3 wraps back to 1.
		tap(options.findViewById(R.id.options_right_arrow3));
		assertEquals(1, PreferenceManager.level);
	}

	@Test
	public void leaderboardShowsTheChosenDifficultysScores() {
		// After Reset, rank 0 of difficulty 0 holds a default score of 20000.
		LeaderboardManager.GetInstance().Reset();
		assertEquals(20000, LeaderboardManager.GetInstance().getHighscore(0, 0));
		LeaderboardManager.GetInstance().addScoreToLeaderboard(1, 123450);
		PreferenceManager.highscores_difficulty = 1;
		LeaderboardMenu board = open(LeaderboardMenu.class, null);
		// m_lobby_table is indexed by difficulty: the 20-row table for difficulty 1 ranks the
		// added 123450 first, with rank and score held as strings.
		assertEquals(20, board.m_lobby_table[1].getCount());
		Map<?, ?> top = (Map<?, ?>) board.m_lobby_table[1].getItemAtPosition(0);
		assertEquals("1", top.get("rank"));
		assertEquals("123450", top.get("data"));
		// Checks that the table is shown in the window, not just built.
		assertTrue(board.m_lobby_table[1].isAttachedToWindow());
	}

	@Test
	public void achievementPagesShowUnlockedBadgesAndBackUnwinds() {
		AchievementManager.GetInstance().Reset();
		// Of the 25 values, only the eighth is non-zero: it is a millisecond unlock time. The
		// second page is then expected to show the 50k badge as unlocked and the 100k badge as
		// locked.
		AchievementManager.GetInstance().DeserializeFromDBString("0,0,0,0,0,0,0,1700000000000,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0");
		Activity page = open(AchievementsMenu.class, null);
		Class<?>[] next = { AchievementsMenu2.class, AchievementsMenu3.class, AchievementsMenu4.class };
		for (Class<?> type : next) {
			tap(page.findViewById(R.id.menu_right_arrow));
			// Each right arrow starts the next page, and follow opens it.
			page = follow(type.asSubclass(Activity.class));
			if (type == AchievementsMenu2.class) {
				// Drawables are compared by constant state, because each getDrawable or
				// getBackground call can return a different object for the same image.
				Object unlocked = app.getResources().getDrawable(R.drawable.ms_achievements_50k).getConstantState();
				assertEquals(unlocked, page.findViewById(R.id.achievements_50k).getBackground().getConstantState());
				assertNotEquals(unlocked, page.findViewById(R.id.achievements_100k).getBackground().getConstantState());
			}
		}
		// Back on the fourth page finishes it. Resuming the third page alone does not finish it,
		// but the Back key does.
		tap(page.findViewById(R.id.menu_left_arrow));
		assertTrue(page.isFinishing());
		screens.get(2).pause().resume();
		assertFalse(screens.get(2).get().isFinishing());
		key(screens.get(2).get(), KeyEvent.KEYCODE_BACK);
		assertTrue(screens.get(2).get().isFinishing());
		// Resuming the second and then the first page finishes each of them too, so one Back from
		// a later page unwinds the whole chain.
		for (int i = 1; i >= 0; i--) {
			screens.get(i).pause().resume();
			assertTrue(screens.get(i).get().isFinishing());
		}
	}

	@Test
	public void helpShowsEachSectionsText() {
		HelpMenu help = open(HelpMenu.class, null);
		// Each row holds the button to tap, the text view on the help page, and the string its
		// text must start with. The controls and options rows expect the no-accelerometer and
		// demo-mode strings.
		int[][] sections = {
				{ R.id.help_intro_button, R.id.help_menu_intro_text, R.string.help_menu_intro_text },
				{ R.id.help_rules_button, R.id.help_menu_rules_text, R.string.help_menu_rules_text },
				{ R.id.help_achievements_button, R.id.help_menu_achievements_text, R.string.help_menu_achievements_text },
				{ R.id.help_controls_button, R.id.help_controls_text, R.string.help_controls_text_no_accelerometer_main },
				{ R.id.help_options_button, R.id.help_options_text, R.string.help_options_text_demo_mode },
				{ R.id.help_hints_button, R.id.help_hints_text, R.string.help_hints_text_main },
				{ R.id.help_about_button, R.id.help_about_text, R.string.help_about_text } };
		for (int[] section : sections) {
			tap(help.findViewById(section[0]));
			HelpText text = follow(HelpText.class);
			// startsWith lets text follow the string, as with the about page, which ends with the
			// version.
			assertTrue(((TextView) text.findViewById(section[1])).getText().toString().startsWith(app.getString(section[2])));
			tap(text.findViewById(R.id.menu_back_button));
			assertTrue(text.isFinishing());
		}
		// The last screen opened is the About page, whose text ends with 1.0.1.
		assertTrue(((TextView) screens.get(screens.size() - 1).get().findViewById(R.id.help_about_text)).getText().toString().endsWith("1.0.1"));
	}

	@Test
	public void quitSendsTheAppHomeAndRestartsFromTheSplash() {
		QuitMenu quit = open(QuitMenu.class, null);
		// Cancel only finishes the quit screen, and no other screen starts.
		tap(quit.findViewById(R.id.menu_cancel_button));
		assertTrue(quit.isFinishing());
		assertNull(started());
		quit = open(QuitMenu.class, null);
		tap(quit.findViewById(R.id.menu_select_button));
		assertTrue(quit.isFinishing());
		// Accepting starts the home screen. After that, the main menu and the title screen finish
		// as soon as they open, and the title screen starts the splash so the app begins again
		// from there.
		assertTrue(started().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(open(MainMenu.class, null).isFinishing());
		TitleScreen title = open(TitleScreen.class, null);
		assertTrue(title.isFinishing());
		started(SplashScreen.class);
	}
}
