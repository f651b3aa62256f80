/*
 * Runs the maze side of a Ms. Pac-Man style game: it holds the per-level tables, builds the tile
 * grid (VRAM) and the off-screen maze and pellet images, and advances play one frame at a time.
 * Nearly all game state lives in static fields of GameScreenView, which this class reads and
 * writes together with the PuckmanAI, GhostAI and FruitAI objects it creates and links back to
 * itself. setDifficultySettings writes into those actors, so they must exist first; initPills
 * reads the maze configuration and color that setDifficultySettings chooses. Each frame, run moves
 * the actors in fixed movement steps, resolves collisions, ghost releases and timers, and queues
 * repaints and sounds. saveState and init(Bundle) write and read the same "maze_" keys, and each
 * half of the pill layout is stored once and copied to the other half through a mirrored VRAM
 * index.
 */
package com.PelvoDor.MsPacManDemo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Region;
import android.os.Bundle;

import com.PelvoDor.OGCLite.AchievementManager;

import java.util.Random;

/**
 * Per-instance state is small: the last drawn maze configuration and color, the ghost score image,
 * the power-pill visibility phase, a one-shot canvas flag and the owning Activity; everything else
 * goes through GameScreenView.
 */
public class Maze {
	// maze data

	public final int TIME_LAST_FRAME;

	public final int MAZE_OFFSET_PILL_X;
	public final int MAZE_OFFSET_PILL_Y;

	/**
	 * World position of the ghost-house gate; initPills passes it to drawGate, which converts it
	 * with worldToScreenCoordinates and moves the image down by ADJUST_NEST_GATE_Y.
	 */
	public static final int nestPositionX = 128;
	public static final int nestPositionY = 109;
	public final int ADJUST_NEST_GATE_Y;

	public final int REDUCE_GHOST_PANIC_TIME;
	public final int REDUCE_GHOST_REVERSE_TIME;

	/**
	 * updateScore compares the score against a literal 1000 that equals this value, so changing
	 * only this constant does not move the bonus-life threshold.
	 */
	public static final int bonusLife = 1000;

	private final int powerPillInfo[][] = { // power pellet info
			{ 3, 3, 28, 36 }, { 3, 28, 28, 196 }, { 28, 3, 228, 36 }, { 28, 28, 228, 196 } };

	/**
	 * Reload value of the power-pill flash countdown; run subtracts TIME_LAST_FRAME (30) each
	 * frame, so the flag flips every 25 frames (750 / 30).
	 */
	public static final int _blinkTime = 750;

	// pill offsets, each value is added to the previous VRAM position
	private final byte[][] pillOffsets = {
			{ 98, 1, 2, 1, 1, 1, 1, 12, 1, 1,
					4, 1, 1, 1, 4, 4, 3, 12, 3, 3,
					3, 4, 4, 3, 12, 3, 1, 1, 1, 3,
					4, 4, 3, 12, 6, 3, 4, 4, 3, 12,
					6, 3, 4, 1, 1, 1, 1, 1, 1, 1,
					1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
					1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
					3, 4, 4, 15, 3, 6, 4, 4, 15, 3,
					6, 4, 4, 1, 1, 1, 12, 3, 1, 1,
					1, 3, 4, 4, 3, 12, 3, 3, 3, 4,
					4, 3, 12, 3, 3, 3, 4, 1, 1, 1,
					1, 3, 12, 1, 1, 1, 3, 1, 1, 1,
					8, 24 }
	};

	private final int[][] difficultyTable = new int[][] { { 3, 1, 1, 0, 2, 0, 0, 0 }, { 4, 1, 2, 1, 3, 0, 0, 0 },
			{ 4, 1, 3, 2, 4, 1, 0, 0 }, { 4, 2, 3, 2, 5, 1, 0, 0 }, { 5, 0, 3, 2, 6, 2, 0, 0 }, { 5, 1, 3, 3, 3, 2, 0, 0 },
			{ 5, 2, 3, 3, 6, 2, 0, 0 }, { 5, 2, 3, 3, 6, 2, 0, 0 }, { 5, 0, 3, 4, 7, 2, 0, 0 }, { 5, 1, 3, 4, 3, 2, 0, 0 },
			{ 5, 2, 3, 4, 6, 2, 0, 0 }, { 5, 2, 3, 5, 7, 2, 0, 0 }, { 5, 0, 3, 5, 7, 2, 0, 0 }, { 5, 2, 3, 5, 5, 2, 0, 0 },
			{ 5, 1, 3, 6, 7, 2, 0, 0 }, { 5, 2, 3, 6, 7, 2, 0, 0 }, { 5, 2, 3, 6, 7, 2, 0, 0 }, { 5, 2, 3, 6, 6, 2, 0, 0 },
			{ 5, 2, 3, 7, 7, 2, 0, 0 }, { 5, 2, 3, 7, 7, 2, 0, 0 }, { 6, 2, 3, 7, 8, 2, 0, 0 } };

	// movement bit patterns
	// [0][0] = pacman normal pattern
	// [0][1] = pacman pattern when energized
	// [0][2] = red ghost pattern for difficulty flag 2
	// [0][3] = red ghost pattern for difficulty flag 1
	// [0][4] = ghost normal pattern
	// [0][5] = ghost pattern in panic mode
	// [0][6] = ghost pattern in tunnel zones
	// [1] = orientation changes
	private final int[][][] movPatternsOrientationChanges = {
			{
					{ 710224469, 1431655765, 710224469, 1246925989, 623191333, 572662306, 16843009 },
					{ 600, 1800, 2400, 3600, 4200, 6000, 6420 } },
			{
					{ 1246925989, 715806037, 710224469, 1246925989, 613566757, 608735522, 16843009 },
					new int[7] },
			{
					{ 710224469, 1431655765, 715806037, 710224469, 1246925989, 608735522, 1143015492 },
					{ 600, 2100, 2520, 4020, 4440, 5640, 5940 } },
			{
					{ 1431655765, 1792371413, 1789580629, 1431655765, 715806037, 613557394, 572662306 },
					{ 420, 1620, 2040, 3240, 3540, 4740, 5040 } },
			{
					{ 1792371413, 1524020653, 1524020653, 1792371413, 1789580629, 613566757, 608735522 },
					{ 420, 1620, 2040, 3240, 3540, 65534, 65535 } },
			{
					{ 1835887981, 1835887981, 1840700269, 1835887981, 1524020653, 623191333, 613557394 },
					{ 300, 1500, 1800, 3000, 3300, 65534, 65535 } },
			{
					{ 1792371413, 1792371413, 1840700269, 1835887981, 1524020653, 608735522, 613557394 },
					{ 300, 1500, 1800, 3000, 3300, 65534, 65535 } } };

	// pellets a ghost must wait for before leaving home
	// pink ghost
	// blue ghost
	// orange ghost
	private final int[][] ghostCntExitHome = new int[][] { { 20, 30, 70 }, { 0, 30, 60 }, { 0, 0, 50 }, { 0, 0, 0 } };

	// pill left on maze for difficulty flags activation [0]=first,[1]=second
	private final int[][] remainingPillsDifFlags = new int[][] { { 20, 10 }, { 30, 15 }, { 40, 20 }, { 50, 25 },
			{ 60, 30 }, { 80, 40 }, { 100, 50 }, { 120, 60 } };

	/**
	 * Identity table, difficulty[n] == n for 0 to 20, so setDifficultySettings maps an argument of
	 * 0 to GameScreenView.diffEntry unchanged.
	 */
	private final int[] difficulty = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 };

	// ghost panic times
	private final int[] ghostTimeInPanicState = { 960, 840, 720, 600, 480, 360, 240, 120, 1 };

	// score points
	private int[] scorePoints = { 1, 5, 20, 40, 80, 160, 10, 30, 50, 70, 100, 200, 300, 500 };
	/**
	 * Points added by updateScore, indexed by its action argument; run passes currentKills + 1 for
	 * an eaten ghost, so kills 1 to 4 award entries 2 to 5 (20, 40, 80, 160).
	 */
	private int[] scorePoints_mspac = { 1, 5, 20, 40, 80, 160, 10, 20, 50, 70, 100, 200, 500, 1000 };

	// pill offsets for each Ms. Pac-Man maze configuration, each value is added
	// to the previous VRAM position
	private final byte[][] pillOffsets_mspac = new byte[][] { new byte[] {
			98, 2, 1, 19, 1, 1, 1, 2, 1, 4,
			3, 19, 6, 4, 3, 1, 1, 1, 1, 1,
			1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
			1, 1, 1, 1, 6, 4, 3, 16, 3, 6,
			4, 3, 16, 3, 6, 4, 1, 1, 1, 1,
			1, 1, 1, 12, 3, 1, 1, 1, 1, 1,
			1, 7, 4, 12, 3, 6, 7, 4, 12, 3,
			6, 4, 1, 1, 1, 4, 12, 1, 1, 1,
			3, 1, 1, 1, 4, 3, 4, 15, 3, 3,
			4, 3, 4, 15, 3, 3, 4, 3, 1, 1,
			1, 1, 15, 1, 1, 1, 3, 4, 3, 25 },
			new byte[] { 102, 1, 1, 1, 1, 1, 3, 1, 1, 1,
			11, 1, 1, 7, 6, 3, 3, 10, 3, 7, 6, 3, 3, 1, 1, 1, 1, 1, 1,
			1, 1, 1, 1, 3, 7, 3, 1, 1, 1, 3, 7, 3, 6, 7, 3, 3, 3, 7,
			3, 6, 7, 3, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 3, 1, 1, 1, 1,
			1, 1, 7, 3, 13, 6, 3, 7, 3, 13, 6, 3, 4, 1, 1, 1, 1,
			1, 1, 13, 3, 1, 1, 1, 3, 4, 3, 16, 3, 3, 3, 4, 3, 16, 1, 1, 1,
			3, 3, 4, 3, 1, 1, 1, 1, 18, 1, 1, 1, 4, 7, 21 }, new byte[]{
			98, 1, 2, 1, 1, 3, 1, 1, 1, 1,
			1, 1, 1, 1, 1, 1, 1, 4, 1, 1, 1, 1, 1, 4, 5, 3, 11, 3,
			3, 3, 4, 5, 3, 11, 1, 1, 1, 3, 3, 4, 3, 1, 1, 1, 1,
			1, 11, 6, 3, 4, 3, 16, 6, 3, 4, 3, 16, 1, 1, 1, 1,
			1, 1, 1, 1, 1, 4, 3, 1, 1, 1, 1, 15, 10, 3, 4,
			15, 10, 1, 1, 1, 4, 12, 1, 1, 1, 3, 1, 1, 1, 7,
			4, 12, 3, 3, 3, 7, 4, 12, 3, 3, 3, 4, 1, 1, 1, 1,
			1, 1, 1, 12, 3, 1, 1, 1, 3, 4, 7, 21 }, new byte[]{ 98, 1, 2,
			1, 1, 1, 1, 15, 1, 1,
			1, 2, 1, 4, 7, 15, 6, 4, 7, 1, 1, 1, 7, 1, 1, 1, 1, 1, 6, 4, 1, 1, 1,
			1, 3, 3, 7, 5, 3,
			1, 1, 1, 4, 4, 3, 3, 7, 5, 3, 3, 4, 4, 1, 1, 1, 3, 1, 1,
			1, 1, 1, 1, 1, 1, 1, 3, 1, 1, 1, 3, 4, 4,
			15, 3, 6, 4, 4, 15, 3, 6, 4, 1, 1, 1, 1, 1, 1, 1, 12, 1, 1, 1,
			1, 1, 1, 3, 4,
			7, 18, 3, 4, 7, 18, 3, 4, 3, 1, 1, 1, 1, 18, 1, 1, 1, 4, 3, 22 } };

	// difficulty table
	// [0] = movement patterns and orientation changes entry
	// [2] = ghost home exit counters entry (corresponds to entry in ghostCntExitHome)
	// [3] = difficulty flags entry (corresponds to entry in remainingPillsDifFlags)
	// [4] = panic time entry (corresponds to entry in ghostTimeInPanicState)
	// [5] = inactivity limit entry (corresponds to entry in ghostTimeInPanicState)
	// [6] = maze configuration
	// [7] = maze color
	private final int[][] difficultyTable_mspac = new int[][] {
			{ 3, 1, 1, 0, 2, 0, 0, 0 },
			{ 4, 1, 2, 1, 3, 0, 0, 0 }, // 1
			{ 4, 1, 3, 2, 4, 1, 1, 1 }, // 2
			{ 4, 2, 3, 2, 5, 1, 1, 1 }, // 3
			{ 5, 0, 3, 2, 6, 2, 1, 1 }, // 4
			{ 5, 1, 3, 3, 3, 2, 2, 2 }, // 5
			{ 5, 2, 3, 3, 6, 2, 2, 2 }, // 6
			{ 5, 2, 3, 3, 6, 2, 2, 2 }, // 7
			{ 5, 0, 3, 4, 7, 2, 2, 2 }, // 8
			{ 5, 1, 3, 4, 3, 2, 3, 3 }, // 9
			{ 5, 2, 3, 4, 6, 2, 3, 3 }, // 10
			{ 5, 2, 3, 5, 7, 2, 3, 3 }, // 11
			{ 5, 0, 3, 5, 7, 2, 3, 3 }, // 12
			{ 5, 2, 3, 5, 5, 2, 2, 4 }, // 13
			{ 5, 1, 3, 6, 7, 2, 2, 4 }, // 14
			{ 5, 2, 3, 6, 7, 2, 2, 4 }, // 15
			{ 5, 2, 3, 6, 8, 2, 2, 4 }, // 16
			{ 5, 2, 3, 6, 7, 2, 3, 0 }, // 17
			{ 5, 2, 3, 7, 8, 2, 3, 0 }, // 18
			{ 5, 2, 3, 7, 8, 2, 3, 0 }, // 19
			{ 6, 2, 3, 7, 8, 2, 3, 0 } // 20>
	};

	/**
	 * Per maze configuration, four power pills: columns 0 and 1 are a tile position passed to
	 * tilePos2VRAM, columns 2 and 3 a world position passed to worldToScreenCoordinates for
	 * drawing. For configuration 0 the first pill's tile (3, 3) maps to VRAM index 99.
	 */
	public final int[][][] powerPillInfo_mspac = {
			{ { 3, 3, 28, 28 }, { 3, 28, 28, 228 },
					{ 28, 3, 228, 28 }, { 28, 28, 228, 228 } },
			{ { 3, 5, 28, 44 }, { 3, 27, 28, 220 },
					{ 28, 5, 228, 44 }, { 28, 27, 228, 220 } },
			{ { 3, 4, 28, 36 }, { 3, 24, 28, 196 },
					{ 28, 4, 228, 36 }, { 28, 24, 228, 196 } },
			{ { 3, 4, 28, 36 }, { 3, 28, 28, 228 },
					{ 28, 4, 228, 36 }, { 28, 28, 228, 228 } } };

	/**
	 * Direction codes index MOVEMENT_OFFSETS; a code XOR 2 is its opposite (0 with 2, 1 with 3),
	 * which calcPath and calcRandomPath use to rule out reversing.
	 */
	public static final int MAZE_UP = 3;
	public static final int MAZE_DOWN = 1;
	public static final int MAZE_LEFT = 2;
	public static final int MAZE_RIGHT = 0;
	/**
	 * Tile X and Y steps per direction code; opposite codes hold negated pairs.
	 * worldToScreenCoordinates computes screen X from 240 minus world X, so the -1 X step of code
	 * 0 moves right on screen.
	 */
	public static final byte MOVEMENT_OFFSETS[][] = { { -1, 0 }, { 0, 1 },
			{ 1, 0 }, { 0, -1 } };

	// maze images
	public static final int IMG_MAP5 = 4;
	public static final int IMG_MAP4 = 3;
	public static final int IMG_MAP3 = 2;
	public static final int IMG_MAP2 = 1;
	public static final int IMG_MAP = 0;

	public static final int IMG_MAP_FLASHING = 5;

	/**
	 * This field and prevMazeColor record what drawGameLevel last drew; -1, set by the constructor
	 * and init, matches no real value, so the next drawGameLevel rebuilds the maze image.
	 */
	int prevMazeConfiguration;
	private int prevMazeColor;
	
	/**
	 * Image index for the score shown over an eaten ghost, chosen from currentKills: 2 gives 30, 3
	 * gives 31, 4 gives 28 and anything else 29.
	 */
	public int _ghostScoreImageIndex;

	public int wakaToggle = 0;

	/**
	 * Maze block bitmaps sit in a static array and are decoded only while it is null, so later
	 * Maze instances reuse them until releaseResources clears it. Actors that already exist are
	 * pointed at this instance through their _maze field. context must be an Activity, or the cast
	 * throws ClassCastException; mActivity is later the context for loading sounds.
	 */
	public Maze(Context context) {
		TIME_LAST_FRAME = 30;
		MAZE_OFFSET_PILL_X = 0;
		MAZE_OFFSET_PILL_Y = 0;
		ADJUST_NEST_GATE_Y = 2;
		REDUCE_GHOST_PANIC_TIME = 10;
		REDUCE_GHOST_REVERSE_TIME = 10 * 2;

		prevMazeConfiguration = -1;
		prevMazeColor = -1;
		_ghostScoreImageIndex = 0;

		mActivity = (Activity) context;
		Resources r = mActivity.getResources();
		if (GameScreenView._mazeBlocks == null) {
			GameScreenView._mazeBlocks = new Bitmap[6];
			GameScreenView._mazeBlocks[0] = GameData.decodeBitmapFile(r, R.drawable.ms_game_map00);
			GameScreenView._mazeBlocks[5] = GameData.decodeBitmapFile(r, R.drawable.ms_game_map05);
			GameScreenView._mazeBlocks[1] = GameData.decodeBitmapFile(r, R.drawable.ms_game_map01);
			GameScreenView._mazeBlocks[2] = GameData.decodeBitmapFile(r, R.drawable.ms_game_map02);
			GameScreenView._mazeBlocks[3] = GameData.decodeBitmapFile(r, R.drawable.ms_game_map03);
			GameScreenView._mazeBlocks[4] = GameData.decodeBitmapFile(r, R.drawable.ms_game_map04);
		}
		if (GameScreenView._pacman != null) {
			GameScreenView._pacman._maze = this;
		}

		if (GameScreenView._fruit != null) {
			GameScreenView._fruit._maze = this;
		}

		if (GameScreenView._ghosts != null) {
			for (int i = 0; i <= 3; i++) {
				if (GameScreenView._ghosts[i] != null) {
					GameScreenView._ghosts[i]._maze = this;
				}
			}
			
			// Restores the score image choice from the kill count with the same mapping as
			// GhostInitKillSubstate; it runs only when the ghost array exists.
			switch ( GameScreenView.currentKills ) {
				case 1:
					_ghostScoreImageIndex = 29;
					break;
				case 2:
					_ghostScoreImageIndex = 30;
					break;
				case 3:
					_ghostScoreImageIndex = 31;
					break;
				case 4:
					_ghostScoreImageIndex = 28;
					break;
				default:
					_ghostScoreImageIndex = 29;
					break;
			}
		}
	}

	/**
	 * Starts a fresh game: new actors bound to this maze, new pill, power-pill and
	 * orientation-change arrays, a 1024-entry VRAM and a movement mask of 1. Setting
	 * prevMazeConfiguration and prevMazeColor to -1, and clearVRAM clearing vramInitializedFlag,
	 * make the next drawGameLevel rebuild both the maze image and VRAM.
	 */
	public void init( int load_amount ) {
		GameScreenView._pacman = new PuckmanAI( this );
		GameScreenView._ghosts = new GhostAI[4];
		for (int i = 0; i <= 3; i++)
			GameScreenView._ghosts[i] = new GhostAI( i, this );
		GameScreenView._fruit = new FruitAI( (byte)2, this );
		

		GameScreenView.normalPills = new boolean[244];
		GameScreenView.superPills = new int[4];
		GameScreenView.ghostsOrientationChanges  = new int[7];

		GameScreenView.firstFruit = false;
		GameScreenView.secondFruit = false;

		GameScreenView.VRAM = new int[1024];
		GameScreenView._moveMask = 1;

		GameScreenView._powerPillFlashTime = _blinkTime;
		GameScreenView._powerPillsFlashFlag = true;

		prevMazeConfiguration = -1;
		prevMazeColor = -1;
		
		// Fills VRAM with 0x40 and clears vramInitializedFlag, so drawGameLevel writes the tile
		// layout again.
		clearVRAM( true );
	}
	
	/**
	 * Rebuilds the actors and restores every maze_ value that saveState writes, so key names in
	 * both methods must stay in step. The bundle must hold maze_normalPills; each byte equal to 1
	 * becomes an uneaten pill. Pellets are not redrawn here; initPills(Bundle) is the method that
	 * draws them from the restored VRAM.
	 */
	public void init(Bundle  gameBundle) {
		// Both the actor constructors and initState receive the bundle, so each actor reads its
		// own keys there.
		GameScreenView._pacman = new PuckmanAI( this, gameBundle );
		GameScreenView._pacman.initState(gameBundle);
		GameScreenView._ghosts = new GhostAI[4];
		for (int i = 0; i <= 3; i++) {
			GameScreenView._ghosts[i] = new GhostAI( i, this, gameBundle);
			GameScreenView._ghosts[i].initState(gameBundle);
		}

		GameScreenView.normalPills = new boolean[244];
		if (GameScreenView.normalPills != null) {
			byte normalPillsByteArray[] = gameBundle.getByteArray("maze_normalPills");
			for (int i = 0; i < GameScreenView.normalPills.length; i++)
				GameScreenView.normalPills[i] = (normalPillsByteArray[i] == 1);
		}
		// Arrays are taken as stored in the bundle; a missing key gives null.
		GameScreenView.superPills = gameBundle.getIntArray("maze_superPills");
		GameScreenView.ghostsOrientationChanges  = gameBundle.getIntArray("maze_ghostsOrientationChanges");
	
		GameScreenView.firstFruit = gameBundle.getBoolean("maze_firstFruit");
		GameScreenView.secondFruit = gameBundle.getBoolean("maze_secondFruit");
	
		GameScreenView.VRAM = gameBundle.getIntArray("maze_VRAM");
		GameScreenView._moveMask = gameBundle.getInt("maze_moveMask");
	
		GameScreenView._powerPillFlashTime = gameBundle.getLong("maze_powerPillFlashTime");
		GameScreenView._powerPillsFlashFlag = gameBundle.getBoolean("maze_powerPillsFlashFlag");
	
		prevMazeConfiguration = gameBundle.getInt("maze_prevMazeConfiguration");
		prevMazeColor = gameBundle.getInt("maze_prevMazeColor");
		
		GameScreenView.indexOrientationChanges = gameBundle.getInt("maze_indexOrientationChanges");
		GameScreenView.cntOrientationChanges = gameBundle.getInt("maze_cntOrientationChanges");
		GameScreenView.cntGhostsMovHome = gameBundle.getInt("maze_cntGhostsMovHome");
		GameScreenView.cntGhostsAnimations = gameBundle.getInt("maze_cntGhostsAnimations");
		GameScreenView.ghostsAnimationFrame = gameBundle.getInt("maze_ghostsAnimationFrame");
		GameScreenView.cntGhostsPanicAnim = gameBundle.getInt("maze_cntGhostsPanicAnim");
		
		GameScreenView.firstDiffFlag = gameBundle.getBoolean("maze_firstDiffFlag");
		GameScreenView.secondDiffFlag = gameBundle.getBoolean("maze_secondDiffFlag");
		GameScreenView.pillsFirstDiffFlag = gameBundle.getInt("maze_pillsFirstDiffFlag");
		GameScreenView.pillsSecondDiffFlag = gameBundle.getInt("maze_pillsSecondDiffFlag");
		GameScreenView.pinkGhostExitHomeCounterLimit = gameBundle.getInt("maze_pinkGhostExitHomeCounterLimit");
		GameScreenView.blueGhostExitHomeCounterLimit = gameBundle.getInt("maze_blueGhostExitHomeCounterLimit");
		GameScreenView.orangeGhostExitHomeCounterLimit = gameBundle.getInt("maze_orangeGhostExitHomeCounterLimit");
		GameScreenView.inactivityCounter = gameBundle.getInt("maze_inactivityCounter");
		GameScreenView.inactivityCounterLimit = gameBundle.getInt("maze_inactivityCounterLimit");
		GameScreenView.eatenPillsAfterDead = gameBundle.getInt("maze_eatenPillsAfterDead");
		GameScreenView.timeInPanicState = gameBundle.getInt("maze_timeInPanicState");
		GameScreenView.remainingTimeInPanicState = gameBundle.getInt("maze_remainingTimeInPanicState");
		GameScreenView.currentKills = gameBundle.getInt("maze_currentKills");
		
		GameScreenView.fruitEntry = gameBundle.getInt("maze_fruitEntry");
		GameScreenView.collisionObject = gameBundle.getInt("maze_collisionObject");
		GameScreenView.killingGhostState = gameBundle.getInt("maze_killingGhostState");
		GameScreenView.ghostDeadAnimState = gameBundle.getInt("maze_ghostDeadAnimState");
		
		GameScreenView.firstFruit = gameBundle.getBoolean("maze_firstFruit");
		GameScreenView.secondFruit = gameBundle.getBoolean("maze_secondFruit");
		GameScreenView.eatenPills = gameBundle.getInt("maze_eatenPills");
		GameScreenView.pinkGhostHomeCounter = gameBundle.getInt("maze_pinkGhostHomeCounter");
		GameScreenView.blueGhostHomeCounter = gameBundle.getInt("maze_blueGhostHomeCounter");
		GameScreenView.orangeGhostHomeCounter = gameBundle.getInt("maze_orangeGhostHomeCounter");
		GameScreenView.easierFlag = gameBundle.getBoolean("maze_easierFlag");
		
		GameScreenView.ghostsOrientationChanges  = gameBundle.getIntArray("maze_ghostsOrientationChanges");
		GameScreenView.inactivityCounterLimit = gameBundle.getInt("maze_inactivityCounterLimit");
		GameScreenView.currentMazeConfiguration = gameBundle.getInt("maze_currentMazeConfiguration");
		GameScreenView.currentMazeColor = gameBundle.getInt("maze_currentMazeColor");
		
		GameScreenView.gotBonusLife1P = gameBundle.getBoolean("maze_gotBonusLife1P");
	}
	
	/**
	 * Actors write their own state into the same bundle first, then the maze values follow under
	 * maze_ keys that init(Bundle) reads back. normalPills, superPills and VRAM are skipped when
	 * null; counters and flags are always written.
	 */
	public void saveState(Bundle outBundle) {
		if (GameScreenView._pacman != null)
			GameScreenView._pacman.saveState(outBundle);
		if (GameScreenView._ghosts != null) {
			for (int i = 0; i <= 3; i++)
				if (GameScreenView._ghosts[i] != null)
					GameScreenView._ghosts[i].saveState(outBundle);
		}

		if (GameScreenView.normalPills != null) {
			// Booleans are stored as bytes 1 and 0; init(Bundle) treats only 1 as an uneaten pill.
			byte normalPillsByteArray[] = new byte[GameScreenView.normalPills.length];
			for (int i = 0; i < GameScreenView.normalPills.length; i++)
				normalPillsByteArray[i] = GameScreenView.normalPills[i] ? (byte) 1 : (byte) 0;
			outBundle.putByteArray("maze_normalPills", normalPillsByteArray);
		}
		if (GameScreenView.superPills != null)
			outBundle.putIntArray("maze_superPills", GameScreenView.superPills);
		
		if ( GameScreenView.ghostsOrientationChanges  != null)
			outBundle.putIntArray("maze_ghostsOrientationChanges",GameScreenView.ghostsOrientationChanges );
	
		outBundle.putBoolean("maze_firstFruit", GameScreenView.firstFruit);
		outBundle.putBoolean("maze_secondFruit", GameScreenView.secondFruit);

		if (GameScreenView.VRAM != null)
			outBundle.putIntArray("maze_VRAM", GameScreenView.VRAM);
		outBundle.putInt("maze_moveMask", GameScreenView._moveMask);

		outBundle.putLong("maze_powerPillFlashTime", GameScreenView._powerPillFlashTime);
		outBundle.putBoolean("maze_powerPillsFlashFlag", GameScreenView._powerPillsFlashFlag);

		outBundle.putInt("maze_prevMazeConfiguration", prevMazeConfiguration);
		outBundle.putInt("maze_prevMazeColor", prevMazeColor);
		
		outBundle.putInt("maze_indexOrientationChanges", GameScreenView.indexOrientationChanges);
		outBundle.putInt("maze_cntOrientationChanges", GameScreenView.cntOrientationChanges);
		outBundle.putInt("maze_cntGhostsMovHome", GameScreenView.cntGhostsMovHome);
		outBundle.putInt("maze_cntGhostsAnimations", GameScreenView.cntGhostsAnimations);
		outBundle.putInt("maze_ghostsAnimationFrame", GameScreenView.ghostsAnimationFrame);
		outBundle.putInt("maze_cntGhostsPanicAnim", GameScreenView.cntGhostsPanicAnim);
		
		outBundle.putBoolean("maze_firstDiffFlag", GameScreenView.firstDiffFlag);
		outBundle.putBoolean("maze_secondDiffFlag", GameScreenView.secondDiffFlag);
		outBundle.putInt("maze_pillsFirstDiffFlag", GameScreenView.pillsFirstDiffFlag);
		outBundle.putInt("maze_pillsSecondDiffFlag", GameScreenView.pillsSecondDiffFlag);
		outBundle.putInt("maze_pinkGhostExitHomeCounterLimit", GameScreenView.pinkGhostExitHomeCounterLimit);
		outBundle.putInt("maze_blueGhostExitHomeCounterLimit", GameScreenView.blueGhostExitHomeCounterLimit);
		outBundle.putInt("maze_orangeGhostExitHomeCounterLimit", GameScreenView.orangeGhostExitHomeCounterLimit);
		outBundle.putInt("maze_inactivityCounter", GameScreenView.inactivityCounter);
		outBundle.putInt("maze_inactivityCounterLimit", GameScreenView.inactivityCounterLimit);
		outBundle.putInt("maze_eatenPillsAfterDead", GameScreenView.eatenPillsAfterDead);
		outBundle.putInt("maze_timeInPanicState", GameScreenView.timeInPanicState);
		outBundle.putInt("maze_remainingTimeInPanicState", GameScreenView.remainingTimeInPanicState);
		outBundle.putInt("maze_currentKills", GameScreenView.currentKills);
		
		outBundle.putInt("maze_fruitEntry", GameScreenView.fruitEntry);
		outBundle.putInt("maze_collisionObject", GameScreenView.collisionObject);
		outBundle.putInt("maze_killingGhostState", GameScreenView.killingGhostState);
		outBundle.putInt("maze_ghostDeadAnimState", GameScreenView.ghostDeadAnimState);
		
		outBundle.putBoolean("maze_firstFruit", GameScreenView.firstFruit);
		outBundle.putBoolean("maze_secondFruit", GameScreenView.secondFruit);
		outBundle.putInt("maze_eatenPills", GameScreenView.eatenPills);
		outBundle.putInt("maze_pinkGhostHomeCounter", GameScreenView.pinkGhostHomeCounter);
		outBundle.putInt("maze_blueGhostHomeCounter", GameScreenView.blueGhostHomeCounter);
		outBundle.putInt("maze_orangeGhostHomeCounter", GameScreenView.orangeGhostHomeCounter);
		outBundle.putBoolean("maze_easierFlag", GameScreenView.easierFlag);
		
		outBundle.putIntArray("maze_ghostsOrientationChanges", GameScreenView.ghostsOrientationChanges);
		outBundle.putInt("maze_inactivityCounterLimit", GameScreenView.inactivityCounterLimit);
		outBundle.putInt("maze_currentMazeConfiguration", GameScreenView.currentMazeConfiguration);
		outBundle.putInt("maze_currentMazeColor", GameScreenView.currentMazeColor);
		
		outBundle.putBoolean("maze_gotBonusLife1P", GameScreenView.gotBonusLife1P);
	}

	/**
	 * Advances one frame. Timers outside the loop step by TIME_LAST_FRAME, while movement runs in
	 * whole steps paid from _movementRatio, so the number of steps per frame depends on GAME_MODE.
	 * A cleared maze sets _state to 12 and returns at once, skipping the rest of the frame. Any
	 * exception inside the frame is caught and discarded, leaving state as it stood when it was
	 * thrown.
	 */
	public void run() {

		try {
			// Power-pill flash: 750 counts down by 30 per frame, so _powerPillsFlashFlag flips
			// every 25 frames.
			GameScreenView._powerPillFlashTime -= TIME_LAST_FRAME;
			if ( GameScreenView._powerPillFlashTime <= 0 ) {
				GameScreenView._powerPillsFlashFlag = !GameScreenView._powerPillsFlashFlag;
				GameScreenView._powerPillFlashTime = _blinkTime;
			}

			// The fruit's per-frame update runs only while Pac-Man is in state 0 and no ghost
			// collision is pending.
			if ( GameScreenView._pacman._state == 0 && GameScreenView.collisionObject == 0 ) {
				GameScreenView._fruit.runSingleFrame();
			}
			GameScreenView._pacman.runSingleFrame();

			for ( int i = 0; i < 4; i++ )
				GameScreenView._ghosts[i].runSingleFrame();
				
			// Keep track of number of pellets eaten to detect a change
			int pills_eaten_at_start = GameScreenView.eatenPills;

			// Each frame earns 480 units and each movement step costs speedmul[GAME_MODE] (89 or
			// 110); the leftover carries over. With 110, 480 falls to 370, 260, 150 and 40, giving
			// four steps and keeping 40, so the next frame starts at 520. With 89 the first frame
			// gets five steps and keeps 35.
			GameScreenView._movementRatio += 480;
			while ( GameScreenView._movementRatio > speedmul[GameScreenView.GAME_MODE] ) {

				// check for game won condition
				if ( GameScreenView.eatenPills == GameScreenView.currentMazePillTotal ) {
					// Level cleared: every pill counted in currentMazePillTotal, power pills
					// included, has been eaten. Sound stops, a final repaint is queued (fruit
					// layers only while a fruit is active) and the game state becomes 12.
					SoundManager.stopAllFX();

					GameScreenView.addPaintToList( 26, false, null );
					GameScreenView.addPaintToList( 25, false, null );
					
					if ( GameScreenView.fruitEntry != 0 )
					{
						GameScreenView.addPaintToList( 16, false, null );
						GameScreenView.addPaintToList( 22, false, null );
					}
					
					GameScreenView.addPaintToList( 23, false, null );
					GameScreenView.addPaintToList( 24, false, null );

					GameScreenView._state = 12;

					return;
				}

				// Collision and movement logic runs only while Pac-Man is in state 0; once a
				// deadly collision sets state 1, only the inactivity, home-movement and mask code
				// below still runs each step.
				if ( GameScreenView._pacman._state == 0 ) {
					// Move any ghosts killed by PacMan during his move first
					if ( GameScreenView.killingGhostState != 0 ) {
						// killingGhostState is a 1-based ghost number handed over by
						// GhostEndKillSubstate; that ghost now gets state 1, and the value is
						// cleared so it is applied once.
						GameScreenView._ghosts[GameScreenView.killingGhostState - 1].state = 1;
						GameScreenView.killingGhostState = 0;
					}
					for (int i = 0; i < 4; i++) {
						GameScreenView._ghosts[i].moveWhenKilled();
						if ( GameScreenView._ghosts[i].state != 0 ) {
						}
					}

					// A collision is pending: ghostDeadAnimState 0 starts the kill sequence and
					// moves it to 1, and 2 ends it. While it is 1 this block does nothing and no
					// actor moves.
					if ( GameScreenView.collisionObject > 0 ) {
						switch ( GameScreenView.ghostDeadAnimState ) {
							case 0:
								GhostInitKillSubstate();
								break;

							case 2:
								GhostEndKillSubstate();
								break;

							default:
								break;
						}
					} else {
						boolean collision = false;
						// Ghosts are scanned from 3 down to 0 and the loop stops at the first hit,
						// so when several share Pac-Man's tile the highest-numbered one is taken.
						// Ghosts whose state is not 0 are ignored.
						for (int i = 3; i >= 0; --i) {
							if ( GameScreenView._ghosts[i].state == 0 && GameScreenView._pacman.tilePosX == GameScreenView._ghosts[i].actualTilePosX
									&& GameScreenView._pacman.tilePosY == GameScreenView._ghosts[i].actualTilePosY)	{
								GameScreenView.collisionObject = i + 1;
								GameScreenView._pacman._state = 1;
								SoundManager.stopAllFX();
								collision = true;
								break;
							}
						}

						if ( collision ) {
							// Eaten ghost: Pac-Man returns to state 0 but collisionObject stays
							// set, so the next step runs GhostInitKillSubstate. The kill count
							// rises before scoring, so the first ghost scores scorePoints_mspac[2]
							// = 20 and the fourth scorePoints_mspac[5] = 160.
							if ( GameScreenView._ghosts[GameScreenView.collisionObject - 1].panicMode ) {
								GameScreenView._pacman._state = 0;
								
								GameScreenView.currentKills += 1;								
								updateScore(GameScreenView.currentKills + 1);
							} else {
								// Pac-Man is caught: his state stays 1 and the death animation
								// starts from frame 1 with orientation 1.
								SoundManager.stopAllFX();

								GameScreenView._pacman._animationFrame = 1;
								GameScreenView._pacman.orientation = 1;
							}
						}

						// Check for collisions whilst pacman is in power pill mode
						if ( GameScreenView.collisionObject == 0 && GameScreenView._pacman.superPillEffect ) {
							// Second check, only while energized and when the tile test found
							// nothing: a ghost in state 0 less than 4 pixels away on both axes
							// also counts as a collision, even if the tile positions differ.
							collision = false;

							for (int i = 3; i >= 0; --i) {
								if ( GameScreenView._ghosts[i].state == 0 && Math.abs( GameScreenView._ghosts[i].posX - GameScreenView._pacman.posX ) < 4 && Math.abs( GameScreenView._ghosts[i].posY - GameScreenView._pacman.posY ) < 4 ) {
									GameScreenView.collisionObject = i + 1;
									GameScreenView._pacman._state = 1;
									SoundManager.stopAllFX();
									collision = true;
									break;
								}
							}

							// Only a panicking ghost is handled here; for any other ghost
							// Pac-Man's state remains 1.
							if ( collision && GameScreenView._ghosts[GameScreenView.collisionObject - 1].panicMode )
							{
								GameScreenView._pacman._state = 0;
								
								GameScreenView.currentKills += 1;								
								updateScore(GameScreenView.currentKills + 1);
							}
						}

						// Movement runs only when no collision is pending: the fruit first (only
						// while one is active), then Pac-Man, then the ghosts in index order.
						if ( GameScreenView.collisionObject == 0 ) {
							if ( GameScreenView.fruitEntry != 0 ) {
								GameScreenView._fruit.runSingleMove();
							}

							GameScreenView._pacman.runSingleMove();

							for (int i = 0; i < 4; i++)
							{
								GameScreenView._ghosts[i].runSingleMove();
							}

							// The panic timer drops once per movement step, and only while some
							// ghost still has panicMode set; the energized effect lasts until the
							// timer reaches 0.
							if ( GameScreenView._pacman.superPillEffect ) { // if pacman is under the effects
								// of the super pill
								boolean anyGhostInPanicState = false;
								for (int i = 0; i < 4; i++)
									anyGhostInPanicState |= GameScreenView._ghosts[i].panicMode;				
									
								if(anyGhostInPanicState)
									GameScreenView.remainingTimeInPanicState--;

								// At 0 the effect ends: panicMode is cleared only for ghosts in
								// state 0, superPillEffect and the kill count reset, and the
								// blue-ghost background sound stops if it is the one loaded.
								if ( GameScreenView.remainingTimeInPanicState == 0 )
								{
									for (int i = 0; i < 4; i++) {
										if (GameScreenView._ghosts[i].state == 0 )
										{
											GameScreenView._ghosts[i].panicMode = false;
										}
									}	
									GameScreenView.remainingTimeInPanicState = 0;
		
									GameScreenView._pacman.superPillEffect = false;

									GameScreenView.cntGhostsPanicAnim = 0;
									GameScreenView.currentKills = 0;
									
									// stop the blue ghost sound once the effect is over
									if ( SoundManager.getIdBGFX() == R.raw.ms_blueghost )
										SoundManager.stopBGFX();
								}
								
							} // end if pac energized
						
							// pink ghost leaves home
							if ( GameScreenView._ghosts[1].substate == 0 ) {
								// Substate 0 is the waiting state the release checks test. While
								// easierFlag is set the pink ghost leaves when eatenPillsAfterDead
								// is exactly 7; otherwise it leaves once its own counter reaches
								// the limit from setGhostsOutOfHomeCounters.
								if (  GameScreenView.easierFlag ) {
									if ( GameScreenView.eatenPillsAfterDead == 7 ) {
										GameScreenView._ghosts[1].substate = 2;
									}
								} else if ( GameScreenView.pinkGhostHomeCounter >= GameScreenView.pinkGhostExitHomeCounterLimit ) 
								{
									GameScreenView._ghosts[1].substate = 2;
								}
							}

							// blue ghost leaves home
							if ( GameScreenView._ghosts[2].substate == 0 ) {
								// Blue follows the same rule at exactly 17 pills in easier mode,
								// or by its own counter, and is released with substate 3 rather
								// than 2.
								if ( GameScreenView.easierFlag) {
									if ( GameScreenView.eatenPillsAfterDead == 17 ) {
										GameScreenView._ghosts[2].substate = 3;
									}
								} else if ( GameScreenView.blueGhostHomeCounter >= GameScreenView.blueGhostExitHomeCounterLimit ) {
									GameScreenView._ghosts[2].substate = 3;
								}
							}

							// orange ghost leaves home
							if (GameScreenView._ghosts[3].substate == 0 ) {
								// Orange is not released by the easier count: at 32 pills
								// easierFlag and the count are cleared, and because this is an
								// else branch the per-ghost counter applies from the next step.
								if ( GameScreenView.easierFlag) {
									if ( GameScreenView.eatenPillsAfterDead == 32 ) {
										GameScreenView.easierFlag = false;
										GameScreenView.eatenPillsAfterDead = 0;
									}
								} else if ( GameScreenView.orangeGhostHomeCounter >= GameScreenView.orangeGhostExitHomeCounterLimit ) {
									GameScreenView._ghosts[3].substate = 3;
								}
							}

						}

					}
				}

				// pillsInLastMove differing from eatenPills counts as a pill eaten this step and
				// resets the idle count; otherwise 30 is added per step. Reaching
				// inactivityCounterLimit releases the first waiting ghost in pink, blue, orange
				// order and restarts the count. A limit of 12240 is reached after 408 idle steps.
				if ( GameScreenView._pacman.pillsInLastMove != GameScreenView.eatenPills )
				{ // player ate a pill on this move
					GameScreenView.inactivityCounter = 0;
				} else { // keep up with the number of inactive pacman moves
					GameScreenView.inactivityCounter += 30;
					if ( GameScreenView.inactivityCounter >= GameScreenView.inactivityCounterLimit ) {
						GameScreenView.inactivityCounter = 0;
						if ( GameScreenView._ghosts[1].substate == 0 ) {
							GameScreenView._ghosts[1].substate = 2;
						} else if ( GameScreenView._ghosts[2].substate == 0 ) {
							GameScreenView._ghosts[2].substate = 3;
						} else if ( GameScreenView._ghosts[3].substate == 0 ) {
							GameScreenView._ghosts[3].substate = 3;
						}
					}
				}
				
				// 0x11111111 has every fourth bit set (bits 0, 4, up to 28), so with the single
				// bit in _moveMask the ghosts move at home on one step in four, and not at all
				// while a collision is pending.
				if ( GameScreenView.collisionObject == 0 && (0x11111111 & GameScreenView._moveMask) != 0 ) {
					for (int i = 0; i < 4; i++) {
						GameScreenView._ghosts[i].moveAtHome();
					}
				}

				// The bit walks left each step; after bit 31 the shift gives 0, which restarts it
				// at 1, so the cycle is 32 steps long.
				GameScreenView._moveMask = (GameScreenView._moveMask << 1);
				
				if ( GameScreenView._moveMask == 0 ) {
					GameScreenView._moveMask = 1;
				}
			
				GameScreenView._movementRatio -= speedmul[GameScreenView.GAME_MODE];
			}

			// Update all ghosts animation timer
			updateGhostAnimCounters();

			// check for one of the 7 orientation changes defined for each
			// level
			checkForOrienationChange();
					
			// set ghosts' colors
			setGhostsColors();

			setDeadGhostsColor();

			// Check for flashing super pills
			updateSuperPillState();
				
			GameScreenView._fruit.checkDisplayFruit();
				
			// Queues the frame's repaint by id; fruit layers are added only while a fruit is
			// active, and id 24 is left out once Pac-Man's death animation has started (state 1
			// with deadAnimState above 0).
			GameScreenView.addPaintToList( 26, false, null );
			GameScreenView.addPaintToList( 25, false, null );
				
			if ( GameScreenView.fruitEntry != 0 )
			{
				GameScreenView.addPaintToList( 16, false, null );
				GameScreenView.addPaintToList( 22, false, null );
			}
				
			GameScreenView.addPaintToList( 23, false, null );
								
			if ( GameScreenView._pacman._state != 1 || GameScreenView._pacman.deadAnimState <= 0 )
				GameScreenView.addPaintToList( 24, false, null );
				
			// Background sound in priority order: eyes (any ghost with state not 0), blue ghosts,
			// a moving fruit, then a siren picked from eaten pills in bands 1-48, 49-97, 98-146,
			// 147-195 and 196-244. A sound is reloaded only when a different one is loaded, so
			// repeated frames just call startBGFX. No siren starts at 0 pills eaten or when
			// Device.DISABLE_SIREN_SFX is set. None of this runs in demo mode, while paused, or
			// unless Pac-Man is in state 0.
			if ( !GameScreenView._demoMode && GameScreenView._pacman._state == 0 && !GameScreenView._paused ) {
				// Check if any ghosts are energized or returning home
				boolean blue_ghost = false;
				boolean ghost_eyes = false;
				for (int i = 0; i < 4; i++) {
					if ( GameScreenView._ghosts[i].panicMode )
						blue_ghost = true;
					if ( GameScreenView._ghosts[i].state != 0 )
						ghost_eyes = true;
				}
					
				if ( ghost_eyes ){
					if ( SoundManager.getIdBGFX() != R.raw.ms_ghosteyes )
						SoundManager.loadBGFX( mActivity, R.raw.ms_ghosteyes );
						
					SoundManager.startBGFX();
				}
				else if ( blue_ghost ) {
					if ( SoundManager.getIdBGFX() != R.raw.ms_blueghost )
						SoundManager.loadBGFX( mActivity, R.raw.ms_blueghost );
					SoundManager.startBGFX();
				} else if ( GameScreenView.fruitEntry != 0 ) {
					if ( SoundManager.getIdBGFX() != R.raw.ms_fruitbounce2 )
						SoundManager.loadBGFX( mActivity, R.raw.ms_fruitbounce2 );	
						
					SoundManager.startBGFX();
				} else  if ( !Device.DISABLE_SIREN_SFX ) {
					if ( GameScreenView.eatenPills > 195 && GameScreenView.eatenPills <= 244 ) {
						if ( SoundManager.getIdBGFX() != R.raw.ms_siren5 )
							SoundManager.loadBGFX( mActivity, R.raw.ms_siren5 );
						SoundManager.startBGFX();
					} else if ( GameScreenView.eatenPills > 146 && GameScreenView.eatenPills <= 195 ) {
						if ( SoundManager.getIdBGFX() != R.raw.ms_siren4 )
							SoundManager.loadBGFX( mActivity, R.raw.ms_siren4 );
						SoundManager.startBGFX();
					} else if ( GameScreenView.eatenPills > 97 && GameScreenView.eatenPills <= 146 ) {
						if ( SoundManager.getIdBGFX() != R.raw.ms_siren3 )
							SoundManager.loadBGFX( mActivity, R.raw.ms_siren3 );
						SoundManager.startBGFX();
					} else if ( GameScreenView.eatenPills > 48 && GameScreenView.eatenPills <= 97 ) {
						if ( SoundManager.getIdBGFX() != R.raw.ms_siren2 )
							SoundManager.loadBGFX( mActivity, R.raw.ms_siren2 );
						SoundManager.startBGFX();
					} else if ( GameScreenView.eatenPills > 0 && GameScreenView.eatenPills <= 48 ) {
						if ( SoundManager.getIdBGFX() != R.raw.ms_siren1 )
							SoundManager.loadBGFX( mActivity, R.raw.ms_siren1 );
						SoundManager.startBGFX();
					}
				}
					
				// The pellet sound starts only when the pill count changed during this frame, and
				// it does not replace a fruit, ghost, bonus or achievement sound that is still
				// playing.
				if ( GameScreenView.eatenPills != pills_eaten_at_start ) {
					if ( !SoundManager.isPlayingFGFX() 
							|| (SoundManager.getIdFGFX() != R.raw.ms_eatfruit && SoundManager.getIdFGFX() != R.raw.ms_eatghost && 
							    SoundManager.getIdFGFX() != R.raw.ms_bonus && SoundManager.getIdFGFX() != R.raw.ms_achievementearned ))
					{	
						if ( SoundManager.getIdFGFX() != R.raw.ms_eatdot )
							SoundManager.loadFGFX(mActivity,  R.raw.ms_eatdot );
							
						SoundManager.startFGFX();
					}
				}
			}

		} 	catch ( Exception e ) 
			{
			}
		
	}

	/**
	 * Both flags latch: once set they stay true until initGameState clears them, and they are
	 * tested only after the pink ghost has left home (substate not 0). With thresholds 20 and 10,
	 * 15 pills left sets only the first flag and 10 left sets the second.
	 */
	public void updateDifficultyFlags() {

		if (GameScreenView._ghosts[1].substate != 0 )
		{
			// has passed the first flag?
			int remainingPills =  GameScreenView.currentMazePillTotal - GameScreenView.eatenPills;
			if (!GameScreenView.firstDiffFlag && (remainingPills <= GameScreenView.pillsFirstDiffFlag)) {
				GameScreenView.firstDiffFlag = true;
			}

			// has passed the second flag?
			if (!GameScreenView.secondDiffFlag && (remainingPills <= GameScreenView.pillsSecondDiffFlag)) {
				GameScreenView.secondDiffFlag = true;
			}
		}
	}

	/**
	 * Credits one count to the first ghost still at home in pink, blue, orange order, but only
	 * while orange is home; once orange is out no counter moves. In easier mode the shared
	 * eatenPillsAfterDead count rises instead, and run compares it with 7, 17 and 32.
	 */
	public void checkGhostsExitHomeCounters() {
		if (GameScreenView.easierFlag)
			GameScreenView.eatenPillsAfterDead++;
		else {
			if (GameScreenView._ghosts[3].substate == 0){ // orange ghost
				if (GameScreenView._ghosts[2].substate == 0){ // blue ghost
					if ( GameScreenView._ghosts[1].substate == 0){ // pink ghost 
						GameScreenView.pinkGhostHomeCounter++;
					}else
						GameScreenView.blueGhostHomeCounter++;
				} else {
					GameScreenView.orangeGhostHomeCounter++;
				}
			}
		}
	}

	/**
	 * Returns at the first ghost whose state is not 0; only when all four are in state 0 does the
	 * eyes background sound stop, and only if it is the loaded one.
	 */
	public void checkForDeadGhosts() {
		// check for any dead ghosts on the maze
		for (int i = 0; i < 4; i++) {
			if ( GameScreenView._ghosts[i].state != 0 )
				return;
		}
		// if there are no dead ghosts stop playing the dead ghosts bkg sound
		if (SoundManager.getIdBGFX() == R.raw.ms_ghosteyes)
			SoundManager.stopBGFX();
	}

	/**
	 * Starts the eaten-ghost pause: raises the session and stored ghost counts and unlocks
	 * achievements past their thresholds, picks the score image for the current kill count,
	 * schedules a Task with arguments 9 and 1000, and moves ghostDeadAnimState from 0 to 1 so run
	 * does not call this again for the same collision.
	 */
	public void GhostInitKillSubstate() {
		GameScreenView.ghostCount_S += 1;
		PreferenceManager.ghostCount += 1;
		
		if (GameScreenView.ghostCount_S > 15)
			AchievementManager.GetInstance().UnlockAchievement(21);
		
		if ( PreferenceManager.ghostCount > 50 ) 
			AchievementManager.GetInstance().UnlockAchievement(22);
		
		if ( PreferenceManager.ghostCount > 100 ) 
			AchievementManager.GetInstance().UnlockAchievement(23);		
		
		if ( PreferenceManager.ghostCount > 272 ) 
			AchievementManager.GetInstance().UnlockAchievement(24);
		
		if ( GameScreenView.currentKills == 4)
			AchievementManager.GetInstance().UnlockAchievement(20);
		
		switch ( GameScreenView.currentKills ) {
		case 2:
			_ghostScoreImageIndex = 30;
			break;
		case 3:
			_ghostScoreImageIndex = 31;
			break;
		case 4:
			_ghostScoreImageIndex = 28;
			break;
		default:
			_ghostScoreImageIndex = 29;
		}
			
		GameScreenView.addScheduledTask( new Task( 9, 1000 ) );
		
		GameScreenView.ghostDeadAnimState++;
		
		// The eat-ghost sound replaces the foreground sound unless a bonus or achievement sound is
		// still playing.
		if ( !SoundManager.isPlayingFGFX() || ( SoundManager.getIdFGFX() != R.raw.ms_bonus &&SoundManager.getIdFGFX()!=R.raw.ms_achievementearned )) {
			SoundManager.loadFGFX( mActivity, R.raw.ms_eatghost );
			System.out.println( "eat ghost" );
			
			SoundManager.startFGFX();
		}
	}


	/**
	 * Ends the pause: the ghost's 1-based number moves to killingGhostState, and run's next
	 * movement step sets that ghost's state to 1 before anything moves. Clearing collisionObject
	 * lets movement resume.
	 */
	public void GhostEndKillSubstate() {
		// Move the ghost back to normal
		GameScreenView.killingGhostState = GameScreenView.collisionObject;
		GameScreenView.collisionObject = 0;
		GameScreenView.ghostDeadAnimState = 0;
	}

	/**
	 * Toggles ghostsAnimationFrame between 0 and 1 each time 134 is crossed, keeping the
	 * remainder: 150 leaves 16 and then 136 leaves 2, so the frame flips after 5, 4, 5 and so on
	 * frames.
	 */
	private void updateGhostAnimCounters() {
		GameScreenView.cntGhostsAnimations += TIME_LAST_FRAME;
		if( GameScreenView.cntGhostsAnimations >= 134 ) {
			GameScreenView.cntGhostsAnimations -= 134;
			GameScreenView.ghostsAnimationFrame ^= 0x1;
		}
	}

	/**
	 * Visibility phase of the power pills, flipped by updateSuperPillState.
	 */
	public boolean pillsVisible;
	/**
	 * Every 167 (five or six frames at 30, with the remainder carried) the phase flips and paint
	 * id 19 or 27 is queued for the new phase. This timer is separate from the
	 * _powerPillsFlashFlag toggle in run.
	 */
	private void updateSuperPillState() {
	
		GameScreenView.cntSuperPillsAnimation  += TIME_LAST_FRAME;
		if( GameScreenView.cntSuperPillsAnimation >= 167 ) {
			GameScreenView.cntSuperPillsAnimation -= 167;
			pillsVisible = !pillsVisible;
	
			GameScreenView.addPaintToList((pillsVisible) ? 19 : 27, false, null);
		}
	}

	private void setDeadGhostsColor() {
	}
	
	 /**
	  * Colors refresh only when the countdown is 0 or below, and it is then reset to 233; it drops
	  * 30 per frame only while no collision is pending, so refreshes come every eighth frame and
	  * pause during a collision. Ghosts not in panic get 1, 3, 5 and 7 by index. A panicking ghost
	  * changes only once remainingTimeInPanicState is below 256: 0x11 becomes 0x12 and any other
	  * color becomes 0x11.
	  */
	 private void setGhostsColors() {
	     if ( GameScreenView.collisionObject == 0 ) {
	         if (GameScreenView.cntGhostsPanicAnim <= 0) {
	             GameScreenView.cntGhostsPanicAnim = 233;
	             for( int i = 0; i < 4; i++ ) {
	                 if ( GameScreenView._ghosts[i].panicMode ){
	                     // blink between the two panic colors near the end
	                     if ( GameScreenView.remainingTimeInPanicState < 256 )
	                         GameScreenView._ghosts[ i ].color = (GameScreenView._ghosts[ i ].color==0x11)?0x12:0x11;
	                 } else {
	                     GameScreenView._ghosts[ i ].color = i*2+1;
	                 }
	             }
	         }

	     GameScreenView.cntGhostsPanicAnim -= TIME_LAST_FRAME;
		
	}
	}
	
	/**
	 * action indexes scorePoints_mspac. The new total is built in a local, checked for
	 * achievements and the bonus life, then stored. The bonus life is granted once, guarded by
	 * gotBonusLife1P, when the total reaches 1000: a life is added, paint 10 is queued and the
	 * bonus sound plays. In demo mode nothing changes.
	 */
	public void updateScore(int action) {

		// no scores in demo mode
		if ( !GameScreenView._demoMode )
		{
			int score = GameScreenView._score;
			score += scorePoints_mspac[action];

			if ( score > 5000)
				AchievementManager.GetInstance().UnlockAchievement(7);
			
			if ( score > 10000)
				AchievementManager.GetInstance().UnlockAchievement(8);
			
			if ( score > 15000)
				AchievementManager.GetInstance().UnlockAchievement(9);	
			
			// extra life reached? (1UP)
			if ( !GameScreenView.gotBonusLife1P && score >= 1000 ) {
				GameScreenView.gotBonusLife1P = true;

				// Increase lives value
				GameScreenView._lives++;
				
				GameScreenView.addPaintToList(10, false, null);

				SoundManager.loadFGFX( mActivity, R.raw.ms_bonus );
				SoundManager.startFGFX();
			}
			
			GameScreenView.addPaintToList(2, false, null);

			GameScreenView._score = score;
		}
	}
	
	/**
	 * Records which pills remain by walking the current offset list: a running sum gives each
	 * pill's VRAM index and the mirrored index gives its partner. Slot i holds the first and slot
	 * (total - 4) - i the mirror, true while VRAM still holds 16. Power-pill values are copied
	 * from their tile positions.
	 */
	public void savePillsConfiguration() {
		
		// store which pills of this level are still on the maze
		int vram_position = 0;
		int offsets_list_length = pillOffsets_mspac[ GameScreenView.currentMazeConfiguration ].length;
		for( int i = 0; i < offsets_list_length ; i++ )
		{
			vram_position += pillOffsets_mspac[ GameScreenView.currentMazeConfiguration ][ i ];
			// The mirror of index 32 * r + c is 32 * (31 - r) + c, so tile X flips and Y is kept;
			// index 98, tile (3, 2), maps to 898, tile (28, 2).
			int adjpos = (( (vram_position) & 31) << 1 ) +  992 - vram_position; // mirrored position
			GameScreenView.normalPills[ i ] = GameScreenView.VRAM[ vram_position ] == 16;
			GameScreenView.normalPills[ (GameScreenView.currentMazePillTotal  - 4) - i ] = GameScreenView.VRAM[ adjpos ] == 16;
		}
		
		for (int i = 0; i < 4; i++)
			GameScreenView.superPills[i] = GameScreenView.VRAM[tilePos2VRAM(powerPillInfo_mspac[GameScreenView.currentMazeConfiguration][i][0],powerPillInfo_mspac[GameScreenView.currentMazeConfiguration][i][1])];		
	}

	/**
	 * Runs only while Pac-Man is not energized and fewer than 7 changes have fired. The counter is
	 * cumulative since initGameState reset it, and each stored value v is compared as v * 17 ((v
	 * << 4) + v). A stored 336 gives 5712, reached on frame 191 (191 * 30 = 5730). Each firing
	 * flags all four ghosts to change orientation and moves on to the next entry.
	 */
	private void checkForOrienationChange() {
		if( !GameScreenView._pacman.superPillEffect && GameScreenView.indexOrientationChanges != 7 ) { // exclude this comparision when indexOrientationChanges==7
			GameScreenView.cntOrientationChanges += TIME_LAST_FRAME;
			int nextChange = (GameScreenView.ghostsOrientationChanges[ GameScreenView.indexOrientationChanges ] << 4) + GameScreenView.ghostsOrientationChanges[ GameScreenView.indexOrientationChanges ];						
			if( nextChange <= GameScreenView.cntOrientationChanges ) {
				GameScreenView.indexOrientationChanges++;
				for( int i = 0; i < 4; i++ ) {
					GameScreenView._ghosts[ i ].hasToChangeOrientation = true;
				}
			}
		}
	}

	/**
	 * Squared distance, which keeps the comparisons in calcPath in integers with no square root.
	 */
	public int distance2(int p1_tilePosX, int p1_tilePosY, int p2_tilePosX, int p2_tilePosY) {
		int dx = p1_tilePosX - p2_tilePosX;
		int dy = p1_tilePosY - p2_tilePosY;
		return (dx * dx + dy * dy);
	}
	
	/**
	 * Every direction except the reverse (code XOR 2) whose next tile holds a VRAM value below
	 * 0xc0 is tried, and the smallest squared distance to the target wins; ties go to the lower
	 * code because the comparison is strict. If no step qualifies, or all distances are 65536 or
	 * more, the current direction is kept. Returns {dx, dy, direction}. At (10, 10) heading 0
	 * toward (10, 5): code 0 gives 26, code 1 gives 36 and code 3 gives 16, so code 3 wins if
	 * open.
	 */
	public int[] calcPath(int posX, int posY, byte actualDirection, int targetX, int targetY) {
		// returns absolute, not relative, orientation entry
		int retData[] = new int[3];
		byte opOrientation = (byte)( actualDirection ^ 2 );
		int newpX, newpY;
		retData[ 2 ]  = actualDirection;
		int minDistance2 = 16*16*16*16;
		for ( byte i = (byte)0; i <= 3; i++ ) {

			if (i != opOrientation) {

				newpX = (posX + MOVEMENT_OFFSETS[i][0]);
				newpY = (posY + MOVEMENT_OFFSETS[i][1]); 
				if (GameScreenView.VRAM[tilePos2VRAM(newpX, newpY)] < 0xc0) {
					
					int d2 = distance2(newpX, newpY, targetX, targetY);

					if (d2 < minDistance2) {
						minDistance2 = d2;
						retData[2] = i;
					}
				}
			}
		}
		retData[0] = MOVEMENT_OFFSETS[retData[2]][0];
		retData[1] = MOVEMENT_OFFSETS[retData[2]][1];

		return retData;
	}
	
	/**
	 * Starts from a random direction and steps through codes in increasing order, wrapping after
	 * 3, taking the first that is not the reverse and leads to a tile below 0xc0. If none of the
	 * four qualifies, four increments bring it back to the random start, which is returned as is.
	 * A new Random is made on each call.
	 */
	public int[] calcRandomPath(int posX, int posY, byte actualDirection) {
		// returns absolute, not relative, orientation entry
		int retData[] = new int[3];	
		byte opOrientation = (byte)( actualDirection ^ 2 ), currentOrientation;
		int newpX, newpY;
		Random rand = new Random();
		
		currentOrientation = (byte)(rand.nextInt() & 0x03);
		
		for ( int i = 0; i < 4; i++ ) {

			if (currentOrientation != opOrientation) {

				newpX = (posX + MOVEMENT_OFFSETS[currentOrientation][0]);
				newpY = (posY + MOVEMENT_OFFSETS[currentOrientation][1]); 
				if (GameScreenView.VRAM[tilePos2VRAM(newpX, newpY)] < 0xc0) {
					break;
				}
			}
			currentOrientation = (byte)((currentOrientation + 1) & 0x03);
		}
		retData[2] = currentOrientation;
			
		retData[0] = MOVEMENT_OFFSETS[retData[2]][0];
		retData[1] = MOVEMENT_OFFSETS[retData[2]][1];
		
		return retData;
	}
	
	/**
	 * Pixel to tile by dividing by 8; Java division truncates toward zero, so -1 gives tile 0.
	 */
	public int[] pos2TilePos( int posX, int posY )
	{
		int cposX = posX/8,cposY = posY/8;
		int retData[] = {cposX,cposY};
		return retData;
	}
	
	/**
	 * VRAM index is tile X * 32 + tile Y; each coordinate is masked to 8 bits and the sum to 10
	 * bits, so out-of-range tiles wrap into 0 to 1023 instead of throwing. (3, 3) gives 99.
	 */
	public int tilePos2VRAM(int tilePosX, int tilePosY) {
		return (((tilePosX&0xff) << 5) + (tilePosY&0xff))  & 0x03ff;
	}
	
	/**
	 * Resets the actors' per-life state and hides the fruit. Ghost 0 gets substate 1, while run's
	 * release checks look only at ghosts 1 to 3 in substate 0.
	 */
	public final void initCharacterState( boolean firstLevel )
	{
		GameScreenView._pacman.initState( );
		GameScreenView._fruit.initState( );
		
		for (int i = 0; i < 4; i++)
			GameScreenView._ghosts[i].initState( );
		
		GameScreenView.fruitEntry = 0;
		GameScreenView.cntGhostsMovHome = 1431655765;
		GameScreenView._ghosts[0].substate = 1;
	}

	/**
	 * Draws the image centered on posX, posY twice: into the off-screen map image, shifted by the
	 * map origin (XORG, YORG), and onto the given canvas at the raw position. Both clips are reset
	 * to the full surface first, because the undraw methods leave narrow clips behind.
	 */
	public final void drawMazeImage( Canvas canvas, int index, int posX, int posY )
	{
		GameScreenView.activeScreenCanvas.clipRect(0, 0, GameScreenView.activeScreenImage.getWidth(), GameScreenView.activeScreenImage.getHeight(), Region.Op.REPLACE );
	    GameScreenView.activeScreenCanvas.drawBitmap( GameScreenView._images[ index ], posX - GameScreenView.XORG - GameScreenView._images[ index ].getWidth() / 2, posY - GameScreenView.YORG - GameScreenView._images[ index ].getHeight() / 2, GameScreenView.mPaint  );

		canvas.clipRect(0, 0, canvas.getWidth(), canvas.getHeight(), Region.Op.REPLACE );
	    canvas.drawBitmap( GameScreenView._images[ index ], posX - GameScreenView._images[ index ].getWidth() / 2, posY - GameScreenView._images[ index ].getHeight() / 2, GameScreenView.mPaint  );
	}

	/**
	 * Erases the same centered rectangle as drawMazeImage with black on both surfaces, and leaves
	 * the shared mPaint color set to black.
	 */
	public final void clearMazeImage( Canvas canvas, int index, int posX, int posY )
	{
		int w = GameScreenView._images[ index ].getWidth( );
	    int h = GameScreenView._images[ index ].getHeight( );
	    int x = posX-(w>>1);
	    int y = posY-(h>>1);
		GameScreenView.mPaint.setColor( Color.BLACK );
		GameScreenView.activeScreenCanvas.clipRect(0, 0, GameScreenView.activeScreenImage.getWidth(), GameScreenView.activeScreenImage.getHeight(), Region.Op.REPLACE );
	    GameScreenView.activeScreenCanvas.drawRect( x - GameScreenView.XORG, y - GameScreenView.YORG, x - GameScreenView.XORG + w, y - GameScreenView.YORG + h , GameScreenView.mPaint  );
	
	    GameScreenView.mPaint.setColor( Color.BLACK );
		canvas.clipRect(0, 0, canvas.getWidth(), canvas.getHeight(), Region.Op.REPLACE );
	    canvas.drawRect( x, y, x+w, y+h, GameScreenView.mPaint );
	}
	
	 /**
	  * True for tile X below 3 or at 29 and above.
	  */
	 public boolean checkWrapAround( int tilePosX ){
	     return ( tilePosX < 3 || tilePosX >= 28+1  );
	 }
	
	/**
	 * Replaces VRAM values 16, 18 and 20 with 64 (0x40, the value clearVRAM fills with) at indexes
	 * 64 to 959, leaving the first and last 64 entries alone.
	 */
	public void clearLevelPills()
	{
		for(int pos = 64; pos != (1024-64); pos++)
		{
		  int tile = GameScreenView.VRAM[pos];
	      if( tile == 16 || tile == 18 || tile == 20 )
			 GameScreenView.VRAM[pos] = 64;
		}
	}
	
	/**
	 * Sets up a player's level: the difficulty row is the level capped at 19, the fruit flags and
	 * the pill and home counters restart, and initPills redraws every pellet. easierFlag is
	 * cleared, so the per-ghost home counters apply.
	 */
	public void initPlayersLevelData() {
		int curr_diff = GameScreenView._level;
		if ( curr_diff >=20) curr_diff = 19;
			GameScreenView.diffEntry = curr_diff;
			GameScreenView.firstFruit = false;
	        GameScreenView.secondFruit = false;
	        GameScreenView.eatenPills = 0;
	       
	        GameScreenView.pinkGhostHomeCounter = 0;
	        GameScreenView.blueGhostHomeCounter = 0;
	        GameScreenView.orangeGhostHomeCounter = 0;
	        GameScreenView.easierFlag = false;
	        
	    initPills();
	}
	
	/**
	 * Resets per-life and per-level counters to zero. ghostsOrientationChanges, the exit-home
	 * limits, the difficulty-flag thresholds, inactivityCounterLimit and timeInPanicState all
	 * become 0 here, and setDifficultySettings is what sets them again.
	 */
	public final void initGameState()
	{
		GameScreenView._pacman.resetState( );
		
		for (int i = 0; i < 4; i++)
			GameScreenView._ghosts[i].resetState( );
		
		for( int i = 0; i < 7; i++ ) {
			GameScreenView.ghostsOrientationChanges[ i ] = 0;
		}
		GameScreenView.indexOrientationChanges = 0;
		GameScreenView.cntOrientationChanges = 0;
		GameScreenView.cntGhostsMovHome = 0;
		GameScreenView.cntGhostsAnimations = 0;
		GameScreenView.ghostsAnimationFrame = 0;
		GameScreenView.cntGhostsPanicAnim = 0;
		GameScreenView.ghostsAnimationFrame=0;
		GameScreenView.firstDiffFlag = false;
		GameScreenView.secondDiffFlag = false;
		GameScreenView.pillsFirstDiffFlag = 0;
		GameScreenView.pillsSecondDiffFlag = 0;
		GameScreenView.pinkGhostExitHomeCounterLimit = 0;
		GameScreenView.blueGhostExitHomeCounterLimit = 0;
		GameScreenView.orangeGhostExitHomeCounterLimit = 0;
		GameScreenView.inactivityCounter = 0;
		GameScreenView.inactivityCounterLimit = 0;
		GameScreenView.eatenPillsAfterDead = 0;
		GameScreenView.timeInPanicState = 0;
		GameScreenView.remainingTimeInPanicState = 0;
		GameScreenView.currentKills = 0;
		
		GameScreenView.fruitEntry = 0;
		GameScreenView.collisionObject = 0;
		GameScreenView.killingGhostState = 0;
		GameScreenView.ghostDeadAnimState = 0;
	}
	
	/**
	 * Set from the constructor's context and used as the context for loading sounds.
	 */
	public Activity mActivity;

	/**
	 * Copies the off-screen map image (maze plus pellets) onto the target at the map origin,
	 * clipped to the map rectangle.
	 */
	public void draw( Canvas gPellet )
	{
		gPellet.clipRect( GameScreenView.XORG, GameScreenView.YORG, GameScreenView.MAP_WIDTH + GameScreenView.XORG, GameScreenView.MAP_HEIGHT + GameScreenView.YORG, Region.Op.REPLACE );
		gPellet.drawBitmap( GameScreenView.activeScreenImage, GameScreenView.XORG, GameScreenView.YORG, GameScreenView.mPaint);
	}
	
	/**
	 * Same as draw, but copies the bare MAZE bitmap without pellets.
	 */
	public void drawMazeBlue( Canvas gPellet )
	{
		gPellet.clipRect( GameScreenView.XORG,GameScreenView.YORG,GameScreenView.MAP_WIDTH + GameScreenView.XORG,GameScreenView.MAP_HEIGHT + GameScreenView.YORG, Region.Op.REPLACE );
		gPellet.drawBitmap( GameScreenView.MAZE, GameScreenView.XORG,GameScreenView.YORG, GameScreenView.mPaint );
	}
	
	/**
	 * True until undrawActiveScreenImageAdjusted's first call, which draws through a new Canvas on
	 * activeScreenImage instead of activeScreenCanvas.
	 */
	boolean gPelletFlag = true;
	
	/**
	 * Blacks out a rectangle of the off-screen image whose top-left is the given world position,
	 * then redraws the bare maze inside it, so walls come back but pellets in that area do not.
	 * The clip is left at that rectangle.
	 */
	public void undrawActiveScreenImage(int activationX, int activationY, int undrawWidth, int undrawHeight)
	{
		Canvas gPellet = GameScreenView.activeScreenCanvas;
		int[] screenCoord = worldToScreenCoordinates( activationX, activationY);
		screenCoord[0] -= GameScreenView.XORG;
		screenCoord[1] -= GameScreenView.YORG;
		
		GameScreenView.mPaint.setColor(Color.BLACK);
		
		gPellet.clipRect( screenCoord[0],screenCoord[1],screenCoord[0] + undrawWidth,screenCoord[1] + undrawHeight, Region.Op.REPLACE );
		gPellet.drawRect( screenCoord[0],screenCoord[1],screenCoord[0] + undrawWidth,screenCoord[1] + undrawHeight, GameScreenView.mPaint);
		gPellet.drawBitmap( GameScreenView.MAZE, 0,0, GameScreenView.mPaint );
	}
	
	/**
	 * Like undrawActiveScreenImage, but the rectangle is centered on the world position.
	 */
	public void undrawActiveScreenImageAdjusted(int undrawX, int undrawY, int undrawWidth, int undrawHeight) 
	{
		Canvas gPellet = GameScreenView.activeScreenCanvas;
		
		worldToScreenCoordinates( undrawX, undrawY);
		
		if ( gPelletFlag )
		{	
			gPellet = new Canvas(GameScreenView.activeScreenImage);
			gPelletFlag = false;
		}	
		
		int[] screenCoord = worldToScreenCoordinates( undrawX, undrawY);
		screenCoord[0] -= GameScreenView.XORG;
		screenCoord[1] -= GameScreenView.YORG;

		GameScreenView.mPaint.setColor(Color.BLACK);
		
		gPellet.clipRect( screenCoord[0] - undrawWidth/2,screenCoord[1] - undrawHeight/2,screenCoord[0] - undrawWidth/2 + undrawWidth,screenCoord[1] - undrawHeight/2 + undrawHeight, Region.Op.REPLACE );
		gPellet.drawRect( screenCoord[0] - undrawWidth/2,screenCoord[1] - undrawHeight/2,screenCoord[0] - undrawWidth/2 + undrawWidth,screenCoord[1] - undrawHeight/2 + undrawHeight, GameScreenView.mPaint);
	
		gPellet.drawBitmap( GameScreenView.MAZE, 0,0, GameScreenView.mPaint );
	}
	
	/**
	 * Restores a rectangle of the target from the off-screen map image, clipped to undrawX,
	 * undrawY and the given size.
	 */
	public void undrawBG( Canvas gPellet , int undrawX, int undrawY, int undrawWidth, int undrawHeight) 
	{
		gPellet.clipRect( undrawX,undrawY,undrawX + undrawWidth,undrawY + undrawHeight, Region.Op.REPLACE );
		gPellet.drawBitmap( GameScreenView.activeScreenImage, GameScreenView.XORG,GameScreenView.YORG, GameScreenView.mPaint );
	}
	
	/**
	 * X is mirrored (240 minus world X) and Y is shifted up 8, both scaled by CHRW / 8. With CHRW
	 * 8, world (128, 109) gives (XORG + 112, YORG + 101).
	 */
	public int[] worldToScreenCoordinates(int worldPositionX, int worldPositionY) {
		int screenPositionX = GameScreenView.XORG + (((240 - worldPositionX) * GameScreenView.CHRW) >> 3);
		int screenPositionY = GameScreenView.YORG + (((worldPositionY - 8) * GameScreenView.CHRW) >> 3);
		int[] returnData = {screenPositionX, screenPositionY};
		return returnData;
	}
	
	/**
	 * Draws image 0x27 centered on the given world position in map-image coordinates, moved down
	 * by ADJUST_NEST_GATE_Y (2).
	 */
	private void drawGate(Canvas gPellet, int worldPositionX, int worldPositionY) {
		int[] screenCoord = worldToScreenCoordinates( worldPositionX, worldPositionY );
		
		gPellet.clipRect(0, 0, gPellet.getWidth(), gPellet.getHeight(), Region.Op.REPLACE);
		gPellet.drawBitmap(GameScreenView._images[ 0x27 ], screenCoord[0] - GameScreenView.XORG - GameScreenView._images[ 0x27 ].getWidth()/2, screenCoord[1] - GameScreenView.YORG + ADJUST_NEST_GATE_Y- GameScreenView._images[ 0x27 ].getHeight()/2, GameScreenView.mPaint);		
	}

	/**
	 * Blacks out a CHRW square for each of the four power pills of the current configuration, from
	 * the world position shifted +4 in X and -4 in Y; since X is mirrored, +4 moves left on
	 * screen, so with CHRW 8 the square starts half a tile up and left of the pill center.
	 */
	public void clearPowerPills(Canvas canvas){
		for(int i = 0 ; i < 4; i++)
		{
			int[] screenCoord = worldToScreenCoordinates(powerPillInfo_mspac[GameScreenView.currentMazeConfiguration][i][2]+4, powerPillInfo_mspac[GameScreenView.currentMazeConfiguration][i][3]-4);
			GameScreenView.mPaint.setColor(Color.BLACK);
			canvas.clipRect( 0,0,canvas.getWidth(),canvas.getHeight(), Region.Op.REPLACE );
			canvas.drawRect(screenCoord[0], screenCoord[1], screenCoord[0]+GameScreenView.CHRW,screenCoord[1]+GameScreenView.CHRW, GameScreenView.mPaint);
		}
	}
	
	/**
	 * Draws only pills whose superPills value is still 0x14 (20, the value initPills stores),
	 * centered on their world position, in the pellet color for the current maze color.
	 */
	public void drawPowerPills(Canvas canvas)
	{
		for(int i = 0 ; i < 4; i++)
		{
				if (GameScreenView.superPills[i] == 0x14) {					
					int[] screenCoord = worldToScreenCoordinates( powerPillInfo_mspac[GameScreenView.currentMazeConfiguration][i][2], powerPillInfo_mspac[GameScreenView.currentMazeConfiguration][i][3]);
					
					canvas.clipRect( 0,0,canvas.getWidth(),canvas.getHeight(), Region.Op.REPLACE );
					canvas.drawBitmap(GameScreenView._images[ GameScreenView.powerPelletColor_mspac[ GameScreenView.currentMazeColor ] ], screenCoord[0] - GameScreenView._images[ GameScreenView.powerPelletColor_mspac[ GameScreenView.currentMazeColor ] ].getWidth()/2, screenCoord[1] - GameScreenView._images[ GameScreenView.powerPelletColor_mspac[ GameScreenView.currentMazeColor ] ].getHeight()/2, GameScreenView.mPaint);		
				}
		}
	}
	
	/**
	 * Same as draw, using MAZE_FLASHING, the bitmap drawGameLevel fills when levelColor is 5.
	 */
	public void drawMazeWhite( Canvas gPellet )
	{
		gPellet.clipRect( GameScreenView.XORG,GameScreenView.YORG,GameScreenView.XORG + GameScreenView.MAP_WIDTH,GameScreenView.YORG + GameScreenView.MAP_HEIGHT, Region.Op.REPLACE );
		gPellet.drawBitmap( GameScreenView.MAZE_FLASHING, GameScreenView.XORG,GameScreenView.YORG, GameScreenView.mPaint );
	}
	
	public void undrawGhosts( Canvas canvas )
	{
		for( int i = 0; i < 4; i++ )
		{
			GameScreenView._ghosts[ i ].undraw( canvas );
		}
	}
	
	public void undrawPac( Canvas canvas )
	{
		GameScreenView._pacman.undraw( canvas );
	}

	public void drawGhosts( Canvas canvas )
	{
		for( int i = 0; i < 4; i++ )
		{
			GameScreenView._ghosts[ i ].draw( canvas );
		}
	}

	public void drawPac( Canvas canvas )
	{
		GameScreenView._pacman.draw( canvas );
	}

	public void clearVRAM( boolean addLevelData )
	{	
		GameScreenView.vramInitializedFlag = false;
		for( int i = 0; i < 1024; i++ ) 
			GameScreenView.VRAM[ i ] = 0x40;
	}

	/**
	 * Rebuilds the maze from the run-length list levelTileData_mspac[levelConfiguration]. When
	 * configuration or color differs from the last drawn, the target (MAZE_FLASHING for color 5,
	 * else MAZE) is cleared to black and redrawn tile by tile; when only vramInitializedFlag is
	 * false, just VRAM is refilled; when all three match nothing happens. Each decoded tile goes
	 * to VRAM at its index and, with bit 0 flipped, to the mirrored index.
	 */
	public void drawGameLevel(int levelConfiguration, int levelColor) {
		Bitmap tempImage = null;
		if (prevMazeColor != levelColor || prevMazeConfiguration != levelConfiguration || !GameScreenView.vramInitializedFlag) {
			int i = 0, tile;
			int index = 0, listOffset;
			int row = 0, col = -1;
			int HEIGHT = 30;
			Canvas GraphMap = null;
			if ( prevMazeColor != levelColor || prevMazeConfiguration != levelConfiguration)
			{
				if (levelColor==5) {
					tempImage = GameScreenView.MAZE_FLASHING;
				}
				else {
					tempImage = GameScreenView.MAZE;
				}
				GraphMap = new Canvas(tempImage);
			
				GameScreenView.mPaint.setColor(Color.BLACK);
				GraphMap.clipRect(0, 0, GraphMap.getWidth(), GraphMap.getHeight(), Region.Op.REPLACE);
				GraphMap.drawRect(0, 0, tempImage.getWidth(),  tempImage.getHeight(), GameScreenView.mPaint);
			}
			
			while ( true )
			{
				tile = GameScreenView.levelTileData_mspac[levelConfiguration][i] & 0xff;
			
				// A 0 byte ends the list.
				if (tile == 0) 
					break;
				
				// values below 0x80 are a skip count followed by the tile
				if (tile < 0x80) 
				{					
					// A byte below 0x80 is a skip count followed by the tile byte; a count of n
					// moves the index n places in all (n - 1 here plus the usual 1). After index
					// 40, a 3 and then a tile put that tile at 43.
					listOffset = tile - 1;
					index += listOffset;
					col += listOffset;
					i++;
					tile = GameScreenView.levelTileData_mspac[levelConfiguration][i] & 0xff;
				}
			
				index++;
				
				if (prevMazeColor != levelColor || prevMazeConfiguration != levelConfiguration)
				{	
					// A leading skip entry sets col back to -1; cells at col -1 still reach VRAM
					// but are not drawn, since the draw test needs col >= 0.
					if (i==1) {
						col = -1;
					}
					
					// Tiles from 0xfc up are stored but not drawn. Each drawn tile fills a CHRW
					// square at row, col from the cell getMazeBlockLocation gives, and the tile
					// XOR 1 is drawn at the mirrored pixel position MAP_WIDTH - CHRW - posX.
					if ( col >= 0 && (tile<0xfc) ) { // draw tile to the maze image
						int posX = row * GameScreenView.CHRW;
						int posY = col * GameScreenView.CHRW;
		
						// draw standard map side
						int[] coord = getMazeBlockLocation(tile - 0xd0);
									
						if ( GraphMap != null )
						{
							GraphMap.clipRect( posX, posY, GameScreenView.CHRW+posX, GameScreenView.CHRW+posY, Region.Op.REPLACE );
							GraphMap.drawBitmap(GameScreenView._mazeBlocks[levelColor], posX - coord[0], posY - coord[1], GameScreenView.mPaint);
						}
									
						// draw opposite side
						coord = getMazeBlockLocation((tile ^ 0x01) - 0xd0);							
		
						if (GraphMap != null) {
							GraphMap.clipRect( GameScreenView.MAP_WIDTH - GameScreenView.CHRW - posX, posY, GameScreenView.MAP_WIDTH - GameScreenView.CHRW - posX + GameScreenView.CHRW, GameScreenView.CHRW+posY, Region.Op.REPLACE );
							GraphMap.drawBitmap(GameScreenView._mazeBlocks[levelColor], GameScreenView.MAP_WIDTH - GameScreenView.CHRW - posX - coord[0], posY - coord[1], GameScreenView.mPaint);
						}
					}

					col++;
					// col runs from -1 to 30, 32 cells, matching the 32 VRAM indexes per tile X,
					// before row advances.
					if (col > HEIGHT) {
						col = -1;
						row++;
					}
				}
				GameScreenView.VRAM[ index ] = tile;
				
				// Same mirror formula as savePillsConfiguration; the XOR 1 here matches the tile
				// XOR 1 drawn on the mirrored side of the image.
				int adjpos = (( (index) & 31) << 1 ) +  992 - index; // mirrored position
				GameScreenView.VRAM[adjpos] = tile ^ 1;
				i++;
			}
			
			GameScreenView.vramInitializedFlag = true;

			prevMazeColor = levelColor;
			prevMazeConfiguration = levelConfiguration;
		}
	}
		
	/**
	 * Maps tile - 0xd0 to the pixel offset of its cell in the block bitmap, cell * CHRW on each
	 * axis. The table has 44 entries, so it accepts only tiles 0xd0 to 0xfb; tile 0xd2 gives cell
	 * (2, 0), offset (2 * CHRW, 0). The table is built on every call.
	 */
	private int[] getMazeBlockLocation(int tile) {
		int mazeLocation[] = new int[2];
		int[][] drawMazeInfo = new int[][] { 
		{ 0, 1 }, 					 // 0
	    { 1, 1 },				     // 1 
	    { 2, 0 }, 					 // 2 
	    { 3, 0 }, 					 // 3
		{ 3, 1 }, 					 // 4 
		{ 2, 1 }, 					 // 5 
		{ 7, 3 },					 // 6
		{ 6, 3 },					 // 7
		{ 4, 3 },					 // 8
		{ 5, 3 },					 // 9 
		{ 0, 0 },					 // 10
		{ 0, 0 },					 // 11
		{ 1, 0 },					 // 12
		{ 1, 0 },					 // 13
		{ 4, 0 },					 // 14
		{ 4, 0 },					 // 15
		{ 5, 0 },					 // 16
		{ 5, 0 },					 // 17
		{ 0, 2 }, 					 // 18
		{ 1, 2 },					 // 19
		{ 7, 0 }, 					 // 20
		{ 6, 0 }, 					 // 21
	    { 3, 2 },					 // 22
		{ 2, 2 },					 // 23
		{ 4, 1 },					 // 24
		{ 5, 1 },					 // 25
		{ 7, 1 },					 // 26
		{ 6, 1 },					 // 27
		{ 0, 4 },					 // 28
		{ 1, 4 },					 // 29
		{ 5, 2 },					 // 30
		{ 4, 2 }, 					 // 31
		{ 6, 2 }, 					 // 32
		{ 7, 2 },					 // 33
		{ 0, 2 },					 // 34
		{ 1, 2 }, 					 // 35
		{ 3, 2 },					 // 36
		{ 2, 2 },					 // 37
		{ 1, 3 },					 // 38
		{ 0, 3 }, 					 // 39
		{ 2, 3 },					 // 40
		{ 3, 3 },					 // 41
		{ 2, 4 },					 // 42
		{ 2, 4 }					 // 43
	    };	
		
		mazeLocation[0] =  drawMazeInfo[tile][0]*GameScreenView.CHRW;
		mazeLocation[1] =  drawMazeInfo[tile][1]*GameScreenView.CHRW;
		
		return mazeLocation;
	}
	private final int ADJUST_GAMESPEED = 150;

	/**
	 * Cost of one movement step per GAME_MODE: 89 for mode 0 and 110 for modes 1 and 2; run pays
	 * it out of 480 per frame, so a lower value means more steps.
	 */
	private final int speedmul[] = { 100-11, 100+10, 100+10 };
	
	/**
	 * Loads one row of difficultyTable_mspac: column 0 picks movement patterns and
	 * orientation-change times, 2 the exit-home limits, 3 the difficulty-flag thresholds, 4 the
	 * panic time, 5 the inactivity limit, 6 and 7 the maze configuration and color. An argument of
	 * 0 is replaced by GameScreenView.diffEntry through the identity table. The actors must exist,
	 * because their pattern fields are written.
	 */
	public void setDifficultySettings(  int diffEntry )
	{
		if ( diffEntry == 0 )
			diffEntry = difficulty[ GameScreenView.diffEntry ];
		
		setMovementBitPatternsAndOrientationChanges( difficultyTable_mspac[diffEntry][0] );
		
		setGhostsOutOfHomeCounters( difficultyTable_mspac[ diffEntry ][ 2 ]);
		
		int c = difficultyTable_mspac[diffEntry][3];
		GameScreenView.pillsFirstDiffFlag = remainingPillsDifFlags[c][0];
		GameScreenView.pillsSecondDiffFlag = remainingPillsDifFlags[c][1];

		c = difficultyTable_mspac[diffEntry][4];
		
		// time the ghosts stay in panic mode
		GameScreenView.timeInPanicState =  ((ghostTimeInPanicState[ c ] * 90 )/100);
		// Panic time is 90% of the table value: entry 2 gives 720 * 90 / 100 = 648. The last
		// entry, 1, rounds to 0 and is raised to 50; any other result of 0 or less becomes 1.
		if ( (GameScreenView.timeInPanicState < 50) && (ghostTimeInPanicState[c] == 1) )
				GameScreenView.timeInPanicState = 50;		
		else if ( GameScreenView.timeInPanicState <= 0 )
				GameScreenView.timeInPanicState = 1;
				
		// Inactivity limit is the panic table value times 17; column 5 holding 2 gives 720 * 17 =
		// 12240, which run's +30 per idle step reaches after 408 steps.
		GameScreenView.inactivityCounterLimit = (ghostTimeInPanicState[difficultyTable_mspac[diffEntry][5]]*17);
			
		// Past level 20 the maze cycles through rows 5 to 20: level 21 uses row (16 % 16) + 5 = 5,
		// level 36 row 20, and level 37 row 5 again.
		if ( GameScreenView._level <= 20 ) {
			GameScreenView.currentMazeConfiguration = difficultyTable_mspac[diffEntry][6];
			GameScreenView.currentMazeColor = difficultyTable_mspac[diffEntry][7];
		}
		else {
			// after level 20 the mazes cycle through entries 5..20
			GameScreenView.currentMazeConfiguration = difficultyTable_mspac[ (((GameScreenView._level-5)%16)+5) ][6];
			GameScreenView.currentMazeColor= difficultyTable_mspac[ (((GameScreenView._level-5)%16)+5) ][7];
		}
	}
	
    /**
     * Pac-Man gets the normal and energized patterns, only ghost 0 gets the two difficulty-flag
     * patterns, and all four ghosts share the normal, panic and tunnel patterns.
     * Orientation-change times are cut to 80%, so 420 becomes 336.
     */
    private void setMovementBitPatternsAndOrientationChanges( int difficultyTable_mspac_entry ) {
        GameScreenView._pacman.movNormalPattern = movPatternsOrientationChanges[ difficultyTable_mspac_entry ][0][0];        
        GameScreenView._pacman.movSuperPillPattern = movPatternsOrientationChanges[ difficultyTable_mspac_entry ][0][1];
        GameScreenView._ghosts[0].movDiffFlag1Pattern = movPatternsOrientationChanges[ difficultyTable_mspac_entry ][0][3];
        GameScreenView._ghosts[0].movDiffFlag2Pattern = movPatternsOrientationChanges[ difficultyTable_mspac_entry ][0][2];
        for( int i = 0; i < 4; i++ ) {
            GameScreenView._ghosts[ i ].movNormalPattern = movPatternsOrientationChanges[ difficultyTable_mspac_entry ][0][4];
            GameScreenView._ghosts[ i ].movPanicPattern = movPatternsOrientationChanges[ difficultyTable_mspac_entry ][0][5];
            GameScreenView._ghosts[ i ].movTunnelPattern = movPatternsOrientationChanges[ difficultyTable_mspac_entry ][0][6];
        }
        for( int i = 0; i < 7; i++ ) {
            GameScreenView.ghostsOrientationChanges[ i ] = ( movPatternsOrientationChanges[ difficultyTable_mspac_entry ][1][i]*80 / 100 );
        }
    }
	
	/**
	 * Copies one row of ghostCntExitHome into the pink, blue and orange limits; row 1 lets pink
	 * out at once, since its counter is already at least 0, and blue and orange after 30 and 60
	 * counts from checkGhostsExitHomeCounters.
	 */
	private void setGhostsOutOfHomeCounters( int ghostCntExitHome_entry )
	{
		GameScreenView.pinkGhostExitHomeCounterLimit = ghostCntExitHome[ghostCntExitHome_entry][0];
		GameScreenView.blueGhostExitHomeCounterLimit = ghostCntExitHome[ghostCntExitHome_entry][1];
		GameScreenView.orangeGhostExitHomeCounterLimit = ghostCntExitHome[ghostCntExitHome_entry][2];
	}
	
	/**
	 * Builds a new off-screen image from the bare maze, marks every pill of the current
	 * configuration in normalPills, writes 16 into VRAM for each pill and its mirror and draws
	 * both pellets, then the nest gate, and finally sets all four power pills to 20 in superPills
	 * and VRAM. currentMazePillTotal becomes twice the offset count plus 4, so 110 offsets give
	 * 224. Allocation errors are printed, and any exception ends the setup silently.
	 */
	public void initPills()
	{
		try
		{
			try
			{
				GameScreenView.activeScreenImage = Bitmap.createBitmap(GameScreenView.MAP_WIDTH, GameScreenView.MAP_HEIGHT, Bitmap.Config.ARGB_8888);
			}
			catch (OutOfMemoryError ex)
			{
				ex.printStackTrace();
			}
			try
			{
				GameScreenView.activeScreenCanvas = new Canvas(GameScreenView.activeScreenImage);
			}
			catch (OutOfMemoryError ex)
			{
				ex.printStackTrace();
			}
			
			Canvas gPellet = GameScreenView.activeScreenCanvas;

			gPellet.clipRect( 0, 0 , GameScreenView.activeScreenImage.getWidth(),GameScreenView.activeScreenImage.getHeight(), Region.Op.REPLACE );		
			gPellet.drawBitmap( GameScreenView.MAZE, 0,0, GameScreenView.mPaint );
			
			// yOffset and row turn the running VRAM index into a drawing cell: each wrap at 30
			// subtracts 32 and advances row, keeping yOffset = offset - 65 - 32 * row. The first
			// offset, 98, gives row 1 and yOffset 1.
			int yOffset = -97;
			int row = 1;
			int offset = 0;
			int pillcolor = GameScreenView.pelletColor_mspac[ GameScreenView.currentMazeColor ];

			int pillOffsets_mspac_length = pillOffsets_mspac[ GameScreenView.currentMazeConfiguration ].length;
			GameScreenView.currentMazePillTotal = (pillOffsets_mspac_length << 1) + 4; // total pills, both halves plus power pills
			
			for (int i = 0; i < pillOffsets_mspac_length; i++)
			{
				GameScreenView.normalPills[ (GameScreenView.currentMazePillTotal - 4) - i ] = true;
				GameScreenView.normalPills[ i ] = true;

				offset += pillOffsets_mspac[GameScreenView.currentMazeConfiguration][i];
				yOffset += pillOffsets_mspac[GameScreenView.currentMazeConfiguration][i];
				
				int adjpos = (((offset) & (32 - 1)) << 1) + 992 - offset; // mirrored position
				
				// Add the pac-dot to VRAM
				GameScreenView.VRAM[offset] = 16;
				GameScreenView.VRAM[adjpos] = 16;
				
				// move to the next column
				if (yOffset >= 30) {
					int offsetDifferance = yOffset - 31;
					row++;
					yOffset = offsetDifferance - 1;
				}

				// Draw the pac-dot to the gamescreen
				gPellet.clipRect( 0, 0 , gPellet.getWidth(),gPellet.getHeight(), Region.Op.REPLACE );		
				// Pellets go to column 27 - row and its mirror column row, centered in the CHRW
				// cell at yOffset; row 1 puts them at columns 26 and 1.
				gPellet.drawBitmap( GameScreenView._images[pillcolor], (28 - row - 1 ) * GameScreenView.CHRW + 0 + (GameScreenView.CHRW >> 1) - GameScreenView._images[pillcolor].getWidth() / 2, GameScreenView.CHRW * (yOffset) + 0 + (GameScreenView.CHRW >> 1) - GameScreenView._images[pillcolor].getHeight() / 2 , GameScreenView.mPaint );
				gPellet.drawBitmap( GameScreenView._images[pillcolor], GameScreenView.CHRW * row + 0 + (GameScreenView.CHRW >> 1) - GameScreenView._images[pillcolor].getWidth() / 2, GameScreenView.CHRW * (yOffset) + 0 + (GameScreenView.CHRW >> 1) - GameScreenView._images[pillcolor].getHeight() / 2 , GameScreenView.mPaint );
			}
			
	        drawGate( gPellet, nestPositionX, nestPositionY);
			
			// init power pellets
			GameScreenView.superPills[0] = GameScreenView.superPills[1] = 20;
			GameScreenView.superPills[2] = GameScreenView.superPills[3] = 20;
			for (int i = 0; i < 4; i++)
			{
				int index = tilePos2VRAM(powerPillInfo_mspac[GameScreenView.currentMazeConfiguration][i][0], powerPillInfo_mspac[GameScreenView.currentMazeConfiguration][i][1]);
				GameScreenView.VRAM[index] = GameScreenView.superPills[i];
			}
		}
		catch (Exception ex)
		{
		}
	}
	
	/**
	 * Rebuilds the off-screen image after a restore with the same walk as initPills, but draws
	 * only pellets whose VRAM entry is still 16 and changes neither VRAM, normalPills nor
	 * superPills. Power pills are not drawn here.
	 */
	public void initPills( Bundle gameBundle )
	{
		try
		{
			GameScreenView.activeScreenImage = Bitmap.createBitmap(GameScreenView.MAP_WIDTH, GameScreenView.MAP_HEIGHT, Bitmap.Config.ARGB_8888);
				
			GameScreenView.activeScreenCanvas = new Canvas(GameScreenView.activeScreenImage);
			Canvas gPellet = GameScreenView.activeScreenCanvas;
								
			gPellet.clipRect( 0, 0 , GameScreenView.activeScreenImage.getWidth(),GameScreenView.activeScreenImage.getHeight(), Region.Op.REPLACE );		
			gPellet.drawBitmap( GameScreenView.MAZE, 0,0, GameScreenView.mPaint );
				
			int yOffset = -97;
			int row = 1;
			int offset = 0;
			int pillcolor = GameScreenView.pelletColor_mspac[ GameScreenView.currentMazeColor ];
			int pillOffsets_mspac_length = pillOffsets_mspac[ GameScreenView.currentMazeConfiguration ].length;
			GameScreenView.currentMazePillTotal = (pillOffsets_mspac_length << 1) + 4; // total pills, both halves plus power pills
			
			for (int i = 0; i < pillOffsets_mspac_length; i++)
			{
				offset += pillOffsets_mspac[GameScreenView.currentMazeConfiguration][i];
				yOffset += pillOffsets_mspac[GameScreenView.currentMazeConfiguration][i];
				
				int adjpos = (((offset) & (32 - 1)) << 1) + 992 - offset; // mirrored position
				
				// move to the next column
				if (yOffset >= 30) {
					int offsetDifferance = yOffset - 31;
					row++;
					yOffset = offsetDifferance - 1;
				}

				// Draw the remaining pac-dots to the gamescreen
				gPellet.clipRect( 0, 0 , gPellet.getWidth(),gPellet.getHeight(), Region.Op.REPLACE );
				
				if ( GameScreenView.VRAM[offset] == 16 )
					gPellet.drawBitmap( GameScreenView._images[pillcolor], (28 - row - 1 ) * GameScreenView.CHRW + 0 + (GameScreenView.CHRW >> 1) - GameScreenView._images[pillcolor].getWidth() / 2, GameScreenView.CHRW * (yOffset) + 0 + (GameScreenView.CHRW >> 1) - GameScreenView._images[pillcolor].getHeight() / 2 , GameScreenView.mPaint );
				
				if ( GameScreenView.VRAM[adjpos] == 16 )
					gPellet.drawBitmap( GameScreenView._images[pillcolor], GameScreenView.CHRW * row + 0 + (GameScreenView.CHRW >> 1) - GameScreenView._images[pillcolor].getWidth() / 2, GameScreenView.CHRW * (yOffset) + 0 + (GameScreenView.CHRW >> 1) -  GameScreenView._images[pillcolor].getHeight() / 2 , GameScreenView.mPaint );
			}
			
	        drawGate( gPellet, nestPositionX, nestPositionY);
			
		}
		catch (Exception ex)
		{
		}
	}
	
	/**
	 * Writes 16 back into VRAM for each pill still marked in normalPills, at its index and its
	 * mirror, then copies the four power-pill values to their tiles; eaten positions keep whatever
	 * VRAM already holds. Slot (length << 1) - i equals (total - 4) - i, the slot
	 * savePillsConfiguration and initPills use, so the halves line up.
	 */
	public void drawPlayerPills()
	{	
		int offset = 0;

		for( int i = 0; i < pillOffsets_mspac[GameScreenView.currentMazeConfiguration].length ; i++ )
        {
			offset += pillOffsets_mspac[GameScreenView.currentMazeConfiguration][i];
            
            int adjpos = (( offset & (32-1) ) << 1 ) + 992 - offset;
            		
            // restore the pills the player has not eaten yet
			if(GameScreenView.normalPills[i])
				GameScreenView.VRAM[ offset ] = 16;
             
			if(GameScreenView.normalPills[(pillOffsets_mspac[GameScreenView.currentMazeConfiguration].length << 1) - i])
				GameScreenView.VRAM[ adjpos ] = 16;
		}
		
		for (int i = 0; i < 4; i++)
            GameScreenView.VRAM[tilePos2VRAM(powerPillInfo_mspac[GameScreenView.currentMazeConfiguration][i][0],powerPillInfo_mspac[ GameScreenView.currentMazeConfiguration ][i][1])] = GameScreenView.superPills[i];								
	}
	
	/**
	 * Recycles the six maze block bitmaps and the off-screen image and nulls the array, so the
	 * next Maze constructor decodes the blocks again. Nothing that draws from _mazeBlocks or
	 * activeScreenImage may run after this until that reload and a new initPills.
	 */
	public void releaseResources()
	{
		GameScreenView._mazeBlocks[0].recycle();
		GameScreenView._mazeBlocks[5].recycle();
		GameScreenView._mazeBlocks[1].recycle();
		GameScreenView._mazeBlocks[2].recycle();
		GameScreenView._mazeBlocks[3].recycle();
		GameScreenView._mazeBlocks[4].recycle();
		
		GameScreenView.activeScreenImage.recycle();
		
		GameScreenView._mazeBlocks[0] = null;
		GameScreenView._mazeBlocks[5] = null;
		GameScreenView._mazeBlocks[1] = null;
		GameScreenView._mazeBlocks[2] = null;
		GameScreenView._mazeBlocks[3] = null;
		GameScreenView._mazeBlocks[4] = null;
		GameScreenView._mazeBlocks = null;
		GameScreenView.activeScreenImage = null;
		
		System.gc();
	}
	
}
