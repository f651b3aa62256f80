/*
 * Runs the game screen on a drawing thread. GLThread calls drawFrame once per frame, and drawFrame
 * does four things in order: it takes a snapshot of the key masks gathered by onKeyDown, onKeyUp,
 * onTouchEvent and the accelerometer listener; it calls update() to tick timed tasks and act on
 * the numeric _state; it calls paint() to drain the queue of paint codes into backBuffer; and it
 * draws the HUD over the result and copies the buffer to the surface. paint() redraws only what
 * was queued, so every other pixel keeps what earlier frames left there, and drawAll queues a full
 * redraw. Game phases move on through changes to _state, and most of those changes come from a
 * Task with id 0 that adds one to _state when its delay runs out. Nearly all state is static and
 * shared by every view: loadGameScreen sets it up before a view is built, the constructor can
 * rebuild a game from GameScreen.mGameBundle, and onSaveInstanceState writes the same keys.
 */
package com.PelvoDor.MsPacManDemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.PelvoDor.OGCLite.AchievementManager;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Vector;

/**
 * Game screen drawn on a SurfaceView that is also its own SurfaceHolder callback. Nearly all game
 * state lives in static fields, so it is shared by every instance and keeps its values for as long
 * as the class stays loaded. A new view starts from whatever the previous one left, not from the
 * initializers below.
 * <p>
 * A SurfaceView whose surface lifecycle starts and stops the drawing thread. Game state lives in
 * static fields, so each new view or load overwrites the previous one.
 * <p>
 * Surface view whose game state lives in static fields. paint() draws queued paint item codes and
 * update() advances timed tasks and the game state machine.
 * <p>
 * Game surface for play and the title-screen demo. Nearly all game state is held in static fields,
 * which live as long as the process rather than the view, so each new level or game has to reset
 * them explicitly, as prepareNextLevelData does.
 * <p>
 * Game view that paints into the static backBuffer on its own thread and copies each finished
 * frame to the surface. Most state is static and shared by every instance.
 */
public class GameScreenView extends SurfaceView implements SurfaceHolder.Callback
{
	// Sound ids
	public static final int PAC_BONUS = 0;
	
	public static final int PAC_COFFEEBREAK = 1;
	
	public static final int PAC_DIE = 2; // the pac-man died
	
	public static final int PAC_EAT_FRUIT = 3; // pacman eats fruit
	
	public static final int PAC_EAT_GHOST = 4; // pacman eats ghost
	
	public static final int PAC_START = 5;
	
	public static final int PAC_BLUE_GHOST = 6;
	
	public static final int PAC_EAT_DOT = 7; // pacman eats dot
	
	public static final int PAC_GHOST_EYES = 8;
	
	public static final int PAC_SIREN1 = 9;
	
	public static final int PAC_SIREN2 = 10;
	
	public static final int PAC_SIREN3 = 11;
	
	public static final int PAC_SIREN4 = 12;
	
	public static final int PAC_SIREN5 = 13;
	
	public static final int PAC_DOT_WA = 14; // contains "wa" sound
	
	public static final int PAC_DOT_KA = 15; // contains "ka" sound

	// States of the application	
	public static final int STATE_DEFAULT = 0;
	
	/**
	 * update() and paint() switch on bare numbers, not on these names, and several names share one
	 * value. STATE_INIT_GAME and STATE_GAMELOBBY_INIT are both 1, STATE_PLAYING and
	 * STATE_GAMELOBBY_CHECK are both 3, and STATE_PAC_DEAD and STATE_INITIALIZE are both 4. So the
	 * meaning of a value in _state is the one its literal has in update(), whichever name it
	 * matches.
	 */
	public static final int STATE_INIT_GAME = 1;
	
	public static final int STATE_GAMELOBBY_INIT = 1;
	
	public static final int STATE_GAMELOBBY_WAIT = 2;
	
	public static final int STATE_GAMELOBBY_CHECK = 3;
	
	public static final int STATE_INITIALIZE = 4;
	
	public static final int STATE_DISTRIBUTED_BY = 5;
	
	public static final int STATE_GOTO_TITLE = 7;
	
	public static final int STATE_PAC_DEAD = 4;
	
	public static final int STATE_PLAYING = 3;
	
	public static final int STATE_DEMO = 9;
	
	public static final int STATE_SHOW_TITLE = 8;
	
	public static final int STATE_INIT_LEVEL_AND_DIFFICULTY1 = 9;
	
	public static final int STATE_CONTINUE_LEVEL = 11;
	
	public static final int STATE_ASK_FOR_CONTINUE = 6;
	
	public static final int STATE_RESUME_GAME = 13;
	
	public static final int STATE_CHOOSE_SOUND = 6;
	
	public static final int STATE_COFFEEBREAK_1 = 10;
	
	public static final int STATE_COFFEEBREAK_2 = 11;
	
	public static final int STATE_COFFEEBREAK_3 = 12;
	
	public static final int STATE_PLAYING_WAIT = 12;
	
	public static final int STATE_LEVEL_COMPLETE_WAIT = 13;
	
	public static final int STATE_CHANGE_CRAM1 = 14;
	
	public static final int STATE_CHANGE_CRAM2 = 18;
	
	public static final int STATE_CHANGE_CRAM3 = 22;
	
	public static final int STATE_CHANGE_CRAM4 = 26;
	
	public static final int STATE_INIT_LEVEL_AND_DIFFICULTY2 = 33;
	
	public static final int STATE_CUTSCENE = 30;
	
	public static final int STATE_PREPARE_NEXT_LEVEL_WAIT = 36;
	
	public static final int STATE_DEMO_OVER0 = 37;
	
	public static final int STATE_DEMO_OVER1 = 38;
	
	public static final int STATE_DEMO_OVER2 = 39;
	
	public static final int STATE_DEMO_OVER3 = 40;
	
	public static final int STATE_GAME_COMPLETE = 41;
	
	public static final int STATE_CONTINUE_LEVEL2 = 35;
	
	public static final int STATE_PREPARE_NEXT_LEVEL = 32;
	
	public static final int STATE_RESTORE_CRAM1 = 16;
	
	public static final int STATE_RESTORE_CRAM2 = 20;
	
	public static final int STATE_RESTORE_CRAM3 = 24;
	
	public static final int STATE_RESTORE_CRAM4 = 28;
	
	// Keypad flags 
		
	public static final int KFLAG_1 = 1 << 9;
	
	public static final int KFLAG_2 = 1 << 10;
	
	public static final int KFLAG_3 = 1 << 11;
	
	public static final int KFLAG_4 = 1 << 12;
	
	public static final int KFLAG_5 = 1 << 13;
	
	public static final int KFLAG_6 = 1 << 14;
	
	public static final int KFLAG_7 = 1 << 15;
	
	public static final int KFLAG_8 = 1 << 16;
	
	public static final int KFLAG_9 = 1 << 17;
	
	public static final int KFLAG_0 = 1 << 8;
	
	public static final int KFLAG_POUND = 1 << 19;
	
	public static final int KFLAG_STAR = 1 << 18;
	
	public static final int KFLAG_BLANK = 0;
	
	/**
	 * onKeyDown, the swipe code and the accelerometer listener write the masks 1, 2, 4, 8 and
	 * 1048576. These equal KFLAG_UP, KFLAG_DOWN, KFLAG_LEFT, KFLAG_RIGHT and KFLAG_FIRE (1 << 20),
	 * and drawFrame copies them into KEY_TRIG_FLAG and KEY_PRESS_FLAG. KFLAG_SELECT and KFLAG_OK
	 * share bit 4, and the two soft keys share bits 5 and 6 with the A and B buttons.
	 */
	public static final int KFLAG_UP = 1 << 0;
	
	public static final int KFLAG_DOWN = 1 << 1;
	
	public static final int KFLAG_LEFT = 1 << 2;
	
	public static final int KFLAG_RIGHT = 1 << 3;
	
	public static final int KFLAG_SELECT = 1 << 4;
	
	public static final int KFLAG_OK = 1 << 4;
	
	public static final int KFLAG_CLR = 1 << 7;
	
	public static final int KFLAG_SOFT1 = 1 << 5;
	
	public static final int KFLAG_SOFT2 = 1 << 6;
	
	public static final int KFLAG_FIRE = 1 << 20;
	
	public static final int KFLAG_ABUTTON = 1 << 5;
	
	public static final int KFLAG_BBUTTON = 1 << 6;
	
	/**
	 * Values of nJoystickState. drawFrame shows imgJoystickUp for 3, imgJoystickDown for 4,
	 * imgJoystickLeft for 1, imgJoystickRight for 2, and imgJoystickReg for anything else,
	 * including 0.
	 */
	public static final int JOYSTICK_REG = 0;
	
	public static final int JOYSTICK_UP = 3;
	
	public static final int JOYSTICK_DOWN = 4;
	
	public static final int JOYSTICK_LEFT = 1;
	
	public static final int JOYSTICK_RIGHT = 2;
	
	/**
	 * Paint codes that addPaintToList queues as single bytes and that paint() dispatches on. A
	 * code must fit in a byte. It also needs a case in paint(), since the default branch drops it
	 * without drawing when it is dequeued.
	 */
	public static final int PAINTLIST_MAZE = 0;
	
	public static final int PAINTLIST_HIGH_SCORE = 1;
	
	public static final int PAINTLIST_CURRENT_SCORE = 2;
	
	public static final int PAINTLIST_ROUND = 3;
	
	public static final int PAINTLIST_SOUND_ICON = 4;
	
	public static final int PAINTLIST_VIBRATE_ICON = 5;
	
	public static final int PAINTLIST_GHOST_SCORE = 6;
	
	public static final int PAINTLIST_FRUIT_SCORE = 7;
	
	public static final int PAINTLIST_READY_TEXT = 8;
	
	public static final int PAINTLIST_PLAYER_TEXT = 9;
	
	public static final int PAINTLIST_LIVES = 10;
	
	public static final int PAINTLIST_GAMEOVER_TEXT = 11;
	
	public static final int PAINTLIST_CONGRATULATIONS_TEXT = 29;
	
	public static final int PAINTLIST_TIMER = 30;	
	
	public static final int PAINTLIST_INIT = 12;
	
	public static final int PAINTLIST_CLEAR_PLAYER_TEXT = 15;
	
	public static final int PAINTLIST_CLEAR_READY_TEXT = 14;
	
	public static final int PAINTLIST_CLEAR_FRUIT = 16;
	
	public static final int PAINTLIST_CLEAR_FRUIT_SCORE = 17;
	
	public static final int PAINTLIST_PAUSE_TEXT = 18;
	
	public static final int PAINTLIST_POWERPILLS = 19;
	
	public static final int PAINTLIST_WHITE_MAZE = 20;
	
	public static final int PAINTLIST_BLUE_MAZE = 21;
	
	public static final int PAINTLIST_FRUIT = 22;
	
	public static final int PAINTLIST_DRAW_PAC = 23;
	
	public static final int PAINTLIST_DRAW_GHOSTS = 24;
	
	public static final int PAINTLIST_UNDRAW_PAC = 25;
	
	public static final int PAINTLIST_UNDRAW_GHOSTS = 26;
	
	public static final int PAINTLIST_UNDRAW_POWERPILLS = 27;
	
	public static final int PAINTLIST_REFRESH_ICONS = 28;

	// ------- TASK / TIMER TASK RELATED -------
	public static final int TASK_INCREMENT_STATE = 0;

	/**
	 * Task ids that executeTask dispatches on once a Task's time has run out. Id 0 adds one to
	 * _state, and that is how most of the timed waits between game phases end.
	 */
	public static final int TASK_CLEAR_FRUIT = 1;

	public static final int TASK_CLEAR_FRUIT_POINTS = 2;

	public static final int TASK_DRAW_READY_MESSAGE = 3;

	public static final int TASK_EXIT_GAME = 6;
	
	public static final int TASK_DRAW_LIVES = 7;
	
	public static final int TASK_DRAW_GAME_OBJECTS = 8;
	
	public static final int TASK_CLEAR_READY_MESSAGE = 4;
	
	public static final int TASK_CLEAR_PLAYER_MESSAGE = 5;
	
	public static final int TASK_INCREMENT_DEADGHOST_STATE = 9;
	
	public static final int TASK_PAINT_FRUIT_SCORE = 10;

	
	// Fruit bounties
	public static final int IMG_CHERRY = 07;
	
	/**
	 * Each IMG_ value is a slot of the 74-entry _images array. A slot holds a bitmap only where
	 * loadGameScreen decodes into it, and releaseResources recycles and clears the same slots, so
	 * a new image has to be added to both. Some names share a slot, such as IMG_BELL and
	 * IMG_BANANA at 1.
	 */
	public static final int IMG_STRAWBERRY = 64;
	
	public static final int IMG_ORANGE = 40;
	
	public static final int IMG_BELL = 1;
	
	public static final int IMG_GRAPES = 32;
	
	public static final int IMG_APPLE = 0;
	
	public static final int IMG_GALEXIAN = 23;
	
	public static final int IMG_BANANA = 1;
	
	public static final int IMG_KEY = 38;
	
	public static final int IMG_PEACH = 47;
	
	public static final int IMG_PEAR = 46;
	
	public static final int IMG_PRETZEL = 62;
	
	public static final int IMG_FRUITSCORE_100 = 13;
	
	public static final int IMG_FRUITSCORE_1000 = 14;
	
	public static final int IMG_FRUITSCORE_200 = 16;
	
	public static final int IMG_FRUITSCORE_300 = 18;
	
	public static final int IMG_FRUITSCORE_500 = 20;
	
	public static final int IMG_FRUITSCORE_700 = 22;
	
	// Movement / orientation
	public static final int IMG_BLINKYDOWN = 02;
	public static final int IMG_BLINKYLEFT = 03;
	public static final int IMG_BLINKYRIGHT = 04;
	public static final int IMG_BLINKYUP = 05;
	public static final int IMG_CLYDEDOWN = 8;
	public static final int IMG_CLYDELEFT = 9;
	public static final int IMG_CLYDERIGHT = 10;
	public static final int IMG_CLYDEUP = 11;

	// Movement / orientation
	public static final int IMG_PINKYDOWN = 53;
	public static final int IMG_PINKYLEFT = 54;
	public static final int IMG_PINKYRIGHT = 55;
	public static final int IMG_PINKYUP = 56;
	public static final int IMG_INKYDOWN = 34;
	public static final int IMG_INKYLEFT = 35;
	public static final int IMG_INKYRIGHT = 36;
	public static final int IMG_INKYUP = 37;
	
	/**
	 * drawLives draws this icon once for each spare life, and drawFrame uses its height to keep
	 * the HUD strip below the lives row.
	 */
	public static final int IMG_EXTRA_LIFE_ICON = 12;

	// Text images
	public static final int IMG_TEXT_CONGRATULATIONS = 69;
	
	public static final int IMG_TEXT_GAMEOVER = 65;
	
	public static final int IMG_TEXT_PLAYERONE = 67;
	
	public static final int IMG_TEXT_READY = 68;
	
	public static final int IMG_1UP = 72;
	
	public static final int IMG_2UP = 73;
	
	public static final int IMG_GHOST_SCORE_1600 = 28;
	
	public static final int IMG_GHOST_SCORE_200 = 29;
	
	public static final int IMG_GHOST_SCORE_400 = 30;
	
	public static final int IMG_GHOST_SCORE_800 = 31;
	
	public static final int IMG_FRUITSCORE_5000 = 21;
	
	public static final int IMG_FRUITSCORE_10000 = 15;
	
	public static final int IMG_FRUITSCORE_2000 = 17;
	
	public static final int IMG_FRUITSCORE_3000 = 19;
	
	public static final int IMG_GHOSTEYES_DOWN = 24;
	
	public static final int IMG_GHOSTEYES_UP = 27;
	
	public static final int IMG_GHOSTEYES_LEFT = 25;
	
	public static final int IMG_GHOSTEYES_RIGHT = 26;
	
	public static final int IMG_HIGH_SCORE = 33;
	public static final int IMG_BLUEGHOST = 6;
	
	public static final int IMG_NESTGATE = 39;
	public static final int IMG_PACDOWN = 41;
	public static final int IMG_PACLEFT = 43;
	public static final int IMG_PACRIGHT = 44;
	public static final int IMG_PACUP = 45;
	
	public static final int IMG_PELLET_WHITE = 50;
	public static final int IMG_PELLET_AQUA = 48;
	public static final int IMG_PELLET_YELLOW = 51;
	
	public static final int IMG_PELLET_RED = 49;
	
	public static final int IMG_PELLET = 52;
	
	public static final int IMG_POWERPELLET_WHITE = 60;
	public static final int IMG_POWERPELLET_AQUA = 58;
	public static final int IMG_POWERPELLET_YELLOW = 61;
	public static final int IMG_POWERPELLET_RED = 59;
	
	public static final int IMG_POWERPELLET = 57;
	public static final int IMG_SOUND_ICON = 63;
	
	public static final int IMG_WHITEGHOST = 71;
	
	/**
	 * A strip of digit glyphs, each 8 pixels wide, with digit n starting at x = 8n.
	 * drawNumberImage shows a single glyph by drawing the strip offset to the left.
	 */
	public static final int IMG_TEXT_NUMBERS = 66;
	
	/**
	 * drawNumberImage and drawScore use the literal 8, not this name, so all three must change
	 * together.
	 */
	public static final int NUMBER_IMAGE_CHAR_WIDTH = 8;
	
	public static final int IMG_PACDYING = 42;
	
	public static final int IMG_VIBRATE_ICON = 70;
	
	public static final int MAP_CELLS_X = 28;
	
	public static final int SPEED_EASY = 75;
	
	public static final int MODE_EASY = 2;
	
	/**
	 * MAP_WIDTH and MAP_HEIGHT repeat the 28 and the 31 as literals.
	 */
	public static final int MAP_CELLS_Y = 31;

	public static final int WORLD_TUNNEL_SIZE = 16;
	
	private static final int ADJUST_PAC_SIZE = 1;
	
	public static final int WORLD_ANIM_SIZE = 16;
	
	public static final int MAX_SCORE_CHARACTERS = 8;
	
	public static final int ADJUST_SCORE_Y = 0;
	
	public static final int ADJUST_HIGH_SCORE_Y = 0;
	
	public static final int ADJUST_SCORE_DISP_Y = 0;
	
	public static final int ADJUST_LIVES_BOX = 0;
	
	public static final int ADJUST_LIVES_DISP_Y = 0;
	
	public static final int ADJUST_LIVES_DISP_X = 6;
	
	public static final int ADJUST_FRUIT_X = 0;
	
	public static final int ADJUST_FRUIT_SIZE = 0;
	
	/**
	 * GAME_MODE takes 0, 1 or 2 from 2 - PreferenceManager.difficulty. paint(), cleanupDeadPac and
	 * state 41 use this value to choose HISCORE_ORIGINAL, HISCORE_NORMAL or HISCORE_EASY. The
	 * leaderboard id runs the other way: mode 0 posts to board 2 and mode 2 posts to board 0.
	 */
	public static final int MODE_NORMAL = 1;
	
	public static final int CELLPOS_PLAYER_ONE_Y = 12;
	public static final int CELLPOS_GAMEOVER_Y = 18;
	public static final int CELLPOS_READY_Y = 18;
	public static final int CELLPOS_CONGRATULATIONS_Y = 24;
	/**
	 * 16 * 8 = 128. checkDisplayFruit passes the same 128 and 148, as literals, to
	 * worldToScreenCoordinates to place the fruit.
	 */
	public static final int CELLPOS_FRUITPOS_X = 16 * 8;
	public static final int CELLPOS_FRUITPOS_Y = 148;
	/**
	 * Unlike its neighbours, this is an instance field. paint() adds it to the x of both the high
	 * score and the player score, which moves them 20 pixels right.
	 */
	public int ADJUST_SCORE_DISP_X = 20;
	
	public static final int SPEED_NORM = 85;
	
	public static final int MODE_ORIGINAL = 0;

	// Game speed
	public static final int SPEED_ORIG = 100;
	
	/**
	 * Names for the insertAtFront flag of addPaintToList: FRONT puts an item ahead of everything
	 * already waiting, and BACK puts it after.
	 */
	public static final boolean BACK = false;
	public static final boolean FRONT = true;

	// Screen geometry
    /** The size of a character block */
	public static final int CHRW = GameData.CHRW;
	// static, conveience variables to store height and width
   /** The size of the GameScreen (width) */
	public static final int SCRN_W = GameData.SCRN_W;
   /** The size of the GameScreen (height) */
	public static final int SCRN_H = GameData.SCRN_H;
	public static final int ADJUST_LIVES_X = GameScreenView.CHRW;
	public static final int TUNNEL_SIZE = GameScreenView.CHRW * 2;
	/**
	 * With CHRW 8, TUNNEL_SIZE is 16 and ANIM_SIZE is 16 - (8 / 3 - 1) = 16 - 1 = 15, using
	 * integer division. drawRound spaces the fruits by it, and drawLives uses it as the height of
	 * the strip it clears.
	 */
	public static final int ANIM_SIZE = GameScreenView.TUNNEL_SIZE - ( GameScreenView.CHRW / 3 - 1 );
	/**
	 * 28 tiles wide, the same count as MAP_CELLS_X, so with CHRW 8 it is 224 pixels.
	 */
	public static final int MAP_WIDTH = GameScreenView.CHRW * 28;
	/**
	 * The maze is 31 rows of CHRW each, and YORG is centred around this height.
     * 31 rows of CHRW pixels. Added to YORG, this marks the maze floor that the HUD is kept below.
	 */
	public static final int MAP_HEIGHT = GameScreenView.CHRW * 31;
	/**
	 * The shift binds looser than the subtraction, so this is (SCRN_W - MAP_WIDTH) >> 1, half the
	 * width left beside the map, rounded down. With SCRN_W 240 and CHRW 8 the map is 224 wide and
	 * XORG is 8.
	 * Centres the map horizontally. For example, with SCRN_W 320 and CHRW 8, MAP_WIDTH is 224 and
	 * XORG is (320 - 224) >> 1 = 48. The right border is also XORG wide, which case 28 relies on.
	 */
	public static final int XORG = GameScreenView.SCRN_W - GameScreenView.MAP_WIDTH >> 1;

	// Gamestate
    /* The current game state */
	public static byte _state;
	/**
	 * Besides choosing the high score and the leaderboard, this picks the lives of a new game in
	 * loadGameScreen: 5 when it is 2, and 3 otherwise.
	 */
	public static byte GAME_MODE; // 0 = original, 1 = normal, 2 = easy
    /** Highest level reached */
	public static int MAX_LEVEL;
	public static boolean SOUND_ENABLED;
	public static boolean VIBRATION_ENABLED;
	public static final int ADJUST_GAME_START_WAIT = 2500;
	public static final int ADJUST_GAME_START_WAIT2 = 2500 - 500;
	/**
	 * Demo countdown in milliseconds. When GameData.demo_mode is on, initPlayerLevelData sets it
	 * to 30000, the same value as demo_time.
	 */
	public static long time_left;
    /* Wether we should be loading or not */
	public static boolean is_loading;
    /** When set, the start sound is played once the view is created */
	public static boolean bPlayStartSound;
    /* To determine when to stop drawing the player text */
	public static boolean bDrawPlayerText;
    /* To determine when to stop drawing the Ready text */
	public static boolean bDrawReadyText;
	// High scores per game mode
    /** The top score for the Original setting */
	public static int HISCORE_ORIGINAL;
	
    /** The top score for the Normal setting */
	public static int HISCORE_NORMAL;
	
    /** The top score for the Easy setting */
	public static int HISCORE_EASY;
	
	// Game settings
	
	public static int _score = 0;
   /** The current level of the game */
	public static short _level = 0;
	/**
	 * 75 is SPEED_EASY. It fits in a byte because it is below 128.
	 */
	public static byte _difficulty = SPEED_EASY;
   /** The number of Pac-Man lives */
	public static byte _lives = 3;
	public static byte _numPlayers = 1;
	public static byte _currentPlayer = 0;
	
	 public static Bitmap[] _mazeBlocks;
    /* This holds all of the images of the game */
	 public static Bitmap[] _images;
	/** The offscreen buffer */
	 public static Bitmap backBuffer;
	
   /** Maze service object */
	public static Maze _maze;
	public static int currentMazePillTotal;
	// Collision
	public static int collisionObject;
	/**
	 * checkDisplayFruit sets firstFruit when eatenPills reaches 70 and secondFruit when it reaches
	 * 170, so each fruit appears once per level. prepareNextLevelData clears both.
	 */
	public static boolean firstFruit;
	
	public static boolean secondFruit;
	public static boolean firstDiffFlag;
	public static boolean secondDiffFlag;
	
	public static int pillsFirstDiffFlag;
	
	public static int pillsSecondDiffFlag;
	
	
	// Fruit status
   /** Fruit service object */
	public static FruitAI _fruit;
	
	/**
	 * fruitSprite is the _images slot of the fruit on show. fruitEntry is nonzero while a fruit is
	 * out and holds its fruitData index column; task 1 sets it back to 0 when the fruit times out.
	 */
	public static int fruitSprite;
	public static int fruitEntry;
    /** The states of the three ghosts moving home */
	public static int pinkGhostHomeCounter, pinkGhostExitHomeCounterLimit;
	public static int orangeGhostHomeCounter, orangeGhostExitHomeCounterLimit;
	public static int blueGhostHomeCounter, blueGhostExitHomeCounterLimit;
    /** The current level difficulty */
	public static int diffEntry;
    /** How many fruits appeared the level */
	public static int level_fruit_count;
	public static int cntOrientationChanges;
	public static int[] ghostsOrientationChanges;
	public static int indexOrientationChanges;
	/**
	 * checkDisplayFruit sets these from fruitData and the fixed fruit spot. Paint code 6 draws
	 * fruitScoreSprite at fruitPositionX and fruitPositionY.
	 */
	public static int fruitScoreSprite;
	public static int fruitPositionX;
	public static int fruitPositionY;
	/**
	 * Task 9 adds one to this each time it fires.
	 */
	public static int ghostDeadAnimState;
	public static int remainingTimeInPanicState;
	
	/** HUD drawables */
	public static Drawable imgTopHud;
	/**
	 * drawFrame stretches imgHud across the full width below hud_y, and centres imgBottomHud two
	 * pixels above the bottom edge.
	 */
	public static Drawable imgBottomHud;
	public static Drawable imgHud;
	
	public static Drawable imgSoundIcon;
	public static Drawable imgSoundIconOff;
	public static Drawable imgVibrationIcon;
	public static Drawable imgVibrationIconOff;
	// Button and background static assets
	private Bitmap mBezelLeft;
	private Bitmap mBezelRight;
	/**
	 * drawFrame draws imgPauseButtonPressed while pause_button_pressed is set and
	 * imgPauseButtonIdle otherwise. Both go in the same rectangle that onTouchEvent tests.
	 */
	public static Drawable imgPauseButtonIdle;
   /** pause button image */
	public static Drawable imgPauseButtonPressed;
	/**
	 * drawFrame picks one of these five images each frame from nJoystickState.
	 */
	public static Drawable imgJoystickUp;
	public static Drawable imgJoystickDown;
	public static Drawable imgJoystickLeft;
	public static Drawable imgJoystickRight;
	public static Drawable imgJoystickReg;
	
	public static int cntSuperPillsAnimation;
	public static int timeInPanicState;
	// Vertical offset used to center the maze
	public static int YORG = 15;
	public static int _moveMask;
	/** The screen's graphics */
	public static Paint mPaint;
	public static boolean[] normalPills;
	public static int[] superPills;
   /** Ghosts' service objects */
	public static GhostAI[] _ghosts;
	
	public static byte[] _imageBuffer;
	
   /** Pac-man service object */
	public static PuckmanAI _pacman;
	public static HashMap<String, String> flurry_device_map_gamelaunch;
	public static HashMap<String, String> game_control_map;
	
	/**
	 * A first-in, first-out queue of paint codes stored as Byte. addPaintToList adds at the tail
	 * or the head, and paint() on the drawing thread removes from the head until the queue is
	 * empty. Vector locks each call, so a single add and a single remove on different threads do
	 * not interleave.
	 */
	public static Vector<Byte> _paintList;
	/**
	 * A raw Vector of Task. update() ticks each entry by TIME_LAST_FRAME and removes the ones that
	 * fire. resetTaskList swaps in a new Vector, which drops every pending task.
	 */
	public static Vector _taskList;
	
   /** If set, the game is paused */
	public static boolean _paused = false;
	
   /** Set when the game screen has been left after finishing a level */
	public static boolean _finishedLevel = false;
   /** Boolean used to keep track of if we're in the pause menu or not */
	public static boolean alreadyInPauseMenu = false;
   /** Stores if we've paused because lost focus */
	public static boolean pausedWhenFocusChanged = false;
	
	/**
	 * Maze-sized RGB_565 bitmaps, allocated when the class loads. With CHRW 8 each is 224 by 248
	 * pixels.
	 */
	public static Bitmap MAZE = Bitmap.createBitmap( GameScreenView.MAP_WIDTH, GameScreenView.MAP_HEIGHT, Bitmap.Config.RGB_565 );
	public static Bitmap MAZE_FLASHING = Bitmap.createBitmap( GameScreenView.MAP_WIDTH, GameScreenView.MAP_HEIGHT,
			Bitmap.Config.RGB_565 );
	
	public static Bitmap activeScreenImage;	
	/** The pointer to the back buffer canvas */
	public static Canvas backCanvas;	
	public static Canvas activeScreenCanvas;	
   /** Stores previous Maze Configs **/
	public static int currentMazeConfiguration = -1;
	
	public static int currentMazeColor = -1;
	
	public static boolean vramInitializedFlag = false;
	
	public static Vibrator _vibrator;
	public static int VRAM[];
	
	public static int _movementRatio;
	
   /** stores whether or not to display an extra life **/
	public static boolean _add1Life = false;
	
	public static byte levelTileData[][];
	
	public static byte tunnelPositions[][][];
	public static byte levelTileData_mspac[][];
	
	/**
	 * Milliseconds between the last two frames. drawFrame sets it before update() runs, and
	 * update() advances every Task by this amount.
	 */
	public static long TIME_LAST_FRAME;
	/**
	 * When GameData.demo_mode is on, initPlayerLevelData sets start_time to 30000 and sets both
	 * ticks to zero.
	 */
	public static long start_time;
	public static long last_tick;
   /** The current timer tick */
	public static long curr_tick;
	
	/**
	 * Continues used so far. State 6 offers ContinueMenu while this is below 3 (MAX_CONTINUE) and
	 * resets it to 0 once it is not. It travels in the intent extra gamescreen_continue_count and
	 * in the saved Bundle.
	 */
	public static byte continue_count;
	public static final int MAX_CONTINUE = 3;
	public static final int demo_time = 30000;
	public static int inactivityCounter;
	public static int inactivityCounterLimit;
	
	
	public static int CONTROL_TYPE_DPAD;
	
	public static int CONTROL_TYPE_TRACKBALL;
	
	public static int CONTROL_TYPE_SWIPE;
	public static int CONTROL_TYPE_ACCELEROMETER;
	public static int CONTROL_TYPE;
	/**
	 * loadGameScreen sets this from PreferenceManager.controlType, and code here compares it with
	 * the control string resources. The constructor, the sensor listener and the input handlers
	 * call equals on it, so loadGameScreen has to run before the first view is built.
	 */
	public static String control_type;
   /** whether or not the pause button has been pressed */
	public static boolean pause_button_pressed;
   /** If set, the demo mode used for titlescreen */
	public static boolean _demoMode = false;
     /** The current state of the joystick (0=idle, 1=left, 2=right, 3=up, 4=down) */
	public static int nJoystickState = 0;
	/**
	 * Follows window focus through onWindowFocusChanged, and goToPauseMenu also sets it. drawFrame
	 * skips the whole frame while this or _paused is set.
	 */
	public static boolean APP_PAUSED;
	/**
	 * prepareNextLevelData sets this when a level is cleared with _level at 255 or higher.
	 */
	public static boolean is_game_complete;
	
	/** The hosting activity */
	public static Activity mActivity;
	
	public static String _imageFileLocation;
	public static int _imagePackFiles;
	public static int _imagePackFileSize;
	
	public static int _imagePackIndex;
	
	public static boolean _imagePackLoaded;
	
	/**
	 * Set by surfaceChanged and by paint code 15. The next update() in state 3 clears it and
	 * queues the maze, plus either the power pills (19) or their removal (27).
	 */
	public static boolean force_redraw;
	
	public static int[] pelletColor;

	public static int[] powerPelletColor;
	
	public static int[] pelletColor_mspac;
	public static int[] powerPelletColor_mspac;
	// fruit type and respective score
    // Per level: fruit sprite, fruit points, fruit score sprite
	public static final int[][] fruitData;
	public static final int ADJUST_SCREEN_POSITION = 0;
	
	// Power pill flashing
	public static long _powerPillFlashTime;
	
	public static boolean _powerPillsFlashFlag;
	
	// Movement control		
	public static int KEY_PRESS_FLAG;
		
	/**
	 * KEY_PRESS_FLAG holds the keys that are down at this frame, and KEY_TRIG_FLAG holds the keys
	 * pressed since the last frame; drawFrame rebuilds both from keystate_xor and keyclear_xor. A
	 * swipe sends its down and its up before the frame. So for a left swipe both masks hold 4:
	 * KEY_TRIG_FLAG becomes 4, and bit 4 is set and then cleared again in KEY_PRESS_FLAG within
	 * the same frame.
	 */
	public static int KEY_TRIG_FLAG;
	
	// Cut-scene handling
	public static int cntGhostsAnimations;
	public static int ghostsAnimationFrame;
	public static int cntGhostsMovHome;
	public static int cntGhostsPanicAnim;
    /** Set after a death, cleared when a new level starts */
	public static boolean easierFlag;
	/**
	 * prepareNextLevelData sets currentKills to zero for each new level.
	 */
	public static int killingGhostState;
	public static int currentKills;
    /** What is the current stage in the house */
	public static int ghostCount_S;
	
	/**
	 * Carried through the continue flow in the extra gamescreen_gotBonusLife1P. loadGameScreen
	 * resets it to false.
	 */
	public static boolean gotBonusLife1P;
	public static long lastPaused = 0L;
	// variables used for level-progression
	public static boolean drawFruit = false;
    /** How many pills are eaten */
	public static int eatenPills;
	/**
	 * frame counts from 0 to 9, and retreat sets the direction of the chase that update() moves
	 * after its state switch, in states 39 and 40.
	 */
	private int frame;
	private boolean retreat;
	public static int eatenPillsAfterDead;
	private int mTick;
	public String mText = "";
	/**
	 * drawFrame adds one to this on every frame it draws.
	 */
	private int mAnimCounter;
	
	/**
	 * The same value as the literal 500 ms that vibrate() passes.
	 */
	public static final int VIBRATE_TIME = 500;
	
	SurfaceHolder mHolder;
	
	/**
	 * True when the last onKeyDown came with a real KeyEvent, and false when the touch code sent
	 * it with a null event. Under swipe controls, update() mirrors _pacman._inputKey onto the
	 * joystick image only while this is true.
	 */
	boolean bTrackBallUsed;

	private int frameCount;
	private long lastFrameTime;
	private int lastFrameCount;
	private int frameRate;
	
	/**
	 * Screen x of Pac-Man and the ghost in the chase of states 39 and 40. update() keeps the two
	 * ANIM_SIZE * 3 pixels apart.
	 */
	private int pac_loc;
	private int ghost_loc;
	
   /* The paint commands that redraw the entire screen */
	private static final byte DRAW_ENTIRE_SCREEN_COMMANDS[];
	
	// Input and accelerometer state
	float abs_y;
	/**
	 * Raw accelerometer readings from the last sensor event. abs_y holds that event's vertical
	 * distance from y_neutral.
	 */
	float acc_x;
	float acc_y;
    /**
     * Key bitmasks: up 1, down 2, left 4, right 8, center 1048576. Key-downs OR bits into
     * keystate_xor and key-ups into keyclear_xor.
     * These are accumulated between frames; drawFrame consumes both once per frame and then zeroes
     * them.
     */
	private int keyclear_xor;
	private int keystate_xor;
	/**
	 * One thread per surface: surfaceCreated starts a new one, and surfaceDestroyed joins it and
	 * drops it.
	 */
	private GLThread mGLThread;
	boolean move_x;
    /** Set when a new high score still has to be saved */
	boolean new_hiscore = false;
   /* offsets for where to draw the pause button: bottom right corner */
	private int pause_button_offset_x = 7;
	/**
	 * GLThread's constructor sets pause_button_offset_y to 0 on a 400 by 683 screen. onTouchEvent
	 * uses both offsets in its hit test.
	 */
	private int pause_button_offset_y = 15;
	/**
	 * -1 marks a point that is not set. pointerX and pointerY hold where the current swipe
	 * started, and pointerDraggedX and pointerDraggedY its latest position.
	 */
	public float pointerX = -1.0F;
	public float pointerY = -1.0F;
	public float pointerDraggedX = -1.0F;
	public float pointerDraggedY = -1.0F;
	/**
	 * Lets cleanupDeadPac finish the activity at most once when the demo ends.
	 */
	private boolean demo_hs_launched = false;
	private boolean is_overlay_transition = false;
	private int[] mazeFillColor = null;
	private int[] mazeFillColor_pac = new int[2];
	private int[] mazeFillColor_mspac = new int[]{0xFEB897, 0x42BDBD, 0xE7A542, 0x2121C6, 0xE7C6C6, 0};
	/**
	 * Tilt tuning for the listener below. A reading has to pass x_neutral or y_neutral by
	 * x_threshold or y_threshold to count as a direction.
	 */
	float x_threshold = 0.7F;
	float y_threshold = 0.6F;
	float x_neutral = 0.5F;
	float y_neutral = 8.0F;
	float x_left = x_threshold;
	float x_right = x_threshold;
	float y_up = y_threshold;
	float y_down = y_threshold;
	/**
	 * onTouchEvent sets this on every touch while accelerometer controls are selected.
	 */
	boolean calibrate_accelerometer;
	String debug;
	/** Maps accelerometer tilt to joystick directions */
	public SensorEventListener sl = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
			// Readings are dropped unless the accelerometer control is the one selected.
			if(control_type.equals(getResources().getString(R.string.controls_accelerometer))) {
				acc_x = event.values[0];
				acc_y = event.values[1];
				int key_mapping = -1;
				move_x = false;
				// abs_y is the vertical tilt away from the resting reading y_neutral, which is
				// 8.0.
				abs_y = Math.abs(y_neutral - event.values[1]);
				// horizontal tilt wins when it dominates the vertical tilt (scaled by the thresholds)
				if(Math.abs(event.values[0]) * (y_threshold / x_threshold) >= abs_y
						&& Math.abs(event.values[0]) > x_threshold) {
					move_x = true;
				}
				// Worked example: values (2.0, 8.3) give abs_y 0.3. 2.0 * (0.6 / 0.7) = 1.71 is at
				// least 0.3 and 2.0 is above 0.7, so the move is horizontal, and 2.0 > 0.5 + 0.7
				// maps it to left (4, joystick 1). A reading of 1.0 is also horizontal but lies
				// between -0.2 and 1.2, so the joystick goes back to idle and no key is sent.
				if(move_x) {
					if(event.values[0] < x_neutral - x_threshold) {
						key_mapping = 8;
						nJoystickState = 2;
					} else if(event.values[0] > x_neutral + x_threshold) {
						key_mapping = 4;
						nJoystickState = 1;
					} else {
						nJoystickState = 0;
					}
				} else if(event.values[1] > y_neutral + y_threshold) {
					key_mapping = 2;
					nJoystickState = 4;
				} else if(event.values[1] < y_neutral - y_threshold) {
					key_mapping = 1;
					nJoystickState = 3;
				} else {
					nJoystickState = 0;
				}
				// The mask goes into both keystate_xor and keyclear_xor, so the next frame sees it
				// as a one-frame trigger and not as a held key, just as it does for a swipe.
				if(key_mapping >= 0) {
					// Locked on the view, the same monitor drawFrame holds while it reads and
					// clears these masks.
					synchronized (GameScreenView.this) {
						keystate_xor |= key_mapping;
						keyclear_xor |= key_mapping;
					}
				}
			}
		}
	};

	/*
	 * Data that Maze, GhostAI, FruitAI and drawAll read; their readers fix each table's shape.
	 */
	static {
		// The paint ids that drawAll queues for a full redraw: maze, score, high score, round
		// fruits, the two icon ids, lives and power pills. Callers that need a blank screen
		// first queue 12 themselves.
		DRAW_ENTIRE_SCREEN_COMMANDS = new byte[] { 0, 2, 1, 3, 4, 5, 10, 19 };

		// One row per level, as checkDisplayFruit reads it: {fruit image, index into
		// Maze.scorePoints_mspac, fruit score image}. Rows 0 to 6 are FruitAI's seven fruits;
		// from level 7 on they come round again in the same order.
		fruitData = new int[][] {
				{ IMG_CHERRY, 6, IMG_FRUITSCORE_100 },
				{ IMG_STRAWBERRY, 7, IMG_FRUITSCORE_200 },
				{ IMG_ORANGE, 8, IMG_FRUITSCORE_500 },
				{ IMG_PRETZEL, 9, IMG_FRUITSCORE_700 },
				{ IMG_APPLE, 10, IMG_FRUITSCORE_1000 },
				{ IMG_PEAR, 11, IMG_FRUITSCORE_2000 },
				{ IMG_BANANA, 12, IMG_FRUITSCORE_5000 },
				{ IMG_CHERRY, 6, IMG_FRUITSCORE_100 },
				{ IMG_STRAWBERRY, 7, IMG_FRUITSCORE_200 },
				{ IMG_ORANGE, 8, IMG_FRUITSCORE_500 },
				{ IMG_PRETZEL, 9, IMG_FRUITSCORE_700 },
				{ IMG_APPLE, 10, IMG_FRUITSCORE_1000 },
				{ IMG_PEAR, 11, IMG_FRUITSCORE_2000 },
				{ IMG_BANANA, 12, IMG_FRUITSCORE_5000 },
				{ IMG_CHERRY, 6, IMG_FRUITSCORE_100 },
				{ IMG_STRAWBERRY, 7, IMG_FRUITSCORE_200 },
				{ IMG_ORANGE, 8, IMG_FRUITSCORE_500 },
				{ IMG_PRETZEL, 9, IMG_FRUITSCORE_700 },
				{ IMG_APPLE, 10, IMG_FRUITSCORE_1000 },
				{ IMG_PEAR, 11, IMG_FRUITSCORE_2000 },
				{ IMG_BANANA, 12, IMG_FRUITSCORE_5000 }
		};

		// Indexed by currentMazeColor (0 to 4): the _images slots of the dots and of the power
		// pills, chosen among those that loadGameScreen decodes.
		pelletColor_mspac = new int[] { IMG_PELLET_WHITE, IMG_PELLET_YELLOW, IMG_PELLET_AQUA, IMG_PELLET_RED,
				IMG_PELLET_YELLOW };
		powerPelletColor_mspac = new int[] { IMG_POWERPELLET_WHITE, IMG_POWERPELLET_YELLOW, IMG_POWERPELLET_AQUA,
				IMG_POWERPELLET_RED, IMG_POWERPELLET_YELLOW };

		// Per maze configuration, the upper and the lower tunnel as {last tunnel column on the
		// low side, first tunnel column on the high side, tile row}, in the tile columns that
		// GhostAI compares. FruitAI enters by the row of the lower one.
		tunnelPositions = new byte[][][] { { { 4, 27, 9 }, { 2, 29, 24 } }, { { 2, 29, 14 }, { 4, 27, 24 } },
				{ { 2, 29, 10 }, { 2, 29, 21 } }, { { 4, 27, 11 }, { 7, 24, 15 } } };

		// Per maze configuration, the half maze that Maze.drawGameLevel expands. Each line is
		// one VRAM column, 2 to 15, from row 0 (above the maze) down to row 31; drawGameLevel
		// adds the mirror half (column 31 - x, tile ^ 1). W is a wall block (0xda and its mirror
		// 0xdb take the same block of the sheet) and X a wall that is not drawn: the row above
		// the maze and the ghosts' gate, whose image initPills draws.
		// A value n below 0x80 puts the next tile n cells on, so n - 1 cells stay open (0x40):
		// corridors, tunnels, the inside of the ghosts' house and the cells where initPills puts
		// the dots of pillOffsets_mspac and powerPillInfo_mspac. The opening 64 starts at
		// column 2, row 0, which lines the drawn rows up with the tile rows that the actors
		// use. 0 ends the list.
		final byte W = (byte) 0xda, X = (byte) 0xfc;
		levelTileData_mspac = new byte[][] {
				{ // configuration 0
					64, X, W, W, W, W, W, W, W, W, 2, W, W, W, W, W, W, W, W, W, W, W, W, W, W, 2, W, W, W, W, W, W, W,
					X, W, 5, W, W, W, 2, W, W, W, W, W, W, W, W, W, W, W, W, W, W, 8, W,
					X, W, 2, W, W, 2, W, W, W, 2, W, W, W, W, W, W, W, W, W, W, W, W, W, W, 2, W, W, W, W, W, 2, W,
					X, W, 2, W, W, 21, W, W, W, W, W, 2, W,
					X, W, 2, W, W, 2, W, W, W, W, W, W, W, W, W, W, W, W, W, W, W, 2, W, W, 2, W, W, W, W, W, 2, W,
					X, W, 2, W, W, 2, W, W, W, W, W, W, W, W, W, W, W, W, W, W, W, 2, W, W, 2, W, W, W, W, W, 2, W,
					X, W, 9, W, W, W, W, W, W, W, W, W, W, W, 2, W, W, 8, W,
					X, W, W, W, W, 2, W, W, W, 2, W, W, W, W, W, W, W, W, W, W, W, 2, W, W, 2, W, W, W, W, W, 2, W,
					X, W, W, W, W, 2, W, W, W, 2, W, W, W, W, W, W, W, W, W, W, W, 2, W, W, 2, W, W, W, W, W, 2, W,
					X, W, 5, W, W, W, 17, W, W, 5, W,
					X, W, 2, W, W, 2, W, W, W, 2, W, W, 2, W, W, W, W, W, 2, W, W, W, W, W, 2, W, W, 2, W, W, 2, W,
					X, W, 2, W, W, 2, W, W, W, 2, W, W, 2, W, 4, W, 2, W, W, W, W, W, 2, W, W, 2, W, W, 2, W,
					X, W, 2, W, W, 6, W, W, 2, W, 4, W, 2, W, W, W, W, W, 5, W, W, 2, W,
					X, W, 2, W, W, 2, W, W, W, W, W, W, 2, X, 4, W, 2, W, W, W, W, W, 2, W, W, W, W, W, 2, W,
					0 },
				{ // configuration 1
					64, X, W, W, W, W, W, W, W, W, W, W, W, W, W, 2, W, W, W, W, W, W, W, W, W, 2, W, W, W, W, W, W, W,
					X, W, W, W, W, 8, W, W, 5, W, W, W, W, W, W, 2, W, W, 5, W,
					X, W, W, W, W, 2, W, W, W, W, W, 2, W, W, 2, W, W, 2, W, W, W, W, W, W, 2, W, W, 2, W, W, 2, W,
					X, W, W, W, W, 2, W, W, W, W, W, 2, W, W, 2, W, W, 12, W, W, 2, W,
					X, W, W, W, W, 2, W, W, 5, W, W, 2, W, W, W, W, W, W, 2, W, W, 2, W, W, W, W, W, 2, W,
					X, W, W, W, W, 2, W, W, 2, W, W, 2, W, W, 2, W, W, W, W, W, W, 2, W, W, 2, W, W, W, W, W, 2, W,
					X, W, W, W, W, 2, W, W, 2, W, W, 12, W, W, 8, W,
					X, W, W, W, W, 2, W, W, 2, W, W, W, W, W, W, W, W, W, W, W, W, 2, W, W, W, W, W, 2, W, W, 2, W,
					X, W, W, W, W, 2, W, W, 2, W, W, W, W, W, W, W, W, W, W, W, W, 2, W, W, W, W, W, 2, W, W, 2, W,
					X, W, 21, W, W, 5, W, W, 2, W,
					X, W, 2, W, W, 2, W, W, W, W, W, W, 2, W, W, W, W, W, 2, W, W, 2, W, W, 2, W, W, 2, W, W, 2, W,
					X, W, 2, W, W, 2, W, W, W, W, W, W, 2, W, 4, W, 2, W, W, 5, W, W, 2, W, W, 2, W,
					X, W, 2, W, W, 6, W, W, 2, W, 4, W, 2, W, W, W, W, W, 2, W, W, 5, W,
					X, W, 2, W, W, W, W, W, W, 2, W, W, 2, X, 4, W, 2, W, W, W, W, W, 2, W, W, W, W, W, 2, W,
					0 },
				{ // configuration 2
					64, X, W, W, W, W, W, W, W, W, W, 2, W, W, W, W, W, W, W, W, W, W, 2, W, W, W, W, W, W, W, W, W, W,
					X, W, 7, W, W, 13, W, W, 8, W,
					X, W, 2, W, W, W, W, 2, W, W, 2, W, W, W, W, 2, W, W, W, W, W, 2, W, W, 2, W, W, 2, W, W, 2, W,
					X, W, 2, W, W, W, W, 2, W, W, 2, W, W, W, W, 2, W, W, W, W, W, 5, W, W, 2, W, W, 2, W,
					X, W, 2, W, W, 7, W, W, W, W, 2, W, W, W, W, W, 2, W, W, W, W, W, 2, W, W, 2, W,
					X, W, 2, W, W, 2, W, W, W, W, W, W, W, W, W, 2, W, W, W, W, W, 2, W, W, W, W, W, 2, W, W, 2, W,
					X, W, 2, W, W, 2, W, W, W, W, W, W, W, W, W, 2, W, W, W, W, W, 11, W,
					X, W, 2, W, W, 6, W, W, W, W, W, 2, W, W, W, W, W, 2, W, W, 2, W, W, W, W, W, W, W,
					X, W, 2, W, W, 2, W, W, W, 2, W, W, W, W, W, 2, W, W, W, W, W, 2, W, W, 2, W, W, W, W, W, W, W,
					X, W, 5, W, W, W, 17, W, W, 5, W,
					X, W, W, W, W, 2, W, W, W, 2, W, W, 2, W, W, W, W, W, 2, W, W, 2, W, W, 2, W, W, 2, W, W, 2, W,
					X, W, W, W, W, 2, W, W, W, 2, W, W, 2, W, 4, W, 2, W, W, 2, W, W, 2, W, W, 2, W, W, 2, W,
					X, W, 9, W, W, 2, W, 4, W, 2, W, W, 2, W, W, 5, W, W, 2, W,
					X, W, 2, W, W, W, W, W, W, 2, W, W, 2, X, 4, W, 2, W, W, 2, W, W, 2, W, W, W, W, W, 2, W,
					0 },
				{ // configuration 3
					64, X, W, W, W, W, W, W, W, W, W, W, 2, W, W, W, 2, W, W, W, W, W, W, W, W, W, W, W, W, W, W, W, W,
					X, W, 9, W, 2, W, W, W, 2, W, W, W, W, W, W, W, W, 8, W,
					X, W, 2, W, W, W, W, W, W, 2, W, 2, W, W, W, 2, W, W, W, W, W, W, W, W, 2, W, W, W, W, W, 2, W,
					X, W, 2, W, W, W, W, W, W, 5, W, W, 2, W, W, W, 7, W, W, W, W, W, 2, W,
					X, W, 6, W, W, 2, W, W, 2, W, W, 2, W, W, W, 2, W, W, W, W, 2, W, W, 5, W,
					X, W, 2, W, W, W, 2, W, W, 2, W, W, 2, W, W, 2, W, W, W, 2, W, W, W, W, 2, W, W, 2, W, W, 2, W,
					X, W, 2, W, W, W, 5, W, W, 11, W, W, 5, W, W, 2, W,
					X, W, 2, W, W, W, 2, W, W, W, W, W, W, W, W, 2, W, W, W, W, W, 2, W, W, 2, W, W, W, W, W, 2, W,
					X, W, 2, W, W, W, 2, W, W, W, W, W, W, W, W, 2, W, W, W, W, W, 2, W, W, 2, W, W, W, W, W, 2, W,
					X, W, 27, W, W, 2, W,
					X, W, 2, W, W, W, W, W, W, 2, W, W, 2, W, W, W, W, W, 2, W, W, W, W, W, 2, W, W, 2, W, W, 2, W,
					X, W, 2, W, W, W, W, W, W, 2, W, W, 2, W, 4, W, 2, W, W, W, W, W, 2, W, W, 2, W, W, 2, W,
					X, W, 2, W, W, 6, W, W, 2, W, 4, W, 2, W, W, W, W, W, 2, W, W, 5, W,
					X, W, 2, W, W, 2, W, W, W, W, W, W, 2, X, 4, W, 2, W, W, W, W, W, 2, W, W, 2, W, W, W, W,
					0 }
		};
	}

	/**
	 * The view is inflated from layout. It reads control_type and other static state, so
	 * loadGameScreen has to have run first. A saved Bundle in GameScreen.mGameBundle rebuilds the
	 * game on top of that state.
	 */
	public GameScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The view needs focus for onKeyDown and onKeyUp to receive D-pad keys.
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();

		mazeFillColor = mazeFillColor_mspac;

		// register our interest in hearing about changes to our surface
		mHolder = getHolder();
		// From here, surfaceCreated, surfaceChanged and surfaceDestroyed drive the drawing thread.
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		mHolder.setFormat(PixelFormat.RGBA_8888);
		// The cast requires an Activity context. mActivity is static, so the newest view's
		// activity replaces any earlier one.
		mActivity = (Activity) context;

		if(((Activity) context).getIntent() != null) {
			// Each default is the current static value, so a missing extra leaves the field as it
			// is. The keys match the extras that update() puts on the ContinueMenu intent.
			continue_count = ((Activity) context).getIntent().getByteExtra("gamescreen_continue_count", continue_count);
			_score = ((Activity) context).getIntent().getIntExtra("gamescreen_current_score", _score);
			gotBonusLife1P = ((Activity) context).getIntent().getBooleanExtra("gamescreen_gotBonusLife1P", gotBonusLife1P);
		}

		// load the maze from saved information
		Bundle gameBundle = GameScreen.mGameBundle;
		// A saved Bundle means the game is being resumed. The keys read here are the ones
		// onSaveInstanceState writes.
		if(gameBundle != null) {
			int i;

			// create a new maze instance
			_maze = new Maze(context);

			// create the paint and task lists
			_paintList = new Vector();
			_taskList = new Vector();

			// restore the game state
			_state = gameBundle.getByte("gamescreen_state");
			_paused = false;
			APP_PAUSED = false;
			_finishedLevel = false;

			// initialize the maze
			_maze.init(gameBundle);

			// draw the background the first time
			_maze.drawGameLevel(currentMazeConfiguration, 5);
			// The level is drawn first with colour 5 and then with the saved currentMazeColor, as
			// in every other redraw.
			_maze.drawGameLevel(currentMazeConfiguration, currentMazeColor);

			// reset the task list
			resetTaskList();

			// draw the back buffer
			drawAll();

			// initialize the pills
			_maze.initPills(gameBundle);

			// Three parallel arrays that onSaveInstanceState writes together, where entry i of
			// each belongs to the same Task. So times and starts must be at least as long as ids.
			int[] ids = gameBundle.getIntArray("gamescreen_taskIDs");
			int[] times = gameBundle.getIntArray("gamescreen_taskTimeRemaining");
			long[] starts = gameBundle.getLongArray("gamescreen_taskTimeStart");
			Task t;
			if(ids != null) {
				for(i = 0; i < ids.length; i++) {
					t = new Task(ids[i], times[i]);
					// The constructor takes the remaining time, and the start time is put back
					// separately from the saved array.
					t._timeStart = starts[i];
					_taskList.addElement(t);
				}
			}

            SOUND_ENABLED = PreferenceManager.isSoundOn;
            VIBRATION_ENABLED = PreferenceManager.isVibrateOn;
            // A difficulty of 0 gives GAME_MODE 2 (easy), and a difficulty of 2 gives GAME_MODE 0
            // (original).
            GAME_MODE = (byte) (2 - PreferenceManager.difficulty);
            HISCORE_EASY = PreferenceManager.scoreEasy;
            HISCORE_NORMAL = PreferenceManager.scoreNormal;
            HISCORE_ORIGINAL = PreferenceManager.scoreOriginal;
            // These values from the Bundle replace the ones just taken from the intent extras.
            continue_count = gameBundle.getByte("gamescreen_continue_count", (byte)0);
            _score = gameBundle.getInt("gamescreen_score", 0);
            _lives = gameBundle.getByte("gamescreen_lives", (byte)3);
            _demoMode = gameBundle.getBoolean("gamescreen_demoMode", false);
            _level = gameBundle.getShort("gamescreen_level");
        }

		// The unbraced inner if is the whole body of this one. The accelerometer listener is
		// registered only outside the demo, and only when accelerometer controls are chosen.
		if(!_demoMode)
        if(control_type.equals(context.getResources().getString(R.string.controls_accelerometer)))
            AccelerometerManager.turnOn(context,sl);

        // For a new game, loadGameScreen sets _state to 1, and initPlayerLevelData adds one to
        // make it 2 and sets bPlayStartSound. So the start tune plays once, when the first view is
        // built, and clearing the flag keeps a rebuilt view from playing it again.
        if(_state == 2 && bPlayStartSound && !DifficultyMenu.pausedBeforeStarted) {
            // The start tune is loaded only when another clip is current, so one that is already
            // loaded is reused.
            if(SoundManager.getIdFGFX() != R.raw.ms_startgame) {
				SoundManager.loadFGFX(mActivity, R.raw.ms_startgame);
			}
            SoundManager.startFGFX();
            bPlayStartSound = false;
        }

	}

    /** SurfaceView callback: the surface has been created */
	public void surfaceCreated(SurfaceHolder holder) {
		// start the GLThread once the surface has been created
		mGLThread = new GLThread();
		// A new GLThread is created each time, because a Java Thread cannot be started twice.
		mGLThread.start();
	}

    /** SurfaceView callback: the surface has been destroyed */
	public void surfaceDestroyed(SurfaceHolder holder) {
		// we have to tell thread to shut down & wait for thread to join
		if(mGLThread != null) {
			// Joins the thread, so no frame locks the surface canvas after this returns.
			mGLThread.requestExitAndWait();
			mGLThread = null;
		}
	}

	/** SurfaceView callback: the surface dimensions have changed */
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// Relies on surfaceCreated having already created mGLThread.
		mGLThread.onWindowResize(w, h);
		// Makes the next update() in state 3 queue the maze and the pills again.
		force_redraw = true;
	}

    public void initState(Bundle bundle) {
    }

	/**
	 * Static set-up that runs before a view is built. It logs two analytics events through
	 * FlurryAgent, saves the launch count, creates the back buffer and decodes the images,
	 * computes YORG, builds a new Maze with empty paint and task lists, reads the preferences and
	 * prepares the first level. A state of 9 starts the demo with one life. A state of 13 resumes,
	 * keeping the lives and the level data. Any other state starts a game with 5 lives in easy
	 * mode or 3 otherwise.
	 */
	public static void loadGameScreen(Context context, int state) {
		
		System.out.println("GameScreenView loadGameScreen()");

		//Creating hashmap
		game_control_map = new HashMap<String, String>();
		//Adding game data
		game_control_map.put("game_control_type_mspac", PreferenceManager.controlType);
		//Sending game data
		FlurryAgent.onEvent("game_control_type_mspac", game_control_map);


		// The launch count goes up by one and is saved by savePrefs below. The bucket chosen for
		// the event follows the new count, so a count of 150 is reported as >100 <=500.
		PreferenceManager.timesGameLaunched++;
		DPRINT("control_type: " + PreferenceManager.controlType);
		DPRINT("times_game_launched: " + PreferenceManager.timesGameLaunched);
		//Creating hashmap
		flurry_device_map_gamelaunch = new HashMap<String, String>();
		//if less than 10 times launched
		if(PreferenceManager.timesGameLaunched <= 10)
		//Adding game data
		flurry_device_map_gamelaunch.put("game_launched_mspac: ", "<=10");
		//else if between 10-100 times launched
		else if(PreferenceManager.timesGameLaunched <= 100)
		flurry_device_map_gamelaunch.put("game_launched_mspac: ", ">10 and <=100");
		//else if between 100-500
		else if(PreferenceManager.timesGameLaunched <= 500)
		flurry_device_map_gamelaunch.put("game_launched_mspac: ", ">100 <=500");
		//else if between 500-1000
		else if(PreferenceManager.timesGameLaunched <= 1000)
		flurry_device_map_gamelaunch.put("game_launched_mspac: ", ">500 <=1000");
		//if >1000
		else if(PreferenceManager.timesGameLaunched > 1000)
		flurry_device_map_gamelaunch.put("game_launched_mspac: ", ">1000");
		
		//Sending game data
		FlurryAgent.onEvent("game_launched_mspac: ", flurry_device_map_gamelaunch);

		PreferenceManager.savePrefs(context);
		System.out.println("saved prefs");

		LoadingBar bar = null;
		// Only a ContinueMenu context shows progress. With any other context, bar stays null and
		// every setProgress is skipped.
		if(context instanceof ContinueMenu)
			bar = ContinueMenu.progressHorizontal;

		if(bar != null) bar.setProgress(0);

		control_type = PreferenceManager.controlType;
		System.out.println("GAMESCREENVIEW control_type=" + control_type);

        Resources r = context.getResources();

		if(bar != null) bar.setProgress(5);

		mPaint = new Paint();
		System.out.println("after paint");
		try{
			// The back buffer is the size of the screen. paint() and drawFrame draw into it
			// through backCanvas, and drawFrame copies it to the surface.
			backBuffer = Bitmap.createBitmap(SCRN_W, SCRN_H, Bitmap.Config.RGB_565);
		}catch(OutOfMemoryError e) {
			e.printStackTrace();
		}

		backCanvas = new Canvas(backBuffer);
		
        // load all the bitmaps
		if(bar != null) bar.setProgress(10);

		// 74 slots, so that the highest id, IMG_2UP at 73, fits. Slots that no decode writes to
		// stay null.
		_images = new Bitmap[74];
		_images[0] = GameData.decodeBitmapFile(r,R.drawable.ms_apple);
		_images[1] = GameData.decodeBitmapFile(r,R.drawable.ms_banana);
		_images[2] = GameData.decodeBitmapFile(r,R.drawable.ms_blinkydown_anim);
		_images[3] = GameData.decodeBitmapFile(r, R.drawable.ms_blinkyleft_anim);
		_images[4] = GameData.decodeBitmapFile(r, R.drawable.ms_blinkyright_anim);
		_images[5] = GameData.decodeBitmapFile(r,R.drawable.ms_blinkyup_anim);
		_images[6] = GameData.decodeBitmapFile(r,R.drawable.ms_blueghost_anim);
		_images[7] = GameData.decodeBitmapFile(r,R.drawable.ms_cherry);
		_images[8] = GameData.decodeBitmapFile(r,R.drawable.ms_clydedown_anim);
		_images[9] = GameData.decodeBitmapFile(r,R.drawable.ms_clydeleft_anim);
		_images[10] = GameData.decodeBitmapFile(r,R.drawable.ms_clyderight_anim);
		_images[11] = GameData.decodeBitmapFile(r,R.drawable.ms_clydeup_anim);
		_images[12] = GameData.decodeBitmapFile(r,R.drawable.ms_extra_life_icon);
		_images[13] = GameData.decodeBitmapFile(r,R.drawable.ms_fruit_score_100);
		_images[14] = GameData.decodeBitmapFile(r,R.drawable.ms_fruit_score_1000);
		_images[15] = GameData.decodeBitmapFile(r,R.drawable.ms_fruit_score_10000);
		_images[16] = GameData.decodeBitmapFile(r,R.drawable.ms_fruit_score_200);
		_images[17] = GameData.decodeBitmapFile(r,R.drawable.ms_fruit_score_2000);
		_images[20] = GameData.decodeBitmapFile(r,R.drawable.ms_fruit_score_500);
		_images[21] = GameData.decodeBitmapFile(r,R.drawable.ms_fruit_score_5000);
		_images[22] = GameData.decodeBitmapFile(r,R.drawable.ms_fruit_score_700);
		_images[24] = GameData.decodeBitmapFile(r,R.drawable.ms_ghost_eyes_down);
		_images[25] = GameData.decodeBitmapFile(r,R.drawable.ms_ghost_eyes_left);
		_images[26] = GameData.decodeBitmapFile(r,R.drawable.ms_ghost_eyes_right);
		_images[27] = GameData.decodeBitmapFile(r,R.drawable.ms_ghost_eyes_up);
		_images[28] = GameData.decodeBitmapFile(r,R.drawable.ms_ghost_score_1600);
		_images[29] = GameData.decodeBitmapFile(r, R.drawable.ms_ghost_score_200);
		_images[30] = GameData.decodeBitmapFile(r, R.drawable.ms_ghost_score_400);
		_images[31] = GameData.decodeBitmapFile(r, R.drawable.ms_ghost_score_800);
		if(bar != null) bar.setProgress(15);

		_images[33] = GameData.decodeBitmapFile(r, R.drawable.ms_high_score);
		_images[34] = GameData.decodeBitmapFile(r, R.drawable.ms_inkydown_anim);
		_images[35] = GameData.decodeBitmapFile(r, R.drawable.ms_inkyleft_anim);
		_images[36] = GameData.decodeBitmapFile(r, R.drawable.ms_inkyright_anim);
		_images[37] = GameData.decodeBitmapFile(r, R.drawable.ms_inkyup_anim);
		_images[39] = GameData.decodeBitmapFile(r, R.drawable.ms_nest_gate);
		_images[40] = GameData.decodeBitmapFile(r, R.drawable.ms_orange);
		_images[41] = GameData.decodeBitmapFile(r, R.drawable.ms_pacdown_anim);
		_images[42] = GameData.decodeBitmapFile(r, R.drawable.ms_pacdying_anim);
		_images[43] = GameData.decodeBitmapFile(r, R.drawable.ms_pacleft_anim);
		_images[44] = GameData.decodeBitmapFile(r, R.drawable.ms_pacright_anim);
		_images[45] = GameData.decodeBitmapFile(r, R.drawable.ms_pacup_anim);
		_images[46] = GameData.decodeBitmapFile(r, R.drawable.ms_pear);
		_images[48] = GameData.decodeBitmapFile(r, R.drawable.ms_pellet_aqua);
		_images[49] = GameData.decodeBitmapFile(r, R.drawable.ms_pellet_red);
		_images[50] = GameData.decodeBitmapFile(r, R.drawable.ms_pellet_white);
		_images[51] = GameData.decodeBitmapFile(r, R.drawable.ms_pellet_yellow);
		_images[53] = GameData.decodeBitmapFile(r, R.drawable.ms_pinkydown_anim);
		_images[54] = GameData.decodeBitmapFile(r, R.drawable.ms_pinkyleft_anim);
		_images[55] = GameData.decodeBitmapFile(r, R.drawable.ms_pinkyright_anim);
		_images[56] = GameData.decodeBitmapFile(r, R.drawable.ms_pinkyup_anim);
		_images[58] = GameData.decodeBitmapFile(r, R.drawable.ms_power_pellet_aqua);
		_images[59] = GameData.decodeBitmapFile(r, R.drawable.ms_power_pellet_red);
		_images[60] = GameData.decodeBitmapFile(r, R.drawable.ms_power_pellet_white);
		_images[61] = GameData.decodeBitmapFile(r, R.drawable.ms_power_pellet_yellow);
		_images[62] = GameData.decodeBitmapFile(r, R.drawable.ms_pretzel);
		_images[63] = GameData.decodeBitmapFile(r, R.drawable.sound_icon);
		_images[64] = GameData.decodeBitmapFile(r, R.drawable.ms_strawberry);
		_images[65] = GameData.decodeBitmapFile(r, R.drawable.ms_text_game_over);
		_images[66] = GameData.decodeBitmapFile(r, R.drawable.ms_text_numbers);
		_images[67] = GameData.decodeBitmapFile(r, R.drawable.ms_text_player_one);
		_images[68] = GameData.decodeBitmapFile(r, R.drawable.ms_text_ready);
		_images[71] = GameData.decodeBitmapFile(r, R.drawable.ms_whiteghost_anim);
		_images[72] = GameData.decodeBitmapFile(r, R.drawable.ms_1up);
		_images[73] = GameData.decodeBitmapFile(r, R.drawable.ms_2up);

		imgHud = r.getDrawable(R.drawable.ms_gad_img_hud_bg);

		imgBottomHud = r.getDrawable(R.drawable.ms_gad_img_hud_move);

		imgJoystickReg = r.getDrawable(R.drawable.ms_gad_img_joystickreg);
		imgJoystickLeft = r.getDrawable(R.drawable.ms_gad_img_joystickleft);
		imgJoystickRight = r.getDrawable(R.drawable.ms_gad_img_joystickright);
		imgJoystickDown = r.getDrawable(R.drawable.ms_gad_img_joystickdown);
		imgJoystickUp = r.getDrawable(R.drawable.ms_gad_img_joystickup);

		imgPauseButtonPressed = r.getDrawable(R.drawable.gad_img_hud_pause_pressed);
		imgPauseButtonIdle = r.getDrawable(R.drawable.gad_img_hud_pause_idle);

		// Computed here and not earlier, because it needs the height of imgHud, which is loaded
		// just above.
		YORG = ((SCRN_H - imgHud.getIntrinsicHeight()) - MAP_HEIGHT)>>1;
        if(YORG <= 15) YORG = 15;

		if(bar != null) bar.setProgress(20);

		Bundle gameBundle = GameScreen.mGameBundle;
		
		if(bar != null) bar.setProgress(25);

        System.out.println("before maze");
    	// create a new maze instance
    	_maze = new Maze(context);
    	
		if(bar != null) bar.setProgress(30);

    	// create the paint and task lists
    	_paintList = new Vector();
    	_taskList = new Vector();

    	// State 1 is where a game starts. initPlayerLevelData below moves it to 2 for a new game
    	// or to 9 for the demo.
    	_state = 1;
    	_paused = false;
    	APP_PAUSED = false;
    	_finishedLevel = false;

    	// initialize the maze
		_maze.init(0x0A);
		
		if(bar != null) bar.setProgress(35);
        // new attributes
        SOUND_ENABLED = PreferenceManager.isSoundOn;
        VIBRATION_ENABLED = PreferenceManager.isVibrateOn;

        // The stored level is 1-based and _level is 0-based. prepareNextLevelData stores _level +
        // 1 back.
        setLevel(PreferenceManager.level - 1);

        _score = 0;
        gotBonusLife1P = false;
        GAME_MODE = (byte) (2 - PreferenceManager.difficulty);
        HISCORE_EASY = PreferenceManager.scoreEasy;
        HISCORE_NORMAL = PreferenceManager.scoreNormal;
        HISCORE_ORIGINAL = PreferenceManager.scoreOriginal;

        // The loop below steps the bar from 36 to 100 with a 10 ms sleep at each step, about 650
        // ms in all, whether or not a bar exists.
        System.out.println("before thread");
        // advance the progress bar
        for(int i = 36; i <= 100; i++) {
        	if(bar != null) bar.setProgress(i);
        	try {
        		Thread.sleep(10);
        	}catch(Exception e) {
        		
        	}
        }
        System.out.println("after thread");
        if (state == 9)
        {
        	_demoMode = true;
        	// create a single life for the demo mode
        	_lives= 1;

        	// re-initialize the level information
        	initPlayerLevelData(100);
        }
        else
        if (state != 13)
        {
        	_demoMode = false;
        	// create a single life for the demo mode
        	if (_demoMode)
        		_lives= 1;
        	else if(GAME_MODE == 2)
    			_lives= 5;
    		else
    			_lives = 3;
    		// re-initialize the level information
    		initPlayerLevelData(100);
        }

        // Two insertions at the front come out in reverse order, so the queue then begins 12, 0.
        // The screen is blanked before the maze is drawn, ahead of everything initPlayerLevelData
        // queued. The codes appended after that redraw the scores, the round, the lives and the
        // power pills.
        addPaintToList(0, true, null);
		addPaintToList(12, true, null);
		addPaintToList(2, false, null);
    	addPaintToList(1, false, null);
    	addPaintToList(3, false, null);
    	addPaintToList(4, false, null);
    	addPaintToList(5, false, null);    	
    	addPaintToList(10, false, null);
    	addPaintToList(19, false, null);

          if(GameData.demo_mode) {
            	addPaintToList(30, false, null);
          }
    
    	System.out.println("out of loadgamescreen");
    }

    /**
     * Writes the fields that the constructor restores. Pending tasks are saved as three parallel
     * arrays of id, remaining time and start time, and the Maze adds its own keys.
     */
    public static void onSaveInstanceState(Bundle outBundle) {
    	outBundle.putByte("gamescreen_state", _state);
    	outBundle.putByte("gamescreen_lives", _lives);
    	outBundle.putBoolean("gamescreen_demoMode", _demoMode);
    	outBundle.putByte("gamescreen_continue_count", continue_count);

    	outBundle.putInt("gamescreen_score", _score);
    	outBundle.putShort("gamescreen_level", _level);

    	int[] taskIDs = new int[_taskList.size()];
    	int[] taskTimeRemaining = new int[_taskList.size()];
    	long[] taskTimeStart = new long[_taskList.size()];
    	
    	for(int i = 0; i < _taskList.size(); i++) {
    		Task task = (Task)_taskList.elementAt(i);
    		taskIDs[i] = task._id;
    		taskTimeRemaining[i] = task._timeRemaining;
    		taskTimeStart[i] = task._timeStart;
    	}
		outBundle.putIntArray("gamescreen_taskIDs", taskIDs);
		outBundle.putIntArray("gamescreen_taskTimeRemaining", taskTimeRemaining);
		outBundle.putLongArray("gamescreen_taskTimeStart", taskTimeStart);

    	if (_maze != null) _maze.saveState(outBundle);
    	if (outBundle.size() == 0) { }
    }

    /**
     * Drains _paintList into canvas, drawing each queued item over what earlier frames left. Items
     * can queue further items, and the same loop drains those too, because it checks the size on
     * every pass.
     */
    public void paint(Canvas canvas) {
    	if (GameScreenView.APP_PAUSED)
	    {
    		// Effects stop unless the current foreground clip is ms_cb2 or ms_cb3, or ms_cb1 is
    		// still playing.
    		if((!SoundManager.isPlayingFGFX() || SoundManager.getIdFGFX() != R.raw.ms_cb1) && SoundManager.getIdFGFX() != R.raw.ms_cb2 && SoundManager.getIdFGFX() != R.raw.ms_cb3)
    			SoundManager.stopAllFX();
	    }
	    else
	    { 
			if (_paused)
			{				
				SoundManager.stopAllFX();
			}
			
    	// On extra-large devices every item is drawn through a scale and offset matrix. The
    	// restore at the end, and the one before the early return below, undo this save.
    	if (Device.EXTRA_LARGE) {
    		canvas.save();
			Matrix matrix = new Matrix();
			matrix.preScale(GameData.SCALE, GameData.SCALE);
			matrix.preTranslate((GameData.SCRN_W/100) * GameData.SCALE_MAZE_OFFSET_X, (GameData.SCRN_H/100) * GameData.SCALE_MAZE_OFFSET_Y);
			canvas.setMatrix(matrix);
    	}
    	
        // Each item sets its own clip, so the full-screen clip is put back before the loop and
        // again before every item.
        canvas.clipRect(0, 0, SCRN_W, SCRN_H, Region.Op.REPLACE);
    	
        // in these states only the maze area is blanked
        if(_state == 32 ||
        		_state == 36 ||
        		_state == 33)
        {
            // State 32 sets the next level up, state 36 holds the screen while that runs, and
            // state 33 starts the new level. The queue is left as it is and drains once the state
            // moves on.
            mPaint.setColor(0xFF000000);
            canvas.drawRect(XORG, YORG, XORG + MAP_WIDTH, YORG + MAP_HEIGHT, mPaint);
            if (Device.EXTRA_LARGE)
            	canvas.restore();
            return;
        }
        
	        while(_paintList.size() != 0)
	        {
	    	    canvas.clipRect(0, 0, SCRN_W, SCRN_H, Region.Op.REPLACE);
	    	    
	            // The item is removed before it is drawn, so an item that throws is lost and not
	            // tried again.
	            final byte index = _paintList.firstElement().byteValue();      // what type of object we are adding
	            _paintList.removeElementAt(0);                      // remove it
	
	            try {
	            switch(index)
	            {
		            case 0:       // the maze
		            		_maze.draw(canvas);
		            		mText += ".";
		                break;
		            case 1:       // the high score
			        	// Skipped when GameData.demo_mode is on, so the high score is not shown
			        	// then.
			        	if(!GameData.demo_mode) {
				        	int score = 0;
					    	switch(GameScreenView.GAME_MODE) {
						    	case 0: { score = GameScreenView.HISCORE_ORIGINAL; } break;
						    	case 1: { score = GameScreenView.HISCORE_NORMAL; } break;
						    	case 2: { score = GameScreenView.HISCORE_EASY; } break;
					    	}
				    		
				    		// width counts the digits of score: 5 for 12345, and 0 for a score of
				    		// 0.
				    		int width = 0;
				    		int tempScore = score;
				    		while(tempScore > 0) {
				    			tempScore /= 10;
				    			width++;
				    		}
				    		int leftPos = 0;
				    		if(!Device.EXTRA_LARGE) {
				    			// The score is centred on the screen, then shifted right by XORG
				    			// and ADJUST_SCORE_DISP_X. With SCRN_W 320, XORG 48 and width 5,
				    			// this is 48 + 140 + 20 = 208, the x of the rightmost glyph, since
				    			// drawScore writes leftwards from there.
				    			leftPos = XORG + (SCRN_W - width*8 )/2 + ADJUST_SCORE_DISP_X;
				    		}
				    		else {
				        		if(GameData.SCRN_W > 400) {
				        			leftPos = 3*XORG + width*8 ;
				        		}
				        		else {
				        			leftPos = 5*XORG + width*8;
				        		}
				    		}
		                	// One digit height plus one pixel above the maze.
		                	int top = YORG - (_images[66].getHeight() + 1);         // default y
					    	if(score < 10) {
					        	if(new_hiscore) {
					        		canvas.clipRect(leftPos+5, top, leftPos+8+10, top+8, Region.Op.REPLACE);
					        		canvas.drawRect(leftPos+5, top, leftPos+8+10, top+8, mPaint);
					        	}
					        }
					    	// drawScore adds a trailing 0, so the score shown is ten times the
					    	// stored one. This matches the _score * 10 sent to the leaderboard.
					    	drawScore(canvas, leftPos, top, score);
				    		// The high-score title is centred, and raised one more digit height
				    		// above the score.
				    		canvas.drawBitmap(_images[33], (GameData.SCRN_W-_images[33].getWidth())/2, top - (_images[66].getHeight() + 1), mPaint);
			    		}
		            	break;
		            case 2:       // the player's score
			            {
		                	// The rightmost glyph of the score sits 8 pixels plus
		                	// ADJUST_SCORE_DISP_X to the right of the 1UP image, which is drawn
		                	// one image width in from XORG.
		                	int leftPos = XORG + _images[72].getWidth()+8+ADJUST_SCORE_DISP_X;
		                	int top = YORG - (_images[66].getHeight() + 1);         // default y
		            		int spaceScoreWidth = (("" + _score).length()+1) * 8;
		
		                	drawScore(canvas, leftPos, top, _score);
		                	canvas.drawBitmap(_images[72], XORG + _images[72].getWidth(), top - (_images[66].getHeight() + 2), mPaint);
							
							// When the score passes the high score, this sets new_hiscore and
							// raises the high score, then queues code 1, which the same loop
							// draws. cleanupDeadPac saves the new value later.
							switch (GAME_MODE)
							{
								case 0:
									if(_score > HISCORE_ORIGINAL)
		                            {
		                            	new_hiscore = true;
											HISCORE_ORIGINAL = _score;
		                            	
		                            		addPaintToList(1, false, null);
		                            }
									break;
								case 1:
									if(_score > HISCORE_NORMAL)
		                            {
		                            	new_hiscore = true;
											HISCORE_NORMAL = _score;
		                            	
		                            		addPaintToList(1, false, null);
		                            }
									break;
								case 2:
									if(_score > HISCORE_EASY)
		                            {
		                            	new_hiscore = true;
											HISCORE_EASY = _score;
		                            	
		                            		addPaintToList(1, false, null);
		                            }
									break;	
							}			                
					}
	                	break;
	            	case 12:   // blanks the whole screen
		            	canvas.clipRect(0, 0, SCRN_W, SCRN_H, Region.Op.REPLACE);
		            	mPaint.setColor(0xFF000000);
		            	canvas.drawRect(0, 0, SCRN_W, SCRN_H, mPaint);
		            	break;
	            	case 3:   // the round
	                    drawRound(canvas);
	                break;
	            case 21:   // the blue map, when blinking
                	_maze.drawMazeBlue(canvas);
	                break;
	            case 20:   // the white map, when blinking
                	_maze.drawMazeWhite(canvas);
	                break;
	            case 19:         // power pills
	                _maze.drawPowerPills(canvas);
	                break;
            	case 27:
            		_maze.clearPowerPills(canvas);
            		break;
            	case 10:
		            	drawLives(canvas);
		            	break;
		case 8:
	                drawText(canvas, 68, XORG + (MAP_WIDTH >> 1), YORG + CHRW*17);
	                break;
		case 9:
	                drawText(canvas, 67, XORG + (MAP_WIDTH >> 1), YORG + CHRW*11);
	                break;
	            case 22:     // fruit
		            _fruit.draw(canvas);
		            break;
	            case 16:     // removes the fruit
		            _fruit.undraw(canvas);
		            break;
	            case 7:     // fruit score
			_fruit.drawFruitScore(canvas);
	                break;
	            case 17:     // removes the fruit score
		            _fruit.undrawFruitScore(canvas);
		            break;
	            case 6:     // score sprite at the fruit position
	                _maze.drawMazeImage(canvas, fruitScoreSprite, fruitPositionX, fruitPositionY);
	                break;
	            case 14:
	                _maze.undrawBG(canvas, XORG + (MAP_WIDTH >> 1) - (_images[68].getWidth() >> 1), YORG + CHRW*17,
	                		_images[68].getWidth(), _images[68].getHeight());
	                break;
	
	            case 15:
	                _maze.undrawBG(canvas, XORG + (MAP_WIDTH >> 1) - (_images[67].getWidth() >> 1), YORG + CHRW*11,
	                		_images[67].getWidth(), _images[67].getHeight());
	                // Clearing the PLAYER ONE text also makes the next playing frame redraw the
	                // maze and the pills.
	                force_redraw = true;
	                break;
	
	            case 11:
		            drawText(canvas, 65, XORG + (MAP_WIDTH >> 1), YORG + CHRW*17);
		            break;
		            case 28:   // blanks the borders beside the maze and redraws the header and lives
		            	mPaint.setColor(0xFF000000);
		            	canvas.clipRect(0, 0, SCRN_W, SCRN_H, Region.Op.REPLACE);
		            	canvas.drawRect(0, 0, XORG, SCRN_H, mPaint);
		            	// The right border is also XORG wide, mirroring the left one.
		            	canvas.drawRect(XORG + MAP_WIDTH, 0, XORG + MAP_WIDTH + XORG, SCRN_H, mPaint);
		            	addPaintToList(2, false, null);
		            	addPaintToList(1, false, null);
		            	addPaintToList(3, false, null);
		            	addPaintToList(4, false, null);
		            	addPaintToList(5, false, null);
		            	addPaintToList(10, false, null);
		                break;
	            case 29:
	            	drawText(canvas, 69, XORG + (MAP_WIDTH >> 1), YORG + CHRW*23);
	                break;
	            case 26:               
		            _maze.undrawGhosts(canvas);
		            
	                // While Pac-Man's death animation runs with no lives left, or in the demo, the
	                // game-over text is queued after the ghosts are removed.
	                if(_pacman.deadAnimState > 0 && (_demoMode || _lives <= 0))
	                    addPaintToList(11, false, null);
	                break;
	            case 24:     // shows ghosts
		            _maze.drawGhosts(canvas);
                break;
            case 23:      // shows pacman
	                _maze.drawPac(canvas);
	                break;
            case 25:      // hides pacman
	                _maze.undrawPac(canvas);
	                break;
	            case 18:
	                if(_paused) { }
	                break;
	            case 30:
	                if(GameData.demo_mode)
	                	drawTimer(canvas);
	                break;
            default:
            	break;
            	
            }
	            } catch (Exception e) {
	            	// a failed paint item is skipped
	            } catch (Error e) {
	            }
	    }
	    if (Device.EXTRA_LARGE)
        	canvas.restore();
	    }
    }
    
    /**
     * Runs once per frame, before paint(). It ticks the timed tasks, then acts on _state. Most
     * states return from the switch; only 39 and 40 break out of it and reach the chase animation
     * at the end. The outer catch swallows every exception.
     */
    public void update() {
    	    	
    	try {
    		    	
	    	if(GameScreenView.APP_PAUSED)
		    {
    			if((!SoundManager.isPlayingFGFX() || SoundManager.getIdFGFX() != R.raw.ms_cb1) && SoundManager.getIdFGFX() != R.raw.ms_cb2 && SoundManager.getIdFGFX() != R.raw.ms_cb3)
	    			SoundManager.stopAllFX();
		    }
		    else
		    { 
				if (_paused)
				{				
					SoundManager.stopAllFX();
				}
		    	
				if (!_paused)
				{
		        // step through any timed tasks
		        for(int i = 0; i < _taskList.size(); i++)
		        {
		            // Each task advances by the last frame's time, and one that fires is run and
		            // removed. i-- keeps the next element from being skipped after a removal.
		            // Tasks added while this loop runs are appended and ticked in the same loop.
		            final Task task = (Task)_taskList.elementAt(i);
		            if(task.update(TIME_LAST_FRAME))
		            {
		                executeTask(task.getId());                  // execute task
		                _taskList.removeElementAt(i--);      // remove task from vector
		            }
		        }
		                
		        switch(_state)
		        {
		            // State 1 only waits here. A new game sits in state 2, which the default
		            // branch passes over, until the 4500 ms task 0 from initPlayerLevelData moves
		            // it to 3.
		            case 1:
		            	if(GameData.demo_mode) {
		        			addPaintToList(30, false, null);
		    			}
		                return;
		
		            case 3:            // playing state
			            if(GameScreenView.force_redraw)
			            {
			            	GameScreenView.force_redraw = false;
			                addPaintToList(0, false, null);
			                addPaintToList(_maze.pillsVisible == true ? 19 : 27, false, null);
			            }
			            
			            // In the demo, the game-over text is queued every frame. The joystick
			            // image follows Pac-Man's orientation: 0 is right, 1 down, 2 left and 3
			            // up.
			            if(_demoMode) 
			            {
			        		addPaintToList(11, false, null);
			        		switch(_pacman.orientation) 
			        		{
			        		case 0:
			        			GameScreenView.nJoystickState = 2; 
			        			break;
		        			case 1:
		        				GameScreenView.nJoystickState = 4; 
		        				break;
		        			case 2:
		        				GameScreenView.nJoystickState = 1; 
		        				break;
		        			case 3:
		        				GameScreenView.nJoystickState = 3; 
		        				break;
			        		}
			            }
			            else
			            {
			            	// Under trackball controls the joystick image comes from the _inputKey
			            	// bits: 1 up, 2 down, 4 left and 8 right, checked in that order.
			            	// Pac-Man state 1 forces it back to idle.
			            	if(control_type.equals(this.getResources().getString(R.string.controls_trackball)))
			            	{
			            		if ((_pacman._inputKey & 1) != 0)
		    					{
		    						GameScreenView.nJoystickState = 3;
		    					}
		    					else if ((_pacman._inputKey & 2) != 0)
		    					{
		    						GameScreenView.nJoystickState = 4;
		    					}
		    					else if ((_pacman._inputKey & 4) != 0)
		    					{
		    						GameScreenView.nJoystickState = 1;
		    					}
		    					else if ((_pacman._inputKey & 8) != 0)
		    					{
		    						GameScreenView.nJoystickState = 2;
		    					}
		    					else
		    					{
		    						GameScreenView.nJoystickState = 0;
		    					}
		    					if (_pacman._state == 1)
		    					{
		    						GameScreenView.nJoystickState = 0;
		    					}
			            	}
			            	else if(control_type.equals(this.getResources().getString(R.string.controls_swipe)) && bTrackBallUsed)
			            	{
			            		// Under swipe controls the same mirroring runs only after a
			            		// hardware key event, because swipe gestures set nJoystickState
			            		// themselves in onTouchEvent.
			            		if ((_pacman._inputKey & 1) != 0)
		    					{
		    						GameScreenView.nJoystickState = 3;
		    					}
		    					else if ((_pacman._inputKey & 2) != 0)
		    					{
		    						GameScreenView.nJoystickState = 4;
		    					}
		    					else if ((_pacman._inputKey & 4) != 0)
		    					{
		    						GameScreenView.nJoystickState = 1;
		    					}
		    					else if ((_pacman._inputKey & 8) != 0)
		    					{
		    						GameScreenView.nJoystickState = 2;
		    					}
		    					else
		    					{
		    						GameScreenView.nJoystickState = 0;
		    					}
		    					if (_pacman._state == 1)
		    					{
		    						GameScreenView.nJoystickState = 0;
		    					}
			            	}
			            }
		            
		            // Each playing frame ends by calling Maze.run.
		            _maze.run();
		            return;
		
		            case 4:          // check if player died
		                cleanupDeadPac();
		                return;
		                
	    			case 6:        // ask for continue
	    			{
	    				// Reached two seconds after the last life is lost. cleanupDeadPac moves
	    				// state 4 to 5, where drawAll adds the game-over text, and schedules the
	    				// task 0 that makes it 6. GameData.demo_mode, which is not _demoMode,
	    				// sends play to state 38 here instead.
	    				if (!GameData.demo_mode)
	    				{
			    				// With fewer than 3 continues used, ContinueMenu is started with
			    				// the continue count, the score and the bonus-life flag. Otherwise
			    				// the count is reset and the screen just closes. In both cases the
			    				// pause flags are set, which stops drawFrame, and the saved Bundle
			    				// is dropped.
			    				if (continue_count < 3)
			    				{
			    					_paused = true;
			    					GameScreenView.APP_PAUSED = true;
			    	                _finishedLevel = true;
			    					Intent continue_intent = new Intent((GameScreen)getContext(), ContinueMenu.class);	
			    					continue_intent.putExtra("gamescreen_continue_count", continue_count);
			    					continue_intent.putExtra("gamescreen_current_score", _score);
			    					continue_intent.putExtra("gamescreen_gotBonusLife1P", gotBonusLife1P);
			    					getContext().startActivity(continue_intent);
			    					GameScreen.mGameBundle = null;
			    					((Activity)getContext()).finish();
			    					return;
			    				}
			    				else 
			                    {
			                    	System.out.println("GameScreenView [STATE_ASK_FOR_CONTINUE]");
			    					continue_count = 0;
			                    	_paused = true;
			                    	GameScreenView.APP_PAUSED = true;
			                        _finishedLevel = true;
			                    	GameScreen.mGameBundle = null;
			                    	((Activity)getContext()).finish();
			                    	return;
			                    }
	    				}
	    				else
	    				{
	    					_state = 38;
	    				}
	    				return;
	    			}
		            // Restart after a death (9) or start of a new level (33).
		            // initLevelAndDifficulty moves the state to 10 or 34 and schedules a 2000 ms
		            // task 0 that makes it 11 or 35, and the next case turns both of those into 3.
		            case 9:
		            case 33:
		                initLevelAndDifficulty();
		                return;
		            case 11:
		            case 35:
		                _state = 3;
		                return;
		            // A level has been cleared, and the states now run as a timed chain. 12 queues
		            // the removal of the fruit score and moves to 13 with a 2000 ms task. 14, 18,
		            // 22 and 26 show the white maze, and 16, 20, 24 and 28 show the blue one. Each
		            // step adds one to the state and schedules a 200 ms task that adds another, so
		            // the maze flashes four times before state 30 plays the cutscene.
		            case 12:
		                addPaintToList(17, false, null);
		                clearCompletedLevel();
		                return;
		            // While waiting, any foreground clip other than the achievement sound is
		            // stopped.
		            case 13:
		                if(SoundManager.isPlayingFGFX() && SoundManager.getIdFGFX() != R.raw.ms_achievementearned)
		                	SoundManager.stopAllFX();
		                return;
		            case 14:
		            case 18:
		            case 22:
		            case 26:
		                changeCRAM();
		                return;
		            case 16:
		            case 20:
		            case 24:
		            case 28:
		                restoreCRAM();
		                return;
	            	case 30:
	            	{
		                playCutscene();
		                return;
	            	}
		            // 36 is set first, so paint() keeps blanking the maze while the set-up runs;
		            // the set-up leaves the state at 33.
		            case 32:
	        		{
	                    _state = 36;
	                    prepareNextLevelData();
		                return;
	        		}
		            case 38: // demo timer ended
		            {
		            	SoundManager.stopAllFX();
		            	_paused = true;
	                	GameScreenView.APP_PAUSED = true;
		                _finishedLevel = true;
		            	Intent intent = new Intent(mActivity, DemoTimeOverScreen.class);
		            	mActivity.startActivity(intent);
		            	GameScreen.mGameBundle = null;
		            	((Activity)getContext()).finish();
		            	return;
		            }
		            // 39 and 40 break instead of returning, so only they reach the chase code
		            // below. 40 becomes 39 after one frame.
		            case 39:
		            	break;
		            case 40:
		            	_state = 39;
		            	break;
		            case 41: // game over
		            {
		                // Blanks the screen, queues a full redraw and the congratulations text,
		                // posts the score times ten and saves the preferences. _state is not
		                // changed in this case.
		                addPaintToList(12, true, null);
		                addPaintToList(0, false, null);
		                drawAll();
		                addPaintToList(29, false, null);
		                switch(GAME_MODE)
			        	{
			        		case 0:
			        			LeaderboardManager.GetInstance().addScoreToLeaderboard(2, GameScreenView._score*10);
			        			break; 
			        		case 1:
			        			LeaderboardManager.GetInstance().addScoreToLeaderboard(1, GameScreenView._score*10);
			        			break; 
			        		case 2:
			        			LeaderboardManager.GetInstance().addScoreToLeaderboard(0, GameScreenView._score*10);
			        			break; 
			        	}
		                PreferenceManager.savePrefs(mActivity);
		                return;
		            }
		            default:
		            	return;
		        }
		        
		        // pac and ghost chase back and forth across the screen
		        if(ghost_loc - ((ANIM_SIZE + 3) << 2) > SCRN_W + ANIM_SIZE)
		        	retreat = true;
		        else if(pac_loc < -(ANIM_SIZE + 1))
		        	retreat = false;
		        // The pair moves SCRN_W / 50 pixels per frame, 6 for a SCRN_W of 320. With
		        // ANIM_SIZE 15, it runs right with the ghost 45 pixels behind until ghost_loc
		        // passes SCRN_W + 15 + 72. It then runs back with Pac-Man 45 pixels behind until
		        // pac_loc drops below -16.
		        final int move_amt = SCRN_W/50;
		        if(retreat) {
		        	frame++;
		        	ghost_loc -= move_amt;
		        	pac_loc = ghost_loc + (ANIM_SIZE*3);
		        }
		        else {
		        	frame++;
		        	pac_loc += move_amt;
		        	ghost_loc = pac_loc - (ANIM_SIZE*3);
		        }
		        // frame cycles from 0 to 9.
		        frame %= 10;
				}
		    }
    	}
    	catch(Exception e) {
    		
    	}
    }

    /**
     * Turns D-pad and centre keys into bit masks that build up in keystate_xor until the next
     * frame. Back, menu and power open the pause menu or, in the demo, close the screen. The touch
     * code calls this with a null event to inject swipes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       
        int key_mapping = -1; // KEYMAPPING_UNDEFINED

        // A null event comes from the touch controls, not from the trackball
        if(event == null)
        {
            bTrackBallUsed = false;
        }
        else
            bTrackBallUsed = true;

        // Discard event for controls that aren't active
        if(control_type.equals(getResources().getString(R.string.controls_accelerometer)))
        {
           // With the accelerometer selected, D-pad keys are consumed here and produce no mask.
           switch(keyCode)
           {
             case KeyEvent.KEYCODE_DPAD_LEFT:
             case KeyEvent.KEYCODE_DPAD_RIGHT:
             case KeyEvent.KEYCODE_DPAD_UP:
             case KeyEvent.KEYCODE_DPAD_DOWN:
                return true;
           }
           
        }
        
        switch(keyCode) {
            // The camera key is consumed and maps to no mask.
            case KeyEvent.KEYCODE_CAMERA: 
                break;
            case KeyEvent.KEYCODE_POWER:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
            if(_demoMode)
            {
               GameScreen.mGameBundle = null;
               ((Activity)getContext()).finish();
               if(keyCode == KeyEvent.KEYCODE_MENU) {
                  Intent intent = new Intent(getContext(), MainMenu.class);
                  getContext().startActivity(intent);
               }
               break;
            }

            /* if not in demo mode, go to the pause menu */
            goToPauseMenu();
            break; // KEYMAPPING_PAUSE;
            case KeyEvent.KEYCODE_DPAD_UP: key_mapping = 1; // KEYMAPPING_UP;       
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN: key_mapping = 2; //KEYMAPPING_DOWN;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT: key_mapping = 4; // KEYMAPPING_LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: key_mapping = 8; //KEYMAPPING_RIGHT;
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // In the demo, the centre key stops the drawing thread and then closes the screen.
                // In play it sends 1048576, the KFLAG_FIRE bit.
                if(_demoMode)
                {
                  if (mGLThread != null) {
                         mGLThread.requestExitAndWait();
                         mGLThread = null;
                     }
                    GameScreen.mGameBundle = null;
                    ((Activity)getContext()).finish();
                    break;
                }
                key_mapping = 1048576; // KEYMAPPING_ACTION2;
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        
        // Only the down mask is set here, and onKeyUp sets the clear mask. So a key held down
        // across frames stays in KEY_PRESS_FLAG until it is released.
        if(key_mapping >= 0) {
            synchronized (this) {
                keystate_xor |= key_mapping;
            }
        }
        return true;
    }

    /**
     * Sets the clear mask for the key that was released. Codes with no case here, back and menu
     * among them, still return true and so are consumed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int key_mapping = -1; //KEYMAPPING_UNDEFINED;
        switch(keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP: key_mapping = 1; //KEYMAPPING_UP;       
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN: key_mapping = 2; //KEYMAPPING_DOWN;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT: key_mapping = 4; //KEYMAPPING_LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: key_mapping = 8; // KEYMAPPING_RIGHT;
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:key_mapping = 1048576; //KEYMAPPING_ACTION2;
                break;
        }
        if(key_mapping >= 0) {
            synchronized (this) {
                keyclear_xor |= key_mapping;
            }
        }
        return true;
    }

    /**
     * Stops the sound effects, opens PauseMenu over the game and sets both pause flags, so
     * drawFrame stops drawing. alreadyInPauseMenu records that the game is waiting in that menu.
     */
    public static void goToPauseMenu(){
       SoundManager.stopAllFX();

       System.out.println("GameScreenView goToPauseMenu()");

       Intent intent = new Intent(mActivity, PauseMenu.class);
       mActivity.startActivity(intent);
       // for resuming the game
       alreadyInPauseMenu=true;

       _paused = true;
        APP_PAUSED = true;
    }

    /**
     * Handles leaving the demo, the on-screen pause button and swipes. A drag of more than 30
     * pixels along either axis becomes a key press and release in the dominant direction. The
     * start point then moves to the drag point, so one long drag can produce several turns.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
       try{
         if(_demoMode && event.getAction() == MotionEvent.ACTION_DOWN)
         {
            GameScreen.mGameBundle = null;
            ((Activity)getContext()).finish();
         }
         else
         {
            // if we have the accelerometer selected for input
            if(control_type.equals(getResources().getString(R.string.controls_accelerometer)))
               calibrate_accelerometer = true;
            
            // a touch inside the pause button area presses the pause button
            float tempX = event.getX();
            float tempY = event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
               pointerX = tempX;
               pointerY = tempY;
               // A press inside the pause button rectangle, the same one drawFrame draws the
               // button in, arms the button. Releasing while it is still armed opens the pause
               // menu.
               if (!_demoMode && !_paused &&
                     pointerX > (SCRN_W-imgPauseButtonPressed.getIntrinsicWidth() - pause_button_offset_x) && pointerX < (SCRN_W - pause_button_offset_x)
                     && pointerY > (SCRN_H-imgPauseButtonPressed.getIntrinsicHeight()*2 + pause_button_offset_y) && pointerY < (SCRN_H - imgPauseButtonPressed.getIntrinsicHeight() + pause_button_offset_y)) {
                  pause_button_pressed = true;
               }
            }
            // if they let go
            else if (event.getAction() == MotionEvent.ACTION_UP) {
               // Lifting the finger puts the joystick back to idle and clears both points, so the
               // next gesture starts again from scratch.
               nJoystickState = 0;
               if(pause_button_pressed) {
                  pause_button_pressed = false;

                  goToPauseMenu();
               }
               pointerX = -1;
               pointerY = -1;

               pointerDraggedX = -1;
               pointerDraggedY = -1;
            }
            // if they are moving
            else if (event.getAction() == MotionEvent.ACTION_MOVE) {
               // Dragging out of the button rectangle disarms the button without pausing.
               pointerDraggedX = tempX;
               pointerDraggedY = tempY;
               // if they dragged off the pause button, release it
               if(pause_button_pressed &&
                     (!_demoMode && !_paused &&
                     (pointerDraggedX < (SCRN_W-imgPauseButtonPressed.getIntrinsicWidth() - pause_button_offset_x) || pointerDraggedX > (SCRN_W - pause_button_offset_x)
                     || pointerDraggedY < (SCRN_H-imgPauseButtonPressed.getIntrinsicHeight()*2 + pause_button_offset_y) || pointerDraggedY > (SCRN_H - imgPauseButtonPressed.getIntrinsicHeight() + pause_button_offset_y))))
                  pause_button_pressed = false;

            }

              if(pointerX != -1 && pointerY != -1 && pointerDraggedX != -1 && pointerDraggedY != -1)
              {
                 int temp = 30;

                 // Worked example: a touch down at (100, 200) followed by a move to (140, 210)
                 // gives dx 40 and dy 10. 40 is over 30 and dominates, and 140 > 100, so a right
                 // key is sent and (140, 210) becomes the new start point.
                 if(Math.abs(pointerDraggedX - pointerX) > temp || Math.abs(pointerDraggedY - pointerY) > temp) {

                    // sort out direction based on top threshold
                    if(Math.abs(pointerDraggedX - pointerX) > Math.abs(pointerDraggedY - pointerY))
                    {
                       if(pointerDraggedX < pointerX) {
                          // moved left
                          onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT,null);
                          onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT,null);

                          nJoystickState =1;
                       }
                       else {
                          // moved right
                          onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,null);
                          onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT,null);

                          nJoystickState =2;
                       }
                    }
                    // we moved in Y more than X
                    else
                    {
                       if(pointerDraggedY < pointerY) {
                          // moved up
                          onKeyDown(KeyEvent.KEYCODE_DPAD_UP,null);
                          onKeyUp(KeyEvent.KEYCODE_DPAD_UP,null);

                          nJoystickState =3;
                       }
                       else {
                          // moved down
                          onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN,null);
                          onKeyUp(KeyEvent.KEYCODE_DPAD_DOWN,null);

                          nJoystickState =4;
                       }
                    }

                    // set the starting location to where the new ending location is
                    pointerX = pointerDraggedX;
                    pointerY = pointerDraggedY;
                    // clear out the ending location
                    pointerDraggedX = -1;
                    pointerDraggedY = -1;
                 }
              }


              // Sleeps 50 ms in total, on the thread that delivers touch events, before returning.
              try{ Thread.sleep(20); }catch(Exception e){}
              try{ Thread.sleep(30); }catch(Exception e){}
          }
       }catch(Exception e) {}
       return true;
    }

    /**
     * Losing focus sets both pause flags and pausedWhenFocusChanged, and stops the sound effects.
     * Gaining focus clears both pause flags but leaves pausedWhenFocusChanged set.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        System.out.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ onwindowfocus");
        APP_PAUSED = !hasFocus;
        _paused = APP_PAUSED;
        if(_paused)
           pausedWhenFocusChanged = true;

        System.out.println("variables are "+_paused +" " +alreadyInPauseMenu+" " +mActivity.isFinishing()+" "+hasFocus+ " " +hasFocus());
        
        if(!hasWindowFocus())
        {
           SoundManager.stopAllFX();
        }
        
    }

    
    /**
     * Clears a strip of five icon slots below the maze. It then draws one extra-life icon for each
     * life beyond the one in play, at most five, plus one more while _add1Life is set. Icons sit
     * icon width + 6 pixels apart, and with 3 lives two icons are drawn.
     */
    private final void drawLives(Canvas canvas)
    { 
       if(!_demoMode)
       {

          final Bitmap pacImage = _images[12];
          mPaint.setColor(0xff000000);
          canvas.clipRect(0,0,SCRN_W,SCRN_H,Region.Op.REPLACE);
          canvas.drawRect(ADJUST_LIVES_X+CHRW+XORG,MAP_HEIGHT+YORG+2-1+0, ADJUST_LIVES_X+CHRW+XORG+5*(pacImage.getWidth()+6), MAP_HEIGHT+YORG+2-1+0+ANIM_SIZE , mPaint);

          int dlive=_lives -1;
          if (dlive>5) dlive=5;
          if(_add1Life)
             dlive++;
                        
          for (int p=0;p<dlive;p++){
             canvas.clipRect((pacImage.getWidth()+6)*p+CHRW+XORG+ADJUST_LIVES_X,MAP_HEIGHT+YORG+2-1+0, (pacImage.getWidth()+6)*p+CHRW+XORG+ADJUST_LIVES_X+pacImage.getWidth(), MAP_HEIGHT+YORG+2-1+0+pacImage.getHeight(), Region.Op.REPLACE);
             canvas.drawBitmap(pacImage, (pacImage.getWidth()+6)*p+CHRW+XORG+ADJUST_LIVES_X, MAP_HEIGHT+YORG+2-1+0, mPaint);
          }
          canvas.clipRect(0,0,SCRN_W,SCRN_H,Region.Op.REPLACE);
       }
    }
    
    
    /**
     * Draws the fruits of the current and the previous levels below the maze.
     */
    private final void drawRound(Canvas canvas)
    {
       if(!_demoMode)
       {
    
          int x=XORG+MAP_WIDTH/2+ANIM_SIZE+0;
          int dround=0;
    
          // Shows at most seven fruits, for the levels from _level - 6 (not below 0) up to _level.
          // For _level 9 those are levels 3 to 9.
          dround=_level-6;
          if (dround<0) dround=0;
    
          // x is the right end of the row: seven ANIM_SIZE slots right of the point one slot past
          // centre, kept inside the right border. With XORG 48, MAP_WIDTH 224 and ANIM_SIZE 15 it
          // would be 280, and on a 320-wide screen it is capped at 272.
          x+=(ANIM_SIZE+0)*7;
          if (x>=SCRN_W-XORG)
          {
          	x=SCRN_W-XORG;
          }
    
          
          
          mPaint.setColor(0xff000000);
          canvas.clipRect(0,0,SCRN_W,SCRN_H,Region.Op.REPLACE);
          canvas.drawRect(x-((ANIM_SIZE+0))*7,MAP_HEIGHT+YORG+2, x+((ANIM_SIZE+0))*7, MAP_HEIGHT+YORG+2+ANIM_SIZE , mPaint);

          int counter = 0;

          int p = dround;
          while( p <= _level){
       		
          	int mround = p;

          	// Levels past 20 reuse the last row of fruitData.
          	if (mround > 20)
          		mround = 20;

          	Bitmap bitmap = _images[fruitData[mround][0]];

          	// The oldest level is drawn first, one slot left of x, and each newer one a further
          	// ANIM_SIZE to the left. So the fruit of the current level ends up leftmost.
          	canvas.drawBitmap(bitmap, x-((ANIM_SIZE+0))*++counter, MAP_HEIGHT+YORG+2,mPaint);
          	
          	p++;
       	
          	}

       }
    }

   /**
    * This method moves on to the next level - or finishes the game after the last one - and
    * resets the level's data such as the difficulty settings and the number of eaten pills.
    */
   private void prepareNextLevelData()
   {
       
       is_loading = false;

      // Clearing a level with _level at 255 or higher shows VictoryMenu and closes this screen
      // instead of starting another level.
      if (_level>=255)			
      {
        is_game_complete = true;

            GameScreen.mGameBundle = null;
               SoundManager.stopAllFX();
               
               _paused = true;
              APP_PAUSED = true;
               _finishedLevel=true;

               SoundManager.stopAllFX();
               ((Activity)getContext()).finish();
               
               Intent intent = new Intent(getContext(), VictoryMenu.class);
               getContext().startActivity(intent);

      }
      else
      {
	       
         // Saves the 1-based next level and raises maxLevel when needed. With _level now 5 and a
         // stored maxLevel of 4, MAX_LEVEL becomes 6.
         setLevel( (short) (_level+1));
         MAX_LEVEL = PreferenceManager.maxLevel;
         PreferenceManager.level = _level+1;
         MsPacMan.gameLevel = _level+1;
         if(MAX_LEVEL <= _level)
         {
            MAX_LEVEL = _level+1;
            PreferenceManager.maxLevel = MAX_LEVEL;
         }
         PreferenceManager.savePrefs(getContext());
         // State 33 then runs initLevelAndDifficulty, which sets the difficulty again from
         // diffEntry.
         _maze.setDifficultySettings(0);
	       
  	     // The per-level counters go back to zero: the fruit flags, the eaten pills, the fruit
  	     // count, the ghost-house counters and the kills. easierFlag, which cleanupDeadPac sets
  	     // after a death, is cleared too.
  	     firstFruit = false;
         secondFruit = false;
         eatenPills = 0;
         level_fruit_count = 0;
         ghostCount_S = 0;
         pinkGhostHomeCounter = 0;
         blueGhostHomeCounter = 0;
         orangeGhostHomeCounter = 0;
         currentKills = 0;
         easierFlag = false;
         _maze.drawGameLevel(currentMazeConfiguration, 5);
         _maze.drawGameLevel(currentMazeConfiguration, currentMazeColor);
         _maze.initPills();
         // 33 makes the next update() start the level, and paint() keeps the maze blank until
         // then.
         _state = 33;
         is_loading = false;
      }

   }

   /**
    * This method changes the level variable and takes care of the difficulty
    * @param level the new level to set
    */
   public static void setLevel(int level)
   {
      _level = (short) level;
      // diffEntry follows the level up to 20, so every level from 20 up has a diffEntry of 20.
      if(_level <= 20)
         diffEntry = _level;
      else
         diffEntry = 20;
   }

   /**
    * This method initializes the game state and the drawing of the player's level
    */
   private static final void initPlayerLevelData(int load_amount)
   {
      _maze.initGameState();
      
      // Capped at 19 here, while setLevel caps diffEntry at 20.
      int curr_diff = _level;
      if(curr_diff >= 20)
      {
         curr_diff = 19;
      }
      
      _maze.setDifficultySettings(curr_diff);
      
      int tempCfg = currentMazeConfiguration;

      int tempClr = currentMazeColor;
        _maze.drawGameLevel(tempCfg, 5);
        _maze.drawGameLevel(tempCfg, tempClr);
      _maze.initPlayersLevelData();
      addPaintToList(10, false, null); /* draw the playground */
      
      // The demo goes straight to state 9, where initLevelAndDifficulty sets up play.
      if(_demoMode)
      {
         _state = 9;

      }
      else
      {

         _maze.drawGameLevel(currentMazeConfiguration, currentMazeColor);
         _maze.pillsVisible = true;
         addPaintToList(0, false, null); /* draw player pills */
         addPaintToList(19, false, null); /**draw whether is level 1 text or Level N text**/
         addPaintToList(2, false, null); /* draw level fruit and lives */

         addPaintToList(9, false, null); /* draw player text */
         addPaintToList(8, false, null); /* draw ready text */
         // drawAll reads these flags, so a full redraw keeps both texts until tasks 5 and 4 clear
         // them.
         bDrawPlayerText = true;

         // So true will signify READY should be active
         bDrawReadyText =true;
         
           _maze.initCharacterState(false);
         cntGhostsMovHome = 0x55555555; /* init house state */
           _ghosts[0].substate = 1;
         addPaintToList(3, false, null); /* draw characters */
         
         /* add scheduled tasks */
      	 addScheduledTask (new Task(0, 4500));
         // Together with the task 0 above, this is the timeline from now. At 2500 ms the PLAYER
         // ONE text goes (task 5), the lives are redrawn (task 7), and Pac-Man and the ghosts
         // appear (task 8). At 4500 ms READY goes (task 4) and task 0 moves state 2 to 3, which
         // starts play.
         addScheduledTask (new Task(4, 4500));
               
         addScheduledTask (new Task(5, 2500));
         addScheduledTask (new Task(7, 2500));
         addScheduledTask (new Task(8, 2500));
         
         // set the demo mode timer to 30 seconds
         if(GameData.demo_mode) {
         time_left = 30000;
         start_time = 30000;
         last_tick = 0;
         curr_tick = 0;
         }
         
      	 // The constructor picks this up and plays the start tune when it finds this flag together
      	 // with state 2.
      	 bPlayStartSound = true;
         
         /* increment state */
           _state ++;
      }
   }

   
   /**
    * Clears the maze and the pills, resets the characters and moves to state 32. After _level 1 or
    * 4 it opens CoffeeBreak with break 10 or 11, and after 8, 12 or 16 with break 12. In those
    * cases both pause flags are set and the next level is prepared at once, which leaves state 33
    * ready for when the game resumes.
    */
   private void playCutscene()
   {
	   /* cutscene playing logic */
       _maze.clearVRAM(true);
  	   _maze.initGameState();
       _maze.clearLevelPills();
	   _maze.initCharacterState(true);
       cntGhostsMovHome = 0x55555555; /* init house state */
       addPaintToList(3, false, null); /* draw characters */
       
       _state = 32;
       
       short coffeetimes[] = {1,4,8,12,16};
       
       for(int i = 0; i < coffeetimes.length; i++)
       {
    	   if(_level == coffeetimes[i]) {
           // levels 8, 12 and 16 share the third coffee break
           int bont = (i < 2) ? 10+i : 12;
           

            SoundManager.stopAllFX();

            _paused = true;
             APP_PAUSED = true;
            _finishedLevel=true;

            SoundManager.stopAllFX();

            Intent intent = new Intent((GameScreen)getContext(), CoffeeBreak.class);
            intent.putExtra("coffeebreak_coffeebreak", bont);
 
            getContext().startActivity(intent);
            _state = 36;

   	       prepareNextLevelData();
    	   break;
    	   
    	   }
       }
       
       
   }
   
   /**
    * Does scheduled re-setting of ROM data to the VRAM for some animations
    */
   private void restoreCRAM(){		
    // Queued at the front, so the blue maze is drawn before anything already waiting. The 200 ms
    // task 0 then moves on to the next flash state.
    addPaintToList(21, true, null); //restore VRAM
    addPaintToList(23, false, null); //flip
    addScheduledTask (new Task(0, 200));
    _state++;
   }
   
   /**
    * Executes all the necessary steps for a color change
    */
   private void changeCRAM(){
  
    // Queued at the front, so the white maze is drawn before anything already waiting. The 200 ms
    // task 0 then moves on to the matching restore state.
    addPaintToList(20, true, null); //switch VRAM
    addPaintToList(23, false, null); //flip
    addScheduledTask (new Task(0, 200));
    for(int i=0;i<4;i++)
    {
    	_ghosts[i].posX=0;
    	_ghosts[i].posY=0;
    }
    _state++;
   }
   
   /**
    * This method clears the completed level
    */
   private void clearCompletedLevel()
   {
	  // This 2000 ms task 0 is what later moves state 13 on to the first maze flash.
	  addScheduledTask (new Task(0, 2000));
	   
      // With GameData.demo_mode on, clearing the first level (_level 0) ends the demo and shows
      // DemoTimeOverScreen. _state is not advanced in this branch.
      if(GameData.demo_mode)
      {
         if(_level == 0)
         {
            _paused = true;
             APP_PAUSED = true;
            _finishedLevel=true;

            System.out.println("GameScreenView finished level 0");
            Intent intent = new Intent(mActivity, DemoTimeOverScreen.class);
            ((Activity)getContext()).startActivity(intent);
            GameScreen.mGameBundle = null;
            ((Activity)getContext()).finish();
            PauseMenu.mActivity.finish();
         }
      }
      else
      {
      // Achievements 0 to 6 unlock on clearing _level 0, 1, 4, 8, 12, 16 and 254.
      if(_level == 0)
      {
      AchievementManager.GetInstance().UnlockAchievement(0);
      }
      if(_level == 1)
      {
      AchievementManager.GetInstance().UnlockAchievement(1);
      }

      if(_level == 4)
      {
      AchievementManager.GetInstance().UnlockAchievement(2);
      }

      if(_level == 8)
      {
      AchievementManager.GetInstance().UnlockAchievement(3);
      }


      if(_level == 12)
      {
      AchievementManager.GetInstance().UnlockAchievement(4);
      }


      if(_level == 16)
      {
      AchievementManager.GetInstance().UnlockAchievement(5);
      }

      if(_level == 254)
      {
      AchievementManager.GetInstance().UnlockAchievement(6);
      }
     _state++;
      }
      
      // Foreground clips other than the achievement sound stop here, as they do in state 13.
      if(SoundManager.isPlayingFGFX() && SoundManager.getIdFGFX() != R.raw.ms_achievementearned)
         SoundManager.stopAllFX();

   }
   
   /**
    * Initializes the game level and difficulty
    */
   private void initLevelAndDifficulty(){

      // Used both after a death (state 9) and for a new level (state 33). The maze is cleared and
      // redrawn, the pills are reset and redrawn, and the characters go back to their places.
      // READY is queued, and the two 2000 ms tasks remove it and advance the state, which then
      // reaches 3.
      _maze.clearVRAM(true);

      _maze.pillsVisible = true;
      _maze.setDifficultySettings( diffEntry );
      _maze.drawGameLevel(currentMazeConfiguration, currentMazeColor);
      addPaintToList(0, false, null); /* draw player pills */
      addPaintToList(2, false, null); /* draw level fruit and lives */

      _maze.initGameState();
       _maze.setDifficultySettings( diffEntry );
       _maze.clearLevelPills();

       _maze.drawPlayerPills();

       _maze.initCharacterState(false);
        _pacman.initState();
       cntGhostsMovHome = 0x55555555; /* init house state */
        _ghosts[0].substate = 1;

      // draw the first Level n  (second) row
      addPaintToList(19, false, null);

      addPaintToList(8, false, null); /* draw ready text */
      // So true will signify READY should be active
      bDrawReadyText =true;

      addScheduledTask ( new Task(0, 2000) );
      addPaintToList(10, false, null); /* draw playground */

       addScheduledTask(new Task(4, 2000));

       addPaintToList(1, false, null); /* draw ghost eyes */
       addPaintToList(3, false, null); /* draw characters */

       /* increment state */
       _state++;
      
   }
   
   /**
    * This method redraws the screen after Pac-Man died, saves the high scores and either
    * restarts the level or shows the game over.
    */
   private void cleanupDeadPac()
   {
       // Any task still pending, such as a fruit timeout or the removal of a text, is discarded.
       resetTaskList();
              easierFlag = true;

       _maze.savePillsConfiguration();

      drawAll();
      
      // With lives left, a new high score is saved to the preferences and state 9 restarts the
      // level.
      if(_lives > 0)
      {
         //check for hiscore and save
         if(new_hiscore)
         {
            PreferenceManager.scoreEasy = HISCORE_EASY;
            PreferenceManager.scoreNormal = HISCORE_NORMAL;
            PreferenceManager.scoreOriginal = HISCORE_ORIGINAL;
            PreferenceManager.savePrefs(getContext());
            new_hiscore = false;
         }
         
         _state = 9;
      }
      else
      {
          
          // Out of lives: the score times ten goes to the leaderboard for the mode (mode 0 to
          // board 2, 1 to 1, 2 to 0) and the high score is stored. new_hiscore makes the store
          // happen even when paint() has already raised the value.
          switch(GAME_MODE) {
          case 0: 
             LeaderboardManager.GetInstance().addScoreToLeaderboard(2,_score*10);
             if(_score > HISCORE_ORIGINAL || new_hiscore) {
               HISCORE_ORIGINAL = _score;
               new_hiscore = false;
            }
             break;
          case 1: 
             LeaderboardManager.GetInstance().addScoreToLeaderboard(1,_score*10);
             if(_score > HISCORE_NORMAL || new_hiscore) {
               HISCORE_NORMAL = _score;
                  new_hiscore = false;
            }
             break;
          case 2: 
             LeaderboardManager.GetInstance().addScoreToLeaderboard(0,_score*10);
             if(_score > HISCORE_EASY || new_hiscore) {
               HISCORE_EASY=_score;
                  new_hiscore = false;
            }
             break;
       }     

         PreferenceManager.scoreEasy = HISCORE_EASY;
         PreferenceManager.scoreNormal = HISCORE_NORMAL;
         PreferenceManager.scoreOriginal = HISCORE_ORIGINAL;
           PreferenceManager.savePrefs(getContext());

         /* add game over text */
           addPaintToList(11, false, null); /* game over */
           addPaintToList(19, false, null); /* level n */

           if(_demoMode)
        {
            GameScreen.mGameBundle = null;

            // In the demo, the screen is finished only once; demo_hs_launched makes later calls
            // return early.
            if(demo_hs_launched)
               return;

            ((Activity)getContext()).finish();
            demo_hs_launched = true;
        }
           else
           {
           /* increment state */
           _state ++;
           // State 5 shows game over through drawAll, and this task moves it to 6, the continue
           // prompt, after 2000 ms.
           addScheduledTask ( new Task ( 0, 2000 ));
        }
      }
      SoundManager.stopBGFX();
   }
	   
   /**
    * Queues the codes of DRAW_ENTIRE_SCREEN_COMMANDS, then either the PLAYER ONE text or Pac-Man
    * and the ghosts, then READY and game over as the flags and _state call for. It only queues, so
    * nothing is drawn until paint() runs.
    */
   public static final void drawAll() {

       /* add all the commands needed to paint the whole screen */
       for ( int i = 0; i < DRAW_ENTIRE_SCREEN_COMMANDS.length; ++i ) {
           addPaintToList ( DRAW_ENTIRE_SCREEN_COMMANDS[i], false, null );
       }

       /* add player text? */
       if ( bDrawPlayerText ) {
       	addPaintToList ( 9, false, null );
       } else {
           // Pac-Man is left out in states 14 to 27, the maze flashes after a cleared level.
           if ( _state < 14  || _state >= 28 ) {
                  addPaintToList ( 23, false, null );		
           }

           /* skip paint 24 in state 10 and in state 3 while Pac-Man's state is 1 */
           if ( (_state != 10)
           	&& (_state != 3 || _pacman._state != 1) ) {
           	addPaintToList ( 24, false, null );
           }		
       }

       /* add ready text? */
       if ( bDrawReadyText ) {
       	addPaintToList ( 8, false, null );
       }

       /* add game over? */
       if ( _state == 5 ) {
           addPaintToList ( 11, false, null );
       }

       
   }
  /**
   * Draws image slot text with its centre at x and its top at y.
   */
  private final void drawText(final Canvas canvas, final int text,final int x, final int y)
   {
       canvas.drawBitmap(_images[text],x-_images[text].getWidth()/2, y, mPaint);
   }

    /**
     * Writes leftwards from x in 8-pixel cells, starting with a fixed 0 and then the digits of
     * score from the lowest up. A score of 250 at x 200 puts 0 at 200, 0 at 192, 5 at 184 and 2 at
     * 176, which reads 2500. A score of 0 shows a single 0.
     */
    private void drawScore(Canvas canvas, int x, int y, int score) {
        int r;
        int xpos = x;
        int ypos = y;
        int xoff = -8;
        drawNumberImage(canvas, 0, xpos, ypos);
        xpos += xoff;
        // Draw the digits from right to left
        while (score != 0) {
            r = score % 10;
            score /= 10;
            drawNumberImage(canvas, r, xpos, ypos);
            xpos += xoff;
        }
    }

    /**
     * Clips to one 8-pixel cell, fills it black, and draws the digit strip shifted left by 8n so
     * that only digit n shows. For n 3 the strip starts at x - 24. Afterwards the clip goes back
     * to the full screen and mPaint stays black.
     */
    private final void drawNumberImage(Canvas canvas, int n, int x, int y) {
        int width;
        int height;
        int imgX;
        width = 8;
        height = _images[66].getHeight();
        imgX = width * n;
        canvas.clipRect(x, y, x + width, y + height, Region.Op.REPLACE);
        mPaint.setColor(Color.BLACK);
        canvas.drawRect(x, y, x + width, y + height, mPaint);
        canvas.drawBitmap(_images[66], x - imgX ,y ,mPaint);
        canvas.clipRect(0.0F, 0.0F, SCRN_W, SCRN_H, Region.Op.REPLACE);
    }

    /**
     * params is ignored. Inserting at the front puts the item ahead of everything queued, so two
     * front insertions come out in reverse order.
     */
    public final static void addPaintToList(int type, boolean insertAtFront,
            Object[] params) {
        int position;
        if (insertAtFront) {
            position = 0;
        } else {
            position = _paintList.size();
        }

        _paintList.insertElementAt(new Byte((byte) type), position);
    }

    /**
     * Appends. A task added while update() is looping is ticked in that same loop.
     */
    public final static void addScheduledTask(Task newTask) {
        _taskList.addElement(newTask);
    }

    /**
     * Replaces the Vector instead of clearing it, so every pending task is dropped.
     */
    public static void resetTaskList() {
        _taskList = new Vector();
    }

    /**
     * Runs the effect of a Task whose time has run out. update() calls it on the drawing thread.
     */
    private final void executeTask(int taskId) {
        switch (taskId) {
            case 0: {
                // The usual way a timed wait ends: the next update() acts on the new state.
                _state++;
            }
                break;

            case 1: { // Fruit Timeout
                // Only a fruit that is still showing is removed.
                if (fruitEntry != 0) {
                    fruitEntry = 0;
                    addPaintToList(16, false, null);
                }

            }
                break;

            case 2: {
                addPaintToList(17, false, null);
            }
                break;

            case 3: { // Show the ready text
                addPaintToList(8, false, null);
                bDrawReadyText = true;
            }
                break;

            case 4: {
                addPaintToList(14, false, null);
                // Clearing the flag keeps drawAll from queueing READY again.
                bDrawReadyText = false;
            }
                break;

            case 5: {
                // Unbold player score
                bDrawPlayerText = false;
                addPaintToList(15, false, null);
            }
                break;

            case 7: {
                // Scheduled paint task once the additional life bonus was
                // achieved.
                _add1Life = false;
                addPaintToList(10, false, null);
            }
                break;
            case 8: {
                // Shows Pac-Man and the ghosts once the PLAYER ONE text is gone.
                addPaintToList(23, false, null);
                addPaintToList(24, false, null);
            }
                break;
            case 9: {
                ghostDeadAnimState++;
            }
                break;
            case 10: {
                addPaintToList(7, false, null);
            }
            break;
        }

    }

    /**
     * Acts only when Pac-Man's state is 0 and no fruit is out. A fruit appears exactly when
     * eatenPills equals 70 or 170, and firstFruit and secondFruit limit each one to once per
     * level. For _level 3 it takes row 3 of fruitData: the pretzel, index 9 and the 700 score
     * image. The fruit is queued for drawing, and task 1 removes it after 10000 ms if it is still
     * out.
     */
    public static final void checkDisplayFruit() {
        if (_pacman._state == 0 && fruitEntry == 0) {
            boolean showFruit = false;

            if (eatenPills == 70) {
                if (!firstFruit) {
                    showFruit = true;
                    firstFruit = true;
                }
            } else if (eatenPills == 170) {
                if (!secondFruit) {
                    showFruit = true;
                    secondFruit = true;
                }
            }

            if (showFruit) {
                int index = _level;
                if (index > 20) {
                    index = 20;

                }
                int[] pos = _maze.worldToScreenCoordinates(128, 148);
                fruitPositionX = pos[0];
                fruitPositionY = pos[1];
                fruitSprite = fruitData[index][0];
                fruitEntry = fruitData[index][1];
                fruitScoreSprite = fruitData[index][2];
                addPaintToList(22, false, null);
                addScheduledTask(new Task(1, 10000));
            }
        }
    }

    /**
     * Vibrates for 500 ms when vibration is on and the game is not paused, fetching the Vibrator
     * service on first use. Exceptions are swallowed, and the result is true in every case.
     */
    public static boolean vibrate() {
        if (VIBRATION_ENABLED && !_paused) {
            try {
                if (_vibrator != null) {
                    _vibrator.vibrate(500);
                } else {
                    _vibrator = (Vibrator) mActivity
                            .getSystemService(Context.VIBRATOR_SERVICE);
                    _vibrator.vibrate(500);
                }
            } catch (Exception e) {
            }

        }
        return true;
    }

    private void drawTimer(Canvas canvas) {
    }

    /**
     * Returns a copy scaled by 1.5 in each direction with filtering, so 16 by 16 becomes 24 by 24.
     * Returns null if memory runs out.
     */
    public Bitmap convertBitmap(Bitmap original) {
        Bitmap resizedBmp = null;
        float scaleWidth = 1.5F;
        float scaleHeight = 1.5F;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        try {
            resizedBmp = Bitmap.createBitmap(original, 0, 0, original.getWidth(),
                    original.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return resizedBmp;
    }

    private static final void DPRINT(String text) {
    }

    /**
     * Recycles the bitmaps that loadGameScreen decoded, the back buffer and the bezels, then
     * clears the references. A recycled Bitmap cannot be drawn, so this must not run while the
     * drawing thread may paint, and loadGameScreen has to run again before a view uses _images.
     */
    public void releaseResources() {
        if (mBezelLeft != null) {
            mBezelLeft.recycle();
        }
        if (mBezelRight != null) {
            mBezelRight.recycle();
        }

        _images[0].recycle();
        _images[1].recycle();
        _images[2].recycle();
        _images[3].recycle();
        _images[4].recycle();
        _images[5].recycle();
        _images[6].recycle();
        _images[7].recycle();
        _images[8].recycle();
        _images[9].recycle();
        _images[10].recycle();
        _images[11].recycle();
        _images[12].recycle();
        _images[13].recycle();
        _images[14].recycle();
        _images[15].recycle();
        _images[16].recycle();
        _images[17].recycle();
        _images[20].recycle();
        _images[21].recycle();
        _images[22].recycle();
        _images[24].recycle();
        _images[25].recycle();
        _images[26].recycle();
        _images[27].recycle();
        _images[28].recycle();
        _images[29].recycle();
        _images[30].recycle();
        _images[31].recycle();
        _images[33].recycle();
        _images[34].recycle();
        _images[35].recycle();
        _images[36].recycle();
        _images[37].recycle();
        _images[39].recycle();
        _images[40].recycle();
        _images[41].recycle();
        _images[42].recycle();
        _images[43].recycle();
        _images[44].recycle();
        _images[45].recycle();
        _images[46].recycle();
        _images[48].recycle();
        _images[49].recycle();
        _images[50].recycle();
        _images[51].recycle();
        _images[53].recycle();
        _images[54].recycle();
        _images[55].recycle();
        _images[56].recycle();
        _images[58].recycle();
        _images[59].recycle();
        _images[60].recycle();
        _images[61].recycle();
        _images[62].recycle();
        _images[63].recycle();
        _images[64].recycle();
        _images[65].recycle();
        _images[66].recycle();
        _images[67].recycle();
        _images[68].recycle();
        _images[71].recycle();
        _images[72].recycle();
        _images[73].recycle();
        if (backBuffer != null) {
            backBuffer.recycle();
        }
        mBezelLeft = null;
        mBezelRight = null;
        _images[0] = null;
        _images[1] = null;
        _images[2] = null;
        _images[3] = null;
        _images[4] = null;
        _images[5] = null;
        _images[6] = null;
        _images[7] = null;
        _images[8] = null;
        _images[9] = null;
        _images[10] = null;
        _images[11] = null;
        _images[12] = null;
        _images[13] = null;
        _images[14] = null;
        _images[15] = null;
        _images[16] = null;
        _images[17] = null;
        _images[20] = null;
        _images[21] = null;
        _images[22] = null;
        _images[24] = null;
        _images[25] = null;
        _images[26] = null;
        _images[27] = null;
        _images[28] = null;
        _images[29] = null;
        _images[30] = null;
        _images[31] = null;
        _images[33] = null;
        _images[34] = null;
        _images[35] = null;
        _images[36] = null;
        _images[37] = null;
        _images[39] = null;
        _images[40] = null;
        _images[41] = null;
        _images[42] = null;
        _images[43] = null;
        _images[44] = null;
        _images[45] = null;
        _images[46] = null;
        _images[48] = null;
        _images[49] = null;
        _images[50] = null;
        _images[51] = null;
        _images[53] = null;
        _images[54] = null;
        _images[55] = null;
        _images[56] = null;
        _images[58] = null;
        _images[59] = null;
        _images[60] = null;
        _images[61] = null;
        _images[62] = null;
        _images[63] = null;
        _images[64] = null;
        _images[65] = null;
        _images[66] = null;
        _images[67] = null;
        _images[68] = null;
        _images[71] = null;
        _images[72] = null;
        _images[73] = null;

        backBuffer = null;
        System.gc();
    }

    /**
     * The drawing loop for one surface: run() calls drawFrame until requestExitAndWait sets mDone.
     */
    class GLThread extends Thread {
        private boolean mSizeChanged = true;

        private int frame_count = 0;

        private int average_frame_time = 0;

        private int frame_rate = 0;

        private int average_frame_rate = 0;

        private long total_frame_time = 0;

        private long last_frame_time = 0;

        private long frame_time = 0;

        GLThread() {
            // On a 400 by 683 screen this removes the pause button's 15-pixel downward shift.
            if (SCRN_W == 400 && SCRN_H == 683) {
                pause_button_offset_y = 0;
            }
        }

        private int mTick = 0;

        @Override
        public void run() {
            while (!mDone) {
                drawFrame();
            }
        }

        /**
         * Built from the view's size at the moment the thread is created.
         */
        private Rect mFullRect = new Rect(0, 0, GameScreenView.this.getWidth(), GameScreenView.this.getHeight());

        private Rect mEmptyRect = new Rect(0, 0, 0, 0);

        /**
         * volatile, so the loop sees the flag when another thread sets it.
         */
        private volatile boolean mDone = false;

        private int mWidth = 0;

        private int mHeight = 0;

        /**
         * Draws one frame. It waits until Device.MAIN_FRAME_RATE milliseconds have passed since
         * the last frame, takes the input snapshot, runs update() and paint() on the back buffer,
         * draws the HUD, joystick and pause button over them, and copies the buffer to the
         * surface. While either pause flag is set it draws nothing and returns at once.
         */
        private void drawFrame() {
            if (!_paused && !APP_PAUSED && mHolder != null) {
                int hud_y;
                Drawable joystick;
                Canvas canvas_hold;

                // Focus is requested on every frame so that key events keep reaching the view.
                setFocusable(true);
                setFocusableInTouchMode(true);
                requestFocus();

                frame_count++;

                frame_time = System.currentTimeMillis() - last_frame_time;

                // Busy-wait until the frame time has elapsed
                while (frame_time < Device.MAIN_FRAME_RATE) {
                    frame_time = System.currentTimeMillis() - last_frame_time;
                }
                // The tasks in update() measure time with this value.
                TIME_LAST_FRAME = frame_time;

                if (Device.USE_FIXED_FRAMERATE) {
                    frame_rate = Device.MAIN_FRAME_RATE;
                } else {

                    // For a 40 ms frame this is 25.
                    frame_rate = (int) (1000 / frame_time);
                }

                // Frames that took a second or longer are left out of the total.
                if (frame_time < 1000) {
                    total_frame_time = total_frame_time + frame_time;
                    average_frame_time = (int) (total_frame_time / frame_count);
                    average_frame_rate = 1000 / average_frame_time;
                }
                last_frame_time = System.currentTimeMillis();

                try {
                    canvas_hold = mHolder.lockCanvas();
                    if (canvas_hold != null) {
                        if (!_paused && !APP_PAUSED) {
                            Canvas canvas = backCanvas;
                            // Store keys for this frame
                            synchronized (GameScreenView.this) {
                                // Down masks become this frame's triggers and set bits in the held
                                // mask, and clear masks remove them. Both are reset under the same
                                // lock the input handlers use, so no key event arrives between
                                // reading and clearing.
                                KEY_TRIG_FLAG = keystate_xor;
                                KEY_PRESS_FLAG |= keystate_xor;
                                KEY_PRESS_FLAG &= ~keyclear_xor;
                                keystate_xor = 0;
                                keyclear_xor = 0;
                            }
                            // Update gfx and gameplay logics
                            update();


                            paint(canvas);

                            // The HUD strip fills the bottom of the screen but does not start
                            // above the lives row. With YORG 66, MAP_HEIGHT 248 and a 14-pixel
                            // life icon, its top is at least 66 + 248 + 14 + 5 = 333.
                            hud_y = SCRN_H - imgHud.getIntrinsicHeight();


                            if (hud_y < (YORG + MAP_HEIGHT + _images[12].getHeight()+5)) {
                                hud_y = (YORG + MAP_HEIGHT + _images[12].getHeight()+5);
                            }

                            canvas.clipRect(0.0F, hud_y, SCRN_W, SCRN_H, Region.Op.REPLACE);
                            imgHud.setBounds(0, hud_y, SCRN_W, SCRN_H);
                            imgHud.draw(canvas);

                            canvas.clipRect(SCRN_W / 2 - imgBottomHud.getIntrinsicWidth() / 2, SCRN_H - imgBottomHud.getIntrinsicHeight() - 2, SCRN_W / 2 + imgBottomHud.getIntrinsicWidth() / 2, SCRN_H - 2, Region.Op.REPLACE);
                            imgBottomHud.setBounds(SCRN_W / 2 - imgBottomHud.getIntrinsicWidth() / 2, SCRN_H - imgBottomHud.getIntrinsicHeight() - 2, SCRN_W / 2 + imgBottomHud.getIntrinsicWidth() / 2, SCRN_H - 2);
                            imgBottomHud.draw(canvas);

                            joystick = imgJoystickReg;
                            if (nJoystickState == 3) {
                                joystick = imgJoystickUp;
                            }
                            if (nJoystickState == 4) {
                                joystick = imgJoystickDown;
                            }
                            if (nJoystickState == 1) {
                                joystick = imgJoystickLeft;
                            }
                            if (nJoystickState == 2) {
                                joystick = imgJoystickRight;
                            }

                            // The joystick is centred in the HUD strip, then raised by 3 pixels on
                            // screens up to 800 high, or by 10 on a 400 by 683 screen.
                            int joystick_offset_y = (SCRN_H - hud_y - joystick.getIntrinsicHeight()) / 2;
                            int offset = 0;
                            if (SCRN_H <= 800) {
                                offset = 3;
                            }

                            if (SCRN_W == 400 && SCRN_H == 683) {
                                offset = 10;
                            }
                            canvas.clipRect((SCRN_W - joystick.getIntrinsicWidth()) / 2, hud_y + joystick_offset_y - offset, (SCRN_W + joystick.getIntrinsicWidth()) / 2, SCRN_H - joystick_offset_y - offset, Region.Op.REPLACE);

                            joystick.setBounds((SCRN_W - joystick.getIntrinsicWidth()) / 2, hud_y + joystick_offset_y - offset, (SCRN_W + joystick.getIntrinsicWidth()) / 2, SCRN_H - joystick_offset_y - offset);
                            joystick.draw(canvas);


                            // The same rectangle that onTouchEvent tests for presses.
                            if (pause_button_pressed) {

                                canvas.clipRect(SCRN_W - imgPauseButtonPressed.getIntrinsicWidth() - pause_button_offset_x, SCRN_H - imgPauseButtonPressed.getIntrinsicHeight() * 2 + pause_button_offset_y, SCRN_W - pause_button_offset_x, SCRN_H - imgPauseButtonPressed.getIntrinsicHeight() + pause_button_offset_y, Region.Op.REPLACE);
                                imgPauseButtonPressed.setBounds(SCRN_W - imgPauseButtonPressed.getIntrinsicWidth() - pause_button_offset_x, SCRN_H - imgPauseButtonPressed.getIntrinsicHeight() * 2 + pause_button_offset_y, SCRN_W - pause_button_offset_x, SCRN_H - imgPauseButtonPressed.getIntrinsicHeight() + pause_button_offset_y);
                                imgPauseButtonPressed.draw(canvas);
                            } else {

                                canvas.clipRect(SCRN_W - imgPauseButtonIdle.getIntrinsicWidth() - pause_button_offset_x, SCRN_H - imgPauseButtonIdle.getIntrinsicHeight() * 2 + pause_button_offset_y, SCRN_W - pause_button_offset_x, SCRN_H - imgPauseButtonIdle.getIntrinsicHeight() + pause_button_offset_y, Region.Op.REPLACE);
                                imgPauseButtonIdle.setBounds(SCRN_W - imgPauseButtonIdle.getIntrinsicWidth() - pause_button_offset_x, SCRN_H - imgPauseButtonIdle.getIntrinsicHeight() * 2 + pause_button_offset_y, SCRN_W - pause_button_offset_x, SCRN_H - imgPauseButtonIdle.getIntrinsicHeight() + pause_button_offset_y);
                                imgPauseButtonIdle.draw(canvas);
                            }

                            mTick++;
                            mAnimCounter++;

                            canvas.drawBitmap(backBuffer, 0, 0, mPaint);
                            // SurfaceCanvas drawing
                            canvas_hold.drawBitmap(backBuffer, 0, 0, mPaint);
                            // Posting releases the locked canvas. It happens on both branches once
                            // a canvas was locked.
                            mHolder.unlockCanvasAndPost(canvas_hold);
                        } else {
                            mHolder.unlockCanvasAndPost(canvas_hold);
                        }

                    }
                } catch (IllegalArgumentException iae) {
                    System.out.println("bla bla exception catched");
                }
            }
        }

        /**
         * Records the new size under the thread's own monitor and marks the size as changed.
         */
        public void onWindowResize(int w, int h) {
            synchronized (this) {
                mWidth = w;
                mHeight = h;
                mSizeChanged = true;
            }
        }

        /**
         * Called from the UI thread. join blocks until the drawFrame in progress, including its
         * frame-rate wait, has finished.
         */
        public void requestExitAndWait() {
            // Request that the thread exits. Wait until it is ready to exit.
            mDone = true;
            try {
                join();
            } catch (InterruptedException ex) {
            }
        }
    }
}
