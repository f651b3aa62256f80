/*
 * Plays one of three Ms. Pac-Man intermission animations on a SurfaceView. When the game is marked
 * complete, it runs the remaining ones in order before finishing the activity. The constructor
 * picks the break from the launching Intent, loads its bitmaps and fills the object slots for
 * scene 0. A drawing thread, started when the surface appears, calls update and then paint on each
 * locked canvas. update adds a fixed time step to the scene timer and to each object, turns time
 * into pixels through per-object thresholds, and calls initSceneData whenever a scene's duration
 * runs out.
 */
package com.PelvoDor.MsPacManDemo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Listens to its own holder, so the drawing thread is started in surfaceCreated and joined in
 * surfaceDestroyed.
 */
public class CoffeeBreakView extends SurfaceView implements
		SurfaceHolder.Callback {

	// 1. Map configuration
	public static final int MAP_CELLS_X = 28;
	/**
	 * MAP_WIDTH and MAP_HEIGHT below are these cell counts times CHRW; paint and drawRound place
	 * the black clearing bands and the fruit strip relative to MAP_HEIGHT.
	 */
	public static final int MAP_CELLS_Y = 31;
	
	// 2. Map translation
	public static final int YORG = 20;				// translates map in y position; allow room for top border
	
	// 3. Game variables
	public static final int SPEED_ORIG = 100;			// speed percentage
	public static final int SPEED_NORM = 85;
	public static final int SPEED_EASY = 75;

	public static final int PAC_EAT_DOT = 7;
	public static final int PAC_EAT_FRUIT = 3;
	
	public static final int PAC_DOT_WA = 14;
	public static final int PAC_DOT_KA = 15;
	
	public static final int ADJUST_SCREEN_POSITION		= 0;
	
	public static final int ADJUST_LIVES_DISP_Y			= 0;
	public static final int ADJUST_LIVES_DISP_X			= 0;
	public static final int ADJUST_LIVES_X				= 0;
	public static final int ADJUST_LIVES_BOX			= 0;
	public static final int ADJUST_FRUIT_X				= 0;
	public static final int ADJUST_FRUIT_SIZE			= 0;
	
	public static final int ADJUST_SCORE_DISP_Y			= 0;
	public static final int ADJUST_SCORE_DISP_X			= 0;
	public static final int ADJUST_HIGH_SCORE_Y			= 0;
	public static final int ADJUST_SCORE_Y				= 0;

	public static final int ADJUST_GAME_START_WAIT = 1500;
	public static final int ADJUST_GAME_START_WAIT2 = 2000;

	// Coffee break speed percentages
	private static final int ADJUST_CBSPEED				= 60;
	private static final int ADJUST_CBSPEED1			= 70;
	/**
	 * updatePositions scales its fixed step by this percentage for the first break and by
	 * ADJUST_CBSPEED_2_3_MSPAC for the second and third. With TIME_LAST_FRAME at 40 the step is
	 * 96*40*16/100 = 614 time units here, and 601 for the later breaks.
	 */
	private static final int ADJUST_CBSPEED_1_MSPAC		= 96;
	private static final int ADJUST_CBSPEED_2_3_MSPAC	= 94;

	// 4. Sounds
	public static final int PAC_START				    = 5;
	public static final int PAC_COFFEEBREAK				= 1;
	public static  final int PAC_DIE					= 2;
	
	public static  final int PAC_EAT_GHOST				= 4;
	public static  final int PAC_BLUE_GHOST				= 6;
	public static  final int PAC_BONUS					= 0;
	public static  final int PAC_GHOST_EYES				= 8;
	public static  final int PAC_SIREN1					= 9;
	public static  final int PAC_SIREN2					= 10;
	public static  final int PAC_SIREN3					= 11;
	public static  final int PAC_SIREN4					= 12;
	public static  final int PAC_SIREN5					= 13;
		
	public static final boolean BACK = false;
	public static final boolean FRONT = true;
	
	/**
	 * Base step that updatePositions multiplies by 16 and the speed percentage on every update. It
	 * is a fixed number rather than a measured frame time, so the animation runs slower whenever
	 * frames take longer than the drawing thread's 35 ms pacing.
	 */
	public static long TIME_LAST_FRAME = 40;
	
	/**
	 * Copied from PreferenceManager.isSoundOn in the constructor.
	 */
	public static boolean SOUND_ENABLED = false;
	public static boolean APP_PAUSED = false;
	
	/** Scene data values */
	public static final int STATE_DEFAULT			= 0;
	public static final int STATE_GAMELOBBY_INIT  	= 1;
	public static final int STATE_GAMELOBBY_WAIT  	= 2;
	public static final int STATE_GAMELOBBY_CHECK 	= 3;
	public static final int STATE_INITIALIZE 	  	= 4;
	public static final int STATE_DISTRIBUTED_BY 	= 5;
	public static final int STATE_CHOOSE_SOUND  	= 6;
	public static final int STATE_GOTO_TITLE		= 7;
	public static final int STATE_SHOW_TITLE 	  	= 8;
	public static final int STATE_DEMO  			= 9;
	/**
	 * The constructor maps an Intent extra of 10 to break index 0 and 11 to index 1. Every other
	 * value, including a missing extra read as 0, selects index 2.
	 */
	public static final int STATE_COFFEEBREAK_1  	= 10;
	public static final int STATE_COFFEEBREAK_2  	= 11;
	public static final int STATE_COFFEEBREAK_3  	= 12;
	public static final int STATE_RESUME_GAME 	    = 13;

	public static final int NUMBER_IMAGE_CHAR_WIDTH = 8;
	
	// Caching data
	public static final int CHRW = GameData.CHRW;
	
	// Screen data
	public static final int SCRN_W = GameData.SCRN_W;
	public static final int SCRN_H = GameData.SCRN_H;
	public static final int TUNNEL_SIZE = 2*CHRW;
	/**
	 * With CHRW at 8, for example, TUNNEL_SIZE is 16 and ANIM_SIZE is 16 - (8/3 - 1) = 15. It sets
	 * the actors' spacing in the tables and the width of each fruit slot in drawRound.
	 */
	public static final int ANIM_SIZE = TUNNEL_SIZE - ((CHRW/3)-1);
	public static final int WORLD_TUNNEL_SIZE = 16;
	public static final int WORLD_ANIM_SIZE = 16;
	public static final int MAP_WIDTH = MAP_CELLS_X * CHRW;
	public static final int MAP_HEIGHT = MAP_CELLS_Y * CHRW;
	/**
	 * Integer halving, so an odd margin leaves the extra pixel on the right; drawRound uses this
	 * to keep the fruit strip inside SCRN_W - XORG.
	 */
	public static final int XORG = (SCRN_W - MAP_WIDTH) >> 1;	// centres the map horizontally
	
	/**
	 * Static, so it holds the Activity of the most recently constructed view; the drawing thread
	 * checks isFinishing on it every frame.
	 */
	public static Activity mActivity;
	public static Paint mPaint;
	
	/**
	 * Index 0 to 2 into _animationTable, chosen once in the constructor and advanced by update
	 * when breaks are chained.
	 */
	private byte _coffeebreak 	= 0;
	/**
	 * Current scene index into the chosen break's table, or SCENE_FINISHED. The byte sign-extends
	 * to -1 when compared against the int constant, so the checks in paint and update match it.
	 */
	private byte _scene;
	/**
	 * Time units spent in the current scene. updateScene subtracts the scene duration when it
	 * rolls over, so any overshoot carries into the next scene.
	 */
	private int  _sceneTimer  	= 0;
	/**
	 * Remainder below the frame threshold; _animationFrame counts the whole thresholds and is
	 * passed to each object's draw.
	 */
	private int  _animationTimer 	= 0;
	private int  _animationFrame	= 0;
	/**
	 * While true, update returns without advancing time, changing scenes or finishing.
	 */
	private boolean _suspended = false;
	/**
	 * When true, drawRound draws nothing.
	 */
	private boolean _victoryMode = false;
	private boolean _musicStarted = false;
	private boolean is_game_complete;

	/**
	 * Indexed by the Ms. Pac-Man CF_IMG_* numbers, which are also column 1 of every scene row;
	 * initSceneData hands these bitmaps to the animation objects.
	 */
	private Bitmap[] images =		null;
	/**
	 * paint clears the whole screen on the first frame and afterwards clears it in two bands.
	 */
	private boolean _firstDraw = true;
	
	/**
	 * Zero-based level taken from PreferenceManager; drawRound clamps it in place to 6, the last
	 * row of fruitData_mspac.
	 */
	private int _level;
	// Defines for the animation tables
	private static final int CF_ANIM_MULT 		= 1;
	/**
	 * Time units per animation frame. With a 614-unit step, _animationFrame advances roughly every
	 * one and a half updates here. Under the 2400 threshold used by the third break, with its
	 * 601-unit step, it advances about every four updates.
	 */
	private static final int CF_ANIMATION_THRESHOLD	= 960;
	private static final int CF_STORK_ANIMATION_THRESHOLD	= 2400;
	private static final int AT_ANIMATION_THRESHOLD	= 1200;
	/**
	 * Equal to Integer.MIN_VALUE. A table cell holding it tells initSceneData to leave that field
	 * of the object as the previous scene set it.
	 */
	private static final int CF_MIN_VALUE		= -2147483648;
	
	private static final int CF_ADJUST_PAC_SIZE = 1;

	// Image definitions (Pac-Man coffee breaks)
	private static final int CF_IMG_BLUEGHOST    		= 0;
	private static final int CF_IMG_GIANT_PACMAN		= 1;
	private static final int CF_IMG_BLINKY_SNAGGED_0    	= 2;
	private static final int CF_IMG_BLINKY_SNAGGED_1    	= 3;
	private static final int CF_IMG_BLINKY_SNAGGED_2    	= 4;
	private static final int CF_IMG_BLINKY_SNAGGED_3		= 5;
	private static final int CF_IMG_BLINKY_SNAGGED_4		= 6;
	private static final int CF_IMG_BLINKY_SNAGGED_5		= 7;
	private static final int CF_IMG_BLINKY_SNAGGED_6		= 8;	
	private static final int CF_IMG_BLINKY_SNAGGED_7		= 9;
	private static final int CF_IMG_BLINKY_SNAGGED_8    	= 10;
	private static final int CF_IMG_BLINKY_SNAGGED_9    	= 11;
	private static final int CF_IMG_BLINKY_NUDE		= 12;
	private static final int CF_IMG_BLINKY_STITCHED	    	= 13;
	private static final int CF_IMG_BLINKY			= 14;
	private static final int CF_IMG_PACMAN			= 15;
	private static final int CF_IMG_SNAGBAR			= 16;

	// Image definitions (Ms. Pac-Man coffee breaks)
	private static final int CF_IMG_NUM_ONE			= 0;
	private static final int CF_IMG_HEART			= 1;
	private static final int CF_IMG_INKY_LEFT 		= 2;
	private static final int CF_IMG_INKY_RIGHT   		= 3;
	private static final int CF_IMG_MSPAC_LEFT 		= 4;
	private static final int CF_IMG_MSPAC_RIGHT 		= 5;
	private static final int CF_IMG_MSPAC_UP	 	= 6;
	private static final int CF_IMG_PAC_LEFT 		= 7;
	private static final int CF_IMG_PAC_RIGHT 		= 8;
	private static final int CF_IMG_PAC_UP	 		= 9;	
	private static final int CF_IMG_PINKY_LEFT    		= 10;
	private static final int CF_IMG_PINKY_RIGHT		= 11;
	private static final int CF_IMG_TEXT_THEY_MEET	= 12;
	private static final int CF_IMG_NUM_TWO			= 13;
	private static final int CF_IMG_TEXT_THE_CHASE	= 14;
	private static final int CF_IMG_NUM_THREE		= 15;
	private static final int CF_IMG_BABY			= 16;
	private static final int CF_IMG_BABYBAG			= 17;
	private static final int CF_IMG_MSPAC_RIGHT_FROZEN	= 18;
	private static final int CF_IMG_PAC_RIGHT_FROZEN	= 19;
	private static final int CF_IMG_STORK			= 20;
	private static final int CF_IMG_TEXT_JUNIOR		= 21;
	private static final int CF_IMG_CLAPBOARD1		= 22;
	private static final int CF_IMG_CLAPBOARD2		= 23;
	
	// Animation object slots
	private static final int CF_DATA_PAC		= 0;
	private static final int CF_DATA_GIANT_PAC 	= 1;
	private static final int CF_DATA_MSPAC 	= 1;
	private static final int CF_DATA_BLINKY		= 2;
	private static final int CF_DATA_INKY		= 2;
	private static final int CF_DATA_PINKY		= 3;
	private static final int CF_DATA_SNAGBAR	= 3;
	private static final int CF_DATA_HEART		= 4;
	private static final int CF_DATA_CLAPBOARD 			= 5;
	private static final int CF_DATA_ACT_TEXT	= 6;
	private static final int CF_DATA_STORK		= 7;
	private static final int CF_DATA_JUNIOR		= 8;
	private static final int CF_DATA_ACT_NUMBER	= 9;
	
	private static final int CHRW_CF = 7;
	
	/**
	 * Stored in each object's _anchorX and _anchorY through the last two columns of the image
	 * data; the horizontal and vertical names share the values 0, 1 and 2.
	 */
	private static final int ANIM_ANCHOR_TOP	 	= 0;
	private static final int ANIM_ANCHOR_LEFT 		= 0;
	private static final int ANIM_ANCHOR_VCENTER	= 1;
	private static final int ANIM_ANCHOR_HCENTER	= 1;
	private static final int ANIM_ANCHOR_BOTTOM		= 2;
	private static final int ANIM_ANCHOR_RIGHT		= 2;

	/**
	 * Same values as _coffeebreak.
	 */
	private static final int BREAK_1 	= 0;
	private static final int BREAK_2 	= 1;
	private static final int BREAK_3	= 2;
	
	private long _coffeebreakTime;
	
	/**
	 * Indices into _images, which drawRound reaches through fruitData_mspac. IMG_BELL shares slot
	 * 1 with IMG_BANANA, and IMG_KEY shares slot 15 with IMG_ORANGE, so each pair resolves to the
	 * same bitmap.
	 */
	public static final int IMG_APPLE		= 0;
	public static final int IMG_BANANA  		= 1;
	public static final int IMG_CHERRY   		= 2;
	public static final int IMG_FRUITSCORE_100	= 3;
	public static final int IMG_FRUITSCORE_1000  	= 4;
	public static final int IMG_FRUITSCORE_2000    	= 5;
	public static final int IMG_FRUITSCORE_300     	= 6;
	public static final int IMG_FRUITSCORE_3000 	= 7;
	public static final int IMG_FRUITSCORE_500 		= 8;
	public static final int IMG_FRUITSCORE_5000 	= 10;
	public static final int IMG_FRUITSCORE_10000    = 11;
	public static final int IMG_FRUITSCORE_200 	    = 12;
	public static final int IMG_GALEXIAN 			= 13;
	public static final int IMG_GRAPES		     	= 14;
	public static final int IMG_ORANGE 			    = 15;
	public static final int IMG_KEY 		 	    = 15;
	public static final int IMG_PEAR 		 	    = 17;
	public static final int IMG_PEACH 		 	    = 18;
	public static final int IMG_BELL 		 	    = 1;
	public static final int IMG_STRAWBERRY 		    = 19;
	public static final int IMG_FRUITSCORE_700      = 9;
	public static final int IMG_PRETZEL      	= 20;
	
	private static final int CB_MSPACMAN_SIZE_W	= GameData.CB_MSPACMAN_SIZE_W;
	private static final int CB_MSPACMAN_SIZE_H  	= GameData.CB_MSPACMAN_SIZE_H;
	
	private static final int CB_HEART_SIZE	= GameData.CB_HEART_SIZE;

	private static final int CB_NUM_SIZE	= GameData.CB_NUM_SIZE;
	private static final int CB_CLAP_SIZE	= GameData.CB_CLAP_SIZE;
	
	/**
	 * Integer division: with SCRN_H at 320, for example, TOP_THIRD is 106 and BOTTOM_THIRD is 212.
	 * The tables use them as the upper and lower lanes the actors run along.
	 */
	private static final int TOP_THIRD = SCRN_H / 3;
	private static final int BOTTOM_THIRD = 2 * TOP_THIRD;
	private static final int CB_ANIM_SIZE = ANIM_SIZE;
	
	private static final int CB_STORK_SIZE_W = GameData.CB_STORK_SIZE_W;
	private static final int CB_STORK_SIZE_H = GameData.CB_STORK_SIZE_H;
	
	private static final int CB_BABY_SIZE_W = GameData.CB_BABY_SIZE_W;
	private static final int CB_BABY_SIZE_H = GameData.CB_BABY_SIZE_H;
	
	/**
	 * Half the screen width plus two character widths; the snagbar row and the snagged frames of
	 * the second Pac-Man table are placed here.
	 */
	private static final int SNAGBAR_X = (SCRN_W >> 1) + (CHRW << 1); 
	/**
	 * Half the screen height plus four character widths, the shared y of the actors in the Pac-Man
	 * tables.
	 */
	private static final int PAC_Y = ((SCRN_H) >> 1) + (CHRW << 2);

	private static final int CB_GIANT_PAC_SIZE_W 	= GameData.CB_GIANT_PAC_SIZE_W;
	private static final int CB_GIANT_PAC_SIZE_H 	= GameData.CB_GIANT_PAC_SIZE_H;

	private static final int CB_PACMAN_SIZE_W 	= GameData.CB_PACMAN_SIZE_W;
	private static final int CB_PACMAN_SIZE_H 	= GameData.CB_PACMAN_SIZE_H;
	
	private static final int CB_BLINKY_NUDE_SIZE_W = GameData.CB_BLINKY_NUDE_SIZE_W;
	private static final int CB_BLINKY_NUDE_SIZE_H = GameData.CB_BLINKY_NUDE_SIZE_H;
	
	private static final int CB_BLINKY_STITCHED_SIZE_W = GameData.CB_BLINKY_STITCHED_SIZE_W;
	private static final int CB_BLINKY_STITCHED_SIZE_H = GameData.CB_BLINKY_STITCHED_SIZE_H;
	
	private static final int CB_BLINKY_SNAG_SIZE_W = GameData.CB_BLINKY_SNAG_SIZE_W;
	private static final int CB_BLINKY_SNAG_SIZE_H = GameData.CB_BLINKY_SNAG_SIZE_H;
	
	// Define the scenes for every coffeebreak	
	private static int SCENE_FINISHED 				= -1; 
	private static int SCENE_0			 	= 0; 
	private static int SCENE_1			 	= 1; 
	private static int SCENE_2			 	= 2; 
	private static int SCENE_3			 	= 3; 
	private static int SCENE_4			 	= 4; 
	private static int SCENE_5			 	= 5; 
	private static int SCENE_6			 	= 6; 
	private static int SCENE_7			 	= 7; 
	private static int SCENE_8			 	= 8; 
	private static int SCENE_9			 	= 9; 
	private static int SCENE_10			 	= 10; 
	private static int SCENE_11			 	= 11; 
	private static int SCENE_12			 	= 12; 
	private static int SCENE_13			 	= 13; 
	private static int SCENE_14			 	= 14; 
	private static int SCENE_15			 	= 15; 
	private static int SCENE_16			 	= 16; 
	private static int SCENE_17			 	= 17; 
	private static int SCENE_18			 	= 18; 
	private static int SCENE_19				= 19;
	private static int SCENE_20			 	= 20;
	private static int SCENE_21			 	= 21;
	private static int SCENE_22			 	= 22;
	private static int SCENE_23			 	= 23;
	private static int SCENE_24			    = 24;
	private static int SCENE_25			    = 25;
	private static int SCENE_26			    = 26;
	private static int SCENE_27			    = 27;
	private static int SCENE_28			    = 28;
	private static int SCENE_29			    = 29;
	private static int SCENE_30			    = 30;
	
	// {fruit image, score image, sound} per level
	public static final int [][] fruitData = {
		{ IMG_CHERRY,6,3},			
		{ IMG_STRAWBERRY,7,6},
		{ IMG_PEACH,8,8},
		{ IMG_PEACH,8,8},
		{ IMG_APPLE,9,9},
		{ IMG_APPLE,9,9},
		{ IMG_GRAPES,10,4},
		{ IMG_GRAPES,10,4},
		{ IMG_GALEXIAN,11,5},
		{ IMG_GALEXIAN,11,5},
		{ IMG_BELL,12,7},
		{ IMG_BELL,12,7},
		{ IMG_KEY,13,10},
		{ IMG_KEY,13,10},
		{ IMG_KEY,13,10},
		{ IMG_KEY,13,10},
		{ IMG_KEY,13,10},
		{ IMG_KEY,13,10},
		{ IMG_KEY,13,10},
		{ IMG_KEY,13,10},
		{ IMG_KEY,13,10},
	};

	
	private int mTick = 0;
	public String mText = "";
	/**
	 * Incremented once per drawn frame by the drawing thread.
	 */
	private int mAnimCounter = 0;
	/**
	 * Fruit and score bitmaps indexed by the IMG_* constants; the constructor fills only the slots
	 * it names and leaves the rest null.
	 */
	private Bitmap[] _images		= null;

	/**
	 * After construction these point at the Ms. Pac-Man tables. paint, updateScene and
	 * initSceneData read them through _animationTable[_coffeebreak].
	 */
	private int[][][] _cb1AnimationTable		= null; 
	private int[][][] _cb2AnimationTable		= null; 
	private int[][][] _cb3AnimationTable		= null; 
	private int[][][][] _animationTable		= null;
	/**
	 * Rows of {image, frame width, frame height, anchor x, anchor y}, indexed by the image number
	 * in column 1 of a scene row.
	 */
	private int[][] _imageData 				= null;
	/**
	 * Sized to the number of image rows, which exceeds the highest slot number (9). A slot stays
	 * null until a scene names it and is cleared again when its last row said not to persist.
	 */
	private AnimationData[] _animationData;
	
	public boolean _paused;

	/**
	 * The cast binds to GameData.SCALE before the multiply, so a scale of 1.5 gives 1 * 50 = 50.
	 * Instance field initializers run in textual order and the Ms. Pac-Man tables below read this
	 * value, so it must stay declared above them.
	 */
	private int cb_offset = (int) GameData.SCALE * 50;
	
	// {fruit image, score image, sound} per level
	public final int[][] fruitData_mspac = {
			{ IMG_CHERRY,6,3},			
			{ IMG_STRAWBERRY,7,12},
			{ IMG_ORANGE,8,8},
			{ IMG_PRETZEL,9,9},
			{ IMG_APPLE,10,4},
			{ IMG_PEAR,11,5},
			{ IMG_BANANA,12,10},
		};

	// Animation tables: the first row of each scene holds its duration, the others
	// {object, image, x, y, x threshold, y threshold, persistent}.
	// CF_MIN_VALUE keeps the value from the previous scene.
	
	private final int[][][] _cb1AnimationTable_pac = { // COFFEEBREAK 1
		// SCENE 0
		{
			{56000}, // duration
			{CF_DATA_PAC, CF_IMG_PACMAN,SCRN_W + CB_ANIM_SIZE,PAC_Y,-56000 / (SCRN_W + (4 * CB_ANIM_SIZE)),0,0},
			{CF_DATA_BLINKY, CF_IMG_BLINKY,SCRN_W + (3 * CB_ANIM_SIZE),PAC_Y,-56000 / (SCRN_W + (5 * CB_ANIM_SIZE)),0,0},
		},
		{
			{8000},
		}, 
		{
			{89600},
			{CF_DATA_GIANT_PAC, CF_IMG_GIANT_PACMAN,-(11 * CB_ANIM_SIZE),PAC_Y,89600 / (SCRN_W + (14 * CB_ANIM_SIZE)),0,0},
			{CF_DATA_BLINKY, CF_IMG_BLUEGHOST,0,PAC_Y,89600 / (SCRN_W + (3 * CB_ANIM_SIZE)),0,0},
		},
		{
			{8000},
		}, 
	};
	
	/**
	 * Each moving row's threshold is the scene duration divided by the pixel distance to cover.
	 * That gives time units per pixel, so the object travels exactly that distance during the
	 * scene; a negative sign reverses the direction.
	 */
	private final int[][][] _cb2AnimationTable_pac = { // COFFEEBREAK 2
		// SCENE 0
			{
				{52800},		   		 // duration
				{CF_DATA_SNAGBAR, CF_IMG_SNAGBAR,SNAGBAR_X - 2,PAC_Y - 2,0,0,1},
				{CF_DATA_PAC, CF_IMG_PACMAN,SCRN_W + CB_ANIM_SIZE, PAC_Y,-52800 / (SCRN_W + (6 * CB_ANIM_SIZE) - SNAGBAR_X),0,1},
				{CF_DATA_BLINKY, CF_IMG_BLINKY,SCRN_W + (6 * CB_ANIM_SIZE),PAC_Y,-52800 / (SCRN_W + (6 * CB_ANIM_SIZE) - SNAGBAR_X),0,0},
			}, 

			{ // SCENE 1
				{1600},		   		 // duration
				{CF_DATA_SNAGBAR,CF_IMG_SNAGBAR,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_PAC,CF_IMG_PACMAN,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_BLINKY,CF_IMG_BLINKY_SNAGGED_0,SNAGBAR_X,PAC_Y,0,0,0},
			},

			{ // SCENE 2
				{1600},		   		 // duration
				{CF_DATA_SNAGBAR,CF_IMG_SNAGBAR,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_PAC,CF_IMG_PACMAN,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_BLINKY,CF_IMG_BLINKY_SNAGGED_1,SNAGBAR_X,PAC_Y,0,0,0},
			},

			{ // SCENE 3
				{1600},		   		 // duration
				{CF_DATA_SNAGBAR,CF_IMG_SNAGBAR,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_PAC,CF_IMG_PACMAN,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_BLINKY,CF_IMG_BLINKY_SNAGGED_2,SNAGBAR_X,PAC_Y,0,0,0},
			},

			{ // SCENE 4
				{1600},		   		 // duration
				{CF_DATA_SNAGBAR,CF_IMG_SNAGBAR,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_PAC,CF_IMG_PACMAN,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_BLINKY,CF_IMG_BLINKY_SNAGGED_3,SNAGBAR_X,PAC_Y,0,0,0},
			},

			{ // SCENE 5
				{1600},		   		 // duration
				{CF_DATA_SNAGBAR,CF_IMG_SNAGBAR,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_PAC,CF_IMG_PACMAN,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_BLINKY,CF_IMG_BLINKY_SNAGGED_4,SNAGBAR_X,PAC_Y,0,0,0},
			},

			{ // SCENE 6
				{1600},		   		 // duration
				{CF_DATA_SNAGBAR,CF_IMG_SNAGBAR,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_PAC,CF_IMG_PACMAN,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_BLINKY,CF_IMG_BLINKY_SNAGGED_5,SNAGBAR_X,PAC_Y,0,0,0},
			},

			{ // SCENE 7
				{4800},		   		 // duration
				{CF_DATA_SNAGBAR,CF_IMG_SNAGBAR,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_PAC,CF_IMG_PACMAN,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_BLINKY,CF_IMG_BLINKY_SNAGGED_6,SNAGBAR_X,PAC_Y,0,0,0},
			},

			{ // SCENE 8
				{28800},		   		 // duration
				{CF_DATA_SNAGBAR,CF_IMG_SNAGBAR,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_BLINKY,CF_IMG_BLINKY_SNAGGED_7,SNAGBAR_X,PAC_Y,0,0,0},
			},

			{ // SCENE 9
				{20800},		   		 // duration
				{CF_DATA_SNAGBAR,CF_IMG_SNAGBAR,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_BLINKY,CF_IMG_BLINKY_SNAGGED_8,SNAGBAR_X,PAC_Y,0,0,0},
			},

			{ // SCENE 10
				{22400},		   		 // duration
				{CF_DATA_SNAGBAR,CF_IMG_SNAGBAR,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_BLINKY,CF_IMG_BLINKY_SNAGGED_9,SNAGBAR_X,PAC_Y,0,0,0},
			},
	};

	/**
	 * Scene 1 has only a duration. Nothing is drawn, and any object whose scene 0 row was not
	 * persistent is dropped.
	 */
	private final int[][][] _cb3AnimationTable_pac = { // COFFEEBREAK 3

		// SCENE 0
		{
			{62400},
			{CF_DATA_PAC, CF_IMG_PACMAN,SCRN_W + CB_ANIM_SIZE,PAC_Y,-62400 / (SCRN_W + (4 * CB_ANIM_SIZE)),0,0},
			{CF_DATA_BLINKY, CF_IMG_BLINKY_STITCHED,SCRN_W + (4 * CB_ANIM_SIZE),PAC_Y,-62400 / (SCRN_W + (4 * CB_ANIM_SIZE)),0,0},
		},

		// SCENE 1
		{
			{16000}, // blank scene
		},

		// SCENE 2
		{
			{57600},
			{CF_DATA_BLINKY, CF_IMG_BLINKY_NUDE,0,PAC_Y,49600 / (SCRN_W + CB_ANIM_SIZE),0,0},
		},
		
	};

	/**
	 * Indexed by break number, like _animationTable_mspac; the constructor installs the Ms.
	 * Pac-Man set in _animationTable.
	 */
	private final int[][][][] _animationTable_pac = {_cb1AnimationTable_pac, _cb2AnimationTable_pac, _cb3AnimationTable_pac};

	// {image, frame width, frame height, anchor x, anchor y}
	private final int[][] _imageData_pac = {
			{ 0, CB_PACMAN_SIZE_W, CB_PACMAN_SIZE_W, 2, 2 },
			{ 1, CB_GIANT_PAC_SIZE_W, CB_GIANT_PAC_SIZE_H, 2, 2 },
			{ 2, CB_BLINKY_SNAG_SIZE_W, CB_BLINKY_SNAG_SIZE_H, 2, 2 },
			{ 3, CB_BLINKY_SNAG_SIZE_W, CB_BLINKY_SNAG_SIZE_H, 2, 2 },
			{ 4, CB_BLINKY_SNAG_SIZE_W, CB_BLINKY_SNAG_SIZE_H, 2, 2 },
			{ 5, CB_BLINKY_SNAG_SIZE_W, CB_BLINKY_SNAG_SIZE_H, 2, 2 },
			{ 6, CB_BLINKY_SNAG_SIZE_W, CB_BLINKY_SNAG_SIZE_H, 2, 2 },
			{ 7, CB_BLINKY_SNAG_SIZE_W, CB_BLINKY_SNAG_SIZE_H, 2, 2 },
			{ 8, CB_BLINKY_SNAG_SIZE_W, CB_BLINKY_SNAG_SIZE_H, 2, 2 },
			{ 9, CB_BLINKY_SNAG_SIZE_W, CB_BLINKY_SNAG_SIZE_H, 2, 2 },
			{ 10, CB_BLINKY_SNAG_SIZE_W, CB_BLINKY_SNAG_SIZE_H, 2, 2 },
			{ 11, CB_BLINKY_SNAG_SIZE_W, CB_BLINKY_SNAG_SIZE_H, 2, 2 },
			{ 12, CB_BLINKY_NUDE_SIZE_W, CB_BLINKY_NUDE_SIZE_H, 2, 2 },
			{ 13, CB_BLINKY_STITCHED_SIZE_W, CB_BLINKY_STITCHED_SIZE_H, 2, 2 },
			{ 14, CB_PACMAN_SIZE_W, CB_PACMAN_SIZE_W, 2, 2 },
			{ 15, CB_PACMAN_SIZE_W, CB_PACMAN_SIZE_H, 2, 2 },
			{ 16, 1, CHRW / 2, 2, 2 }, // snagbar
		};
	
	/**
	 * Trace for scene 3: if SCRN_W were 240 and CB_ANIM_SIZE 15, the x threshold is 59200 / (240 +
	 * 45 + 7) = 202, so a 614-unit step moves 3 pixels and carries 8 units forward. Scenes 6 to 11
	 * alternate the ghosts' y thresholds between up and down, and scenes 8 and 10 reset their y to
	 * mid-screen, so they bounce in short hops.
	 */
	private final int[][][] _cb1AnimationTable_mspac = { // COFFEEBREAK 1
			// SCENE 0
			{
				{9600},		   		 // duration
				{CF_DATA_CLAPBOARD,CF_IMG_CLAPBOARD2,cb_offset + 70,TOP_THIRD + 14,0,0,1},
				{CF_DATA_ACT_NUMBER,CF_IMG_NUM_ONE,cb_offset + 67,TOP_THIRD + 14 - 3,0,0,1},
				{CF_DATA_ACT_TEXT,CF_IMG_TEXT_THEY_MEET,cb_offset + 70,TOP_THIRD + 14 - 7,0,0,1},
			},
			
			{ // 1
				{3200},		   		 // duration
				{CF_DATA_CLAPBOARD,CF_IMG_CLAPBOARD1,CF_MIN_VALUE,CF_MIN_VALUE,0,0,1},
				{CF_DATA_ACT_NUMBER,CF_IMG_NUM_ONE,CF_MIN_VALUE,CF_MIN_VALUE,0,0,1},
				{CF_DATA_ACT_TEXT,CF_IMG_TEXT_THEY_MEET,CF_MIN_VALUE,CF_MIN_VALUE,0,0,0},
			},
			
			{ // 2             
				{8000},   
				{CF_DATA_CLAPBOARD,CF_IMG_CLAPBOARD2,CF_MIN_VALUE,CF_MIN_VALUE,0,0,0},
				{CF_DATA_ACT_NUMBER,CF_IMG_NUM_ONE,CF_MIN_VALUE,CF_MIN_VALUE,0,0,0},
			},	
			
			// SCENE 3
			{ 
				{59200},		   		 // duration
				{CF_DATA_PAC, CF_IMG_PAC_RIGHT,-CB_ANIM_SIZE,TOP_THIRD,59200 / (SCRN_W + (CB_ANIM_SIZE * 3 + CB_ANIM_SIZE / 2)),0,0},
				{CF_DATA_INKY, CF_IMG_INKY_RIGHT,-CB_ANIM_SIZE * 5,TOP_THIRD,59200 / (SCRN_W + CB_ANIM_SIZE * 6 + CB_ANIM_SIZE / 2),0,0},
				{CF_DATA_MSPAC,CF_IMG_MSPAC_LEFT,SCRN_W + CB_ANIM_SIZE,BOTTOM_THIRD - 1,-59200 / (SCRN_W + (CB_ANIM_SIZE * 3 + CB_ANIM_SIZE / 2)),0,0},
				{CF_DATA_PINKY,CF_IMG_PINKY_LEFT,SCRN_W + (5 * CB_ANIM_SIZE),BOTTOM_THIRD,-59200 / (SCRN_W + CB_ANIM_SIZE * 6 + CB_ANIM_SIZE / 2),0,0},
			},

			{ // 4
				{32000},		   		 // duration
				{CF_DATA_PAC, CF_IMG_PAC_LEFT,SCRN_W + CB_ANIM_SIZE,SCRN_H >> 1,-32000 / ((SCRN_W >> 1) - (CB_ANIM_SIZE >> 1) + CB_ANIM_SIZE),0,1},
				{CF_DATA_INKY, CF_IMG_INKY_LEFT,SCRN_W + 5 * CB_ANIM_SIZE,SCRN_H >> 1,-40000 / (CB_ANIM_SIZE * 5 + ((SCRN_W >> 1) - (CB_ANIM_SIZE >> 1))),0,1},
				{CF_DATA_MSPAC, CF_IMG_MSPAC_RIGHT,-CB_ANIM_SIZE,(SCRN_H >> 1) - 1,32000 / ((SCRN_W >> 1) - (CB_ANIM_SIZE >> 1) + CB_ANIM_SIZE),0,1},
				{CF_DATA_PINKY, CF_IMG_PINKY_RIGHT,-CB_ANIM_SIZE * 5,SCRN_H >> 1,40000 / (CB_ANIM_SIZE * 5 + ((SCRN_W >> 1) - (CB_ANIM_SIZE >> 1))),0,1},
			},

			{ // 5
				{8000},	
				{CF_DATA_PAC, CF_IMG_PAC_UP,((SCRN_W >> 1)+ (CB_ANIM_SIZE >> 1)),CF_MIN_VALUE,0,-13760 / ((SCRN_H / 2) - TOP_THIRD + (CB_ANIM_SIZE << 1)),1},
				{CF_DATA_INKY, CF_IMG_INKY_LEFT,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_MSPAC, CF_IMG_MSPAC_UP,((SCRN_W >> 1) - (CB_ANIM_SIZE >> 1)),CF_MIN_VALUE,0,-13760 / ((SCRN_H / 2) - TOP_THIRD + (CB_ANIM_SIZE << 1)),1},
				{CF_DATA_PINKY, CF_IMG_PINKY_RIGHT,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
			},

			{ // 6
				{960},		   		 // duration
				{CF_DATA_PAC, CF_IMG_PAC_UP,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_INKY,CF_IMG_INKY_LEFT,CF_MIN_VALUE,CF_MIN_VALUE,48000 / SCRN_W,-28000 / SCRN_H,1},
				{CF_DATA_MSPAC, CF_IMG_MSPAC_UP,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_PINKY,CF_IMG_PINKY_RIGHT,CF_MIN_VALUE,CF_MIN_VALUE,-48000 / SCRN_W,-28000 / SCRN_H,1},
			},

			{ // 7
				{960},		   		 // duration
				{CF_DATA_PAC, CF_IMG_PAC_UP,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_INKY,CF_IMG_INKY_LEFT,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,24000 / SCRN_H,1},
				{CF_DATA_MSPAC, CF_IMG_MSPAC_UP,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_PINKY,CF_IMG_PINKY_RIGHT,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,24000 / SCRN_H,1},
			},

			{ // 8
				{960},		   		 // duration
				{CF_DATA_PAC, CF_IMG_PAC_UP,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_INKY, CF_IMG_INKY_LEFT,CF_MIN_VALUE,SCRN_H >> 1,CF_MIN_VALUE,-28000 / SCRN_H,1},
				{CF_DATA_MSPAC, CF_IMG_MSPAC_UP,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_PINKY,CF_IMG_PINKY_RIGHT,CF_MIN_VALUE,SCRN_H >> 1,CF_MIN_VALUE,-28000 / SCRN_H,1},
			},

			{ // 9
				{960},		   		 // duration
				{CF_DATA_PAC, CF_IMG_PAC_UP,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_INKY, CF_IMG_INKY_LEFT,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,28000 / SCRN_H,1},
				{CF_DATA_MSPAC, CF_IMG_MSPAC_UP,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_PINKY,CF_IMG_PINKY_RIGHT,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,28000 / SCRN_H,1},
			},

			{ // 10
				{960},		   		 // duration
				{CF_DATA_PAC, CF_IMG_PAC_UP,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_INKY, CF_IMG_INKY_LEFT,CF_MIN_VALUE,SCRN_H >> 1,CF_MIN_VALUE,-28000 / SCRN_H,1},
				{CF_DATA_MSPAC, CF_IMG_MSPAC_UP,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_PINKY,CF_IMG_PINKY_RIGHT,CF_MIN_VALUE,SCRN_H >> 1,CF_MIN_VALUE,-28000 / SCRN_H,1},
			},

			{ // 11
				{960},		   		 // duration
				{CF_DATA_PAC, CF_IMG_PAC_UP,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_INKY, CF_IMG_INKY_LEFT,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,28000 / SCRN_H,0},
				{CF_DATA_MSPAC, CF_IMG_MSPAC_UP,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_PINKY,CF_IMG_PINKY_RIGHT,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,28000 / SCRN_H,0},
			},
			
			{ // 12
				{12000},
				{CF_DATA_PAC, CF_IMG_PAC_LEFT,CF_MIN_VALUE,TOP_THIRD - (CB_ANIM_SIZE << 1),0,0,0},
				{CF_DATA_MSPAC, CF_IMG_MSPAC_RIGHT,CF_MIN_VALUE,TOP_THIRD - (CB_ANIM_SIZE << 1) - 1,0,0,0},
				{CF_DATA_HEART,CF_IMG_HEART,SCRN_W >> 1,TOP_THIRD - (CB_ANIM_SIZE << 1) - 3,0,0,0},
			},
	};
	
	/**
	 * Scenes 3, 5, 7 and 9 hold only a duration row, so they show an empty stage for that long;
	 * the actors of the scene before vanish because their rows carry persistent 0.
	 */
	private final int[][][] _cb2AnimationTable_mspac = { // COFFEEBREAK 2
		// SCENE 0
		{
			{9600},		
			{CF_DATA_CLAPBOARD,CF_IMG_CLAPBOARD2,cb_offset + 70,TOP_THIRD + 14,0,0,1},
			{CF_DATA_ACT_NUMBER,CF_IMG_NUM_TWO,cb_offset + 67,TOP_THIRD + 14 - 3,0,0,1},
			{CF_DATA_ACT_TEXT,CF_IMG_TEXT_THE_CHASE,cb_offset + 84,TOP_THIRD + 14 - 7,0,0,1},
		},
		{ // 1
			{3200},		   		 // duration
			{CF_DATA_CLAPBOARD,CF_IMG_CLAPBOARD1,CF_MIN_VALUE,CF_MIN_VALUE,0,0,1},
			{CF_DATA_ACT_NUMBER,CF_IMG_NUM_TWO,CF_MIN_VALUE,CF_MIN_VALUE,0,0,1},
			{CF_DATA_ACT_TEXT,CF_IMG_TEXT_THE_CHASE,CF_MIN_VALUE,CF_MIN_VALUE,0,0,0},
		},
		{ // 2
			{6400},		   		 // duration
			{CF_DATA_CLAPBOARD,CF_IMG_CLAPBOARD2,CF_MIN_VALUE,CF_MIN_VALUE,0,0,0},
			{CF_DATA_ACT_NUMBER,CF_IMG_NUM_TWO,CF_MIN_VALUE,CF_MIN_VALUE,0,0,0},
		},
		{ // 3
			{48000},
		},
		{ // 4
			{24000},		   		 // duration
			{CF_DATA_PAC, CF_IMG_PAC_RIGHT,-CB_ANIM_SIZE,TOP_THIRD,24000 / (SCRN_W + CB_ANIM_SIZE * 3),0,0},
			{CF_DATA_MSPAC, CF_IMG_MSPAC_RIGHT,-CB_ANIM_SIZE * 6,TOP_THIRD - 1,24000 / (SCRN_W + CB_ANIM_SIZE * 7),0,0},
		},
		{ // 5
			{46400},
		},
		{ // 6
			{24000},		   		 // duration
			{CF_DATA_MSPAC,CF_IMG_MSPAC_LEFT,SCRN_W + CB_ANIM_SIZE,BOTTOM_THIRD - 1,-24000 / (SCRN_W + CB_ANIM_SIZE * 3),0,0},
			{CF_DATA_PAC,CF_IMG_PAC_LEFT,SCRN_W + CB_ANIM_SIZE * 6,BOTTOM_THIRD,-24000 / (SCRN_W + CB_ANIM_SIZE * 7),0,0},
		},
		{ // 7
			{43200},
		},
		{ // 8
			{24000},		   		 // duration
			{CF_DATA_PAC, CF_IMG_PAC_RIGHT,-CB_ANIM_SIZE, BOTTOM_THIRD - 28,24000 / (SCRN_W + CB_ANIM_SIZE * 3),0,0},
			{CF_DATA_MSPAC, CF_IMG_MSPAC_RIGHT,-CB_ANIM_SIZE * 6, BOTTOM_THIRD - 28 - 1,24000 / (SCRN_W + CB_ANIM_SIZE * 7),0,0},
		},
		{ // 9
			{73600},
		},
		{ // 10
			{9600},	
			{CF_DATA_MSPAC,CF_IMG_MSPAC_LEFT,SCRN_W + CB_ANIM_SIZE,TOP_THIRD + 14 - 1,-9600 / (SCRN_W + CB_ANIM_SIZE * 3),0,0},
			{CF_DATA_PAC,CF_IMG_PAC_LEFT,SCRN_W + CB_ANIM_SIZE * 6,TOP_THIRD + 14,-9600 / (SCRN_W + CB_ANIM_SIZE * 7),0,0},
		},
		{ // 11
			{41600},
			{CF_DATA_PAC, CF_IMG_PAC_RIGHT,-CB_ANIM_SIZE,BOTTOM_THIRD + 14,9600 / (SCRN_W + CB_ANIM_SIZE * 4),0,0},
			{CF_DATA_MSPAC, CF_IMG_MSPAC_RIGHT,-CB_ANIM_SIZE * 6,BOTTOM_THIRD + 14 - 1,9600 / (SCRN_W + CB_ANIM_SIZE * 8),0,0},
		},
	};
	
	/**
	 * The stork and the bag start at the same x with the same threshold, so they fly together in
	 * scene 3. Scene 4 gives the bag its own x and downward y thresholds. Scenes 5 to 10 flip its
	 * y threshold and reset y to BOTTOM_THIRD + 4, so it bounces before scene 11 swaps in the baby
	 * image.
	 */
	private final int[][][] _cb3AnimationTable_mspac = { // COFFEEBREAK 3

			// SCENE 0
			{
				{9600},		   		 // duration
				{CF_DATA_CLAPBOARD,CF_IMG_CLAPBOARD2,cb_offset + 70,TOP_THIRD + 14,0,0,1},
				{CF_DATA_ACT_NUMBER,CF_IMG_NUM_THREE,cb_offset + 67,TOP_THIRD + 14 - 3,0,0,1},
				{CF_DATA_ACT_TEXT,CF_IMG_TEXT_JUNIOR,cb_offset + 84,TOP_THIRD + 14 - 7,0,0,1},
			}, 
			{ // 1
				{3200},		   		 // duration
				{CF_DATA_CLAPBOARD,CF_IMG_CLAPBOARD1,CF_MIN_VALUE,CF_MIN_VALUE,0,0,1},
				{CF_DATA_ACT_NUMBER,CF_IMG_NUM_THREE,CF_MIN_VALUE,CF_MIN_VALUE,0,0,1},
				{CF_DATA_ACT_TEXT,CF_IMG_TEXT_JUNIOR,CF_MIN_VALUE,CF_MIN_VALUE,0,0,0},
			},
			{ // 2
				{6400},		   		 
				{CF_DATA_CLAPBOARD,CF_IMG_CLAPBOARD2,CF_MIN_VALUE,CF_MIN_VALUE,0,0,0},
				{CF_DATA_ACT_NUMBER,CF_IMG_NUM_THREE,CF_MIN_VALUE,CF_MIN_VALUE,0,0,0},
			},

			{ // 3
				{27200},	
				{CF_DATA_PAC,CF_IMG_PAC_RIGHT_FROZEN,cb_offset * 2 + 7,BOTTOM_THIRD,0,0,1},
				{CF_DATA_MSPAC,CF_IMG_MSPAC_RIGHT_FROZEN,cb_offset * 2 + 28,BOTTOM_THIRD - 1,0,0,1},
				{CF_DATA_STORK,CF_IMG_STORK,SCRN_W + 56 + cb_offset,TOP_THIRD,-52800 / SCRN_W,0,1},
				{CF_DATA_JUNIOR,CF_IMG_BABYBAG,SCRN_W + 56 + cb_offset,TOP_THIRD + 7 + 2,-52800 / SCRN_W,0,1},
			},

			{ // 4
				{24000},	
				{CF_DATA_PAC,CF_IMG_PAC_RIGHT_FROZEN,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_MSPAC,CF_IMG_MSPAC_RIGHT_FROZEN,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_STORK,CF_IMG_STORK,CF_MIN_VALUE,CF_MIN_VALUE,-36800 / SCRN_W,CF_MIN_VALUE,1},
				{CF_DATA_JUNIOR,CF_IMG_BABYBAG,CF_MIN_VALUE,CF_MIN_VALUE,-112000 / SCRN_W,24000 / (BOTTOM_THIRD + (CB_ANIM_SIZE >> 1) - TOP_THIRD - 14),1},
			},
			
			{ // 5
				{1440},	
				{CF_DATA_PAC,CF_IMG_PAC_RIGHT_FROZEN,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_MSPAC,CF_IMG_MSPAC_RIGHT_FROZEN,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_STORK,CF_IMG_STORK,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_JUNIOR,CF_IMG_BABYBAG,CF_MIN_VALUE,CF_MIN_VALUE,-104000 / SCRN_W,-72000 / SCRN_H,1},
			},
			
			{ // 6
				{1440},	
				{CF_DATA_PAC,CF_IMG_PAC_RIGHT_FROZEN,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_MSPAC,CF_IMG_MSPAC_RIGHT_FROZEN,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_STORK,CF_IMG_STORK,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_JUNIOR,CF_IMG_BABYBAG,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,72000 / SCRN_H,1},
			},
			
		    { // 7
				{1440},	
				{CF_DATA_PAC,CF_IMG_PAC_RIGHT_FROZEN,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_MSPAC,CF_IMG_MSPAC_RIGHT_FROZEN,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_STORK,CF_IMG_STORK,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_JUNIOR,CF_IMG_BABYBAG,CF_MIN_VALUE,BOTTOM_THIRD + 4,CF_MIN_VALUE,-72000 / SCRN_H,1},
			},

			{ // 8
				{1440},	
				{CF_DATA_PAC,CF_IMG_PAC_RIGHT_FROZEN,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_MSPAC,CF_IMG_MSPAC_RIGHT_FROZEN,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_STORK,CF_IMG_STORK,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_JUNIOR,CF_IMG_BABYBAG,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,72000 / SCRN_H,1},
			},		
			
			{ // 9
				{1440},	
				{CF_DATA_PAC,CF_IMG_PAC_RIGHT_FROZEN,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_MSPAC,CF_IMG_MSPAC_RIGHT_FROZEN,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_STORK,CF_IMG_STORK,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_JUNIOR,CF_IMG_BABYBAG,CF_MIN_VALUE,BOTTOM_THIRD + 4,CF_MIN_VALUE,-72000 / SCRN_H,1},
			},		
			{ // 10
				{1440},	
				{CF_DATA_PAC,CF_IMG_PAC_RIGHT_FROZEN,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_MSPAC,CF_IMG_MSPAC_RIGHT_FROZEN,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,1},
				{CF_DATA_STORK,CF_IMG_STORK,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,0},
				{CF_DATA_JUNIOR,CF_IMG_BABYBAG,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,72000 / SCRN_H,1},
			},		
			{ // 11
				{16000},	
				{CF_DATA_PAC,CF_IMG_PAC_RIGHT_FROZEN,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,0},
				{CF_DATA_MSPAC,CF_IMG_MSPAC_RIGHT_FROZEN,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,CF_MIN_VALUE,0},
				{CF_DATA_JUNIOR,CF_IMG_BABY,CF_MIN_VALUE,BOTTOM_THIRD + 4,0,0,0},
			},		
		};
	
	/**
	 * The outer index is the break. paint and the scene logic walk
	 * _animationTable[_coffeebreak][_scene], whose row 0 is the duration.
	 */
	private final int[][][][] _animationTable_mspac = {_cb1AnimationTable_mspac, _cb2AnimationTable_mspac, _cb3AnimationTable_mspac};
	
	// {image, frame width, frame height, anchor x, anchor y}
	private final int[][] _imageData_mspac = { 
			{ 0, CB_NUM_SIZE, CB_NUM_SIZE, 2, 2 },
			{ 1, CB_HEART_SIZE, CB_HEART_SIZE, 1, 2 },
			{ 2, CB_PACMAN_SIZE_W, CB_PACMAN_SIZE_H, 1, 0 },
			{ 3, CB_PACMAN_SIZE_W, CB_PACMAN_SIZE_H, 1, 0 },
			{ 4, CB_MSPACMAN_SIZE_W, CB_MSPACMAN_SIZE_H, 1, 0 },
			{ 5, CB_MSPACMAN_SIZE_W, CB_MSPACMAN_SIZE_H, 1, 0 },
			{ 6, CB_MSPACMAN_SIZE_W, CB_MSPACMAN_SIZE_H, 1, 0 },
			{ 7, CB_PACMAN_SIZE_W, CB_PACMAN_SIZE_H, 1, 0 },
			{ 8, CB_PACMAN_SIZE_W, CB_PACMAN_SIZE_H, 1, 0 },
			{ 9, CB_PACMAN_SIZE_W, CB_PACMAN_SIZE_H, 1, 0 },
			{ 10, CB_PACMAN_SIZE_W, CB_PACMAN_SIZE_H, 1, 0 },
			{ 11, CB_PACMAN_SIZE_W, CB_PACMAN_SIZE_H, 1, 0 },
			{ 12, CB_NUM_SIZE * 9, CB_NUM_SIZE, 0, 2 },
			{ 13, CB_NUM_SIZE, CB_NUM_SIZE, 2, 2 },
			{ 14, CB_NUM_SIZE * 9, CB_NUM_SIZE, 0, 2 },
			{ 15, CB_NUM_SIZE, CB_NUM_SIZE, 2, 2 },
			{ 16, CB_BABY_SIZE_W, CB_BABY_SIZE_H, 0, 0 },
			{ 17, CB_BABY_SIZE_W, CB_BABY_SIZE_H, 0, 0 },
			{ 18, CB_MSPACMAN_SIZE_W, CB_MSPACMAN_SIZE_H, 0, 0 },
			{ 19, CB_PACMAN_SIZE_W, CB_PACMAN_SIZE_H, 0, 0 },
			{ 20, CB_STORK_SIZE_W, CB_STORK_SIZE_H, 0, 0 },
			{ 21, CB_NUM_SIZE * 6, CB_NUM_SIZE, 0, 1 },
			{ 22, CB_CLAP_SIZE, CB_CLAP_SIZE, 2, 2 }, // clapboard
			{ 23, CB_CLAP_SIZE, CB_CLAP_SIZE, 2, 2 }, // clapboard
		};
	
	/**
	 * Package-private so the drawing thread can lock and post canvases through it.
	 */
	SurfaceHolder mHolder;
	private GLThread mGLThread;
	
	public CoffeeBreakView(Context context, AttributeSet attrs) {
		
		super(context, attrs);

		// Focus is requested here and again on every frame by the drawing thread.
		setFocusable(true); // ensure this screen processes KEY_DOWN events
		setFocusableInTouchMode(true);
		requestFocus();
		mHolder = getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		mHolder.setFormat(PixelFormat.RGBA_8888);
		// The context must be an Activity; the cast runs outside the try block, so any other
		// context type throws from the constructor.
		mActivity = (Activity) context;
		Resources r = context.getResources();	
		mPaint = new Paint();

		// Pick the coffee break requested by the caller
		int coffee_break_level = 0;
		// A null Intent or a missing extra leaves the value 0, which the switch below maps to the
		// third break.
		if(mActivity.getIntent() != null)
		{
			coffee_break_level = mActivity.getIntent().getIntExtra("coffeebreak_coffeebreak", 0);
		}
		try
		{
			// Example: an extra of 11 sets _coffeebreak to 1, so the second table and its music
			// are used.
			switch(coffee_break_level)
			{
				case STATE_COFFEEBREAK_1:
				{
					_coffeebreak = 0;
				}break;

				case STATE_COFFEEBREAK_2:
				{
					_coffeebreak = 1;
				}break;

				default:
				{
					_coffeebreak = 2;
				}break;
			}	

			// From here on, _imageData rows and images slots must line up with the Ms. Pac-Man
			// CF_IMG_* numbers used in these tables.
			_cb1AnimationTable 		= _cb1AnimationTable_mspac;
			_cb2AnimationTable 		= _cb2AnimationTable_mspac;
			_cb3AnimationTable 		= _cb3AnimationTable_mspac;
			_animationTable	 			= _animationTable_mspac;
			_imageData  					= _imageData_mspac;

			// One slot per image row, which leaves room for every CF_DATA_* slot up to 9.
			_animationData = new AnimationData[_imageData.length];

			// Each images index must match the same row of _imageData_mspac, since initSceneData
			// reads both with one number and divides the bitmap width by that row's frame width.
			images = new Bitmap[_imageData.length];
			images[0] = GameData.decodeBitmapFile(r, R.drawable.ms_cb1_act_one);
			images[1] = GameData.decodeBitmapFile(r, R.drawable.ms_cb1_heart);					
			images[2] = GameData.decodeBitmapFile(r, R.drawable.ms_cb1_inkyleft_anim);					
			images[3] = GameData.decodeBitmapFile(r, R.drawable.ms_cb1_inkyright_anim);
			images[4] = GameData.decodeBitmapFile(r, R.drawable.ms_cb1_mspacleft_anim);
			images[5] = GameData.decodeBitmapFile(r, R.drawable.ms_cb1_mspacright_anim);
			images[6] = GameData.decodeBitmapFile(r, R.drawable.ms_cb1_mspacup_anim);
			images[7] = GameData.decodeBitmapFile(r, R.drawable.ms_cb1_pacleft_anim);
			images[8] = GameData.decodeBitmapFile(r, R.drawable.ms_cb1_pacright_anim);
			images[9] = GameData.decodeBitmapFile(r, R.drawable.ms_cb1_pacup_anim);
			images[10] = GameData.decodeBitmapFile(r, R.drawable.ms_cb1_pinkyleft_anim);				
			images[11] = GameData.decodeBitmapFile(r, R.drawable.ms_cb1_pinkyright_anim);
			images[12] = GameData.decodeBitmapFile(r, R.drawable.ms_cb1_text_they_meet);
			images[13] = GameData.decodeBitmapFile(r, R.drawable.ms_cb2_act_two);
			images[14] = GameData.decodeBitmapFile(r, R.drawable.ms_cb2_text_the_chase);
			images[15] = GameData.decodeBitmapFile(r, R.drawable.ms_cb3_act_three);
			images[16] = GameData.decodeBitmapFile(r, R.drawable.ms_cb3_baby);
			images[17] = GameData.decodeBitmapFile(r, R.drawable.ms_cb3_babybag);
			images[18] = GameData.decodeBitmapFile(r, R.drawable.ms_cb3_mspacright);		
			images[19] = GameData.decodeBitmapFile(r, R.drawable.ms_cb3_pacright);		
			images[20] = GameData.decodeBitmapFile(r, R.drawable.ms_cb3_stork);
			images[21] = GameData.decodeBitmapFile(r, R.drawable.ms_cb3_text_junior);
			images[22] = GameData.decodeBitmapFile(r, R.drawable.ms_cb_act_anim1);
			images[23] = GameData.decodeBitmapFile(r, R.drawable.ms_cb_act_anim2);
			
			// Slots cover IMG_* indices up to 20. The seven fruits named by fruitData_mspac
			// (indices 0, 1, 2, 15, 17, 19 and 20) are all loaded here.
			_images = new Bitmap[21];
			_images[0] = GameData.decodeBitmapFile(r, R.drawable.ms_apple);
			_images[1] = GameData.decodeBitmapFile(r, R.drawable.ms_banana);
			_images[2] = GameData.decodeBitmapFile(r, R.drawable.ms_cherry);
			
			_images[3] = GameData.decodeBitmapFile(r, R.drawable.ms_fruit_score_100);			
			_images[4] = GameData.decodeBitmapFile(r, R.drawable.ms_fruit_score_1000);
			_images[11] = GameData.decodeBitmapFile(r, R.drawable.ms_fruit_score_10000);
			_images[12] = GameData.decodeBitmapFile(r, R.drawable.ms_fruit_score_200);	
			_images[5] = GameData.decodeBitmapFile(r, R.drawable.ms_fruit_score_2000);
			_images[8] = GameData.decodeBitmapFile(r, R.drawable.ms_fruit_score_500);
			_images[10] = GameData.decodeBitmapFile(r, R.drawable.ms_fruit_score_5000);
			_images[9] = GameData.decodeBitmapFile(r, R.drawable.ms_fruit_score_700);

			_images[15] = GameData.decodeBitmapFile(r, R.drawable.ms_orange);
			_images[17] = GameData.decodeBitmapFile(r, R.drawable.ms_pear);	
			_images[20] = GameData.decodeBitmapFile(r, R.drawable.ms_pretzel);
			_images[19] = GameData.decodeBitmapFile(r, R.drawable.ms_strawberry);	
			
			// PreferenceManager.level counts from 1; subtracting 1 gives the zero-based row of
			// fruitData_mspac used by drawRound.
			SOUND_ENABLED = PreferenceManager.isSoundOn;
			_level = PreferenceManager.level-1;
			// Recomputed whenever update chains to the next break.
			_coffeebreakTime = getBreakTime(_coffeebreak);
			
			// Scene 0 must be set up here so the first paint finds an object in every slot its
			// rows name.
			initSceneData(_coffeebreak, SCENE_0);
		}catch(Exception error){}
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new thread on every surface creation, because a Java thread that has run cannot be
		// started again.
		mGLThread = new GLThread();
		mGLThread.start();
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
		// Blocks the caller until run returns, so no frame touches the surface after this
		// callback.
		if (mGLThread != null) {
			mGLThread.requestExitAndWait();
			mGLThread = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
	int height) {
		
		// Forwards the new size to the drawing thread under its lock.
		mGLThread.onWindowResize(width, height);
	}

	public void paint(Canvas canvas) {
		if (_scene != SCENE_FINISHED) {
			mPaint.setColor(Color.BLACK);

			// On extra-large devices everything is drawn scaled, then shifted by SCALE_OFFSET
			// percent of the screen size. The integer division SCRN_W/100 drops the remainder,
			// e.g. 480/100 = 4, before that shift.
			if (Device.EXTRA_LARGE)
			{
				canvas.save();
				Matrix matrix = new Matrix();
				matrix.preScale(GameData.SCALE, GameData.SCALE);
				matrix.postTranslate((GameData.SCRN_W/100)*GameData.SCALE_OFFSET_X,(GameData.SCRN_H/100)*GameData.SCALE_OFFSET_Y);
				canvas.setMatrix(matrix);
			}

			if (_firstDraw) {
				canvas.clipRect(0, 0, SCRN_W, SCRN_H, Region.Op.REPLACE); 
				canvas.drawRect(0, 0, SCRN_W, SCRN_H, mPaint);
				_firstDraw = false;
			} else {
				// The two bands meet at MAP_HEIGHT + YORG + 2, so together they repaint the full
				// SCRN_W by SCRN_H area black each frame.
				canvas.clipRect(0,0,SCRN_W,SCRN_H,Region.Op.REPLACE);
				canvas.drawRect(0, 0, SCRN_W, MAP_HEIGHT + YORG + 2, mPaint);
				canvas.drawRect(0, MAP_HEIGHT + YORG + 2, SCRN_W, SCRN_H, mPaint);
			}
			
			// On extra-large devices the fruit strip is pushed down by four cb_offset, and the
			// shift is undone so the actors keep their table coordinates.
			if (Device.EXTRA_LARGE){
				canvas.translate(0,cb_offset * 4);
			}
			drawRound(canvas);
			if (Device.EXTRA_LARGE){
				canvas.translate(0,-cb_offset * 4);
			}

			// Row 0 holds the duration, so objects start at row 1. Rows draw in table order, later
			// ones over earlier ones, and each listed slot must have been created by initSceneData
			// for this scene.
			for (int i = 1; i < _animationTable[_coffeebreak][_scene].length; i++) {
				_animationData[_animationTable[_coffeebreak][_scene][i][0]].draw(canvas, _animationFrame);
			}
		
			if (Device.EXTRA_LARGE){
				canvas.restore();
			}
		}
	}

	public void update() {
		if (!_suspended) { 			
			
			// _musicStarted keeps the track from restarting on every frame of scene 0; it is
			// cleared when breaks are chained so the next break loads its own track.
			if(_scene == SCENE_0 && !_musicStarted)
			{
				_musicStarted = true;
				try
				{
					SoundManager.stopAllFX();
					if (_coffeebreak == 0) {
						SoundManager.loadFGFX(mActivity, R.raw.ms_cb1);
					} else if (_coffeebreak == 1) {
						SoundManager.loadFGFX(mActivity, R.raw.ms_cb2);
					} else {
						SoundManager.loadFGFX(mActivity, R.raw.ms_cb3);
					}
					SoundManager.startFGFX();	
				}catch(Exception error){}
			}
			
			// Sound stops once the break runs out of scenes, before the next break or the activity
			// end is decided.
			if (_scene == SCENE_FINISHED) 
			{
				SoundManager.stopAllFX();

				if(GameScreenView.is_game_complete)
				{
					// play the remaining coffee breaks in sequence
					_musicStarted = false;

					// After the third break the activity finishes and the shared flag is cleared.
					// Otherwise the next break starts at scene 0 with its own duration and
					// objects.
					if(_coffeebreak == 2)
					{
						((Activity)getContext()).finish();
						GameScreenView.is_game_complete = false;
					}
					else
					{
						_scene = (byte) SCENE_0;
						_coffeebreak++;
						_coffeebreakTime = getBreakTime(_coffeebreak);
						try
						{
							initSceneData(_coffeebreak, _scene);			
						}catch(Exception error){}
					}
				}
				else
				{
					((Activity)getContext()).finish();
				}
			} else {
				// Only a break that still has scenes moves its objects.
				updatePositions();
			}
		}
	}
	
	/**
	 * Advances the clocks by a fixed step per call, not by measured time, and then lets
	 * updateScene move objects and switch scenes.
	 */
	private final void updatePositions() {

		// Time based movement, scaled by the coffee break speed
		int elapsedFrameTime = 0;
		if(_coffeebreak == 0){
			// The long cast keeps the product from overflowing int if TIME_LAST_FRAME grows; with
			// it at 40 this gives 96*40*16/100 = 614.
			elapsedFrameTime = (int)((long)ADJUST_CBSPEED_1_MSPAC * TIME_LAST_FRAME * 16) / 100;		
		}else{
			elapsedFrameTime = (int)((long)ADJUST_CBSPEED_2_3_MSPAC * TIME_LAST_FRAME * 16) / 100;
		}

		_sceneTimer += elapsedFrameTime;
		_animationTimer += elapsedFrameTime;

		int threshold;
		// The third break's slower threshold makes the stork and baby change frame about every
		// four updates rather than every one or two.
		if (_coffeebreak == 2) {
			threshold = CF_STORK_ANIMATION_THRESHOLD;
		} else {
			threshold = CF_ANIMATION_THRESHOLD;
		}

		// Whole thresholds become frames and the remainder stays: with 1228 units and a threshold
		// of 960, the frame advances by 1 and 268 units remain.
		_animationFrame += _animationTimer/threshold;
		_animationTimer -= (_animationTimer/threshold)*threshold;

		updateScene(elapsedFrameTime);
	}
	
	private final void updateScene(int elapsedFrameTime) {
		
		// 1. Update the timers and positions for all elements on the screen
		int i, animObject;				
		// Walks only the rows of the current scene, so objects not named in it are neither moved
		// nor drawn.
		for (i = 1; i < _animationTable[_coffeebreak][_scene].length; i++) {
			
			animObject = (byte)_animationTable[_coffeebreak][_scene][i][0];
			
			// Time is added to both axes, and the pixel helpers turn it into whole pixels and keep
			// the leftover, so slow movers still advance over several frames.
			_animationData[animObject]._elapsedTimeX += elapsedFrameTime;
			_animationData[animObject]._elapsedTimeY += elapsedFrameTime;
			
			_animationData[animObject]._x += getNumberPixelsMovedX((byte)animObject); // Get the number of pixels moved in this framestep
			_animationData[animObject]._y += getNumberPixelsMovedY((byte)animObject); // Get the number of pixels moved in this framestep
		}
		
		// 2. Once the scene time has run out, move on to the next scene
		if (_sceneTimer > getSceneTime(_coffeebreak, _scene)) {

			// The strict greater-than lets a scene run until the timer overshoots. With a 9600
			// duration and 614-unit steps, the 16th step reaches 9824, and 224 units carry into
			// the next scene.
			_sceneTimer -= getSceneTime(_coffeebreak, _scene);
			
			for (i = 1; i < _animationTable[_coffeebreak][_scene].length; i++) {
				
				animObject = _animationTable[_coffeebreak][_scene][i][0];
				
				// Elapsed time is zeroed for this scene's objects, so leftovers built up under the
				// old thresholds do not move them under the new ones.
				_animationData[animObject]._elapsedTimeX = 0;
				_animationData[animObject]._elapsedTimeY = 0;
			}
			
			_scene++;			
			
			// Past the last scene the break ends, and update acts on SCENE_FINISHED on the next
			// frame.
			if (_scene >= _animationTable[_coffeebreak].length) {
				_scene = (byte) SCENE_FINISHED;
				return;
			} else { 
				initSceneData(_coffeebreak, _scene);
			}
		} 
	}

	
	private final short getNumberPixelsMovedX(byte animation) {
		
		// A zero threshold keeps the object still on this axis and avoids dividing by zero. Its
		// elapsed time keeps growing until the scene ends and resets it.
		if (_animationData[animation]._thresholdX == 0) return 0;

		int threshold = Math.abs(_animationData[animation]._thresholdX);
		// Example: 614 elapsed units over a threshold of -202 give 3 whole pixels, negated to -3,
		// and 8 units stay for the next frame.
		int numPixels = _animationData[animation]._elapsedTimeX / threshold;

		if (_animationData[animation]._thresholdX < 0) { // negative threshold moves left
			numPixels = -numPixels;
		}

		_animationData[animation]._elapsedTimeX %= threshold;
		
		return (short) numPixels;
	}

	private final short getNumberPixelsMovedY(byte animation) {
		
		// Same steps as the x helper; a negative threshold lowers y, which moves the object up the
		// screen.
		if (_animationData[animation]._thresholdY == 0) return 0;
		
		int threshold = Math.abs(_animationData[animation]._thresholdY);
		int numPixels = _animationData[animation]._elapsedTimeY / threshold;
		
		if (_animationData[animation]._thresholdY < 0) { // negative threshold moves up
			numPixels = -numPixels;
		}

		_animationData[animation]._elapsedTimeY %= threshold;

		return (short) numPixels;
	}
	

	private final void initSceneData(byte coffeebreak, int scene) {
		try{
			int i;
			// Drop every item that doesn't carry over to the next scene
			for (i = 0; i < _animationData.length; i++) {
				// The flag checked here was set by the previous scene's row. An object survives
				// into this scene only if that row's last column was non-zero; otherwise it is
				// created afresh below.
				if (_animationData[i] != null && !_animationData[i]._persistant) {
					_animationData[i] = null;
				}
			}

			int animObject;
			for (i = 1; i < _animationTable[coffeebreak][scene].length; i++) {
				animObject = _animationTable[coffeebreak][scene][i][0];

				// 1. Create the class instance if it doesn't already exist
				if (_animationData[animObject] == null) {
					_animationData[animObject] = new AnimationData();
				}

				// 2. Now initialise all the data that we have at our disposal
				int image = _animationTable[coffeebreak][scene][i][1];

				// Image, frame size and anchors are replaced every scene, even for kept objects,
				// while position and thresholds can carry over through CF_MIN_VALUE.
				_animationData[animObject]._image = images[image];
				_animationData[animObject]._frameWidth = (short) _imageData[image][1];
				_animationData[animObject]._frameHeight = (short) _imageData[image][2];
				// Frames sit side by side in one strip: a bitmap four frame widths wide gives 4
				// frames.
				_animationData[animObject]._numFrames = (short) (_animationData[animObject]._image.getWidth() / _animationData[animObject]._frameWidth);
				_animationData[animObject]._anchorX = _imageData[image][3];
				_animationData[animObject]._anchorY = _imageData[image][4];

				// Example: in the first break's scene 5, Pac-Man's x is set but his y is
				// CF_MIN_VALUE, so he turns upward from the y he reached at the end of scene 4.
				if (_animationTable[coffeebreak][scene][i][2] != CF_MIN_VALUE) {
					_animationData[animObject]._x = (short) _animationTable[coffeebreak][scene][i][2];
				}
				if (_animationTable[coffeebreak][scene][i][3] != CF_MIN_VALUE) {
					_animationData[animObject]._y = (short) _animationTable[coffeebreak][scene][i][3];
				}
				if (_animationTable[coffeebreak][scene][i][4] != CF_MIN_VALUE) {
					_animationData[animObject]._thresholdX = (short) _animationTable[coffeebreak][scene][i][4];
				}
				if (_animationTable[coffeebreak][scene][i][5] != CF_MIN_VALUE) {
					_animationData[animObject]._thresholdY = (short) _animationTable[coffeebreak][scene][i][5];
				}
				// This flag decides whether the object survives the clearing at the start of the
				// next scene.
				if (_animationTable[coffeebreak][scene][i][6] != 0) {
					_animationData[animObject]._persistant = true;
				} else {
					_animationData[animObject]._persistant = false;
				}
			}
		}catch(Exception error){}
	}
	
	/**
	 * Adds the duration row of every scene in the break; for the first Ms. Pac-Man break that is
	 * 137760 time units.
	 */
	private final long getBreakTime(byte coffeebreak) {
		long breakTime = 0;
		for (int i = 0; i < _animationTable[coffeebreak].length; i++) {
			breakTime += getSceneTime(coffeebreak, i);
		}

		return breakTime;
	}

	/**
	 * Row 0 of each scene is a one-element array holding its duration in the same time units as
	 * elapsedFrameTime.
	 */
	private final int getSceneTime(byte coffeebreak, int scene) {
		return _animationTable[coffeebreak][scene][0][0]; // always the first item, always a one item array
	}
	
	private final void drawRound(Canvas canvas) {

		// Draws a row of fruit icons for the levels reached, below the map.
		if(!_victoryMode) {

			int mround, dround, counter, p;

			// The strip starts one animation width right of the map's centre, and the black
			// rectangle clears room for seven slots.
			int start_x = XORG + MAP_WIDTH / 2 + ANIM_SIZE + ADJUST_LIVES_X;

			mPaint.setColor(Color.BLACK);
			canvas.drawRect( start_x, MAP_HEIGHT + YORG + 30,start_x+(ANIM_SIZE  + ADJUST_LIVES_BOX)*7,ANIM_SIZE+MAP_HEIGHT+YORG + 30, mPaint);

			// Clamps to the last row of fruitData_mspac. The field itself is changed, so the clamp
			// holds on later frames too.
			if ( _level >= 7 )
				_level = 6;	

			// Draw the fruits for completed levels across the bottom of the screen
			dround = _level - 6;
			// After the clamp, dround is always 0, so the loop draws fruits 0 through _level. A
			// PreferenceManager level of 1 gives _level 0 and one cherry; a level of 0 gives -1
			// and no fruit.
			if (dround < 0 ) dround = 0;

			counter = 1;
			// Fruits are drawn right to left from the end of the box
			start_x += (ANIM_SIZE  + ADJUST_LIVES_BOX) * 7;

			// Keeps the strip's right end inside the horizontal map margin.
			if(start_x >= SCRN_W - XORG){
				start_x = SCRN_W - XORG;
			}

			// Example: _level 2 draws cherry, strawberry and orange at one, two and three slots
			// left of the strip's end, so the cherry sits rightmost.
			for ( p = dround; p <= _level; p++) {
				mround = p;
				if (mround > 20) mround = 20;

				Bitmap bitmap = _images[fruitData_mspac[mround][0]];

				canvas.drawBitmap(bitmap, start_x-(counter++) * (ANIM_SIZE  + ADJUST_LIVES_BOX), MAP_HEIGHT + YORG + 50, mPaint);
			}
		}	
	}
	
	/**
	 * Builds a plain white bitmap with the width of the snagbar image row.
	 */
	private final Bitmap makeSnagbar() {

		int width = _imageData[CF_IMG_SNAGBAR][1];
		int height = _imageData[CF_IMG_SNAGBAR][2];

		// The height is raised to 4 pixels if the image row gives less.
		if (height < 4) height = 4;

		Bitmap snagBar = null;

		try {
			snagBar = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		Canvas canvas = new Canvas(snagBar);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		canvas.drawRect(0, 0, snagBar.getWidth(), snagBar.getHeight(), paint);
		
		return snagBar;		
	}
	
	public void releaseResources() {
		
	    // Recycles exactly the bitmaps the constructor loaded. Call this only after the drawing
	    // thread has stopped, since drawing a recycled bitmap throws.
	    images[0].recycle();
	    images[1].recycle();				
	    images[2].recycle();
	    images[3].recycle();
	    images[4].recycle();
	    images[5].recycle();
	    images[6].recycle();
	    images[7].recycle();
	    images[8].recycle();
	    images[9].recycle();
	    images[10].recycle();
	    images[11].recycle();
	    images[12].recycle();
	    images[13].recycle();
	    images[14].recycle();
	    images[15].recycle();
		images[16].recycle();
		images[17].recycle();
		images[18].recycle();
		images[19].recycle();
		images[20].recycle();
		images[21].recycle();
		images[22].recycle();
		images[23].recycle();

		_images[0].recycle();
	    _images[1].recycle();				
	    _images[2].recycle();
	    _images[3].recycle();
	    _images[4].recycle();
	    _images[11].recycle();
	    _images[12].recycle();
	    _images[5].recycle();
	    _images[8].recycle();
	    _images[10].recycle();
	    _images[9].recycle();

	    _images[15].recycle();
		_images[17].recycle();
		_images[20].recycle();
		_images[19].recycle();
	    
	    // set references to null, make it easy on GC
		images[0] = null;
		images[1] = null;
		images[2] = null;
		images[3] = null;
		images[4] = null;
		images[5] = null;
		images[6] = null;
		images[7] = null;
		images[8] = null;
		images[9] = null;
		images[10] = null;
		images[11] = null;
		images[12] = null;
		images[13] = null;
		images[14] = null;
		images[15] = null;
		images[16] = null;
		images[17] = null;
		images[18] = null;
		images[19] = null;
		images[20] = null;
		images[21] = null;
		images[22] = null;
		images[23] = null;

		_images[0] = null;
		_images[1] = null;	
		_images[2] = null;
		_images[3] = null;
		_images[4] = null;
		_images[11] = null;
		_images[12] = null;
		_images[5] = null;
		_images[8] = null;
		_images[10] = null;
		_images[9] = null;
	    _images[15] = null;
	    _images[17] = null;
		_images[20] = null;
		_images[19] = null;
	    
	    // Only a hint to the runtime to collect the freed bitmaps.
	    System.gc();
	}

    /**
     * A plain thread that loops on drawFrame, locking, drawing and posting the holder's canvas,
     * until mDone is set.
     */
    class GLThread extends Thread {

    	/**
    	 * frameCount counts every pass; frameRate and lastFrameCount turn it into frames per
    	 * second once a second has passed.
    	 */
    	private int frameCount;
    	private boolean mSizeChanged = true;
    	private int frameRate = 0;
    	private long lastFrameTime = 0;
    	private int lastFrameCount = 0;
     	private long frameStartTime = 0;

    	/**
    	 * Shadows the view's mTick, so the increment in drawFrame changes this field.
    	 */
    	private int mTick = 0;
        /**
         * volatile, so the loop sees the flag that requestExitAndWait sets from the UI thread.
         */
        private volatile boolean mDone = false;
        private int mWidth = 0;
        private int mHeight = 0;
    	/**
    	 * Captured with the view's size at the moment the thread is constructed.
    	 */
    	private Rect mFullRect = new Rect(0,0,CoffeeBreakView.this.getWidth(),CoffeeBreakView.this.getHeight());
    	private Rect mEmptyRect = new Rect(0,0,0,0);

    	@Override
         public void run() {
             while (!mDone) {
            	 drawFrame();
             }
         }
    	
    	private void drawFrame() {

    		// Skips drawing once the activity is finishing or the holder is gone.
    		if(CoffeeBreakView.mActivity.isFinishing() || mHolder == null)	return;

    		setFocusable(true); // ensure this screen processes KEY_DOWN events
    		setFocusableInTouchMode(true);
    		requestFocus();
    		frameStartTime = System.currentTimeMillis();

    		try {
				// lockCanvas can return null when the surface is not ready; that frame is skipped
				// but still counted and paced.
				Canvas canvas = mHolder.lockCanvas();
				if(canvas != null)
				{
					try {
						// update runs before paint on this same thread, so each drawn frame shows
						// the state just computed.
						update();
						canvas.clipRect(0,0,getWidth(),getHeight(),Region.Op.REPLACE);
						paint(canvas);
						mTick++;
						mAnimCounter++;
						canvas.clipRect(0,0,getWidth(),getHeight(),Region.Op.REPLACE);
					} finally {
						// The finally block posts the canvas even if update or paint throws, so
						// the surface is never left locked.
						mHolder.unlockCanvasAndPost(canvas);
					}
				}
	    		}
	    		catch(Exception e){}
    		frameCount++;
    		// Once more than a second has passed, frameRate becomes the number of frames drawn
    		// since the last check.
    		if (System.currentTimeMillis() - lastFrameTime > 1000) {

    			frameRate = frameCount - lastFrameCount;
    			lastFrameCount = frameCount;
    			lastFrameTime = System.currentTimeMillis();
    		}
    		// cap the frame rate at one frame every 35 ms
    		long difference = System.currentTimeMillis() - frameStartTime;
    		// Example: a frame that took 12 ms sleeps 23 ms. This holds the loop near one frame
    		// per 35 ms, about 28 frames a second, which sets the real speed of the fixed time
    		// step.
    		if (difference < 35) 
    		{
    			try
    			{
    				Thread.sleep(35-difference);	
    			}
    			catch(Exception error) {}
       		}

    	}
    	
        /**
         * Stores the size under the thread's own lock.
         */
        public void onWindowResize(int w, int h) {
            synchronized (this) {
                mWidth = w;
                mHeight = h;
                mSizeChanged = true;
            }
        }
        
        /**
         * Sets the flag and waits for run to return; the frame in progress finishes first.
         */
        public void requestExitAndWait() {
            // don't call this from GLThread thread or it is a guaranteed
            // deadlock!
            mDone = true;
            try {
				join();
			} catch (InterruptedException e) {}
        }

    }	

}
