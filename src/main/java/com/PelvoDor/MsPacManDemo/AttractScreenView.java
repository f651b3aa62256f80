/*
 * Runs a timed, table-driven animated introduction: a marquee box of red dots with circling white
 * dots, name captions, and a parade in which four ghost sprites enter along the bottom and climb
 * the left side, followed by Ms. Pac-Man. The constructor builds a scene table and an image table,
 * loads the bitmaps, and sets up scene 0. Each frame, onDraw calls update, which advances the
 * timers, moves the objects and switches scenes. It then calls paint, which draws into an
 * off-screen bitmap that is copied to the screen, and calls invalidate to request the next frame.
 * The objects live in _animationData slots that can outlast a scene, and once the last scene ends
 * the view starts the game activity in demo mode.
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
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * All layout values are pixel counts derived from GameData's cell width and screen size, so
 * changing those values rescales the box, the captions and every sprite path together.
 */
public class AttractScreenView extends View
{

	/**
	 * Width of the box interior in character cells; it feeds CHAR_BOX_BASE_WIDTH.
	 */
	private static final int SIZE_ATTRACT_BOX_CELLS = 30;

	/**
	 * Stored in column 6 of a scene row; initSceneData tests only for NON_PERSISTANT, so any other
	 * value keeps the object alive into the next scene.
	 */
	private static final int PERSISTANT = 1;
	private static final int NON_PERSISTANT = 0;
	public static final boolean FRONT = true;
	public static final boolean BACK = false;
	/**
	 * Sentinel for a scene-table field meaning "keep whatever the previous scene left";
	 * initSceneData skips any field holding it, and no real position or threshold in the table
	 * uses this value.
	 */
	private static final int AT_MIN_VALUE = Integer.MIN_VALUE;

	private static final int ADJUST_ATSPEED = 100;
	/**
	 * Timer units per animation frame step; with 320 units added per update, the frame advances
	 * once every 1200 units, carrying the remainder (1000 + 320 = 1320 gives one step and leaves
	 * 120).
	 */
	private static final int AT_ANIMATION_THRESHOLD = 1200;

	public static final int ADJUST_SCREEN_POSITION = 0;

	public static final int ADJUST_HIGH_SCORE_Y = 0;
	public static final int ADJUST_SCORE_Y = 0;
	public static final int ADJUST_SCORE_DISP_Y = 0;
	public static final int ADJUST_SCORE_DISP_X = 0;
	public static final int ADJUST_LIVES_DISP_X = 0;
	public static final int ADJUST_LIVES_DISP_Y = 0;
	public static final int ADJUST_LIVES_X = 0;
	public static final int ADJUST_LIVES_BOX = 0;
	public static final int ADJUST_FRUIT_X = 0;
	public static final int ADJUST_FRUIT_SIZE = 0;

	public static final int	ADJUST_GAME_START_WAIT	= 1500;
	public static final int	ADJUST_GAME_START_WAIT2	= 2000;

	public static final int NUMBER_IMAGE_CHAR_WIDTH = 8;

	/**
	 * Anchor codes copied from image-data columns 3 and 4 into AnimationData; the sprite rows here
	 * use 0 for both, and the caption rows use 1 horizontally.
	 */
	private static final int ANIM_ANCHOR_TOP		= 0x00;
	private static final int ANIM_ANCHOR_VCENTER	= 0x01;
	private static final int ANIM_ANCHOR_BOTTOM		= 0x02;
	private static final int ANIM_ANCHOR_LEFT		= 0x00;
	private static final int ANIM_ANCHOR_HCENTER	= 0x01;
	private static final int ANIM_ANCHOR_RIGHT		= 0x02;

	/**
	 * Set by updateScene after the last table scene; paint then draws nothing, and the next update
	 * launches the game.
	 */
	private static final int SCENE_FINISHED = -1;
	private static final int SCENE_0 = 0;
	private static final int SCENE_1 = 1;
	private static final int SCENE_2 = 2;
	private static final int SCENE_3 = 3;
	private static final int SCENE_4 = 4;
	private static final int SCENE_5 = 5;
	private static final int SCENE_6 = 6;
	private static final int SCENE_7 = 7;
	private static final int SCENE_8 = 8;
	private static final int SCENE_9 = 9;
	private static final int SCENE_10 = 10;
	private static final int SCENE_11 = 11;
	private static final int SCENE_12 = 12;
	private static final int SCENE_13 = 13;
	private static final int SCENE_14 = 14;
	private static final int SCENE_15 = 15;
	private static final int SCENE_16 = 16;
	private static final int SCENE_17 = 17;
	private static final int SCENE_18 = 18;
	private static final int SCENE_19 = 19;
	private static final int SCENE_20 = 20;
	private static final int SCENE_21 = 21;
	private static final int SCENE_22 = 22;
	private static final int SCENE_23 = 23;
	private static final int SCENE_24 = 24;
	private static final int SCENE_25 = 25;
	private static final int SCENE_26 = 26;
	private static final int SCENE_27 = 27;
	private static final int SCENE_28 = 28;
	private static final int SCENE_29 = 29;
	private static final int SCENE_30 = 30;

	/**
	 * Image ids index both the images array and the rows of _imageData. Only the ids given a
	 * decode call in the constructor hold a bitmap, and the scene table and title draw refer only
	 * to those.
	 */
	private static final int AT_IMG_NONE = -1;
	private static final int AT_IMG_BLINKYLEFT = 0;
	private static final int AT_IMG_BLINKYUP = 1;
	private static final int AT_IMG_INKYUP = 2;
	private static final int AT_IMG_MSPACLEFT_FROZEN = 3;
	private static final int AT_IMG_PINKYUP = 4;
	private static final int AT_IMG_SUELEFT = 5;
	private static final int AT_IMG_SUEUP = 6;
	private static final int AT_IMG_TEXT_BLINKY = 7;
	private static final int AT_IMG_TEXT_INKY = 8;
	private static final int AT_IMG_TEXT_MSPAC = 9;
	private static final int AT_IMG_PACRIGHT = 10;
	private static final int AT_IMG_PELLET = 11;
	private static final int AT_IMG_TEXT_SUE = 12;
	private static final int AT_IMG_PINKYRIGHT = 12;
	private static final int AT_IMG_POWERPELLET = 14;
	private static final int AT_IMG_INKYLEFT = 15;
	private static final int AT_IMG_INKY = 9;
	private static final int AT_IMG_PINKY = 13;
	private static final int AT_IMG_PINKYLEFT = 17;
	private static final int AT_IMG_BLINKY2 = 1;
	private static final int AT_IMG_BLINKYRIGHT = 0;
	private static final int AT_IMG_INKYRIGHT = 8;
	private static final int AT_IMG_CLYDERIGHT = 2;
	private static final int AT_IMG_CLYDE = 3;
	private static final int AT_IMG_GHOST_SCORE_1600 = 4;
	private static final int AT_IMG_GHOST_SCORE_200 = 5;
	private static final int AT_IMG_GHOST_SCORE_400 = 6;
	private static final int AT_IMG_GHOST_SCORE_800 = 7;
	private static final int AT_IMG_TEXT_CHARACTER_NICKNAME = 19;
	private static final int AT_IMG_TEXT_CLYDE = 20;
	private static final int AT_IMG_TEXT_POKEY = 23;
	private static final int AT_IMG_TEXT_SPEEDY = 25;
	private static final int AT_IMG_TEXT_PINKY = 10;
	private static final int AT_IMG_TEXT_BASHFUL = 17;
	private static final int AT_IMG_TEXT_TOPMSPAC = 13;
	private static final int AT_IMG_TEXT_WITH = 14;
	private static final int AT_IMG_TEXT_10_PTS = 15;
	private static final int AT_IMG_TEXT_50_PTS = 16;
	private static final int AT_IMG_PACLEFT = 28;
	private static final int AT_IMG_BLINKY = 27;
	private static final int AT_IMG_MSPACLEFT = 16;
	private static final int AT_IMG_NUMBERS = 29;
	private static final int AT_IMG_BLUEGHOST = 26;
	private static final int AT_IMG_BLKBOX = 30;

	private static final int AT_IMG_TEXT_SHADOW = 24;

	private static final int AT_IMG_TEXT_STARRING = 11;

	/**
	 * Object ids index _animationData; the scene table uses ids 0 to 6 (Blinky 0, Inky 1, Pinky 2,
	 * Sue 3, the two caption slots 4 and 5, Ms. Pac-Man 6).
	 */
	private static final int AT_DATA_BLINKY = 0;
	private static final int AT_DATA_BLINKY2 = 1;
	private static final int AT_DATA_BLINKYRIGHT = 0;
	private static final int AT_DATA_PINKY = 2;
	private static final int AT_DATA_PINKYRIGHT = 12;
	private static final int AT_DATA_INKY = 1;
	private static final int AT_DATA_INKYRIGHT = 8;
	private static final int AT_DATA_CLYDERIGHT = 2;
	private static final int AT_DATA_CLYDE = 3;
	private static final int AT_DATA_GHOST_SCORE_1600 = 4;
	private static final int AT_DATA_GHOST_SCORE_200 = 5;
	private static final int AT_DATA_GHOST_SCORE_400 = 6;
	private static final int AT_DATA_GHOST_SCORE_800 = 7;
	private static final int AT_DATA_TEXT_CHARACTER_NICKNAME = 19;
	private static final int AT_DATA_TEXT_CLYDE = 20;
	private static final int AT_DATA_TEXT_POKEY = 23;
	private static final int AT_DATA_TEXT_SPEEDY = 25;
	private static final int AT_DATA_PAC = 10;
	private static final int AT_DATA_PELLET = 11;
	private static final int AT_DATA_POWERPELLET = 14;

	private static final int AT_DATA_TEXT1 = 4;
	private static final int AT_DATA_TEXT2 = 5;
	private static final int AT_DATA_TEXT_10_PTS = 15;
	private static final int AT_DATA_TEXT_50_PTS = 16;
	private static final int AT_DATA_TEXT_BASHFUL = 17;
	private static final int AT_DATA_TEXT_BLINKY = 18;

	private static final int AT_DATA_PACLEFT = 27;
	private static final int AT_DATA_MSPAC = 6;
	private static final int AT_DATA_SUE = 3;
	private static final int AT_DATA_POWERPELLET_DISPLAY = 28;

	private	static final int AT_DATA_NUMBERS = 29;

	private static final int AT_DATA_TEXT_INKY = 21;
	private static final int AT_DATA_TEXT_PINKY = 22;
	private static final int AT_DATA_TEXT_SHADOW = 24;

	public static final int YORG = 15;

	public static final int CHRW 			= GameData.CHRW;
	public static final int SCRN_W 			= GameData.SCRN_W;
	public static final int SCRN_H 			= GameData.SCRN_H;

	/**
	 * The top title is drawn one cell plus a fifth of the screen height below the top edge.
	 */
	public static final int SIZE_ATTRACT_TITLE_OFFSET_Y = SCRN_H / 5;

	public static final int TUNNEL_SIZE = CHRW * 2;
	/**
	 * Sprite edge length is two cells less a third of a cell plus one; for example, with CHRW of 8
	 * it is 16 - (2 - 1) = 15.
	 */
	public static final int ANIM_SIZE = TUNNEL_SIZE - ((CHRW/3) - 1);
	public static final int WORLD_TUNNEL_SIZE = 16;
	public static final int	WORLD_ANIM_SIZE = 16;

	public static final int MAP_CELLS_X = 28;
	public static final int MAP_CELLS_Y = 31;

	public static final int MAP_WIDTH					= CHRW * MAP_CELLS_X;
	public static final int MAP_HEIGHT					= CHRW * MAP_CELLS_Y;

	private static int AT_SPR_ADJ_1 = 0;
	private static int AT_SPR_ADJ_2 = 0;

	private static int AT_TEXT_ADJ = 5;

	/**
	 * Left margin that centres the 28-cell map; for example, a 480-pixel screen with a 224-pixel
	 * map gives (480 - 224) >> 1 = 128.
	 */
	public static final int XORG		= (SCRN_W - MAP_WIDTH) >> 1;

	private static final int AT_ANIM_MULT = GameData.AT_ANIM_MULT;


	private static final int CHAR_BOX_BASE_WIDTH = (ANIM_SIZE * 3 / 2) + (CHRW * SIZE_ATTRACT_BOX_CELLS) + (CHRW  * 1);
	private static final int CHAR_BOX_WIDTH = (CHAR_BOX_BASE_WIDTH > SCRN_W) ? SCRN_W - 2 : CHAR_BOX_BASE_WIDTH;
	private static final int CHAR_BOX_WIDTH_MSPAC = GameData.CHAR_BOX_WIDTH_MSPAC;

	private static final int CHAR_BOX_X = GameData.CHAR_BOX_X;
	private static final int CHAR_BOX_X_MSPAC = GameData.CHAR_BOX_X_MSPAC;

	/**
	 * The box is tall enough for four scaled sprites stacked in the left column plus two cells of
	 * margin.
	 */
	private static final int CHAR_BOX_HEIGHT_MSPAC = ((ANIM_SIZE * AT_ANIM_MULT) * 4) + (CHRW * 2);
	private static final int CHAR_BOX_Y = (CHRW * 4);
	/**
	 * Centres the box vertically: half of the space left above and below it.
	 */
	private static final int CHAR_BOX_Y_MSPAC = (SCRN_H - CHAR_BOX_HEIGHT_MSPAC) >> 1;
	/**
	 * Rows step down three cells from CHAR_BOX_Y; CHAR_BOX_HEIGHT ends three cells below the
	 * fourth row.
	 */
	private static final int ROW_1_Y = CHAR_BOX_Y + (CHRW * 3);
	private static final int ROW_2_Y = CHAR_BOX_Y + (CHRW * 6);
	private static final int ROW_3_Y = CHAR_BOX_Y + (CHRW * 9);
	private static final int ROW_4_Y = CHAR_BOX_Y + (CHRW * 12);
	private static final int CHAR_BOX_HEIGHT = ROW_4_Y + (CHRW * 3);

	private static final int AT_ANIM_SIZE = ANIM_SIZE * 3 / 2;
	/**
	 * Scaled sprite size; it sets sprite frame sizes and the spacing at which ghosts stop on the
	 * left side.
	 */
	private static final int ATTRACT_ANIM_SIZE = ANIM_SIZE * (AT_ANIM_MULT);
	private static int ADJUST_PAC_SIZE = 1;

	/**
	 * BOTTOM_THIRD is TOP_THIRD doubled, the y of the two-thirds line.
	 */
	private static final int TOP_THIRD = SCRN_H / 3;
	private static final int BOTTOM_THIRD = TOP_THIRD << 1;

	public static final int SPEED_ORIG = 100;
	public static final int SPEED_NORM = 85;
	public static final int SPEED_EASY = 75;


	/**
	 * Current scene index into _animationTable, or SCENE_FINISHED; being a byte, it limits the
	 * table to 127 scenes.
	 */
	private byte _scene;
	/**
	 * Accumulates updateTime; when it passes the scene length, the excess carries into the next
	 * scene instead of being dropped.
	 */
	private int _sceneTimer;
	private int _animationTimer;
	/**
	 * Shared frame counter that only grows; every moving object draws with this same value.
	 */
	private int _animationFrame;
	private boolean _suspended;

	/**
	 * Dot size and dot pitch unit of the marquee; it is declared before the counters because
	 * instance fields initialize in textual order and the counters divide by it.
	 */
	private int gap = 2;

	/**
	 * Counter units along each side; each dot spans two units (dot plus blank), so a 200-pixel
	 * width gives 100 units and 50 dots.
	 */
	private int totalDotsH = CHAR_BOX_WIDTH_MSPAC/gap;
	private int totalDotsV = CHAR_BOX_HEIGHT_MSPAC/gap;
	/**
	 * Start of the first top dot: totalDotsH rounded down to even. All counters step by 2 and wrap
	 * by == against 0 or this even bound, so they must start even or they never wrap.
	 */
	private int sideT1ctr = totalDotsH/2*2;
	/**
	 * Second dot on each side starts half a side away from the first; for example, 100 units gives
	 * 100/2/2*2 = 50.
	 */
	private int sideT2ctr = totalDotsH/2/2*2;
	private int sideB1ctr = 0;
	private int sideB2ctr = totalDotsH/2/2*2;

	private int sideL1ctr = 0;
	private int sideL2ctr = totalDotsV/2/2*2;
	private int sideR1ctr = totalDotsV/2*2;
	private int sideR2ctr = totalDotsV/2/2*2;

	/**
	 * One Rect per colour is reset and reused for every dot, so drawing allocates no Rect per
	 * frame.
	 */
	private Rect redRect = new Rect();
	private Rect whiteRect = new Rect();


	private int mTick = 0;
	public String mText = "";
	private int mAnimCounter = 0;


	/**
	 * Off-screen image at logical screen size; paint renders into it through backCanvas, and
	 * onDraw copies it to the view.
	 */
	public	Bitmap backBuffer;
	public Canvas backCanvas;
	public Paint mPaint;


	/**
	 * Active tables that all other methods read; the constructor points them at the _mspac tables.
	 */
	private int[][][] _animationTable = null;
	private int[][] _imageData = null;

	private int[][][] _animationTable_mspac;
	private int[][] _imageData_mspac;

	/**
	 * Per-object state indexed by object id; a slot survives into the next scene while marked
	 * persistent, keeping its position and thresholds.
	 */
	private AnimationData[] _animationData;
	private Bitmap[] images = null;

	/**
	 * Sum of all scene lengths; for the table below, it is 385600 timer units.
	 */
	private long attract_length;


	/**
	 * Builds both tables, allocates the back buffer, loads every bitmap, then prepares scene 0;
	 * any exception in the loading block is swallowed.
	 */
	public AttractScreenView(Context context, AttributeSet attrs)
	{
		// Scene rows below: row 0 holds the scene length; each later row holds {object id, image
		// id, x, y, x threshold, y threshold, persistence}. A threshold is timer units per pixel,
		// with its sign giving direction; for example, -52800 / distance makes the walk along the
		// bottom take about 52800 units of a 54400 scene. Image rows are read by index, not by
		// column 0, so row n must describe image id n.
		super(context, attrs);

		// Each scene: {scene time}, then one row per object:
		// {object, image, x, y, x threshold, y threshold, persistance}
		_animationTable_mspac = new int[][][] {

			/*scene0 - name texts appear */
			{
				{25600}, // scene time
				{AT_DATA_TEXT1, AT_IMG_TEXT_BLINKY, CHAR_BOX_X_MSPAC + (CHAR_BOX_WIDTH_MSPAC * 2 / 3) - CHRW, CHAR_BOX_Y_MSPAC + (CHAR_BOX_HEIGHT_MSPAC >> 1) + CHRW, 0, 0, PERSISTANT},
				{AT_DATA_TEXT2, AT_IMG_TEXT_WITH, CHAR_BOX_X_MSPAC + (CHAR_BOX_WIDTH_MSPAC * 2 / 3) - CHRW, CHAR_BOX_Y_MSPAC + (CHRW << 1), 0, 0, PERSISTANT},
			},

			/*scene1 - blinky enters along the bottom */
			{
				{54400}, // scene time
				{AT_DATA_TEXT1, AT_IMG_TEXT_BLINKY, AT_MIN_VALUE, AT_MIN_VALUE, 0, 0, PERSISTANT},
				{AT_DATA_TEXT2, AT_IMG_TEXT_WITH, AT_MIN_VALUE, AT_MIN_VALUE, 0, 0, PERSISTANT},
				{AT_DATA_BLINKY, AT_IMG_BLINKYLEFT, SCRN_W, CHAR_BOX_Y_MSPAC + CHAR_BOX_HEIGHT_MSPAC + CHRW, -52800 / (SCRN_W - CHAR_BOX_X_MSPAC + ATTRACT_ANIM_SIZE), 0, PERSISTANT},
			},

			/*scene2 - blinky moves up the left side */
			{
				{19200}, // scene time
				{AT_DATA_TEXT1, AT_IMG_TEXT_BLINKY, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, PERSISTANT},
				{AT_DATA_TEXT2, AT_IMG_TEXT_WITH, AT_MIN_VALUE, AT_MIN_VALUE, 0, 0, NON_PERSISTANT},
				{AT_DATA_BLINKY, AT_IMG_BLINKYUP, CHAR_BOX_X_MSPAC - ATTRACT_ANIM_SIZE - 4, AT_MIN_VALUE, 0, -19200 / (CHAR_BOX_HEIGHT_MSPAC + CHRW), PERSISTANT},
			},

			/*scene3 - blinky stops, pinky title */
			{
				{9600}, // scene time
				{AT_DATA_TEXT1, AT_IMG_TEXT_PINKY, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, PERSISTANT},
				{AT_DATA_BLINKY, AT_IMG_BLINKYUP, AT_MIN_VALUE, CHAR_BOX_Y_MSPAC - 2, 0, 0, PERSISTANT},
			},

			/*scene4 - pinky enters along the bottom */
			{
				{54400}, // scene time
				{AT_DATA_TEXT1, AT_IMG_TEXT_PINKY, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, PERSISTANT},
				{AT_DATA_BLINKY, AT_IMG_BLINKYUP, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, PERSISTANT},
				{AT_DATA_PINKY, AT_IMG_PINKYLEFT, SCRN_W, CHAR_BOX_Y_MSPAC + CHAR_BOX_HEIGHT_MSPAC + CHRW, -52800 / (SCRN_W - CHAR_BOX_X_MSPAC + ATTRACT_ANIM_SIZE), 0, PERSISTANT},
			},

			/*scene5 - pinky moves up the left side */
			{
				{14400}, // scene time
				{AT_DATA_TEXT1, AT_IMG_TEXT_PINKY, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, PERSISTANT},
				{AT_DATA_BLINKY, AT_IMG_BLINKYUP, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, PERSISTANT},
				{AT_DATA_PINKY, AT_IMG_PINKYUP, CHAR_BOX_X_MSPAC - ATTRACT_ANIM_SIZE - 4, AT_MIN_VALUE, 0, -19200 / (CHAR_BOX_HEIGHT_MSPAC + CHRW), PERSISTANT},
			},

			/*scene6 - pinky stops, inky title */
			{
				{9600}, // scene time
				{AT_DATA_TEXT1, AT_IMG_TEXT_INKY, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, PERSISTANT},
				{AT_DATA_BLINKY, AT_IMG_BLINKYUP, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, PERSISTANT},
				{AT_DATA_PINKY, AT_IMG_PINKYUP, AT_MIN_VALUE, CHAR_BOX_Y_MSPAC + ATTRACT_ANIM_SIZE + 2, 0, 0, PERSISTANT},
			},

			/*scene7 - inky enters along the bottom */
			{
				{54400}, // scene time
				{AT_DATA_TEXT1, AT_IMG_TEXT_INKY, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, PERSISTANT},
				{AT_DATA_BLINKY, AT_IMG_BLINKYUP, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, PERSISTANT},
				{AT_DATA_PINKY, AT_IMG_PINKYUP, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, PERSISTANT},
				{AT_DATA_INKY, AT_IMG_INKYLEFT, SCRN_W, CHAR_BOX_Y_MSPAC + CHAR_BOX_HEIGHT_MSPAC + CHRW, -52800 / (SCRN_W - CHAR_BOX_X_MSPAC + ATTRACT_ANIM_SIZE), 0, PERSISTANT},
			},

			/*scene8 - inky moves up the left side */
			{
				{9600}, // scene time
				{AT_DATA_TEXT1, AT_IMG_TEXT_INKY, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, PERSISTANT},
				{AT_DATA_BLINKY, AT_IMG_BLINKYUP, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, PERSISTANT},
				{AT_DATA_PINKY, AT_IMG_PINKYUP, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, PERSISTANT},
				{AT_DATA_INKY, AT_IMG_INKYUP, CHAR_BOX_X_MSPAC - ATTRACT_ANIM_SIZE - 4, AT_MIN_VALUE, 0, -19200 / (CHAR_BOX_HEIGHT_MSPAC + CHRW), PERSISTANT},
			},

			/*scene9 - inky stops, sue title */
			{
				{9600}, // scene time
				{AT_DATA_TEXT1, AT_IMG_TEXT_SUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, PERSISTANT},
				{AT_DATA_BLINKY, AT_IMG_BLINKYUP, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, PERSISTANT},
				{AT_DATA_PINKY, AT_IMG_PINKYUP, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, PERSISTANT},
				{AT_DATA_INKY, AT_IMG_INKYUP, AT_MIN_VALUE, CHAR_BOX_Y_MSPAC + (ATTRACT_ANIM_SIZE << 1) + 6, 0, 0, PERSISTANT},
			},

			/*scene10 - sue enters along the bottom */
			{
				{54400}, // scene time
				{AT_DATA_TEXT1, AT_IMG_TEXT_SUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, PERSISTANT},
				{AT_DATA_BLINKY, AT_IMG_BLINKYUP, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, PERSISTANT},
				{AT_DATA_PINKY, AT_IMG_PINKYUP, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, PERSISTANT},
				{AT_DATA_INKY, AT_IMG_INKYUP, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, PERSISTANT},
				{AT_DATA_SUE, AT_IMG_SUELEFT, SCRN_W, CHAR_BOX_Y_MSPAC + CHAR_BOX_HEIGHT_MSPAC + CHRW, -52800 / (SCRN_W - CHAR_BOX_X_MSPAC + ATTRACT_ANIM_SIZE), 0, PERSISTANT},
			},

			/*scene11 - sue moves up the left side */
			{
				{4800}, // scene time
				{AT_DATA_TEXT1, AT_IMG_TEXT_SUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, PERSISTANT},
				{AT_DATA_BLINKY, AT_IMG_BLINKYUP, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, PERSISTANT},
				{AT_DATA_PINKY, AT_IMG_PINKYUP, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, PERSISTANT},
				{AT_DATA_INKY, AT_IMG_INKYUP, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, PERSISTANT},
				{AT_DATA_SUE, AT_IMG_SUEUP, CHAR_BOX_X_MSPAC - ATTRACT_ANIM_SIZE - 4, AT_MIN_VALUE, 0, -19200 / (CHAR_BOX_HEIGHT_MSPAC + CHRW), PERSISTANT},
			},

			/*scene12 - sue stops, ms pac-man titles */
			{
				{9600}, // scene time
				{AT_DATA_TEXT1, AT_IMG_TEXT_MSPAC, CHAR_BOX_X_MSPAC + (CHAR_BOX_WIDTH_MSPAC * 2 / 3) + (CHRW * 2 / 3), AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, PERSISTANT},
				{AT_DATA_TEXT2, AT_IMG_TEXT_STARRING, CHAR_BOX_X_MSPAC + (CHAR_BOX_WIDTH_MSPAC * 2 / 3), CHAR_BOX_Y_MSPAC + (CHRW << 1), 0, 0, PERSISTANT},
				{AT_DATA_BLINKY, AT_IMG_BLINKYUP, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, PERSISTANT},
				{AT_DATA_PINKY, AT_IMG_PINKYUP, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, PERSISTANT},
				{AT_DATA_INKY, AT_IMG_INKYUP, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, PERSISTANT},
				{AT_DATA_SUE, AT_IMG_SUEUP, AT_MIN_VALUE, CHAR_BOX_Y_MSPAC + (ATTRACT_ANIM_SIZE * 3) + 10, 0, 0, PERSISTANT},
			},

			/*scene13 - ms pac-man enters along the bottom */
			{
				{32000}, // scene time
				{AT_DATA_TEXT1, AT_IMG_TEXT_MSPAC, AT_MIN_VALUE, AT_MIN_VALUE, 0, 0, PERSISTANT},
				{AT_DATA_TEXT2, AT_IMG_TEXT_STARRING, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, PERSISTANT},
				{AT_DATA_BLINKY, AT_IMG_BLINKYUP, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, PERSISTANT},
				{AT_DATA_PINKY, AT_IMG_PINKYUP, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, PERSISTANT},
				{AT_DATA_INKY, AT_IMG_INKYUP, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, PERSISTANT},
				{AT_DATA_SUE, AT_IMG_SUEUP, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, PERSISTANT},
				{AT_DATA_MSPAC, AT_IMG_MSPACLEFT, SCRN_W, CHAR_BOX_Y_MSPAC + CHAR_BOX_HEIGHT_MSPAC + CHRW, -32000 / (SCRN_W / 2 + CHRW), 0, PERSISTANT},
			},

			/*scene14 - ms pac-man stops, final pause */
			{
				{24000}, // scene time
				{AT_DATA_TEXT1, AT_IMG_TEXT_MSPAC, AT_MIN_VALUE, AT_MIN_VALUE, 0, 0, NON_PERSISTANT},
				{AT_DATA_TEXT2, AT_IMG_TEXT_STARRING, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, NON_PERSISTANT},
				{AT_DATA_BLINKY, AT_IMG_BLINKYUP, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, NON_PERSISTANT},
				{AT_DATA_PINKY, AT_IMG_PINKYUP, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, NON_PERSISTANT},
				{AT_DATA_INKY, AT_IMG_INKYUP, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, NON_PERSISTANT},
				{AT_DATA_SUE, AT_IMG_SUEUP, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, AT_MIN_VALUE, NON_PERSISTANT},
				{AT_DATA_MSPAC, AT_IMG_MSPACLEFT_FROZEN, AT_MIN_VALUE, AT_MIN_VALUE, 0, 0, NON_PERSISTANT},
			},

		};


		// Each image: {image, frame width, frame height, anchor x, anchor y}
		_imageData_mspac = new int[][] {
				{ AT_IMG_BLINKYLEFT,	ANIM_SIZE*AT_ANIM_MULT+AT_SPR_ADJ_1,	ANIM_SIZE*AT_ANIM_MULT+AT_SPR_ADJ_1,	0, 0},
				{ AT_IMG_BLINKYUP,		ANIM_SIZE*AT_ANIM_MULT+AT_SPR_ADJ_1,	ANIM_SIZE*AT_ANIM_MULT+AT_SPR_ADJ_1,	0, 0},
				{ AT_IMG_INKYUP,	    ANIM_SIZE*AT_ANIM_MULT+AT_SPR_ADJ_1,	ANIM_SIZE*AT_ANIM_MULT+AT_SPR_ADJ_1,	0, 0},
				{ AT_IMG_MSPACLEFT_FROZEN,	ANIM_SIZE*AT_ANIM_MULT+ADJUST_PAC_SIZE*2+AT_SPR_ADJ_2,	ANIM_SIZE*AT_ANIM_MULT+ADJUST_PAC_SIZE*2+AT_SPR_ADJ_2,	0, 0},
				{ AT_IMG_PINKYUP,	    ANIM_SIZE*AT_ANIM_MULT+AT_SPR_ADJ_1,	ANIM_SIZE*AT_ANIM_MULT+AT_SPR_ADJ_1,	0, 0},
				{ AT_IMG_SUELEFT,	    ANIM_SIZE*AT_ANIM_MULT+AT_SPR_ADJ_1,	ANIM_SIZE*AT_ANIM_MULT+AT_SPR_ADJ_1,	0, 0},
				{ AT_IMG_SUEUP,		    ANIM_SIZE*AT_ANIM_MULT+AT_SPR_ADJ_1,	ANIM_SIZE*AT_ANIM_MULT+AT_SPR_ADJ_1,	0, 0},
				{ AT_IMG_TEXT_BLINKY,	(CHRW<<3)*AT_ANIM_MULT + AT_TEXT_ADJ,	CHRW<<1,	1, 0},
				{ AT_IMG_TEXT_INKY,	    (CHRW<<3)*AT_ANIM_MULT + AT_TEXT_ADJ,	CHRW<<1,	1, 0},
				{ AT_IMG_TEXT_MSPAC,	(CHRW<<4)*AT_ANIM_MULT + (AT_TEXT_ADJ*2) + (CHRW),	CHRW<<1,	1, 0},
				{ AT_IMG_TEXT_PINKY,    (CHRW<<3)*AT_ANIM_MULT + AT_TEXT_ADJ,	CHRW<<1,	1, 0},
				{ AT_IMG_TEXT_STARRING,	(CHRW<<4)*AT_ANIM_MULT + (AT_TEXT_ADJ*2),	CHRW<<1,	1, 0},
				{ AT_IMG_TEXT_SUE,	    (CHRW<<3)*AT_ANIM_MULT + AT_TEXT_ADJ,	CHRW<<1,	1, 0},
				{ AT_IMG_TEXT_TOPMSPAC,	CHRW*18*AT_ANIM_MULT,	CHRW<<1,	1, 0},
				{ AT_IMG_TEXT_WITH,	(CHRW<<3)*AT_ANIM_MULT + AT_TEXT_ADJ,	CHRW<<1,	1, 0},
				{ AT_IMG_INKYLEFT,	ANIM_SIZE*AT_ANIM_MULT+AT_SPR_ADJ_1,	ANIM_SIZE*AT_ANIM_MULT+AT_SPR_ADJ_1,	0, 0},
				{ AT_IMG_MSPACLEFT,	ANIM_SIZE*AT_ANIM_MULT+ADJUST_PAC_SIZE*2+AT_SPR_ADJ_2-2,	ANIM_SIZE*AT_ANIM_MULT+ADJUST_PAC_SIZE*2+AT_SPR_ADJ_2,	0, 0},
				{ AT_IMG_PINKYLEFT,	    ANIM_SIZE*AT_ANIM_MULT+AT_SPR_ADJ_1,	ANIM_SIZE*AT_ANIM_MULT+AT_SPR_ADJ_1,	0, 0},
		};

		// Prepare the paint brush
		Resources r = context.getResources();
		// The same Paint draws the title, the red dots and the white dots; the dot methods change
		// its colour on each call.
		mPaint = new Paint();

		try
		{
			// The buffer is always SCRN_W by SCRN_H regardless of the view's size; onDraw scales
			// only for extra-large devices.
			backBuffer	= Bitmap.createBitmap(SCRN_W, SCRN_H, Bitmap.Config.ARGB_8888);
		}
		catch (OutOfMemoryError e)
		{
			e.printStackTrace();
		}


		// All scene drawing goes through this canvas into backBuffer.
		backCanvas = new Canvas(backBuffer);

		try
		{

			// Sized to the highest image id plus one, so ids index the array directly.
			images = new Bitmap[AT_IMG_BLKBOX + 1];
			_animationTable = _animationTable_mspac;
			_imageData = _imageData_mspac;

			// Seven slots, one for each object id 0 to 6 used by the scene table.
			_animationData = new AnimationData[7];

			// Each bitmap is placed at its image id, so initSceneData can pair it with the
			// _imageData row of the same index.
			images[AT_IMG_BLINKYLEFT] = GameData.decodeBitmapFile(r, R.drawable.ms_attract_blinkyleft_anim);
			images[AT_IMG_BLINKYUP] = GameData.decodeBitmapFile(r, R.drawable.ms_attract_blinkyup_anim);
			images[AT_IMG_INKYUP] = GameData.decodeBitmapFile(r, R.drawable.ms_attract_inkyup_anim);
			images[AT_IMG_MSPACLEFT_FROZEN] = GameData.decodeBitmapFile(r, R.drawable.ms_attract_mspacleft);
			images[AT_IMG_PINKYUP] = GameData.decodeBitmapFile(r, R.drawable.ms_attract_pinkyup_anim);
			images[AT_IMG_SUELEFT] = GameData.decodeBitmapFile(r, R.drawable.ms_attract_sueleft_anim);
			images[AT_IMG_SUEUP] = GameData.decodeBitmapFile(r, R.drawable.ms_attract_sueup_anim);
			images[AT_IMG_TEXT_MSPAC] = GameData.decodeBitmapFile(r, R.drawable.ms_attract_text_mspacman);
			images[AT_IMG_TEXT_STARRING] = GameData.decodeBitmapFile(r, R.drawable.ms_attract_text_starring);
			images[AT_IMG_TEXT_SUE] = GameData.decodeBitmapFile(r, R.drawable.ms_attract_text_sue);
			images[AT_IMG_TEXT_TOPMSPAC] = GameData.decodeBitmapFile(r, R.drawable.ms_attract_text_top_mspacman);
			images[AT_IMG_TEXT_WITH] = GameData.decodeBitmapFile(r, R.drawable.ms_attract_text_with);
			images[AT_IMG_INKYLEFT] = GameData.decodeBitmapFile(r, R.drawable.ms_cb1_inkyleft_anim);
			images[AT_IMG_MSPACLEFT] = GameData.decodeBitmapFile(r, R.drawable.ms_cb1_mspacleft_anim);
			images[AT_IMG_PINKYLEFT] = GameData.decodeBitmapFile(r, R.drawable.ms_cb1_pinkyleft_anim);

			images[AT_IMG_TEXT_BLINKY] = GameData.decodeBitmapFile(r, R.drawable.ms_attract_text_blinky);
			images[AT_IMG_TEXT_INKY] = GameData.decodeBitmapFile(r, R.drawable.ms_attract_text_inky);
			images[AT_IMG_TEXT_PINKY] = GameData.decodeBitmapFile(r, R.drawable.ms_attract_text_pinky);

			// Record the total attract screen length
			attract_length = getAttractTime();

			// Initialise the start scene
			initSceneData(_scene);

		}

		// Catch if there's any problems initialising the demo mode
		catch(Exception E) {}

	}

	/**
	 * One frame per call: advance, render off-screen, present, then request the next frame.
	 */
	@Override
    public void onDraw(Canvas canvas)
    {
		// On extra-large devices the whole frame is scaled and shifted; save here is paired with
		// restore after the frame is drawn.
		if (Device.EXTRA_LARGE)
		{
			Matrix matrix = new Matrix();
			matrix.preScale(GameData.SCALE_ATTRACT, GameData.SCALE_ATTRACT);
			// The offset is a count of hundredths of the screen, with integer division first; for
			// example, a 480-pixel width gives 4 pixels per unit of offset.
			matrix.postTranslate(GameData.SCRN_W / 100 * GameData.SCALE_ATTRACT_OFFSET_X, GameData.SCRN_H / 100 * GameData.SCALE_ATTRACT_OFFSET_Y);
			canvas.save();
			canvas.setMatrix(matrix);
		}

        super.onDraw(canvas);

		 // Once the activity is finishing, no update, drawing or invalidate happens, which ends
		 // the redraw loop.
		 if(!((Activity)getContext()).isFinishing())
		 {
	        Canvas frontCanvas = canvas;
	        Canvas backCanvas = this.backCanvas;

			// Update runs before paint, so the frame shows the new positions; on the frame that
			// starts the game, the scene is already finished and paint draws nothing.
			update();
			paint(backCanvas);

			mTick++;
			mAnimCounter++;

			// The white dots go onto the front canvas after the copy, so they sit above the red
			// dots and are not kept in the back buffer.
			frontCanvas.drawBitmap(backBuffer, 0, 0, mPaint);
			drawWhiteRectangles(frontCanvas);

			if (Device.EXTRA_LARGE) {
				frontCanvas.restore();
			}

			// Update display
			invalidate();
		 }
    }

	/**
	 * Redraws the whole scene from scratch into the given canvas; any exception skips the rest of
	 * the frame.
	 */
	public void paint(Canvas canvas) {

		try {

			if(_scene != SCENE_FINISHED)
			{
				// Clip drawing area
				canvas.clipRect(0, 0, SCRN_W, SCRN_H);

				// Clearing to black erases the previous frame, since every visible object is
				// redrawn below.
				canvas.drawColor(Color.BLACK);
				// Centres the title horizontally using the bitmap's own width.
				canvas.drawBitmap(images[AT_IMG_TEXT_TOPMSPAC], (SCRN_W - images[AT_IMG_TEXT_TOPMSPAC].getWidth()) / 2, CHRW + SIZE_ATTRACT_TITLE_OFFSET_Y, mPaint);

				// The border is drawn before the sprites, so sprites passing over it cover it.
				drawRedRectangles(canvas);

				// Starts at 1 to skip the scene-length row; only objects listed in the current
				// scene are drawn, even if other slots still hold data.
				for(int i = 1; i < _animationTable[_scene].length; i++)
				{
					int animObject = _animationTable[_scene][i][0];

					// Characters that have already reached their place are drawn on their first frame
					if ((animObject == AT_DATA_BLINKY && _scene >= 3) || (animObject == AT_DATA_PINKY && _scene >= 6) || (animObject == AT_DATA_INKY && _scene >= 9) ||
							(animObject == AT_DATA_SUE && _scene >= 12)) {
						// Scenes 3, 6, 9 and 12 are where Blinky, Pinky, Inky and Sue stop, so
						// from then on they hold frame 0. Ms. Pac-Man stops by switching to a
						// separate frozen image in scene 14.
						_animationData[animObject].draw(canvas, 0);
					} else {
						_animationData[animObject].draw(canvas, _animationFrame);
					}
				}

				final boolean extraLarge = Device.EXTRA_LARGE;

			}
		} catch(Exception e) {}
	}

	/**
	 * Advances the sequence by one frame, or hands over to the game once the last scene has ended.
	 */
	public void update()
	{
		if(!_suspended)
		{
			// Check if the attract screen has finished
			if(_scene == SCENE_FINISHED)
			{
	        	// Flag to user that attract screen has finished
				System.out.println("started from attract screen");

	        	// Prepares the game screen, then starts GameScreen with the demo-mode extra set to
	        	// true. It finishes this activity so it is removed from the back stack.
	        	GameScreenView.loadGameScreen((AttractScreen) getContext(), 9);
					Intent intent = new Intent((AttractScreen)getContext(), GameScreen.class);
					intent.putExtra("gamescreen_demoMode", true);
			      	getContext().startActivity(intent);
			      	((Activity) getContext()).finish();

			}

			else {
				// Update the world positions accordingly
				updatePositions();
			}
		}
	}

	/**
	 * Draws the static dotted border. For example, a 200-pixel width gives totalDotsH 100, ctr 0,
	 * 2 … 98, and dots at x offsets 0, 4 … 196, each gap pixels square.
	 */
	private void drawRedRectangles(Canvas canvas) {
		int char_box_y = CHAR_BOX_Y_MSPAC;
		mPaint.setColor(Color.RED);

		// draw top and bottom sides
		for(int ctr=0; ctr < totalDotsH; ctr+=gap) {
			// Top edge dot at the box's top y.
			redRect.set(CHAR_BOX_X_MSPAC+ctr*gap, char_box_y, CHAR_BOX_X_MSPAC+ctr*gap+gap, char_box_y+gap);
			canvas.drawRect(redRect, mPaint);

			// Bottom edge dot, placed so its lower side lies on the box's bottom edge.
			redRect.set(CHAR_BOX_X_MSPAC+ctr*gap, CHAR_BOX_HEIGHT_MSPAC + char_box_y-gap, CHAR_BOX_X_MSPAC+ctr*gap+gap, CHAR_BOX_HEIGHT_MSPAC + char_box_y);
			canvas.drawRect(redRect, mPaint);

		}

			// draw left and right sides
			for(int i=0;i<totalDotsV;i+=2) {
				redRect.set(CHAR_BOX_X_MSPAC, char_box_y+gap*i, CHAR_BOX_X_MSPAC+gap, char_box_y+gap*i+gap);
				canvas.drawRect(redRect, mPaint);

				redRect.set(CHAR_BOX_X_MSPAC+CHAR_BOX_WIDTH_MSPAC-gap, char_box_y+gap*i, CHAR_BOX_X_MSPAC+CHAR_BOX_WIDTH_MSPAC-gap+gap, char_box_y+gap*i+gap);
				canvas.drawRect(redRect, mPaint);

			}
	}

	/**
	 * Draws two white dots on each side and moves each by one dot position per frame. The top dots
	 * move left, the left dots move down, the bottom dots move right and the right dots move up,
	 * so they circle the box counterclockwise.
	 */
	private void drawWhiteRectangles(Canvas canvas) {
		int char_box_y = CHAR_BOX_Y_MSPAC;
		mPaint.setColor(Color.WHITE);

		//top
		whiteRect.set(CHAR_BOX_X_MSPAC+sideT1ctr*gap, char_box_y, CHAR_BOX_X_MSPAC+sideT1ctr*gap+gap, char_box_y+gap);
		canvas.drawRect(whiteRect, mPaint);
		whiteRect.set(CHAR_BOX_X_MSPAC+sideT2ctr*gap, char_box_y, CHAR_BOX_X_MSPAC+sideT2ctr*gap+gap, char_box_y+gap);
		canvas.drawRect(whiteRect, mPaint);

		// For 100 units the top counters run 100, 98 … 2; on reaching 0, the counter is reset
		// before the next draw, so offset 0 is not drawn on the top edge.
		sideT1ctr-=2;
		sideT2ctr-=2;
		if (sideT1ctr==0) sideT1ctr = totalDotsH/2*2;
		if (sideT2ctr==0) sideT2ctr = totalDotsH/2*2;

		//bottom
		whiteRect.set(CHAR_BOX_X_MSPAC+sideB1ctr*gap, CHAR_BOX_HEIGHT_MSPAC + char_box_y-gap, CHAR_BOX_X_MSPAC+sideB1ctr*gap+gap, CHAR_BOX_HEIGHT_MSPAC + char_box_y);
		canvas.drawRect(whiteRect, mPaint);
		whiteRect.set(CHAR_BOX_X_MSPAC+sideB2ctr*gap, CHAR_BOX_HEIGHT_MSPAC + char_box_y-gap, CHAR_BOX_X_MSPAC+sideB2ctr*gap+gap, CHAR_BOX_HEIGHT_MSPAC + char_box_y);
		canvas.drawRect(whiteRect, mPaint);

		// The bottom counters run 0, 2 … 98 and wrap to 0 when they reach the even bound.
		sideB1ctr+=2;
		sideB2ctr+=2;
		if (sideB1ctr==totalDotsH/2*2) sideB1ctr = 0;
		if (sideB2ctr==totalDotsH/2*2) sideB2ctr = 0;


		//left
		whiteRect.set(CHAR_BOX_X_MSPAC, sideL1ctr*gap+char_box_y, CHAR_BOX_X_MSPAC+gap, sideL1ctr*gap+char_box_y+gap);
		canvas.drawRect(whiteRect, mPaint);
		whiteRect.set(CHAR_BOX_X_MSPAC, sideL2ctr*gap+char_box_y, CHAR_BOX_X_MSPAC+gap, sideL2ctr*gap+char_box_y+gap);
		canvas.drawRect(whiteRect, mPaint);

		// The left counters increase, so these dots move down the left side.
		sideL1ctr+=2;
		sideL2ctr+=2;
		if (sideL1ctr==totalDotsV/2*2) sideL1ctr = 0;
		if (sideL2ctr==totalDotsV/2*2) sideL2ctr = 0;

		//right
		whiteRect.set(CHAR_BOX_X_MSPAC+CHAR_BOX_WIDTH_MSPAC-gap, sideR1ctr*gap+char_box_y, CHAR_BOX_X_MSPAC+CHAR_BOX_WIDTH_MSPAC, sideR1ctr*gap+char_box_y+gap);
		canvas.drawRect(whiteRect, mPaint);
		whiteRect.set(CHAR_BOX_X_MSPAC+CHAR_BOX_WIDTH_MSPAC-gap, sideR2ctr*gap+char_box_y, CHAR_BOX_X_MSPAC+CHAR_BOX_WIDTH_MSPAC, sideR2ctr*gap+char_box_y+gap);
		canvas.drawRect(whiteRect, mPaint);

		// The right counters decrease, so these dots move up, wrapping back to the bottom bound at
		// 0.
		sideR1ctr-=2;
		sideR2ctr-=2;
		if (sideR1ctr==0) sideR1ctr = totalDotsV/2*2;
		if (sideR2ctr==0) sideR2ctr = totalDotsV/2*2;

	}


	/**
	 * Advances both timers by a fixed amount per frame, converts whole thresholds into animation
	 * frames, then moves objects and checks for a scene change.
	 */
	private final void updatePositions()
	{
		// The step is fixed rather than measured, so timing follows the frame count; for example,
		// a MAIN_FRAME_RATE of 40 gives (40 - 20) * 16 = 320 per frame.
		final int updateTime = (Device.MAIN_FRAME_RATE - 20) * 16;

		_sceneTimer += updateTime;
		_animationTimer += updateTime;

		if (_scene < 15)
		{
		}

		// Check if animation frame needs updating
		_animationFrame += _animationTimer / AT_ANIMATION_THRESHOLD;
		// Keeps only the remainder below the threshold, so partial progress carries into the next
		// frame.
		_animationTimer -= (_animationTimer / AT_ANIMATION_THRESHOLD) * AT_ANIMATION_THRESHOLD;

		// Update scene information
		updateScene(updateTime);
	}
	/**
	 * Updates all animation positions and determines whether to move to the next scene.
	 *
	 */
	private final void updateScene(int updateTime)
	{
		// For each animation object...
		for(int i = 1; i < _animationTable[_scene].length; i++)
		{
			// Get animation id
			int animObject = _animationTable[_scene][i][0];
			// Update time elapsed
			_animationData[animObject]._elapsedTimeX += updateTime;
			// X and Y keep separate elapsed times because each axis has its own threshold and
			// remainder.
			_animationData[animObject]._elapsedTimeY += updateTime;
			// Calculate number of pixels the object has moved
			_animationData[animObject]._x += getNumberPixelsMovedX(animObject);
			// Objects not listed in the current scene are not moved here, even if their slot is
			// still filled.
			_animationData[animObject]._y += getNumberPixelsMovedY(animObject);
		}

		// If the time left for the current scene has expired...
		if(_sceneTimer > getSceneTime(_scene))
		{
			// Reset the timer
			_sceneTimer -= getSceneTime(_scene);

			// For each animation object...
			for(int i = 1; i < _animationTable[_scene].length; i++)
			{
				// Reset elapsed time
				int animObject = _animationTable[_scene][i][0];
				// Clears leftover sub-pixel time so the next scene's motion starts from zero.
				_animationData[animObject]._elapsedTimeX = 0;
				_animationData[animObject]._elapsedTimeY = 0;
			}

			// Move to the next scene
			_scene++;

			// Check the attract screen hasn't finished
			if(_scene >= _animationTable.length)
			{
				// No more scenes
				_scene = SCENE_FINISHED;
				// Returning here keeps initSceneData from being called with -1, which is not a
				// valid table index.
				return;
			}

			// Initialise scene data
			try
			{
				// Applies the new scene's positions, images and thresholds on top of the
				// persistent objects.
				initSceneData(_scene);
			}
			catch(Exception e) {}
		}
	}

	/**
	 * Returns the number of pixels this animation has moved horizontally since the last update.
	 *
	 * @param animation		The animation object index
	 * @return				The number of pixels moved
	 */
	private final short getNumberPixelsMovedX(int animation)
	{
		// Converts elapsed time into whole pixels; for example, a threshold of -100 with 350
		// elapsed moves 3 pixels left and keeps 50 for later.
		int numPixels = 0;

		// Stationary animation
		if(_animationData[animation]._thresholdX == 0)
		{
			numPixels = 0;
		}

		// Moving animation
		else
		{
			// Calculate the number of pixels to move in the animations direction
			int threshold = Math.abs(_animationData[animation]._thresholdX);
			// Whole pixels earned so far; a threshold of 0 is handled above, so this division
			// never divides by zero.
			numPixels = _animationData[animation]._elapsedTimeX / threshold;

			// If moving in a negative direction, invert the number of pixels moved
			if(_animationData[animation]._thresholdX < 0)
				numPixels = -numPixels;
			// The remainder stays in elapsed time, so slow movers keep accumulating across frames
			// instead of losing partial pixels.
			_animationData[animation]._elapsedTimeX %= threshold;
		}

		// Cast to short because AnimationData positions are shorts; per-frame moves are small
		// enough to fit.
		return (short)numPixels;
	}


	/**
	 * Returns the number of pixels this animation has moved vertically since the last update.
	 *
	 * @param animation		The animation object index
	 * @return				The number of pixels moved
	 */
	private final short getNumberPixelsMovedY(int animation)
	{
		// Same method as for X, using the Y threshold and elapsed time.
		int numPixels = 0;

		// Stationary animation
		if(_animationData[animation]._thresholdY == 0)
		{
			numPixels = 0;
		}

		// Moving animation
		else
		{
			int threshold = Math.abs(_animationData[animation]._thresholdY);

			// Calculate the number of pixels to move in the animations direction
			numPixels = _animationData[animation]._elapsedTimeY / threshold;


			// If moving in a negative direction, invert the number of pixels moved
			if(_animationData[animation]._thresholdY < 0)
				numPixels = -numPixels;
			// Keeps the sub-pixel remainder for the next frame.
			_animationData[animation]._elapsedTimeY %= threshold;
		}

		return (short)numPixels;
	}


	/**
	 * Returns the total time the attract screen takes to complete.
	 *
	 * @return				The sum of all scene times
	 */
	private final long getAttractTime()
	{
		// Adds row 0 of every scene; for the current table this gives 385600.
		long length = 0;

		// For each scene...
		for(byte i = 0; i < _animationTable.length; i++)
		{
			// Add the length of the scene
			length += getSceneTime(i);
		}

		return length;
	}


	/**
	 * Returns the length of the specified scene.
	 *
	 * @param scene			The scene number
	 * @return				The length of the scene
	 */
	private final int getSceneTime(byte scene)
	{
		// Row 0, column 0 of a scene holds its length in timer units.
		return _animationTable[scene][0][0];
	}


	/**
	 * Setup the specified scene information.
	 *
	 * @param scene			The scene number
	 */
	private final void initSceneData(int scene)
	{
		// Drops objects marked non-persistent, then applies every row of the scene; AT_MIN_VALUE
		// fields keep their previous values. For example, Blinky gets x threshold 0 in scene 3 and
		// then keeps it through the later AT_MIN_VALUE rows.
		try
		{
			// Reset all previous scene objects
			for(int i = 0; i < _animationData.length; i++)
			{
				// Non-persistent objects are cleared first, so an object left out of the new scene
				// disappears, while a listed one is rebuilt from scratch.
				if(_animationData[i] != null && !_animationData[i]._persistant)
					_animationData[i] = null;
			}

			// For each object in the scene...
			for(int i = 1; i < _animationTable[scene].length; i++)
			{
				int animObject = _animationTable[scene][i][0];

				// Create a new object
				if(_animationData[animObject] == null)
					_animationData[animObject] = new AnimationData();

				// Determine the object's image
				int image = _animationTable[scene][i][1];

				// Create image data for the current object
				if(image >= 0)
				{
					// A negative image id (AT_IMG_NONE) leaves the object's current image
					// unchanged.
					_animationData[animObject]._image = images[image];
					_animationData[animObject]._frameWidth = (short)_imageData[image][1];
					_animationData[animObject]._frameHeight = (short)_imageData[image][2];
					// Frames lie side by side in the bitmap; for example, a 90-pixel-wide strip
					// with 30-pixel frames gives 3 frames.
					_animationData[animObject]._numFrames = (short)(_animationData[animObject]._image.getWidth() / _animationData[animObject]._frameWidth);
					_animationData[animObject]._anchorX = _imageData[image][3];
					_animationData[animObject]._anchorY = _imageData[image][4];
				}

				// If x position is specified...
				if(_animationTable[scene][i][2] != AT_MIN_VALUE)
				{
					// Set the position for this animation object
					_animationData[animObject]._x = (short)_animationTable[scene][i][2];
				}

				// If y position is specified...
				if(_animationTable[scene][i][3] != AT_MIN_VALUE)
				{
					// Set the position for this animation object
					_animationData[animObject]._y = (short)_animationTable[scene][i][3];
				}

				// If x threshold is specified...
				if(_animationTable[scene][i][4] != AT_MIN_VALUE)
				{
					// Set the x threshold for this animation object
					_animationData[animObject]._thresholdX = (short)_animationTable[scene][i][4];
				}

				// If y threshold is specified...
				if(_animationTable[scene][i][5] != AT_MIN_VALUE)
				{
					// Set the y threshold for this animation object
					_animationData[animObject]._thresholdY = (short)_animationTable[scene][i][5];
				}

				// If persistant
				if(_animationTable[scene][i][6] == NON_PERSISTANT)
					_animationData[animObject]._persistant = false;
				else
					_animationData[animObject]._persistant = true;
			}
		}
		catch(Exception e) {}
	}


	/**
	 * Recycles every bitmap loaded in the constructor and the back buffer, then clears the
	 * references; drawing after this call would reach recycled or null bitmaps.
	 */
	public void releaseResources()
	{
		images[AT_IMG_BLINKYLEFT].recycle();
		images[AT_IMG_BLINKYUP].recycle();
		images[AT_IMG_INKYUP].recycle();
		images[AT_IMG_MSPACLEFT_FROZEN].recycle();
		images[AT_IMG_PINKYUP].recycle();
		images[AT_IMG_SUELEFT].recycle();
		images[AT_IMG_SUEUP].recycle();
		images[AT_IMG_TEXT_MSPAC].recycle();
		images[AT_IMG_TEXT_STARRING].recycle();
		images[AT_IMG_TEXT_SUE].recycle();
		images[AT_IMG_TEXT_TOPMSPAC].recycle();
		images[AT_IMG_TEXT_WITH].recycle();
		images[AT_IMG_INKYLEFT].recycle();
		images[AT_IMG_MSPACLEFT].recycle();
		images[AT_IMG_PINKYLEFT].recycle();

		images[AT_IMG_TEXT_BLINKY].recycle();
		images[AT_IMG_TEXT_INKY].recycle();
		images[AT_IMG_TEXT_PINKY].recycle();


		// The back buffer is recycled last, after all sprite and caption images.
		backBuffer.recycle();

		images[AT_IMG_BLINKYLEFT] = null;
		images[AT_IMG_BLINKYUP] = null;
		images[AT_IMG_INKYUP] = null;
		images[AT_IMG_MSPACLEFT_FROZEN] = null;
		images[AT_IMG_PINKYUP] = null;
		images[AT_IMG_SUELEFT] = null;
		images[AT_IMG_SUEUP] = null;
		images[AT_IMG_TEXT_MSPAC] = null;
		images[AT_IMG_TEXT_STARRING] = null;
		images[AT_IMG_TEXT_SUE] = null;
		images[AT_IMG_TEXT_TOPMSPAC] = null;
		images[AT_IMG_TEXT_WITH] = null;
		images[AT_IMG_INKYLEFT]  = null;
		images[AT_IMG_MSPACLEFT]  = null;
		images[AT_IMG_PINKYLEFT]  = null;

		images[AT_IMG_TEXT_BLINKY]  = null;
		images[AT_IMG_TEXT_INKY]  = null;
		images[AT_IMG_TEXT_PINKY]  = null;

		backBuffer = null;



		// Requests a collection so the now-unreferenced bitmaps can be reclaimed.
		System.gc();
	}
}
