/*
 * Moves and draws one ghost: its starting data, pixel-by-pixel movement, choice of direction at
 * tile centres, routines inside the home box and after being eaten, and save/restore through a
 * Bundle. runSingleMove handles the alive, hunting case, moveAtHome the home box, and
 * moveWhenKilled the trip back after death. Pixel steps in move always follow prevMovOffsX/Y. Only
 * when moveMiddle runs at a tile centre does the ghost take up the direction chosen at the
 * previous centre and pick the next one. In panic that choice is random; otherwise
 * GhostMoveInNormalState supplies a target tile for each ghost. Level, move mask, difficulty
 * flags, Pac-Man's tile and the red ghost's tile are all read from static fields of
 * GameScreenView, and undraw repaints the rectangle that the last draw recorded.
 */
package com.PelvoDor.MsPacManDemo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Region;
import android.os.Bundle;

import java.util.Random;

public class GhostAI {
	
	/**
	 * Values for state. ALIVE and AT_HOME are both 0, so resetState's state = AT_HOME passes the
	 * ALIVE tests. The states 2, 3 and 4 used in moveWhenKilled have no named constants.
	 */
	public static final int ALIVE = 0;
    public static final int DEAD = 1;
           
    // Colors of the ghosts
    public static final int RED =    0;
    public static final int PINK =   1;
    public static final int BLUE =   2;
    public static final int ORANGE = 3;
    
    
    // AI related constants
    public static final int AT_HOME = 0;
    /**
     * Values for substate. EXITING_HOME and ENTERING_HOME are both 2, and GOING_TO_CENTER_OF_HOME
     * and MOVE_LEFT_IN_NEST are both 3. moveAtHome tests the literal values, so either name
     * matches.
     */
    public static final int EXITING_HOME = 2;
    public static final int GOING_TO_CENTER_OF_HOME = 3;
    public static final int GOING_FOR_PACMAN = 1;
    
    /**
     * Orientation values are row indexes into Maze.MOVEMENT_OFFSETS. Code here flips them with XOR
     * 2, which swaps 0 with 2 and 1 with 3.
     */
    public static final int AI_DOWN = 0;        
    public static final int AI_LEFT = 1;
    public static final int AI_RIGHT = 2;
    public static final int AI_UP = 3;
    
    // Ghost Movement states
    public static final int ENTERING_HOME = 2;
    public static final int MOVE_LEFT_IN_NEST = 3;
    public static final int MOVE_RIGHT_IN_NEST = 4;
    
    
    /**
     * Clip width for the eye sprite that draw uses once state is not ALIVE, in place of ANIM_SIZE.
     */
    public static final int EYES_WIDTH = 20;
	      
	
	// Picks the power pill a ghost heads for when not chasing
    private static Random random = new Random();
    	
    // Init data for ghosts
    private static final byte [][] GHOST_INIT_DATA =
    {
    	{
    		// Red Ghost
    		(byte)0x80,//posX
    		(byte)0x64,//posY
    		16,//tilePosX
    		12,//tilePosY
    		2,//orientation
    		2//down sprite image
    	},
    	{
    		// Pink Ghost
    		(byte)0x80,//posX
    		(byte)0x7c,//posY
    		16,//tilePosX
    		15,//tilePosY
    		1,//orientation
    		(byte)53//down sprite image
    	},
    	
    	{
    		// Blue Ghost
    		(byte)0x90,//posX
    		(byte)0x7c,//posY
    		18,//tilePosX
    		15,//tilePosY
    		3,//orientation
    		34//down sprite image
	
    	},   		
    	{
    		// Orange Ghost
    		(byte)0x70,//posX
    		(byte)0x7c,//posY
    		14,//tilePosX
    		15,//tilePosY
    		3,//orientation
    		8//down sprite image
    	},
    	
    };
    
    
    
    public Maze _maze = null; 
    /**
     * Canvas rectangle from the last draw, recorded before edge clipping. undraw can then repaint
     * the whole area, including any part that was cut off at the map edge.
     */
    protected int lastPosX = 0;
    protected int lastPosY = 0;
    private int lastWidth = 0;
    private int lastHeight = 0;
    
	protected int color;
	/**
	 * Tile under the current pixel position, recomputed by pos2TilePos after every pixel step.
	 * runSingleMove's tunnel test reads it.
	 */
	protected int actualTilePosX;
	protected int actualTilePosY;
	protected int state;
	protected int substate;
	/**
	 * Bitmasks ANDed with GameScreenView._moveMask. A nonzero result lets the ghost take a step
	 * this call. When all are 0, as resetState leaves them, runSingleMove never moves the ghost.
	 * For example, pattern 0x55 with mask 0x04 gives 4, so it moves.
	 */
	protected int movNormalPattern;	
	protected int movTunnelPattern;
	protected int movPanicPattern;
	protected int movDiffFlag1Pattern;
	protected int movDiffFlag2Pattern;
    /**
     * Index 0 to 3 that selects the GHOST_INIT_DATA row, the branch in each switch, and the prefix
     * of every Bundle key.
     */
    protected int currentGhost;
    /**
     * Random 0..3 row into _maze.powerPillInfo_mspac, chosen in initState. It is not saved, so
     * after a resume it keeps its initial 0.
     */
    private int initOrientation = 0; 
    
	protected int posX;
    protected int posY;
    /**
     * Tile that path-finding works from. moveMiddle advances it at a tile centre while the pixel
     * position is still there, so it is the tile the ghost is heading into.
     */
    protected int tilePosX;
    protected int tilePosY;
    protected int animationFrame;
    /**
     * movOffsX/Y hold the direction chosen for the next tile. prevMovOffsX/Y hold the direction
     * being travelled now, which is the one move applies.
     */
    protected int movOffsX;
    protected int movOffsY;
    protected int prevMovOffsX;
    protected int prevMovOffsY;
    
    
    protected boolean panicMode = false;
    /**
     * Read and cleared at the next tile centre in moveMiddle, which then derives the new
     * orientation from prevOrientation XOR 2.
     */
    protected boolean hasToChangeOrientation = false;
    /**
     * Set at every tile centre from _maze.checkWrapAround. While it is true, no new direction is
     * computed and movOffsX/Y keep their last value.
     */
    boolean wrapAround = false;
   
    protected byte orientation;
    protected byte prevOrientation;
    
    /**
     * Base index into GameScreenView._images. draw adds the 0..3 direction index to it for the
     * normal sprite.
     */
    private byte downImage = 0;
    
    
	/**
	 * Default Constructor
	 */
	public GhostAI(int gameGhost, Maze maze) {
		// currentGhost must be set before initState, because initState uses it as the row index
		// into GHOST_INIT_DATA.
		currentGhost = gameGhost;
		_maze = maze; 
		initState();
		animationFrame = 0;
	}
	
	
	/**
	 * Resume Constructor
	 * @param gameBundle
	 */
	public GhostAI(int gameGhost, Maze maze, Bundle gameBundle){
		currentGhost = gameGhost;
		_maze = maze;
		initState(gameBundle);
		animationFrame = 0;
		
	}
	
    public void runSingleFrame()
    {
        // Toggles animationFrame between 0 and 1, which draw turns into a horizontal offset in the
        // sprite strip. While ghostDeadAnimState is nonzero the frame is frozen.
        if(GameScreenView.ghostDeadAnimState == 0)
    		animationFrame ^= 1;
    }   
    
    
    public void runSingleMove()
    {
    	// Only an ALIVE ghost in substate GOING_FOR_PACMAN moves here. Home and death movement are
    	// done by moveAtHome and moveWhenKilled.
    	if(state == ALIVE)
		{										
			if (substate == GOING_FOR_PACMAN)
			{												
				_maze.updateDifficultyFlags();
				switch (currentGhost){
					
                // The red ghost picks exactly one pattern, by priority: tunnel, then panic, then
                // second difficulty flag, then first, then normal. The tunnel applies below level
                // 3 when the ghost is on a tunnel row (index 2) at or left of column [0] or at or
                // right of column [1].
                case RED: 
                   _maze.updateDifficultyFlags();
                   // Use the tunnel movement pattern inside the tunnels
                   if (GameScreenView._level < 3 && (((actualTilePosY == GameScreenView.tunnelPositions[GameScreenView.currentMazeConfiguration][0][2]) && 
						     (actualTilePosX <= GameScreenView.tunnelPositions[GameScreenView.currentMazeConfiguration][0][0] || 
							  actualTilePosX >= GameScreenView.tunnelPositions[GameScreenView.currentMazeConfiguration][0][1])
						     )
						|| 
						    ((actualTilePosY == GameScreenView.tunnelPositions[GameScreenView.currentMazeConfiguration][1][2]) && 
							  (actualTilePosX <= GameScreenView.tunnelPositions[GameScreenView.currentMazeConfiguration][1][0]|| 
							   actualTilePosX >= GameScreenView.tunnelPositions[GameScreenView.currentMazeConfiguration][1][1])))){
								
                   // If the chosen pattern's bit is clear, the branch falls through to break and
                   // the ghost stays still this call. No lower-priority pattern is tried.
                   if ((movTunnelPattern & GameScreenView._moveMask) != 0){                      
                       move();
                       return;
                   }
                   
				} else if( panicMode){

					if ((movPanicPattern & GameScreenView._moveMask) != 0){                      
                       move();
                       return;
                   }
				} else if (GameScreenView.secondDiffFlag)
				{		
					if ((movDiffFlag2Pattern & GameScreenView._moveMask) != 0){                      
						move();				
						return;
                   }
				}
				else if (GameScreenView.firstDiffFlag)
				{						
					if ((movDiffFlag1Pattern & GameScreenView._moveMask) != 0){                      
						move();		
						return;
                   }					
				}else{												
					if ((movNormalPattern & GameScreenView._moveMask) != 0){                                 		
						move();		
						return;
                    }					
				} 
				break;
			default:
				// Other ghosts use the same tunnel test but have only tunnel, panic and normal
				// patterns. The difficulty-flag patterns affect only the red ghost.
				if (GameScreenView._level < 3 && 
			      (
				    ((actualTilePosY == GameScreenView.tunnelPositions[GameScreenView.currentMazeConfiguration][0][2]) && 
						     (actualTilePosX <= GameScreenView.tunnelPositions[GameScreenView.currentMazeConfiguration][0][0] || 
							  actualTilePosX >= GameScreenView.tunnelPositions[GameScreenView.currentMazeConfiguration][0][1])
						     )
				|| 
				    ((actualTilePosY == GameScreenView.tunnelPositions[GameScreenView.currentMazeConfiguration][1][2]) && 
							  (actualTilePosX <= GameScreenView.tunnelPositions[GameScreenView.currentMazeConfiguration][1][0]|| 
							   actualTilePosX >= GameScreenView.tunnelPositions[GameScreenView.currentMazeConfiguration][1][1]))
				))
				{
                   if ((movTunnelPattern & GameScreenView._moveMask) == 0) return;
				}
				else if( panicMode){
                   if ((movPanicPattern & GameScreenView._moveMask) == 0) return;
				} else {					
					if ((movNormalPattern & GameScreenView._moveMask) == 0) return;									
				}
				move();				
			}
			}					
		} 
    }
	
    
       
    /**
	 * Initialize states of ghost
	 */
	public void initState(){	
		
		// Sets up a fresh ghost from its table row. state, substate, color and the movement
		// patterns are left untouched, so a new object keeps 0 (ALIVE, AT_HOME) and zero patterns.
		byte[] ptr = GHOST_INIT_DATA[currentGhost];
		
		// Masking with 0xFF reads the byte as unsigned. A row value stored as (byte) for something
		// above 127 would otherwise read back negative; for example, byte -112 becomes 144.
		this.posX           = (int) (ptr[0]&0xFF);
		this.posY           = (int) (ptr[1]&0xFF);
		this.tilePosX       = (int) (ptr[2]&0xFF);
		this.tilePosY       = (int) (ptr[3]&0xFF);
		this.actualTilePosX = (int) (ptr[2]&0xFF);
		this.actualTilePosY = (int) (ptr[3]&0xFF);
        this.orientation    = ptr[4];		
		this.prevOrientation = this.orientation;
        this.downImage      = ptr[5];
        
        // Current and previous offsets both start as the initial orientation, so the first move
        // has a direction before any tile centre is reached.
        this.movOffsX       = Maze.MOVEMENT_OFFSETS[this.orientation][0];
        this.movOffsY       = Maze.MOVEMENT_OFFSETS[this.orientation][1];
        this.prevMovOffsX   = Maze.MOVEMENT_OFFSETS[this.orientation][0];
        this.prevMovOffsY   = Maze.MOVEMENT_OFFSETS[this.orientation][1];
        
        // nextInt()%4 lies in -3..3, and abs brings it to 0..3. For example, -7 % 4 = -3, which
        // becomes 3.
        initOrientation = Math.abs(random.nextInt()%4);
				
	}
	
	/**
	 * Restores every field that saveState writes, under the same "ghost<index>_<field>" keys. The
	 * two methods must list the same keys and types for a resume to match.
	 */
	public void initState(Bundle gameBundle){
		// Extract the saved data
		
		this.posX = gameBundle.getInt("ghost"+currentGhost+"_posX");
		this.posY = gameBundle.getInt("ghost"+currentGhost+"_posY");
		this.tilePosX = gameBundle.getInt("ghost"+currentGhost+"_tilePosX");
		this.tilePosY = gameBundle.getInt("ghost"+currentGhost+"_tilePosY");
		this.actualTilePosX = gameBundle.getInt("ghost"+currentGhost+"_actualTilePosX");
		this.actualTilePosY = gameBundle.getInt("ghost"+currentGhost+"_actualTilePosY");
		this.orientation = gameBundle.getByte("ghost"+currentGhost+"_orientation");
		this.prevOrientation = gameBundle.getByte("ghost"+currentGhost+"_prevOrientation");
		this.movOffsX = gameBundle.getInt("ghost"+currentGhost+"_movOffsX");
		this.movOffsY = gameBundle.getInt("ghost"+currentGhost+"_movOffsY");		
		this.prevMovOffsX = gameBundle.getInt("ghost"+currentGhost+"_prevMovOffsX");
		this.prevMovOffsY = gameBundle.getInt("ghost"+currentGhost+"_prevMovOffsY");
		this.lastPosX = gameBundle.getInt("ghost"+currentGhost+"_lastPosX");
		this.lastPosY = gameBundle.getInt("ghost"+currentGhost+"_lastPosY");
		this.animationFrame = gameBundle.getInt("ghost"+currentGhost+"_animationFrame");
        
        this.lastWidth = gameBundle.getInt("ghost"+currentGhost+"_lastWidth");
        this.lastHeight = gameBundle.getInt("ghost"+currentGhost+"_lastHeight");
	
        this.movNormalPattern = gameBundle.getInt("ghost"+currentGhost+"_movNormalPattern");
        this.movTunnelPattern = gameBundle.getInt("ghost"+currentGhost+"_movTunnelPattern");
        this.movPanicPattern = gameBundle.getInt("ghost"+currentGhost+"_movPanicPattern");
        this.movDiffFlag1Pattern = gameBundle.getInt("ghost"+currentGhost+"_movDiffFlag1Pattern");
        this.movDiffFlag2Pattern = gameBundle.getInt("ghost"+currentGhost+"_movDiffFlag2Pattern");
        
        this.color = gameBundle.getInt("ghost"+currentGhost+"_color");
        this.state = gameBundle.getInt("ghost"+currentGhost+"_state");
        this.substate = gameBundle.getInt("ghost"+currentGhost+"_substate");
        this.panicMode = gameBundle.getBoolean("ghost"+currentGhost+"_panicMode");
        this.hasToChangeOrientation = gameBundle.getBoolean("ghost"+currentGhost+"_hasToChangeOrientation");
        
        this.downImage = gameBundle.getByte("ghost"+currentGhost+"_downImage");
	
	}
	
	/**
	 * Prefixing each key with the ghost index lets all four ghosts write into one Bundle without
	 * collisions.
	 */
	public void saveState(Bundle outBundle){
		outBundle.putInt("ghost"+currentGhost+"_posX", this.posX);
	    outBundle.putInt("ghost"+currentGhost+"_posY", this.posY);
	    outBundle.putInt("ghost"+currentGhost+"_tilePosX", this.tilePosX);
	    outBundle.putInt("ghost"+currentGhost+"_tilePosY", this.tilePosY);	
	    outBundle.putInt("ghost"+currentGhost+"_actualTilePosX", this.actualTilePosX);
	    outBundle.putInt("ghost"+currentGhost+"_actualTilePosY", this.actualTilePosY);
	    outBundle.putByte("ghost"+currentGhost+"_orientation", this.orientation);
	    outBundle.putByte("ghost"+currentGhost+"_prevOrientation", this.prevOrientation);
	    outBundle.putInt("ghost"+currentGhost+"_movOffsX", this.movOffsX);
	    outBundle.putInt("ghost"+currentGhost+"_movOffsY", this.movOffsY);	    
	    
	    outBundle.putInt("ghost"+currentGhost+"_prevMovOffsX", this.prevMovOffsX);
	    outBundle.putInt("ghost"+currentGhost+"_prevMovOffsY", this.prevMovOffsY);
	    
	    outBundle.putInt("ghost"+currentGhost+"_lastPosX", this.lastPosX);
	    outBundle.putInt("ghost"+currentGhost+"_lastPosY", this.lastPosY);
	    outBundle.putInt("ghost"+currentGhost+"_animationFrame", this.animationFrame);
	    
	    outBundle.putInt("ghost"+currentGhost+"_lastWidth", this.lastWidth);
	    outBundle.putInt("ghost"+currentGhost+"_lastHeight", this.lastHeight);
	    
	    outBundle.putInt("ghost"+currentGhost+"_movNormalPattern", this.movNormalPattern);
	    outBundle.putInt("ghost"+currentGhost+"_movTunnelPattern", this.movTunnelPattern);
	    outBundle.putInt("ghost"+currentGhost+"_movPanicPattern", this.movPanicPattern);
	    outBundle.putInt("ghost"+currentGhost+"_movDiffFlag1Pattern", this.movDiffFlag1Pattern);
	    outBundle.putInt("ghost"+currentGhost+"_movDiffFlag2Pattern", this.movDiffFlag2Pattern);
	    
	    outBundle.putInt("ghost"+currentGhost+"_color", this.color);
	    outBundle.putInt("ghost"+currentGhost+"_state", this.state);
	    outBundle.putInt("ghost"+currentGhost+"_substate", this.substate);
	    outBundle.putBoolean("ghost"+currentGhost+"_panicMode", this.panicMode);
	    outBundle.putBoolean("ghost"+currentGhost+"_hasToChangeOrientation", this.hasToChangeOrientation);
	    
	    outBundle.putByte("ghost"+currentGhost+"_downImage", this.downImage);
	}
      
    
	
    /**
	 *  resets the movement patterns and state of the ghost
	 */
	public void resetState(){
		
		// Zeroed patterns stop runSingleMove from moving the ghost until new patterns are
		// assigned.
		this.movDiffFlag1Pattern = 0;
        this.movDiffFlag2Pattern = 0;
        this.movNormalPattern = 0;
        this.movPanicPattern = 0;
        this.movTunnelPattern = 0;
      
        this.state = AT_HOME;
        this.substate = AT_HOME;
                    
        this.panicMode = false;
        this.hasToChangeOrientation = false;
       
        
        _maze.checkForDeadGhosts();
		
	}
  	
	/**
	* run single move of ghost
	*/
    protected void move(){
               
       // The ghost moves straight until the travelled axis reaches pixel 4 of an 8-pixel span
       // (value & 7 == 4). It then hands over to moveMiddle, which turns. The vertical axis is
       // tested when moving vertically, otherwise the horizontal one.
       if(prevMovOffsY != 0)
       {
    	   if(((posY) & 7) == 4)
           {
               moveMiddle();
           }
           else
           {
        		   // Normal movement
        		   posX += prevMovOffsX;
                   posY += prevMovOffsY;
                   // Positions live in 0..255 and wrap. For example, 255 + 1 = 256, and & 0xFF
                   // gives 0, which lets a ghost leave one side of a tunnel and come back on the
                   // other.
                   posX &= 0xFF;
                   posY &= 0xFF;
           		   
        		   int[] returnTilePosArray = _maze.pos2TilePos(posX, posY);
           		   actualTilePosX = returnTilePosArray[0];
           		   actualTilePosY = returnTilePosArray[1];
           	    
           }
       }
       else
       {
           if(((posX) & 7) == 4)
           {
               moveMiddle();
           }
           else
           {	        	   
        		   // Normal movement
        		   posX += prevMovOffsX;
                   posY += prevMovOffsY;
                   posX &= 0xFF;
                   posY &= 0xFF;
                   
                   	int [] returnTilePosArray = _maze.pos2TilePos(posX, posY);
              	   	actualTilePosX = returnTilePosArray[0];
              	   	actualTilePosY = returnTilePosArray[1];
                   	
           }
       }
        		
    
    }
	
    public void undraw(Canvas canvas){
    	_maze.undrawBG(canvas, lastPosX, lastPosY, lastWidth, lastHeight);
    }
    
    
    /**
     * Picks a sprite by state, draws it centred on the world position, and clips it to the map's
     * horizontal bounds, recording the unclipped rectangle for undraw.
     */
    public void draw(Canvas canvas){
    	Bitmap img;
    	int sizeX;
        int sizeY;
        int offsetX;
        int direction = 0;
		int[] coords;
      
        
        
		// Maps the AI orientation to the image offset used by the sprite tables: DOWN to 2, LEFT
		// to 0, RIGHT to 1, UP to 3.
		switch(orientation)
		{
		case AI_DOWN:
			direction = 2;
			break;
		case AI_LEFT:
			direction = 0;
			break;
		case AI_RIGHT:
			direction = 1;
			break;
		case AI_UP:
			direction = 3;
			break;
		}
        
        // A ghost that is not ALIVE draws eyes from image 24 + direction, clipped to EYES_WIDTH
        // and taken from the start of the image.
        if(state != ALIVE)
        {
            img = GameScreenView._images[direction+24];            
            sizeX = EYES_WIDTH;
            sizeY = img.getHeight();
            offsetX = 0;
        }
        else if(GameScreenView.ghostDeadAnimState != 0 && ((currentGhost == (GameScreenView.collisionObject-1))))        
        {
            // While the dead-ghost animation runs, the ghost matching collisionObject - 1 shows
            // the score image in place of its sprite.
            img = GameScreenView._images[_maze._ghostScoreImageIndex];
            sizeX = img.getWidth();
            sizeY = img.getHeight();
            offsetX = 0;
        }
        else
        {            
            if(panicMode)
            {            	
                // In panic mode, once remainingTimeInPanicState drops below 256, the image chosen
                // depends on color. Before that, image 6 is always used.
                if(GameScreenView.remainingTimeInPanicState < 256)
                {
                    if(color == 18)
                        img = GameScreenView._images[6];
                    else
                        img = GameScreenView._images[71];
                }
                else
                    img = GameScreenView._images[6];
            }
            else{
            	// Normal sprite: image downImage + direction from the mapping above.
            	img = GameScreenView._images[direction + downImage];
            }
            
            sizeX = GameScreenView.ANIM_SIZE;
            sizeY = GameScreenView.ANIM_SIZE;
            // The bitmap holds frames side by side, ANIM_SIZE apart. Drawing at lastPosX - offsetX
            // under a clip of width sizeX shows only the current frame.
            offsetX  = animationFrame*GameScreenView.ANIM_SIZE;           
            
        }

       // lastPosX/Y are the top-left corner after centring. For example, with sizeX 16 and a
       // screen x of 100, lastPosX = 100 - 8 = 92.
       coords = _maze.worldToScreenCoordinates(posX, posY);
       
       this.lastPosX = coords[0] - (sizeX>>1);
       this.lastPosY = coords[1] - (sizeY>>1);
       this.lastWidth = sizeX;
       this.lastHeight = sizeY;
 
       int correctedPosX = this.lastPosX;

        // A sprite crossing the left map edge is cut so the clip starts at XORG. For example, with
        // lastPosX XORG - 5, the width shrinks by 5.
        if(this.lastPosX < GameScreenView.XORG)
        {
            // Nothing is drawn when the whole sprite width lies left of the map.
            if(this.lastPosX + GameScreenView.ANIM_SIZE < GameScreenView.XORG)
                return;
            else{
                correctedPosX = GameScreenView.XORG;
                sizeX -= GameScreenView.XORG - this.lastPosX;
            }
        }
        else if(this.lastPosX > GameScreenView.XORG+GameScreenView.MAP_WIDTH-sizeX)
        {
            // Past the right edge the sprite is skipped, otherwise trimmed so the clip ends at
            // XORG + MAP_WIDTH.
            if(this.lastPosX > GameScreenView.XORG+GameScreenView.MAP_WIDTH)
                return;
            else
                sizeX -= this.lastPosX - (GameScreenView.XORG+GameScreenView.MAP_WIDTH-sizeX);
        }
        
        if(sizeX > 0)
        {
        	// Region.Op.REPLACE discards any earlier clip, so each ghost sets its own clip rather
        	// than intersecting with the previous draw's.
        	canvas.clipRect(correctedPosX, this.lastPosY, correctedPosX+sizeX, this.lastPosY+sizeY, Region.Op.REPLACE);
        	canvas.drawBitmap(img, this.lastPosX - offsetX, coords[1]-img.getHeight()/2, GameScreenView.mPaint);
        }
        
   }
	
    
  
    
    /**
     *  moves the ghost at tile at given orientation
     */
    private void moveMiddle(){
    
    	// Runs once per tile centre. It applies the direction chosen at the previous centre, steps
    	// one tile and one pixel, then chooses the next direction. Tile columns wrap in 0..31.
    	wrapAround = false;
    	if(tilePosX == -1){
	        tilePosX = 31;        
		} 

		if(tilePosX == 32){
	        tilePosX = 0;                                
		} 

			// A ghost on a wrap-around column keeps its direction. Both the panic and normal
			// direction choices below are skipped.
			wrapAround = _maze.checkWrapAround(tilePosX);
    	
    	if(!wrapAround)
    		if(!panicMode)
                if((tilePosY == 12) || (tilePosY == 24))            
            {
                if((tilePosX >= 13) && (tilePosX <= 18))
                {
                }
            }
    	
       // A pending reversal takes effect here, at a tile centre, rather than mid-tile. It
       // overrides the direction chosen at the previous centre.
       if(this.hasToChangeOrientation)
       {
           this.hasToChangeOrientation = false;
           orientation = (byte) (prevOrientation ^ 2);
           movOffsX = Maze.MOVEMENT_OFFSETS[orientation][0];
           movOffsY = Maze.MOVEMENT_OFFSETS[orientation][1]; 
       }
               
       // tilePosX/Y move one tile ahead of the pixel position here. The path calls below therefore
       // plan from the tile being entered.
       tilePosX += movOffsX;
       tilePosY += movOffsY;
       
       // Committing to prev* makes move keep this direction for the rest of the tile. movOffsX/Y
       // are then free to hold the next choice.
       prevMovOffsX = movOffsX;
       prevMovOffsY = movOffsY;
       prevOrientation = orientation;
       posX += this.prevMovOffsX;
       posY += this.prevMovOffsY;
       posX &= 0xFF;
       posY &= 0xFF;
       
       int [] returnTilePosArray = _maze.pos2TilePos(posX, posY); 
       actualTilePosX = returnTilePosArray[0];
       actualTilePosY = returnTilePosArray[1];
            
       // In panic an alive ghost takes a random legal turn. A ghost that is not alive is routed by
       // calcPath toward tile (16,12).
       if(panicMode)
        {
            
            int [] returnMovementArray;
			
			if(!wrapAround){
            
    		if(state == ALIVE)
            {                
				returnMovementArray = _maze.calcRandomPath(tilePosX, tilePosY, orientation);		            					                          
            }
            else
            {
            	returnMovementArray = _maze.calcPath(tilePosX, tilePosY, orientation, 16, 12);            	
            }
            this.movOffsX = returnMovementArray[0];
            this.movOffsY = returnMovementArray[1];
            this.orientation = (byte) returnMovementArray[2];  
			}
        }
        else
        {        
        	GhostMoveInNormalState();
        }                   
    }
    
    
    /**
     *  moves the ghost while at home
     */
    public void moveAtHome()
    {
      
        // Acts only while substate is not 1 (hunting). The red ghost starts exiting at once, and
        // the others bounce until their substate changes.
        if(this.substate != 1)
        {
            switch(currentGhost)
            {
            case RED:
                if(this.substate == 0)
                { 
                	GhostExitHomeAction();
                }            
                break;
            case PINK:
            case BLUE:
            case ORANGE:
                if(this.substate == 0)
                {                
                    // The ghost reverses between the bounds 0x78 and 0x80 by XOR-ing
                    // prevOrientation with 2. Each call moves it one step by movOffsX/Y.
                    if((this.posY == 0x78) || (this.posY == 0x80))
                    {
                    	this.orientation = (byte) (this.prevOrientation ^ 2);
                        this.movOffsX = Maze.MOVEMENT_OFFSETS[this.orientation][0];
                        this.movOffsY = Maze.MOVEMENT_OFFSETS[this.orientation][1];
                    }              
                    this.prevOrientation = this.orientation;
                    this.posX += this.movOffsX;
                    this.posY += this.movOffsY;               
                }
                else
                {
                    // Substate 2 moves the ghost up and out through GhostExitHomeAction.
                    if(this.substate == ENTERING_HOME)
                    { 
                    	GhostExitHomeAction();
                    }                
                    else if(this.substate == 3)
                    {                    
                        // the pink ghost skips this step
                        if(currentGhost != PINK)
                        {
                            // In substate 3 the blue ghost steps with offset row 0 and the orange
                            // ghost with row 2. When posX equals 128 the substate becomes 2 and
                            // the exit starts. The test is for equality, so each step must land on
                            // 128 exactly.
                            int i = 2;
                            if(currentGhost == BLUE)
                                i = 0;
                            
                            this.posX += Maze.MOVEMENT_OFFSETS[i][0];
                            this.posY += Maze.MOVEMENT_OFFSETS[i][1];
                            this.orientation = this.prevOrientation = (byte) i;
                            
                            if(this.posX == 128)
                                this.substate = ENTERING_HOME;
                        }
                    }
                }
                break;
            default:
            	break;
            }
        }    
    }
    
    /**
     *  calculates the ghost movement when killed
     */
    public void moveWhenKilled(){
        
        // State 1 follows the maze through move until it hits (0x80,0x64), then state 2. State 2
        // steps with offset row AI_LEFT until posY is 0x80. The blue and orange ghosts then take
        // an extra leg in state 3 or 4 before being reset.
        if(this.state != ALIVE)
        {
            if(this.state == 1)
            {
                // move reaches moveMiddle, where the ghost goes to tile (16,12) only while
                // panicMode is still set. Otherwise it is routed by GhostMoveInNormalState.
                this.move();
                if((this.posX == 0x80) && (this.posY == 0x64))
                    this.state = 2;
            }
            else
            {
                if(this.state == 2)
                {
                    this.posX += Maze.MOVEMENT_OFFSETS[AI_LEFT][0];
                    this.posY += Maze.MOVEMENT_OFFSETS[AI_LEFT][1];
                    this.prevOrientation = AI_LEFT;
                    this.orientation = AI_LEFT;
                }
                switch(currentGhost)
                {
                case RED:
                case PINK:
                    // The red and pink ghosts finish at posY 0x80. They are reset to tile (16,15),
                    // state and substate 0, panic cleared, and the maze is told to recheck dead
                    // ghosts.
                    if((this.state == 2) && (this.posY == 0x80))
                    {
                        this.actualTilePosX = this.tilePosX = 0x10; 
                        this.actualTilePosY = this.tilePosY = 0x0F; 
                        this.state = this.substate = 0;                     
                        this.panicMode = false;
                        _maze.checkForDeadGhosts();
                    }
                    break;
                case BLUE:
                    if(this.state == 2)
                    {
                        // The blue ghost switches to state 3 on reaching posY 0x80. It then steps
                        // with offset row AI_RIGHT until posX is 0x90 and is placed on tile
                        // (18,15).
                        if(this.posY == 0x80)
                        	this.state = 3;
                    }
                    else if(this.state == 3){
                        this.posX += Maze.MOVEMENT_OFFSETS[AI_RIGHT][0];
                        this.posY += Maze.MOVEMENT_OFFSETS[AI_RIGHT][1];
                        this.orientation = AI_RIGHT;
                        this.prevOrientation = AI_RIGHT;

                        if(this.posX == 0x90)
                        {
                            this.actualTilePosX = this.tilePosX = 0x12; 
                            this.actualTilePosY = this.tilePosY = 0x0F; 
                            this.state = this.substate = 0;                     
                            this.panicMode = false;
                            _maze.checkForDeadGhosts();
                        }

                        this.substate = 3;
                    }
                    break;
                case ORANGE:

                    if(this.state == 2)
                    {
                        // The orange ghost switches to state 4 on reaching posY 0x80. It then
                        // steps with offset row AI_DOWN until posX is 0x70 and is placed on tile
                        // (14,15).
                        if(this.posY == 0x80)
                            this.state = 4;                    
                    }
                    else if(this.state == 4){
                        this.posX += Maze.MOVEMENT_OFFSETS[AI_DOWN][0];
                        this.posY += Maze.MOVEMENT_OFFSETS[AI_DOWN][1];
                        this.orientation = AI_DOWN;
                        this.prevOrientation = AI_DOWN;

                        if(this.posX == 0x70)
                        {
                            this.actualTilePosX = this.tilePosX = 0x0E;
                            this.actualTilePosY = this.tilePosY = 0x0F;
                            this.state = this.substate = 0;
                            this.panicMode = false;
                            _maze.checkForDeadGhosts();
                        }
                        this.substate = 3;
                    }
                    break;
                default:
                	break;
                }
                
            }
        }    
    }
     
    
    /**
     * Moves the ghost one step with offset row AI_UP on each call. On reaching posY 0x64 it
     * switches to substate 1 on tile (16,12), facing AI_RIGHT. That is the red ghost's starting
     * tile in GHOST_INIT_DATA.
     */
    private void GhostExitHomeAction(){
    	this.posX += Maze.MOVEMENT_OFFSETS[AI_UP][0];
        this.posY += Maze.MOVEMENT_OFFSETS[AI_UP][1];         
        this.orientation = AI_UP;                 
        this.prevOrientation = AI_UP;

        if(this.posY == 0x64) // Exit the home and enter to the maze
        {
            this.tilePosX = 16;
            this.tilePosY = 12;
            // Setting prev and current offsets together makes move travel right at once, with no
            // pending turn left over.
            this.prevMovOffsX = this.movOffsX = Maze.MOVEMENT_OFFSETS[AI_RIGHT][0]; 
            this.prevMovOffsY = this.movOffsY = Maze.MOVEMENT_OFFSETS[AI_RIGHT][1];
            this.prevOrientation = AI_RIGHT;
            this.orientation = AI_RIGHT;
            this.substate = 1; //Move to the main map
            
        }
    }
      
    
    /**
     *  calculates the ghost target and next direction in normal state
     */
    public void GhostMoveInNormalState(){

        // When the ghost index matches no case, the target stays (0,0).
        int destTilePosX = 0, destTilePosY = 0;
        // This ghost's fallback target is a row of powerPillInfo_mspac for the current maze,
        // chosen once by initOrientation.
        int tempX = _maze.powerPillInfo_mspac[GameScreenView.currentMazeConfiguration][initOrientation][0];
        int tempY = _maze.powerPillInfo_mspac[GameScreenView.currentMazeConfiguration][initOrientation][1];

        switch(currentGhost)
        {
        case RED:
            // The red ghost targets Pac-Man's tile when indexOrientationChanges is odd or
            // firstDiffFlag is set. Otherwise it goes for its fallback tile.
            if (((GameScreenView.indexOrientationChanges & 1)!=1) && !GameScreenView.firstDiffFlag) {                 
                destTilePosX = tempX;
                destTilePosY = tempY;              
            } else {                 
                destTilePosX = GameScreenView._pacman.tilePosX;
                destTilePosY = GameScreenView._pacman.tilePosY;
            }
            break;
        case PINK:
             if (((GameScreenView.indexOrientationChanges & 1)==1)) {
                // On odd phases the pink ghost aims four tiles ahead of Pac-Man (offset << 2). For
                // example, Pac-Man at (10,20) with offsets (1,0) gives (14,20).
                destTilePosX = GameScreenView._pacman.tilePosX+(GameScreenView._pacman.movOffsX<<2);
                destTilePosY = GameScreenView._pacman.tilePosY+(GameScreenView._pacman.movOffsY<<2);   
            } else {
                destTilePosX = tempX;
                destTilePosY = tempY;
            }
            break;
        case BLUE:
             if (((GameScreenView.indexOrientationChanges & 1)==1)){
                // The blue ghost doubles the vector from the red ghost to the point two tiles
                // ahead of Pac-Man. For example, Pac-Man at (10,20) moving (0,-1) gives (10,18).
                // With red at (6,14), the target is (20-6, 36-14) = (14,22).
                int newPacmanPosX = GameScreenView._pacman.tilePosX+(GameScreenView._pacman.movOffsX<<1);
                int newPacmanPosY = GameScreenView._pacman.tilePosY+(GameScreenView._pacman.movOffsY<<1);
                destTilePosX = (newPacmanPosX<<1)-GameScreenView._ghosts[RED].tilePosX;
                destTilePosY = (newPacmanPosY<<1)-GameScreenView._ghosts[RED].tilePosY;  
            } else {
                destTilePosX = tempX;
                destTilePosY = tempY;
            }
            break;
        case ORANGE:
             if (((GameScreenView.indexOrientationChanges & 1)==1) ){
                // On odd phases the orange ghost chases Pac-Man only while distance2 from its own
                // tile is at least 64. Nearer than that, it takes its fallback tile.
                if (_maze.distance2(tilePosX, tilePosY, GameScreenView._pacman.tilePosX, GameScreenView._pacman.tilePosY)>=64) {
                    destTilePosX = GameScreenView._pacman.tilePosX;
                    destTilePosY = GameScreenView._pacman.tilePosY;
                } else {
                    destTilePosX = tempX;
                    destTilePosY = tempY;
                }
            } else {
                // On even phases the orange ghost uses fixed tile (29,32) rather than the random
                // fallback row.
                destTilePosX = 29;
                destTilePosY = 32;
            }
            break;
        default:
        	break;
        }
        
        int [] returnMovementArray;
                             
        // On a wrap-around column no path is computed, and movOffsX/Y and orientation keep their
        // previous values.
        if(!wrapAround){
        	returnMovementArray = _maze.calcPath(this.tilePosX, this.tilePosY, this.orientation, destTilePosX, destTilePosY);
        	this.movOffsX = returnMovementArray[0];
            this.movOffsY = returnMovementArray[1];
            this.orientation = (byte) returnMovementArray[2];
        }                              
    }

    
	private static final void DPRINT(String s){
	}

}
