package com.PelvoDor.MsPacManDemo;

import android.graphics.Canvas;

import java.util.Random;

/*
Name:        FruitAI.java
Description: FruitAI class.
*/

public class FruitAI extends GhostAI {
	
	/**
	 * Rounds the half tile down before doubling: a width of 8 gives 4*2+8 = 16, and an odd width
	 * of 11 gives 5*2+11 = 21 because the shift drops the remainder.
	 */
	private static final int TUNNEL_SIZE = (GameScreenView.CHRW >> 1) * 2 + GameScreenView.CHRW;		//the size of a tunnel
	
	/**
	 * Indexes fruitTargets and runs 0 to 3; state 3 is the exit tunnel.
	 */
	private byte fruitState = 0;					// current fruit state
	// fruit target x and y tile positions for eyes to return to the appropriate tunnel
	private final byte fruitTargets[][] = { {11, 18}, {20, 12}, {11, 18}, {0, 0} };	//dynamic for the 4th fruit
	// 2D array for storing fruit drawing data
	//				fruitSprite, fruitEntry, fruitScoreSprite
	public final int fruitData[][] = { {7 , 6, 13}, {64, 7, 16}, {40, 8, 20},
										{62, 9, 22}, {0, 10, 14}, {46, 11, 17}, {1, 12, 21}
	};
	/**
	 * Counts down by frame time; on reaching zero the bounce frame flips.
	 */
	private int _animTimer;							// animation timer
	int []coords;									// fruit screen coordinates
	int offsetX;									// for scrolling limits
	
	private int[] returnMovementArray = new int[3];
	
	private Random rnd = new Random();
	
	// constructor
	public FruitAI(byte ghostType, Maze maze) {	
		super(ghostType, maze);
	}
	
	public void initState() {
		state = 0;														// current state
		posX = GameScreenView.tunnelPositions[0][0][0];					// x position
		posY = GameScreenView.tunnelPositions[0][0][2];					// y position

		tilePosX = actualTilePosX = (posX - 30) << 3;					// x tile position
		tilePosY = actualTilePosY = (posY - 32) << 3;					// y tile position
		
		prevOrientation = orientation = 2;								// initial orientation
		_animTimer = 0;													// reset animation timer
		movOffsX = prevMovOffsX = Maze.MOVEMENT_OFFSETS[orientation][0];// store movement offset
		movOffsY = prevMovOffsY = Maze.MOVEMENT_OFFSETS[orientation][1];// store movement offset
	}	
	
	public void resetState() {
		state = 0;										// reset state
		movDiffFlag1Pattern = 0;						// reset movement difference flag 1 pattern
		movDiffFlag2Pattern = 0;						// reset movement difference flag 2 pattern
		movNormalPattern = 0;							// reset normal movement pattern
		movPanicPattern = 0;							// reset panic movement pattern
		movTunnelPattern = 0;							// reset tunnel movement pattern

		substate = 0;									// reset substate
		state = 0;										// reset state

		panicMode = false;							// reset panic mode
		hasToChangeOrientation = false;				// don't change orientation
	}
	
	// run a single move
	public void runSingleMove() {
		// The fruit heads to the target of its current state, and reaching it advances the state.
		// After state 3 the fruit is removed by setting fruitEntry to 0.
		int destTilePosX = fruitTargets[fruitState][0];
		int destTilePosY = fruitTargets[fruitState][1];
		
		// has the fruit reached the appropriate tunnel ?
		if ((tilePosX == destTilePosX) && (tilePosY == destTilePosY)) {
			// goto next fruit state
			if (fruitState < 3) {
				// goto next fruit state
				fruitState++;
			} else {
				// reset fruit state
				fruitState = 0;
				// no fruit currently displaying
				GameScreenView.fruitEntry = 0;
				// clear fruit score from display
				GameScreenView.addPaintToList(16, false, null);
			}
		}

		// check if this is a movement step
		if ((GameScreenView._moveMask & 0x22222222) != 0) {
			// run a single movement step
			move();
		}
	}
	
	// AI part to calculate the best direction based on the fruits state
	public void GhostMoveInNormalState() {
		// calc movement offsets (x/y) to target tile at fruitTargets[fruitState]
		int destTilePosX = fruitTargets[fruitState][0];
		int destTilePosY = fruitTargets[fruitState][1];

		// calcPath hands back {x offset, y offset, orientation}, which are unpacked in that order
		// below.
		returnMovementArray = _maze.calcPath(tilePosX, tilePosY, orientation,  destTilePosX, destTilePosY);

		movOffsX = returnMovementArray[0];
		movOffsY = returnMovementArray[1];
		orientation = (byte) returnMovementArray[2];
	}
	
	// checks and handles the drawing of a fruit on display
	public void checkDisplayFruit() {
		// A fruit can only spawn while Pac-Man is in state 0 and no fruit is showing, so
		// fruitEntry acts as the busy flag.
		if (GameScreenView._pacman._state == 0 && GameScreenView.fruitEntry == 0) {
			boolean showFruit = false;
			
			// Fruit appears at exactly 70 and 170 eaten pills. The first/second flags keep each
			// count from spawning twice.
			if (GameScreenView.eatenPills == 70) {
				if (!GameScreenView.firstFruit) {
					GameScreenView.firstFruit = true;
					showFruit = true;
				}
			} else if (GameScreenView.eatenPills == 170) {
				if (!GameScreenView.secondFruit) {
					GameScreenView.secondFruit = true;
					showFruit = true;
				}
			}
			
			if (showFruit) {
				// set initial fruit state
				fruitState = 0;
				// compute level
				int level = 0;
				
				// fruitData has 7 rows, so from level 7 on a row 0..6 is picked at random instead
				// of using the level.
				level = (GameScreenView._level >= 7 ? Math.abs(rnd.nextInt()) % 7 : GameScreenView._level);
				
				// unused random draw
				int randomDirection = (Math.abs(rnd.nextInt()) & 1);
				
				// compute fruit entry tunnel
				int randomTunnel = (Math.abs(rnd.nextInt()) & 1);	//0 for left tunnel, 1 for right tunnel
				
				// set x/y tile position where the fruit will enter
				if (randomTunnel == 0) // left tunnel
				{
					// Left entry: tile 2 gives posX 2<<3 = 16, moving in orientation 2.
					tilePosX = 2;							// x tile position
					posX = (tilePosX << 3);				// x position
					prevOrientation = 2;
					orientation = 2;					// store current orientation
				} else	// right tunnel
				{
					// Right entry at tile 31, moving in orientation 0.
					tilePosX = 31;						// x tile position
					posX = 252;							// x position
					prevOrientation = 0;
					orientation = 0;					// store current orientation
				}
				
				tilePosY = GameScreenView.tunnelPositions[GameScreenView.currentMazeConfiguration][1][2];	// y tile position
				movOffsX = prevMovOffsX = Maze.MOVEMENT_OFFSETS[orientation][0];			// store movement offset
				movOffsY = prevMovOffsY = Maze.MOVEMENT_OFFSETS[orientation][1];			// store movement offset
	
				// Subtraction binds tighter than the shift, so this is ((tilePosY - 32) << 3) + 4;
				// for example tilePosY 40 gives 8*8+4 = 68.
				posY = (tilePosY - 32 << 3) + 4;					// y position

				
				//Fourth fruits take either the upper tunnel or the lower tunnel chosen randomly
				
				int randomUpperLowerTunnel = (Math.abs(rnd.nextInt()) & 1);
				
				// Row 3 of fruitTargets is rewritten on every spawn: x is 0 or 32 at random, and y
				// comes from a randomly chosen tunnel row.
				if ( (Math.abs(rnd.nextInt()) & 1) == 0) 
				{
					fruitTargets[3][0] = 0;
				}
				else fruitTargets[3][0] = 32;
				
				fruitTargets[3][1] = GameScreenView.tunnelPositions[GameScreenView.currentMazeConfiguration][randomUpperLowerTunnel][2];
				
				// set fruit sprite, entry and score sprite
				GameScreenView.fruitSprite = fruitData[level][0];
				// Entries in fruitData are 6..12 and never 0, so a spawned fruit always blocks the
				// guard above until it leaves.
				GameScreenView.fruitEntry = fruitData[level][1];
				GameScreenView.fruitScoreSprite = fruitData[level][2];				
			}
		}
	}
	
	// run a single frame
	public void runSingleFrame() {
		// update animation timer
		_animTimer -= GameScreenView.TIME_LAST_FRAME;

		if (_animTimer <= 0) {											// animation switch time ?
			// The timer resets to 150 rather than adding to the remainder, so any overshoot past
			// zero is dropped.
			_animTimer = 150;										// reset animation timer
			animationFrame ^= 1;										// switch image
		}
	}
	
	// draw overridden to draw fruit properly
	public void draw(Canvas canvas)	{
		// coords is kept in a field; undraw clears at the coords and offsetX left by the last
		// draw.
		coords = _maze.worldToScreenCoordinates(posX, posY);
		
		// Bounce is the room left in the tunnel: TUNNEL_SIZE 16 with a 10-pixel sprite gives 6.
		// The sprite is lifted by 3 on frame 0 and drawn 3 lower than centre on frame 1.
		int fruitBounce = TUNNEL_SIZE - GameScreenView._images[GameScreenView.fruitSprite].getHeight();
		int fruitTunnelOffset = fruitBounce >> 1;

		int sizeX = GameScreenView._images[GameScreenView.fruitSprite].getWidth();
		int sizeY = GameScreenView._images[GameScreenView.fruitSprite].getHeight();
		coords[1] -= fruitTunnelOffset;
		
		coords[1] += animationFrame * fruitBounce;
		
		lastPosX = coords[0] - (sizeX / 2);
		lastPosY = coords[1] - (sizeY / 2);
		
		// limit check for character to avoid it getting clipped on the sides of map
		offsetX = 0;
		int lastPosX = this.lastPosX;
		// If the sprite lies more than two ANIM_SIZE widths past a map edge, nothing is drawn and
		// offsetX stays 0.
		if (this.lastPosX < GameScreenView.XORG) {
			if (this.lastPosX + (GameScreenView.ANIM_SIZE << 1) < GameScreenView.XORG)
				return ;
			offsetX = (GameScreenView.XORG - this.lastPosX);
			lastPosX = GameScreenView.XORG;
		} else if (this.lastPosX > GameScreenView.XORG + GameScreenView.MAP_WIDTH - sizeX) {
			if (this.lastPosX - (GameScreenView.ANIM_SIZE << 1) > GameScreenView.XORG + GameScreenView.MAP_WIDTH)
				return ;
			int x = GameScreenView.XORG + GameScreenView.MAP_WIDTH - this.lastPosX;
			offsetX = sizeX - x;
		}
		
		canvas.drawBitmap(GameScreenView._images[GameScreenView.fruitSprite], this.lastPosX + offsetX, coords[1] - (sizeY / 2), GameScreenView.mPaint);
	}
	
	// undraw overriden to undraw fruit properly
	public void undraw(Canvas canvas) {
		int w = GameScreenView._images[GameScreenView.fruitSprite].getWidth();
		int h = GameScreenView._images[GameScreenView.fruitSprite].getHeight();
		_maze.undrawBG(canvas, lastPosX + offsetX, coords[1] - (h / 2), w, h);
	}
	
	// draws fruit score if it is appropriate
	public void drawFruitScore(Canvas canvas) {
		// The score is drawn only while no fruit is on screen (fruitEntry 0), at the fruit's last
		// world position.
		if (GameScreenView.fruitEntry == 0) {
			coords = _maze.worldToScreenCoordinates(posX, posY);
			_maze.drawMazeImage(canvas, GameScreenView.fruitScoreSprite, coords[0], coords[1]);
		}
	}
	
	// undraw fruit score
	public void undrawFruitScore(Canvas canvas) {
		// Relies on coords from the last draw or drawFruitScore call.
		_maze.clearMazeImage(canvas, GameScreenView.fruitScoreSprite, coords[0], coords[1]);
	}
}
