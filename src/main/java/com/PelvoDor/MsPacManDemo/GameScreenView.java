package com.PelvoDor.MsPacManDemo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Vector;

/**
 * Game screen drawn on a SurfaceView that is also its own SurfaceHolder callback. Nearly all game
 * state lives in static fields, so it is shared by every instance and keeps its values for as long
 * as the class stays loaded. A new view starts from whatever the previous one left, not from the
 * initializers below.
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
	
	public static final int STATE_INIT_GAME = 1;
	
	/**
	 * Several state names share a value. STATE_INIT_GAME and this name are both 1.
	 * STATE_GAMELOBBY_CHECK and STATE_PLAYING are both 3. STATE_INITIALIZE and STATE_PAC_DEAD are
	 * both 4, and STATE_ASK_FOR_CONTINUE and STATE_CHOOSE_SOUND are both 6. The values 9, 11, 12
	 * and 13 each belong to two names as well. A test of _state against one name also matches its
	 * partner, so renumbering one name changes what its partner matches.
	 */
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
	
	/**
	 * With no bits set, flags & KFLAG_BLANK is always 0. This value can only be matched by
	 * comparing the whole mask for equality.
	 */
	public static final int KFLAG_BLANK = 0;
	
	/**
	 * Each key owns one bit, so several can be held in one int. Directions use bits 0 to 3,
	 * select/OK bit 4, the soft keys bits 5 and 6, and clear bit 7. Digits 0 to 9 use bits 8 to
	 * 17, star 18, pound 19 and fire 20.
	 */
	public static final int KFLAG_UP = 1 << 0;
	
	public static final int KFLAG_DOWN = 1 << 1;
	
	public static final int KFLAG_LEFT = 1 << 2;
	
	public static final int KFLAG_RIGHT = 1 << 3;
	
	/**
	 * KFLAG_SELECT and KFLAG_OK are the same bit. So are KFLAG_SOFT1 and KFLAG_ABUTTON, and
	 * KFLAG_SOFT2 and KFLAG_BBUTTON. A mask test cannot tell the names of a pair apart.
	 */
	public static final int KFLAG_SELECT = 1 << 4;
	
	public static final int KFLAG_OK = 1 << 4;
	
	public static final int KFLAG_CLR = 1 << 7;
	
	public static final int KFLAG_SOFT1 = 1 << 5;
	
	public static final int KFLAG_SOFT2 = 1 << 6;
	
	public static final int KFLAG_FIRE = 1 << 20;
	
	public static final int KFLAG_ABUTTON = 1 << 5;
	
	public static final int KFLAG_BBUTTON = 1 << 6;
	
	public static final int JOYSTICK_REG = 0;
	
	public static final int JOYSTICK_UP = 3;
	
	public static final int JOYSTICK_DOWN = 4;
	
	public static final int JOYSTICK_LEFT = 1;
	
	public static final int JOYSTICK_RIGHT = 2;
	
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
	
	/**
	 * The paint-list ids are not declared in numeric order, and 13 is unused. A new id must avoid
	 * 0 to 12 and 14 to 30.
	 */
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
	
	public static final int IMG_STRAWBERRY = 64;
	
	public static final int IMG_ORANGE = 40;
	
	public static final int IMG_BELL = 1;
	
	public static final int IMG_GRAPES = 32;
	
	public static final int IMG_APPLE = 0;
	
	public static final int IMG_GALEXIAN = 23;
	
	/**
	 * Shares the value 1 with IMG_BELL, so the two names cannot be told apart.
	 */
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
	/**
	 * IMG_CHERRY's 07 and the Blinky values 02 to 05 have a leading zero, which makes them octal
	 * literals. They equal their decimal digits here, but 08 or 09 written that way would not
	 * compile and 010 would mean 8.
	 */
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
	
	public static final int IMG_TEXT_NUMBERS = 66;
	
	public static final int NUMBER_IMAGE_CHAR_WIDTH = 8;
	
	public static final int IMG_PACDYING = 42;
	
	public static final int IMG_VIBRATE_ICON = 70;
	
	public static final int MAP_CELLS_X = 28;
	
	public static final int SPEED_EASY = 75;
	
	public static final int MODE_EASY = 2;
	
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
	
	public static final int MODE_NORMAL = 1;
	
	public static final int CELLPOS_PLAYER_ONE_Y = 12;
	public static final int CELLPOS_GAMEOVER_Y = 18;
	public static final int CELLPOS_READY_Y = 18;
	public static final int CELLPOS_CONGRATULATIONS_Y = 24;
	/**
	 * 16 * 8 = 128. This is a fixed pixel value that does not scale with CHRW, and neither does
	 * CELLPOS_FRUITPOS_Y below.
	 */
	public static final int CELLPOS_FRUITPOS_X = 16 * 8;
	public static final int CELLPOS_FRUITPOS_Y = 148;
	/**
	 * Despite its constant-style name, this is a non-final instance field. Each view holds its own
	 * copy, and it can change at run time.
	 */
	public int ADJUST_SCORE_DISP_X = 20;
	
	public static final int SPEED_NORM = 85;
	
	public static final int MODE_ORIGINAL = 0;

	// Game speed
	public static final int SPEED_ORIG = 100;
	
	public static final boolean BACK = false;
	public static final boolean FRONT = true;

	// Screen geometry
	public static final int CHRW = GameData.CHRW;
	public static final int SCRN_W = GameData.SCRN_W;
	public static final int SCRN_H = GameData.SCRN_H;
	/**
	 * One cell width, so it follows CHRW.
	 */
	public static final int ADJUST_LIVES_X = GameScreenView.CHRW;
	public static final int TUNNEL_SIZE = GameScreenView.CHRW * 2;
	/**
	 * CHRW / 3 is integer division. With CHRW 8 it gives 2, so ANIM_SIZE is 16 - 1 = 15, one less
	 * than TUNNEL_SIZE. With CHRW 3 to 5 the bracket is 0 and the two sizes are equal. Below 3 the
	 * bracket is -1 and ANIM_SIZE exceeds TUNNEL_SIZE by one.
	 */
	public static final int ANIM_SIZE = GameScreenView.TUNNEL_SIZE - ( GameScreenView.CHRW / 3 - 1 );
	/**
	 * The 28 and 31 here match MAP_CELLS_X and MAP_CELLS_Y but are written out, so changing those
	 * constants does not resize the map.
	 */
	public static final int MAP_WIDTH = GameScreenView.CHRW * 28;
	public static final int MAP_HEIGHT = GameScreenView.CHRW * 31;
	/**
	 * The shift binds looser than the subtraction, so this is (SCRN_W - MAP_WIDTH) >> 1, half the
	 * width left beside the map, rounded down. With SCRN_W 240 and CHRW 8 the map is 224 wide and
	 * XORG is 8.
	 */
	public static final int XORG = GameScreenView.SCRN_W - GameScreenView.MAP_WIDTH >> 1;

	// Gamestate
	public static byte _state;
	public static byte GAME_MODE; // 0 = original, 1 = normal, 2 = easy
	public static int MAX_LEVEL;
	public static boolean SOUND_ENABLED;
	public static boolean VIBRATION_ENABLED;
	public static final int ADJUST_GAME_START_WAIT = 2500;
	/**
	 * Evaluates to 2000, which is 500 less than ADJUST_GAME_START_WAIT.
	 */
	public static final int ADJUST_GAME_START_WAIT2 = 2500 - 500;
	public static long time_left;
	public static boolean is_loading;
	public static boolean bPlayStartSound;
	public static boolean bDrawPlayerText;
	public static boolean bDrawReadyText;
	// High scores per game mode
	public static int HISCORE_ORIGINAL;
	
	public static int HISCORE_NORMAL;
	
	public static int HISCORE_EASY;
	
	// Game settings
	
	public static int _score = 0;
	public static short _level = 0;
	/**
	 * _difficulty is a byte. SPEED_EASY 75, SPEED_NORM 85 and SPEED_ORIG 100 fit, but a speed
	 * above 127 would need a cast and would wrap to a negative number.
	 */
	public static byte _difficulty = SPEED_EASY;
	public static byte _lives = 3;
	public static byte _numPlayers = 1;
	public static byte _currentPlayer = 0;
	
	 public static Bitmap[] _mazeBlocks;
	 public static Bitmap[] _images;
	 public static Bitmap backBuffer;
	
	public static Maze _maze;
	public static int currentMazePillTotal;
	// Collision
	public static int collisionObject;
	public static boolean firstFruit;
	
	public static boolean secondFruit;
	public static boolean firstDiffFlag;
	public static boolean secondDiffFlag;
	
	public static int pillsFirstDiffFlag;
	
	public static int pillsSecondDiffFlag;
	
	
	// Fruit status
	public static FruitAI _fruit;
	
	public static int fruitSprite;
	public static int fruitEntry;
	public static int pinkGhostHomeCounter, pinkGhostExitHomeCounterLimit;
	public static int orangeGhostHomeCounter, orangeGhostExitHomeCounterLimit;
	public static int blueGhostHomeCounter, blueGhostExitHomeCounterLimit;
	public static int diffEntry;
	public static int level_fruit_count;
	public static int cntOrientationChanges;
	public static int[] ghostsOrientationChanges;
	public static int indexOrientationChanges;
	public static int fruitScoreSprite;
	public static int fruitPositionX;
	public static int fruitPositionY;
	public static int ghostDeadAnimState;
	public static int remainingTimeInPanicState;
	
	public static Drawable imgTopHud;
	public static Drawable imgBottomHud;
	public static Drawable imgHud;
	
	public static Drawable imgSoundIcon;
	public static Drawable imgSoundIconOff;
	public static Drawable imgVibrationIcon;
	public static Drawable imgVibrationIconOff;
	// Button and background static assets
	private Bitmap mBezelLeft;
	private Bitmap mBezelRight;
	public static Drawable imgPauseButtonIdle;
	public static Drawable imgPauseButtonPressed;
	public static Drawable imgJoystickUp;
	public static Drawable imgJoystickDown;
	public static Drawable imgJoystickLeft;
	public static Drawable imgJoystickRight;
	public static Drawable imgJoystickReg;
	
	public static int cntSuperPillsAnimation;
	public static int timeInPanicState;
	/**
	 * Unlike XORG, this is static but not final. Reassigning it affects every instance.
	 */
	public static int YORG = 15;
	public static int _moveMask;
	public static Paint mPaint;
	public static boolean[] normalPills;
	public static int[] superPills;
	public static GhostAI[] _ghosts;
	
	public static byte[] _imageBuffer;
	
	public static PuckmanAI _pacman;
	public static HashMap<String, String> flurry_device_map_gamelaunch;
	public static HashMap<String, String> game_control_map;
	
	/**
	 * Paint command ids are boxed as Byte, so every PAINTLIST value must stay within -128 to 127;
	 * the current ones run 0 to 30. Vector's methods are synchronized.
	 */
	public static Vector<Byte> _paintList;
	public static Vector _taskList;
	
	public static boolean _paused = false;
	
	public static boolean _finishedLevel = false;
	public static boolean alreadyInPauseMenu = false;
	public static boolean pausedWhenFocusChanged = false;
	
	/**
	 * Both maze bitmaps are allocated once, when the class is first initialized, and are shared by
	 * every instance. Their size is fixed from GameData.CHRW at that moment. Bitmap.createBitmap
	 * throws if either side is not positive. RGB_565 stores 16 bits per pixel with no alpha
	 * channel.
	 */
	public static Bitmap MAZE = Bitmap.createBitmap( GameScreenView.MAP_WIDTH, GameScreenView.MAP_HEIGHT, Bitmap.Config.RGB_565 );
	public static Bitmap MAZE_FLASHING = Bitmap.createBitmap( GameScreenView.MAP_WIDTH, GameScreenView.MAP_HEIGHT,
			Bitmap.Config.RGB_565 );
	
	public static Bitmap activeScreenImage;	
	public static Canvas backCanvas;	
	public static Canvas activeScreenCanvas;	
	public static int currentMazeConfiguration = -1;
	
	public static int currentMazeColor = -1;
	
	public static boolean vramInitializedFlag = false;
	
	public static Vibrator _vibrator;
	public static int VRAM[];
	
	public static int _movementRatio;
	
	public static boolean _add1Life = false;
	
	public static byte levelTileData[][];
	
	public static byte tunnelPositions[][][];
	public static byte levelTileData_mspac[][];
	
	public static long TIME_LAST_FRAME;
	public static long start_time;
	public static long last_tick;
	public static long curr_tick;
	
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
	public static String control_type;
	public static boolean pause_button_pressed;
	public static boolean _demoMode = false;
	public static int nJoystickState = 0;
	public static boolean APP_PAUSED;
	public static boolean is_game_complete;
	
	public static Activity mActivity;
	
	public static String _imageFileLocation;
	public static int _imagePackFiles;
	public static int _imagePackFileSize;
	
	public static int _imagePackIndex;
	
	public static boolean _imagePackLoaded;
	
	public static boolean force_redraw;
	
	public static int[] pelletColor;

	public static int[] powerPelletColor;
	
	public static int[] pelletColor_mspac;
	public static int[] powerPelletColor_mspac;
	// fruit type and respective score
	public static final int[][] fruitData;
	public static final int ADJUST_SCREEN_POSITION = 0;
	
	// Power pill flashing
	public static long _powerPillFlashTime;
	
	public static boolean _powerPillsFlashFlag;
	
	// Movement control		
	public static int KEY_PRESS_FLAG;
		
	public static int KEY_TRIG_FLAG;
	
	// Cut-scene handling
	public static int cntGhostsAnimations;
	public static int ghostsAnimationFrame;
	public static int cntGhostsMovHome;
	public static int cntGhostsPanicAnim;
	public static boolean easierFlag;
	public static int killingGhostState;
	public static int currentKills;
	public static int ghostCount_S;
	
	public static boolean gotBonusLife1P;
	public static long lastPaused = 0L;
	// variables used for level-progression
	public static boolean drawFruit = false;
	public static int eatenPills;
	private int frame;
	private boolean retreat;
	public static int eatenPillsAfterDead;
	private int mTick;
	public String mText;
	private int mAnimCounter;
	
	public static final int VIBRATE_TIME = 500;
	
	SurfaceHolder mHolder;
	
	boolean bTrackBallUsed;

	private int frameCount;
	private long lastFrameTime;
	private int lastFrameCount;
	private int frameRate;
	
	private int pac_loc;
	private int ghost_loc;
	
	private static final byte DRAW_ENTIRE_SCREEN_COMMANDS[];
	
	// Input and accelerometer state
	float abs_y;
	float acc_x;
	float acc_y;
	private int keyclear_xor;
	private int keystate_xor;
	private GLThread mGLThread;
	boolean move_x;
	boolean new_hiscore = false;
	private int pause_button_offset_x = 7;
	private int pause_button_offset_y = 15;
	public float pointerX = -1.0F;
	public float pointerY = -1.0F;
	public float pointerDraggedX = -1.0F;
	public float pointerDraggedY = -1.0F;
	private boolean demo_hs_launched = false;
	private boolean is_overlay_transition = false;
	private int[] mazeFillColor = null;
	private int[] mazeFillColor_pac = new int[2];
	private int[] mazeFillColor_mspac;
	float x_threshold;
	float y_threshold;
	float x_neutral;
	float y_neutral;
	float x_left;
	float x_right;
	float y_up;
	float y_down;
	boolean calibrate_accelerometer;
	String debug;
	public SensorEventListener sl;
}
