/*
 * Robolectric checks of the in-game menus, each opened directly rather than from a running game.
 * They check which activity each button starts, which screens finish, and which extras are carried
 * on. The abandon test puts a plain Activity in GameScreenView.mActivity, so the test can see when
 * the game screen is finished.
 */
package com.PelvoDor.MsPacManDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;

/** The menus that the game opens: pause, abandon, continue, victory and the demo's end. */
public class GameMenusTest extends ScreensBase {

	@Test
	public void pauseMenuOpensOptionsHelpAbandonAndResumes() {
		PauseMenu pause = open(PauseMenu.class, null);
		tap(pause.findViewById(R.id.pause_menu_options_button));
		started(OptionsMenu.class);
		// Options opened from the pause menu leave showLevelSelect false.
		assertFalse(OptionsMenu.showLevelSelect);
		tap(pause.findViewById(R.id.pause_menu_help_button));
		started(HelpMenu.class);
		tap(pause.findViewById(R.id.pause_menu_abandon_button));
		started(AbandonMenu.class);
		tap(pause.findViewById(R.id.pause_menu_resume_button));
		assertTrue(pause.isFinishing());
	}

	@Test
	public void abandonEndsTheGameInTheBuyOfferOrTheMainMenu() {
		Activity game = GameScreenView.mActivity = open(Activity.class, null);
		PauseMenu pause = open(PauseMenu.class, null);
		AbandonMenu abandon = open(AbandonMenu.class, null);
		// Cancel closes only the abandon menu; the game it holds stays open.
		tap(abandon.findViewById(R.id.menu_cancel_button));
		assertTrue(abandon.isFinishing());
		assertFalse(game.isFinishing());
		abandon = open(AbandonMenu.class, null);
		// Confirming before demo_mode is cleared ends on DemoTimeOverScreen and finishes the game,
		// the pause menu and the abandon menu together.
		tap(abandon.findViewById(R.id.menu_select_button));
		started(DemoTimeOverScreen.class);
		assertTrue(game.isFinishing() && pause.isFinishing() && abandon.isFinishing());
		// Outside demo mode the same confirmation leads to MainMenu instead.
		GameData.demo_mode = false;
		tap(open(AbandonMenu.class, null).findViewById(R.id.menu_select_button));
		started(MainMenu.class);
	}

	@Test
	public void continueReloadsTheGameWithTheNextCount() throws Exception {
		Intent over = new Intent(app, ContinueMenu.class).putExtra("gamescreen_continue_count", (byte) 1)
				.putExtra("gamescreen_current_score", 4560).putExtra("gamescreen_gotBonusLife1P", true);
		ContinueMenu menu = open(ContinueMenu.class, over);
		tap(menu.findViewById(R.id.menu_select_button));
		// The continue count goes from 1 to 2, while the score 4560 and the bonus life flag are
		// carried over unchanged.
		Intent game = waitStarted(menu, 10000);
		assertEquals(GameScreen.class.getName(), game.getComponent().getClassName());
		assertEquals(2, game.getByteExtra("gamescreen_continue_count", (byte) 0));
		assertEquals(4560, game.getIntExtra("gamescreen_current_score", 0));
		assertTrue(game.getBooleanExtra("gamescreen_gotBonusLife1P", false));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void continueIsRefusedAfterThreeContinuesAndNoCloses() {
		// A count of 3 makes the menu finish as soon as it opens.
		assertTrue(open(ContinueMenu.class, new Intent(app, ContinueMenu.class).putExtra("gamescreen_continue_count", (byte) 3)).isFinishing());
		ContinueMenu menu = open(ContinueMenu.class, null);
		tap(menu.findViewById(R.id.menu_cancel_button));
		assertTrue(menu.isFinishing());
		// Cancel starts no activity at all.
		assertNull(started());
	}

	@Test
	public void victoryGoesOnToTheInterludes() throws Exception {
		GameScreen.mGameBundle = new Bundle();
		VictoryMenu victory = open(VictoryMenu.class, null);
		// Opening VictoryMenu clears the saved game bundle.
		assertNull(GameScreen.mGameBundle);
		tap(victory.findViewById(R.id.victory_menu_okay_button));
		Intent next = waitStarted(victory, 3000);
		assertEquals(CoffeeBreak.class.getName(), next.getComponent().getClassName());
		assertEquals(10, next.getIntExtra("coffeebreak_coffeebreak", 0));
		assertTrue(victory.isFinishing());
	}

	@Test
	public void demoOverOffersTheStorePageOrCloses() {
		DemoTimeOverScreen over = open(DemoTimeOverScreen.class, null);
		tap(over.findViewById(R.id.menu_select_button));
		Intent store = started();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(GameData.BUY_URL, store.getDataString());
		// The store page opens as a view intent on BUY_URL while the offer stays open; only Cancel
		// closes it.
		assertFalse(over.isFinishing());
		tap(over.findViewById(R.id.menu_cancel_button));
		assertTrue(over.isFinishing());
	}
}
