/*
 * Robolectric tests that start real games in GameScreen and step them frame by frame. They read
 * and set GameScreenView's static fields to check movement, controls, scoring, lives, fruit,
 * levels, pausing, rotation, the attract demo and the render loop. fresh clears the static state a
 * game leaves behind and seeds the ghosts' random sequence. start opens DifficultyMenu and shows
 * the GameScreen that it launches. frame, run and play drive the game, and close takes down every
 * screen that was opened.
 */
package com.PelvoDor.MsPacManDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/**
 * The game's jobs in GameScreen, each from DifficultyMenu's start of a game (or AttractScreen's demo game). The surface
 * gives no canvas here, so frames run on the test thread as GLThread.drawFrame runs them; where a wait is timed,
 * run() lets the pending tasks' time run out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameScreenTest {
	/**
	 * Every controller built is kept here, so close can take each screen down after the test
	 * whatever assertion failed.
	 */
	final List<ActivityController<?>> screens = new ArrayList<>();
	Application app;
	ActivityController<GameScreen> game;
	GameScreenView view;

	@Before
	public void fresh() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Each test starts in demo mode on a 320 by 470 game with resources in place; start
		// switches demo_mode to the build it wants.
		GameData.demo_mode = true;
		GameData.mRes = app.getResources();
		GameData.setGameSize(320, 470);
		// every clip plays for a second, as a device's player would
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Statics outlive each activity, so everything a previous test's game may have left set is
		// cleared here.
		GameScreen.mGameBundle = null;
		GameScreen.finishOnResume = false;
		GameScreenView.is_game_complete = GameScreenView.alreadyInPauseMenu = GameScreenView.pausedWhenFocusChanged = false;
		PauseMenu.finish_on_resume = false;
		DifficultyMenu.redirectToGame = true;
		LeaderboardManager.GetInstance().Reset();
		// the ghosts' choices come from one seeded sequence, so every run plays the same game
		Field random = GhostAI.class.getDeclaredField("random");
		// The field is static, so set takes null for its object.
		random.setAccessible(true);
		random.set(null, new Random(1));
	}

	@After
	public void close() {
		for (ActivityController<?> screen : screens) {
			// An error while taking one screen down is ignored, so the remaining screens are still
			// taken down.
			try { screen.pause().stop().destroy(); } catch (RuntimeException e) { }
		}
	}

	/** DifficultyMenu, Easy, at the given one-based level; the full build is tried with demo_mode false. */
	void start(boolean fullBuild, int level) throws Exception {
		DifficultyMenu menu = open(DifficultyMenu.class, null);
		// The level is set after the menu opens and before Easy is tapped, so the tap starts the
		// game at this level.
		PreferenceManager.level = level;
		GameData.demo_mode = !fullBuild;
		StartApp.tap(menu, menu.findViewById(R.id.menu_easy_button));
		Intent intent = null;
		// Up to 500 passes of 10 ms each, about five seconds, idling the main looper each time
		// until the GameScreen intent appears; if none comes, show fails on the null intent.
		for (int i = 0; i < 500 && intent == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
			intent = shadowOf(app).getNextStartedActivity();
		}
		show(intent);
	}

	void show(Intent intent) {
		assertEquals(GameScreen.class.getName(), intent.getComponent().getClassName());
		// setup takes the activity through create, start and resume, so the game view exists and
		// can be looked up at once.
		game = Robolectric.buildActivity(GameScreen.class, intent).setup();
		screens.add(game);
		view = game.get().findViewById(R.id.gamescreen);
	}

	<T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		screens.add(screen);
		return screen.get();
	}

	/** The control chosen in the options, as they store it. */
	void controls(int type) {
		// The choice is stored as the text of the control's string resource; commit writes it at
		// once, so the next game started reads it.
		app.getSharedPreferences(app.getString(R.string.global_prefs), 0).edit().putString(app.getString(R.string.pref_options_controls), app.getString(type)).commit();
	}

	/** The class name of the next activity started, or null. */
	String next() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// For an activity in the app's package the short name starts with a dot, as in .PauseMenu,
		// so removing the dots gives PauseMenu.
		return intent == null ? null : intent.getComponent().getShortClassName().replace(".", "");
	}

	/** One frame as GLThread.drawFrame runs it: the frame's keys handed on, then update and paint. */
	void frame() throws Exception {
		// Each mask is read and zeroed. Bits set this frame become KEY_TRIG_FLAG, and the held
		// keys gain set and lose clear. For example, with held 0100, set 0001 and clear 0100, the
		// held keys become 0001.
		int set = take("keystate_xor"), clear = take("keyclear_xor");
		GameScreenView.KEY_TRIG_FLAG = set;
		GameScreenView.KEY_PRESS_FLAG = (GameScreenView.KEY_PRESS_FLAG | set) & ~clear;
		view.update();
		view.paint(GameScreenView.backCanvas);
	}

	int take(String mask) throws Exception {
		// The masks are private instance fields of the view, reached by reflection.
		Field field = GameScreenView.class.getDeclaredField(mask);
		field.setAccessible(true);
		int value = field.getInt(view);
		field.setInt(view, 0);
		return value;
	}

	/** Frames until the condition holds, the pending tasks' time running out on each; fails after max frames. */
	void run(BooleanSupplier done, int max) throws Exception {
		for (int f = 0; f < max; f++) {
			// The condition is checked before each frame, so one that already holds costs no
			// frame.
			if (done.getAsBoolean()) return;
			// Moving every pending task's start back a minute makes any timed wait count as over
			// on the next frame.
			for (Object task : GameScreenView._taskList) ((Task) task)._timeStart -= 60000;
			frame();
		}
		// The failure message names the state the game was left in.
		assertTrue("not reached in " + max + " frames, state " + GameScreenView._state, done.getAsBoolean());
	}

	void play() throws Exception {
		// From the start wait, _state 2, to _state 3 within 20 frames.
		run(() -> GameScreenView._state == 3, 20);
	}

	void key(int action, int code) {
		// Sent through the activity with no repeat and no meta state, so GameScreen's own key
		// handling sees it.
		game.get().dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, code, 0));
	}

	void touch(int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** Ghost i stands where the player is. */
	GhostAI meet(int i) {
		// The ghost takes the player's pixel position, tile position and substate 1, which the
		// lives test counts as out of the house; the tests below use this to make the two meet.
		GhostAI ghost = GameScreenView._ghosts[i];
		PuckmanAI pac = GameScreenView._pacman;
		ghost.posX = pac.posX;
		ghost.posY = pac.posY;
		ghost.tilePosX = ghost.actualTilePosX = pac.tilePosX;
		ghost.tilePosY = ghost.actualTilePosY = pac.tilePosY;
		ghost.substate = 1;
		return ghost;
	}

	/** The player eats the level's last dot. */
	void clearMaze() throws Exception {
		// One dot short of the total, so the next dot eaten is the last; then up to 100 frames to
		// reach _state 12.
		GameScreenView.eatenPills = GameScreenView.currentMazePillTotal - 1;
		run(() -> GameScreenView._state == 12, 100);
	}

	int vram(int x, int y) {
		// 32 entries per column: tile (16, 24) is entry 16 * 32 + 24 = 536.
		return GameScreenView.VRAM[x * 32 + y];
	}

	@Test
	public void thePlayerMovesStopsAtWallsAndCrossesByTheTunnel() throws Exception {
		start(true, 1);
		assertEquals("the start wait", 2, GameScreenView._state);
		play();
		PuckmanAI pac = GameScreenView._pacman;
		assertEquals(24, pac.tilePosY);
		// it runs along its row on its own; Right turns it back (the maze's x runs right to left)
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
		boolean wrapped = false;
		// Up to 300 frames, stopping once the player has wrapped and reached column 28 or less.
		for (int f = 0; f < 300 && !(wrapped && pac.tilePosX <= 28); f++) {
			int x = pac.posX;
			frame();
			// A rise of more than 100 pixels in one frame is taken as the tunnel's jump to the far
			// edge.
			wrapped |= pac.posX > x + 100;
			assertEquals("along its row", 24, pac.tilePosY);
		}
		assertTrue("through the tunnel to the other side", wrapped && pac.tilePosX <= 28);
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
		// Counts frames in a row without vertical movement; ten of them mean the player has
		// stopped.
		int still = 0;
		for (int f = 0; f < 300 && still < 10; f++) {
			int y = pac.posY;
			frame();
			still = pac.posY == y ? still + 1 : 0;
		}
		assertTrue("went down", pac.tilePosY > 26);
		// Tiles are 8 pixels, so a tile's centre has 4 in its low three bits: posY 212 is tile 26
		// plus 4.
		assertEquals("stops at the tile's centre", 4, pac.posY & 7);
		// The tile below holds 0xc0 or more, which this test takes as a wall.
		assertTrue("before a wall", vram(pac.tilePosX, pac.tilePosY + 1) >= 0xc0);
	}

	@Test
	public void swipeTiltAndTrackballSteerAsTheKeysDo() throws Exception {
		start(true, 1);
		play();
		// The move is five pixels across and forty down, so the swipe reads as down.
		touch(MotionEvent.ACTION_DOWN, 160, 200);
		touch(MotionEvent.ACTION_MOVE, 165, 240);
		frame();
		assertEquals("swipe down", 2, GameScreenView._pacman._inputKey & 15);
		assertEquals(4, GameScreenView.nJoystickState);

		// The control is stored before start, so the new game opens with it.
		controls(R.string.controls_trackball);
		start(true, 1);
		play();
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
		frame();
		// Two frames pass before the trackball's direction is checked.
		frame();
		assertEquals("trackball up", 1, GameScreenView._pacman._inputKey & 15);
		assertEquals("the joystick shows it", 3, GameScreenView.nJoystickState);

		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// An accelerometer is added before the tilt game starts, so the game has a sensor to
		// listen to.
		shadowOf(sensors).addSensor(accelerometer);
		controls(R.string.controls_accelerometer);
		start(true, 1);
		play();
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
		frame();
		PuckmanAI pac = GameScreenView._pacman;
		assertEquals("keys are not read with tilt", 0, pac._inputKey & 15);
		// Readings of x 3, y 8.2 and z 0, which the test expects to read as a tilt to the left.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 3f, 8.2f, 0f }).build());
		frame();
		assertEquals("tilt to the left", 4, pac._inputKey & 15);
		assertEquals(1, GameScreenView.nJoystickState);
	}

	@Test
	public void dotsAndPowerPelletsScoreAndAFrightenedGhostIsEatenAndGoesHome() throws Exception {
		start(true, 1);
		play();
		PuckmanAI pac = GameScreenView._pacman;
		run(() -> GameScreenView.eatenPills == 2, 20);
		// Two dots at 10 points each make 20 points, held in _score as 2.
		assertEquals("10 a dot, shown as tens", 2, GameScreenView._score);
		// The eaten dot's tile now holds 64.
		assertEquals("the dot is gone", 64, vram(pac.tilePosX, pac.tilePosY));
		assertEquals(R.raw.ms_eatdot, SoundManager.getIdFGFX());
		assertTrue(SoundManager.isPlayingFGFX());

		// a power pellet in the player's way
		GameScreenView.VRAM[(pac.tilePosX + 2) * 32 + pac.tilePosY] = 20;
		// The pellet lies two tiles ahead on the player's x, so a few frames reach it.
		run(() -> pac.superPillEffect, 20);
		// 8 tens are expected, give or take one: the earlier 2, 1 more dot, and 5 for the pellet's
		// 50 points.
		assertEquals("50 the power pellet", 2 + 1 + 5, GameScreenView._score, 1);
		for (GhostAI ghost : GameScreenView._ghosts) assertTrue("frightened", ghost.panicMode);
		assertEquals("for the first level's time", 648, GameScreenView.remainingTimeInPanicState, 10);
		int score = GameScreenView._score;
		GhostAI red = meet(0);
		frame();
		// 200 points are 20 tens; the second ghost's 400 points are 40 tens.
		assertEquals("200 the first ghost", score + 20, GameScreenView._score);
		assertEquals(0, pac._state);
		// Once the eaten ghost leaves state 0, its eyes sound plays on the background channel.
		run(() -> red.state != 0, 20);
		assertEquals(R.raw.ms_ghosteyes, SoundManager.getIdBGFX());
		meet(1);
		frame();
		assertEquals("400 the second", score + 20 + 40, GameScreenView._score);
		// Up to 2000 frames for the eaten ghost to get home and return to state 0.
		run(() -> red.state == 0, 2000);
		assertFalse("home, no longer frightened", red.panicMode);
		assertEquals(15, red.tilePosY);

		start(true, 17);
		// A new game at level 17 sets timeInPanicState to 50.
		assertEquals("from the 17th level the table's shortest time", 50, GameScreenView.timeInPanicState);
	}

	@Test
	public void theGhostsLeaveHomeAndChaseAndOneThatIsNotFrightenedCostsALife() throws Exception {
		start(true, 1);
		play();
		assertEquals(5, GameScreenView._lives);
		// red and pink go out at once, blue after 30 dots or a while without one
		boolean[] out = new boolean[4];
		// Up to 20000 frames until the first life is lost, noting every ghost that ever reaches
		// substate 1; only the first three are then required to have left the house.
		for (int f = 0; f < 20000 && GameScreenView._lives == 5; f++) {
			frame();
			for (int i = 0; i < 4; i++) out[i] |= GameScreenView._ghosts[i].substate == 1;
		}
		for (int i = 0; i < 3; i++) assertTrue("ghost " + i + " out of the house", out[i]);
		assertEquals(4, GameScreenView._lives);
		// Losing the life vibrates for 500 ms.
		assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		play();
		PuckmanAI pac = GameScreenView._pacman;
		assertEquals("the level goes on from the start", 16, pac.tilePosX);
		assertEquals(24, pac.tilePosY);
		for (GhostAI ghost : GameScreenView._ghosts) assertEquals(0, ghost.state);
	}

	@Test
	public void fruitComesAtTheSeventiethDotMovesAndScoresWhenEaten() throws Exception {
		start(true, 1);
		play();
		// The next dot eaten is the seventieth.
		GameScreenView.eatenPills = 69;
		run(() -> GameScreenView.fruitEntry != 0, 30);
		assertEquals(70, GameScreenView.eatenPills);
		FruitAI fruit = GameScreenView._fruit;
		assertEquals("the cherry of the first level", GameScreenView.IMG_CHERRY, GameScreenView.fruitSprite);
		assertEquals("by the first maze's lower tunnel", 24, fruit.tilePosY);
		int x = fruit.posX;
		for (int f = 0; f < 10; f++) frame();
		assertNotEquals("it moves", x, fruit.posX);
		// it stands on the player's way
		PuckmanAI pac = GameScreenView._pacman;
		// The fruit is placed two tiles ahead along the player's horizontal step, at pixel ahead *
		// 8 + 1, with its last step cleared.
		int ahead = pac.tilePosX + pac.movOffsX * 2;
		fruit.tilePosX = ahead;
		fruit.tilePosY = pac.tilePosY;
		fruit.posX = ahead * 8 + 1;
		fruit.prevMovOffsX = fruit.prevMovOffsY = 0;
		int score = GameScreenView._score;
		run(() -> GameScreenView.fruitEntry == 0, 40);
		// At least 10 tens, the cherry's 100 points.
		assertTrue("100 the cherry", GameScreenView._score >= score + 10);
		assertEquals(1, GameScreenView.level_fruit_count);
	}

	@Test
	public void scoreHighScoreOfItsDifficultyAndTheExtraLifeAtTenThousand() throws Exception {
		// an earlier game in this run had its extra life
		GameScreenView.gotBonusLife1P = true;
		start(true, 1);
		// The Normal records are set to 5000 and must come out unchanged, showing that only Easy's
		// record moves; HISCORE_EASY is set equal to the score, so any gain passes it.
		PreferenceManager.scoreNormal = 5000;
		GameScreenView.HISCORE_EASY = 995;
		GameScreenView.HISCORE_NORMAL = 5000;
		play();
		// 995 tens are 9950 points, and 1001 tens are 10010, past 10000; the test expects lives to
		// go from 5 to 6 despite the flag set above.
		GameScreenView._score = 995;
		run(() -> GameScreenView._score >= 1001, 60);
		assertEquals("one extra life", 6, GameScreenView._lives);
		assertEquals("Easy's high score follows", GameScreenView._score, GameScreenView.HISCORE_EASY);
		assertEquals(5000, GameScreenView.HISCORE_NORMAL);
		meet(0);
		run(() -> GameScreenView._lives == 5, 200);
		// After the lost life, the Easy record is expected in PreferenceManager.scoreEasy and in
		// the shared preferences under the Easy key.
		run(() -> GameScreenView._state == 9 || GameScreenView._state == 3, 10);
		assertEquals("kept", GameScreenView.HISCORE_EASY, PreferenceManager.scoreEasy);
		assertEquals(GameScreenView.HISCORE_EASY, app.getSharedPreferences(app.getString(R.string.global_prefs), 0).getInt(app.getString(R.string.pref_high_score_easy), 0));
		assertEquals(5000, PreferenceManager.scoreNormal);
	}

	/** The last life is lost with the given score. */
	void loseTheLastLife(int score) throws Exception {
		play();
		// One life left with the given score; then a ghost meets the player, and the game has 400
		// frames to finish.
		GameScreenView._lives = 1;
		GameScreenView._score = score;
		meet(0);
		run(() -> game.get().isFinishing(), 400);
	}

	@Test
	public void losingTheLastLifeEndsTheGameWithTheScoreOnTheLeaderboard() throws Exception {
		start(false, 1);
		loseTheLastLife(1234);
		assertEquals("the demo build", "DemoTimeOverScreen", next());
		// The leaderboard holds points, so 1234 tens become 12340, while scoreEasy keeps the 1234
		// tens.
		assertEquals(12340, LeaderboardManager.GetInstance().getHighscore(0, 8));
		assertEquals(1234, PreferenceManager.scoreEasy);

		start(true, 1);
		loseTheLastLife(300);
		Intent offer = shadowOf(app).getNextStartedActivity();
		assertEquals("the full build", ContinueMenu.class.getName(), offer.getComponent().getClassName());
		assertEquals(300, offer.getIntExtra("gamescreen_current_score", 0));
		// The default of 9 shows that the extra is present and that it is 0.
		assertEquals(0, offer.getByteExtra("gamescreen_continue_count", (byte) 9));
		// the third continue is the last
		offer.putExtra("gamescreen_continue_count", (byte) 2);
		ContinueMenu menu = open(ContinueMenu.class, offer);
		// Selecting raises the count to 3 and starts the game again, found by the same polling as
		// in start.
		StartApp.tap(menu, menu.findViewById(R.id.menu_select_button));
		Intent again = null;
		for (int i = 0; i < 500 && again == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
			again = shadowOf(app).getNextStartedActivity();
		}
		show(again);
		assertEquals("the score goes on", 300, GameScreenView._score);
		loseTheLastLife(300);
		// With three continues used, losing the last life starts no activity.
		assertNull("no fourth", next());
	}

	@Test
	public void clearingTheMazeEndsTheDemoAndGoesOnInTheFullBuild() throws Exception {
		start(false, 1);
		play();
		clearMaze();
		// One more frame after _state 12 before the demo's end screen is started.
		frame();
		assertEquals("the demo ends after its first level", "DemoTimeOverScreen", next());
		assertTrue(game.get().isFinishing());

		start(true, 8);
		play();
		clearMaze();
		run(() -> GameScreenView._state == 3, 100);
		// _level is one lower than the stored level: after clearing the eighth level it reads 8,
		// while PreferenceManager.level moves on to 9.
		assertEquals(8, GameScreenView._level);
		assertEquals(9, PreferenceManager.level);
		assertEquals("the ninth level's maze", 2, GameScreenView.currentMazeConfiguration);
		assertEquals(0, GameScreenView.eatenPills);
		assertEquals(242, GameScreenView.currentMazePillTotal);
		// the round row shows the fruits of levels 3 to 9, the last at the seventh place from the right
		int x = Math.min(GameScreenView.XORG + GameScreenView.MAP_WIDTH / 2 + GameScreenView.ANIM_SIZE * 8, GameScreenView.SCRN_W - GameScreenView.XORG);
		// fruitData is zero-based, so index 8 is the ninth level.
		Bitmap last = GameScreenView._images[GameScreenView.fruitData[8][0]];
		int color = GameScreenView.backBuffer.getPixel(x - GameScreenView.ANIM_SIZE * 7 + last.getWidth() / 2, GameScreenView.MAP_HEIGHT + GameScreenView.YORG + 2 + last.getHeight() / 2);
		// Masking with 0xf8f8f8 drops alpha and the low three bits of each colour, so small
		// rounding in drawing does not break the match.
		assertEquals(last.getPixel(last.getWidth() / 2, last.getHeight() / 2) & 0xf8f8f8, color & 0xf8f8f8);

		clearMaze();
		run(() -> GameScreenView._paused, 100);
		Intent interlude = shadowOf(app).getNextStartedActivity();
		assertEquals(CoffeeBreak.class.getName(), interlude.getComponent().getClassName());
		assertEquals("act three", 12, interlude.getIntExtra("coffeebreak_coffeebreak", 0));
		// The game is paused while the interlude runs, as it would be under CoffeeBreak.
		game.pause();
		CoffeeBreak coffeeBreak = open(CoffeeBreak.class, interlude);
		// The act view is the first child of the first child of the content frame.
		CoffeeBreakView act = (CoffeeBreakView) ((ViewGroup) ((ViewGroup) coffeeBreak.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		Canvas canvas = new Canvas(Bitmap.createBitmap(GameScreenView.SCRN_W, GameScreenView.SCRN_H, Bitmap.Config.ARGB_8888));
		// Up to 5000 frames, driven by hand, until the interlude finishes itself.
		for (int f = 0; f < 5000 && !coffeeBreak.isFinishing(); f++) {
			act.update();
			act.paint(canvas);
		}
		assertTrue("the interlude ends", coffeeBreak.isFinishing());
		game.resume();
		run(() -> GameScreenView._state == 3, 100);
		assertEquals(9, GameScreenView._level);

		// At level 256, clearing the maze completes the game and opens VictoryMenu.
		start(true, 256);
		play();
		clearMaze();
		run(() -> game.get().isFinishing(), 100);
		assertEquals("the game is complete", "VictoryMenu", next());
	}

	@Test
	public void pauseButtonBackAndLeavingOpenThePauseMenuAndResumeGoesOn() throws Exception {
		start(true, 1);
		play();
		Drawable button = GameScreenView.imgPauseButtonIdle;
		int w = button.getIntrinsicWidth(), h = button.getIntrinsicHeight();
		// The pause button's centre: for a button 40 by 40, x is SCRN_W - 27 and y is SCRN_H - 45.
		float x = GameScreenView.SCRN_W - 7 - w / 2f, y = GameScreenView.SCRN_H - h * 1.5f + 15;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		assertEquals("the pause button", "PauseMenu", next());
		assertTrue(GameScreenView._paused);
		assertFalse(SoundManager.isPlayingFGFX() || SoundManager.isPlayingBGFX());
		int at = GameScreenView._pacman.posX;
		for (int f = 0; f < 10; f++) frame();
		assertEquals("stands still", at, GameScreenView._pacman.posX);

		// The game goes through pause and stop, as when the menu covers it, then restart and
		// resume once Resume has closed the menu.
		game.pause().stop();
		PauseMenu menu = open(PauseMenu.class, null);
		StartApp.tap(menu, menu.findViewById(R.id.pause_menu_resume_button));
		assertTrue(menu.isFinishing());
		game.restart().resume();
		assertFalse(GameScreenView._paused);
		assertTrue("the whole screen is drawn again with the player", GameScreenView._paintList.contains((byte) 23));
		frame();
		frame();
		assertNotEquals("goes on", at, GameScreenView._pacman.posX);

		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Back opens the pause menu; the pause and resume that follow start nothing; a further
		// pause alone opens it again.
		assertEquals("Back", "PauseMenu", next());
		game.pause().resume();
		assertNull(next());
		game.pause();
		assertEquals("leaving the app", "PauseMenu", next());
	}

	@Test
	public void rotationKeepsTheGame() throws Exception {
		start(true, 3);
		play();
		run(() -> GameScreenView.eatenPills == 3, 30);
		// A copy of the maze taken before recreate, compared tile by tile afterwards.
		int[] vram = GameScreenView.VRAM.clone();
		int x = GameScreenView._pacman.posX, limit = GameScreenView.inactivityCounterLimit;
		assertEquals("the third level's maze", 1, GameScreenView.currentMazeConfiguration);
		game.recreate();
		// recreate builds a new activity and view, so the view is looked up again.
		view = game.get().findViewById(R.id.gamescreen);
		assertEquals(3, GameScreenView._state);
		assertEquals(1, GameScreenView.currentMazeConfiguration);
		assertEquals(1, GameScreenView.currentMazeColor);
		assertEquals(limit, GameScreenView.inactivityCounterLimit);
		assertEquals(3, GameScreenView._score);
		assertEquals(x, GameScreenView._pacman.posX);
		for (int i = 0; i < vram.length; i++) assertEquals("tile " + i, vram[i], GameScreenView.VRAM[i]);
		frame();
		assertNotEquals("goes on", x, GameScreenView._pacman.posX);
	}

	@Test
	public void theAttractScreensDemoGamePlaysItselfAndEnds() throws Exception {
		// Two passes: the first demo game is ended by a touch, the second by losing its one life.
		for (int ending = 0; ending < 2; ending++) {
			AttractScreen attract = open(AttractScreen.class, null);
			Intent demo = null;
			for (int f = 0; f < 5000 && demo == null; f++) {
				View decor = attract.getWindow().getDecorView();
				// Drawing the decor on each pass advances the attract screen until it starts the
				// demo game.
				decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
				demo = shadowOf(app).getNextStartedActivity();
			}
			assertTrue(demo.getBooleanExtra("gamescreen_demoMode", false));
			show(demo);
			assertEquals(1, GameScreenView._lives);
			run(() -> GameScreenView._state == 3, 20);
			int x = GameScreenView._pacman.posX;
			run(() -> GameScreenView.eatenPills > 3, 100);
			assertNotEquals("it plays itself", x, GameScreenView._pacman.posX);
			assertEquals("for no score", 0, GameScreenView._score);
			if (ending == 0) touch(MotionEvent.ACTION_DOWN, 100, 100);
			else {
				meet(0);
				run(() -> game.get().isFinishing(), 400);
			}
			assertTrue(ending == 0 ? "a touch ends it" : "so does its one life", game.get().isFinishing());
		}
	}

	@Test
	public void theRenderLoopPostsFramesWithTheHudAndHandsOnTheFrameTime() throws Exception {
		start(true, 1);
		Bitmap surface = Bitmap.createBitmap(GameScreenView.SCRN_W, GameScreenView.SCRN_H, Bitmap.Config.ARGB_8888);
		int[] posted = { 0 };
		// a device's surface, which this host does not give
		view.mHolder = new SurfaceHolder() {
			public void addCallback(Callback callback) { }
			public void removeCallback(Callback callback) { }
			public boolean isCreating() { return false; }
			public void setType(int type) { }
			public void setFixedSize(int width, int height) { }
			public void setSizeFromLayout() { }
			public void setFormat(int format) { }
			public void setKeepScreenOn(boolean screenOn) { }
			public Canvas lockCanvas() { return new Canvas(surface); }
			public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
			public void unlockCanvasAndPost(Canvas canvas) { posted[0]++; }
			public Rect getSurfaceFrame() { return new Rect(0, 0, surface.getWidth(), surface.getHeight()); }
			public Surface getSurface() { return null; }
		};
		// Timed waits are cleared and TIME_LAST_FRAME is zeroed, so the later check sees a value
		// written by the loop.
		for (Object task : GameScreenView._taskList) ((Task) task)._timeStart -= 60000;
		GameScreenView.TIME_LAST_FRAME = 0;
		// Starts the render loop on the holder above; surfaceDestroyed below ends it before the
		// checks.
		view.surfaceCreated(view.mHolder);
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end && (GameScreenView._pacman.orientation != 0 || posted[0] <= 2)) Thread.sleep(20);
		Thread.sleep(200);
		view.surfaceDestroyed(view.mHolder);
		assertTrue(posted[0] > 2);
		assertEquals("the key reached the player", 0, GameScreenView._pacman.orientation);
		assertTrue("frame time", GameScreenView.TIME_LAST_FRAME >= Device.MAIN_FRAME_RATE);
		// The centre of the player's sprite and a point 4 pixels above the bottom middle must both
		// differ from black.
		int player = surface.getPixel(GameScreenView._pacman._screenPosX + GameScreenView.ANIM_SIZE / 2, GameScreenView._pacman._screenPosY + GameScreenView.ANIM_SIZE / 2);
		assertNotEquals("the player drawn", Color.BLACK, player);
		assertNotEquals("the HUD drawn", Color.BLACK, surface.getPixel(GameScreenView.SCRN_W / 2, GameScreenView.SCRN_H - 4));
	}
}
