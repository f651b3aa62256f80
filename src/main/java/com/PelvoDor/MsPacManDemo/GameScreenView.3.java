package com.PelvoDor.MsPacManDemo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Region;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.Vector;

/**
 * Surface view whose game state lives in static fields. paint() draws queued paint item codes and
 * update() advances timed tasks and the game state machine.
 */
public class GameScreenView extends SurfaceView implements SurfaceHolder.Callback {
	
	public static final int CHRW = GameData.CHRW;
	
	// static, conveience variables to store height and width
	public static final int SCRN_H = GameData.SCRN_H;
	public static final int SCRN_W = GameData.SCRN_W;
	
	public static final int ANIM_SIZE = GameScreenView.TUNNEL_SIZE - (CHRW/3 - 1);
	public static final int MAP_WIDTH = CHRW*28;		// a map tile is CHRWxCHRW and there are 28x31 tiles
	public static final int MAP_HEIGHT = CHRW*31;
	/**
	 * Centres the map horizontally. For example, with SCRN_W 320 and CHRW 8, MAP_WIDTH is 224 and
	 * XORG is (320 - 224) >> 1 = 48. The right border is also XORG wide, which case 28 relies on.
	 */
	public static final int XORG = (SCRN_W - MAP_WIDTH) >> 1;
	public static int YORG		= 15;
	
	public static byte   GAME_MODE;
	public static int 	HISCORE_ORIGINAL;
	public static int 	HISCORE_NORMAL;
	public static int 	HISCORE_EASY;
	public static int 	_score = 0;
	public static short 	_level = 0;
	public static byte 	_lives = 3;
	public static boolean gotBonusLife1P;
	public static boolean _demoMode = false;
	
	public static int nJoystickState = 0;						// for on-screen joypads
	
	// FRUITS
	public static int fruitPositionX, fruitPositionY;
	public static int fruitScoreSprite;
	
	public static byte _state;									// current game state
	public static Maze _maze;											// the main map
	public static PuckmanAI _pacman;									// global PacMan
	public static FruitAI _fruit;										// the fruit
	public static Vector _taskList;						// which tasks are active
	public static Vector<Byte> _paintList;				// pending paint items
	public static Bitmap[] _images;
	public static Paint mPaint;
	public static boolean _paused = false; 			// game paused or not
	public static boolean _finishedLevel = false; 
	public static String control_type;
	public static long TIME_LAST_FRAME;
	public static byte continue_count;
	public static boolean APP_PAUSED = false;
	public static boolean force_redraw = false;
	
	public static Activity mActivity = null;
	
	private int pac_loc;
	private int ghost_loc;
	private int frame;
	private boolean retreat;
	
	public String mText;
	boolean bTrackBallUsed;
	
    /**
     * Requires _taskList to be non-null. Maze state is written only when a maze exists.
     */
    public static void onSaveInstanceState(Bundle outBundle) {
    	outBundle.putByte("gamescreen_state", _state);
    	outBundle.putByte("gamescreen_lives", _lives);
    	outBundle.putBoolean("gamescreen_demoMode", _demoMode);
    	outBundle.putByte("gamescreen_continue_count", continue_count);

    	outBundle.putInt("gamescreen_score", _score);
    	outBundle.putShort("gamescreen_level", _level);

    	// The three arrays share an index, so entry i of each describes the same task.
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

    
    boolean new_hiscore = false;
    public int ADJUST_SCORE_DISP_X = 20;
    /**
     * Drains _paintList in FIFO order until it is empty. Items queued while draining (cases 2, 26
     * and 28) are therefore drawn in this same call, over what was drawn before them.
     */
    public void paint(Canvas canvas) {
    	if (GameScreenView.APP_PAUSED)
	    {
    		// While the app is paused, all effects stop. The exceptions are ms_cb1 while it is
    		// still playing, and ms_cb2 or ms_cb3 whenever either is the current effect.
    		if((!SoundManager.isPlayingFGFX() || SoundManager.getIdFGFX() != R.raw.ms_cb1) && SoundManager.getIdFGFX() != R.raw.ms_cb2 && SoundManager.getIdFGFX() != R.raw.ms_cb3)
    			SoundManager.stopAllFX();
	    }
	    else
	    { 
			if (_paused)
			{				
				SoundManager.stopAllFX();
			}
			
    	// Every exit from this branch must restore the canvas saved here: the early return below
    	// and the restore at the end.
    	if (Device.EXTRA_LARGE) {
    		canvas.save();
			Matrix matrix = new Matrix();
			matrix.preScale(GameData.SCALE, GameData.SCALE);
			matrix.preTranslate((GameData.SCRN_W/100) * GameData.SCALE_MAZE_OFFSET_X, (GameData.SCRN_H/100) * GameData.SCALE_MAZE_OFFSET_Y);
			canvas.setMatrix(matrix);
    	}
    	
        canvas.clipRect(0, 0, SCRN_W, SCRN_H, Region.Op.REPLACE);
    	
        // in these states only the maze area is blanked
        if(_state == 32 ||
        		_state == 36 ||
        		_state == 33)
        {
            mPaint.setColor(0xFF000000);
            canvas.drawRect(XORG, YORG, XORG + MAP_WIDTH, YORG + MAP_HEIGHT, mPaint);
            if (Device.EXTRA_LARGE)
            	canvas.restore();
            return;
        }
        
	        while(_paintList.size() != 0)
	        {
	    	    // Resets the clip for every item because an item (the high score) may narrow it.
	    	    canvas.clipRect(0, 0, SCRN_W, SCRN_H, Region.Op.REPLACE);
	    	    
	            final byte index = _paintList.firstElement().byteValue();      // what type of object we are adding
	            _paintList.removeElementAt(0);                      // remove it
	
	            // Each item is already removed from the queue, so one that throws is dropped and
	            // the rest still draw.
	            try {
	            switch(index)
	            {
		            case 0:       // the maze
		            		_maze.draw(canvas);
		            		mText += ".";
		                break;
		            case 1:       // the high score
			        	if(!GameData.demo_mode) {
				        	int score = 0;
					    	switch(GameScreenView.GAME_MODE) {
						    	case 0: { score = GameScreenView.HISCORE_ORIGINAL; } break;
						    	case 1: { score = GameScreenView.HISCORE_NORMAL; } break;
						    	case 2: { score = GameScreenView.HISCORE_EASY; } break;
					    	}
				    		
				    		int width = 0;
				    		int tempScore = score;
				    		while(tempScore > 0) {
				    			tempScore /= 10000;
				    			width++;
				    		}
				    		int leftPos = 0;
				    		if(!Device.EXTRA_LARGE) {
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
		                	// Places the score row one pixel plus the height of image 66 above the
		                	// maze top.
		                	int top = YORG - (_images[66].getHeight() + 1);         // default y
					    	if(score < 10) {
					        	if(new_hiscore) {
					        		// This narrows the clip. The next item resets it.
					        		canvas.clipRect(leftPos+5, top, leftPos+8+10, top+8, Region.Op.REPLACE);
					        		canvas.drawRect(leftPos+5, top, leftPos+8+10, top+8, mPaint);
					        	}
					        }
					    	drawScore(canvas, leftPos, top, score);
				    		canvas.drawBitmap(_images[33], (GameData.SCRN_W-_images[33].getWidth())/2, top - (_images[66].getHeight() + 1), mPaint);
			    		}
		            	break;
		            case 2:       // the player's score
			            {
		                	int leftPos = XORG + _images[72].getWidth()+8+ADJUST_SCORE_DISP_X;
		                	int top = YORG - (_images[66].getHeight() + 1);         // default y
		            		int spaceScoreWidth = (("" + _score).length()+1) * 8;
		
		                	drawScore(canvas, leftPos, top, _score);
		                	canvas.drawBitmap(_images[72], XORG + _images[72].getWidth(), top - (_images[66].getHeight() + 2), mPaint);
							
							// When the player's score passes the record for the current mode, the
							// record is raised to match. The high-score item is queued and redrawn
							// later in this same pass. Once the two scores are equal, it is not
							// queued again.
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
	                // The next update in state 3 sees this flag and re-queues the maze and the
	                // pills.
	                force_redraw = true;
	                break;
	
	            case 11:
		            drawText(canvas, 65, XORG + (MAP_WIDTH >> 1), YORG + CHRW*17);
		            break;
		            case 28:   // blanks the borders beside the maze and redraws the header and lives
		            	mPaint.setColor(0xFF000000);
		            	canvas.clipRect(0, 0, SCRN_W, SCRN_H, Region.Op.REPLACE);
		            	canvas.drawRect(0, 0, XORG, SCRN_H, mPaint);
		            	canvas.drawRect(XORG + MAP_WIDTH, 0, XORG + MAP_WIDTH + XORG, SCRN_H, mPaint);
		            	// These items are drawn after the border blanking in this same paint call.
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
		            
	                // While the death animation runs in demo mode or with no lives left, text item
	                // 11 is redrawn over the area the ghosts were removed from.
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
     * Runs timed tasks and then the state switch, only while not paused. Any exception ends the
     * rest of this frame's update.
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
		            final Task task = (Task)_taskList.elementAt(i);
		            // Each task is checked against TIME_LAST_FRAME and runs once when update
		            // reports it as due.
		            if(task.update(TIME_LAST_FRAME))
		            {
		                executeTask(task.getId());                  // execute task
		                // Decrementing i keeps the loop on the element that shifted into slot i,
		                // so no task is skipped. Tasks appended by executeTask are visited in this
		                // same pass.
		                _taskList.removeElementAt(i--);      // remove task from vector
		            }
		        }
		                
		        switch(_state)
		        {
		            case 1:
		            	if(GameData.demo_mode) {
		        			addPaintToList(30, false, null);
		    			}
		                // In demo mode, state 1 keeps the timer item queued each frame.
		                return;
		
		            case 3:            // playing state
			            if(GameScreenView.force_redraw)
			            {
			            	GameScreenView.force_redraw = false;
			                addPaintToList(0, false, null);
			                // Pills are drawn when visible and cleared otherwise, matching the
			                // maze just queued.
			                addPaintToList(_maze.pillsVisible == true ? 19 : 27, false, null);
			            }
			            
			            // In demo mode the on-screen joypad mirrors Pac-Man's orientation: 0, 1, 2
			            // and 3 map to 2, 4, 1 and 3.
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
			            	if(control_type.equals(this.getResources().getString(R.string.controls_trackball)))
			            	{
			            		// Input bits 1, 2, 4 and 8 map to joypad states 3, 4, 1 and 2. The
			            		// lowest set bit wins, and no bit gives 0.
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
		    					// When Pac-Man's _state is 1, the joypad shows neutral whatever
		    					// the input.
		    					if (_pacman._state == 1)
		    					{
		    						GameScreenView.nJoystickState = 0;
		    					}
			            	}
			            	else if(control_type.equals(this.getResources().getString(R.string.controls_swipe)) && bTrackBallUsed)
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
			            }
		            
		            _maze.run();
		            return;
		
		            case 4:          // check if player died
		                cleanupDeadPac();
		                return;
		                
	    			// Fewer than three continues opens ContinueMenu with the count, score and
	    			// bonus-life flag. Otherwise the count resets and the screen closes. Both
	    			// paths set the pause flags so paint and update go idle, and they clear
	    			// GameScreen.mGameBundle. Demo mode moves to 38 instead, which is handled on
	    			// the next update.
	    			case 6:        // ask for continue
	    			{
	    				if (!GameData.demo_mode)
	    				{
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
		            case 9:
		            case 33:
		                initLevelAndDifficulty();
		                return;
		            case 11:
		            case 35:
		                _state = 3;
		                return;
		            case 12:
		                addPaintToList(17, false, null);
		                clearCompletedLevel();
		                return;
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
		            case 32:
	        		{
	                    // Setting 36 before prepareNextLevelData makes paint blank only the maze
	                    // while the next level is prepared.
	                    _state = 36;
	                    prepareNextLevelData();
		                return;
	        		}
		            case 38: // demo timer ended
		            {
		            	// When the demo timer ends, sound stops, the pause flags are set and
		            	// DemoTimeOverScreen is started from mActivity before this activity
		            	// finishes.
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
		            // States 39 and 40 leave the switch to run the chase animation below. State 40
		            // settles into 39.
		            case 39:
		            	break;
		            case 40:
		            	_state = 39;
		            	break;
		            case 41: // game over
		            {
		                // Queue order matters: the full-screen blank goes first, then the maze,
		                // and drawAll runs before the game-over text is queued.
		                addPaintToList(12, true, null);
		                addPaintToList(0, false, null);
		                drawAll();
		                addPaintToList(29, false, null);
		                // Modes 0, 1 and 2 submit to leaderboards 2, 1 and 0, each with ten times
		                // _score. Preferences are saved after the submission.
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
		        // Step size scales with screen width. For example, a width of 320 moves 6 pixels
		        // per update. Pac-Man and the ghost stay ANIM_SIZE*3 apart in either direction.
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
		        // Keeps the animation frame in the range 0 to 9.
		        frame %= 10;
				}
		    }
    	}
    	catch(Exception e) {
    		
    	}
    }
    

}
