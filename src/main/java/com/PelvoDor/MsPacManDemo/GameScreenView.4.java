package com.PelvoDor.MsPacManDemo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.PelvoDor.OGCLite.AchievementManager;

/**
 * Game surface for play and the title-screen demo. Nearly all game state is held in static fields,
 * which live as long as the process rather than the view, so each new level or game has to reset
 * them explicitly, as prepareNextLevelData does.
 */
public class GameScreenView extends SurfaceView implements SurfaceHolder.Callback {
    /** The size of a character block */
   public static final int CHRW 		= GameData.CHRW;
   /** The size of the GameScreen (width) */
   public static final int SCRN_W 		= GameData.SCRN_W;
   /** The size of the GameScreen (height) */
   public static final int SCRN_H 		= GameData.SCRN_H;
   /** The X offset of the "lives" display */
   public static final int ADJUST_LIVES_X = CHRW;
   /** The size of the animation sprites in pixels */
   public static final int ANIM_SIZE = TUNNEL_SIZE-(CHRW/3-1);
   /** The width of the map (determined by 28 character blocks) */
   public static final int MAP_WIDTH = 28*CHRW;
   /** The height of the map (determined by 31 character blocks) */
   public static final int MAP_HEIGHT = 31*CHRW;
   /** The X-axis translation of the map */
   public static final int XORG =(SCRN_W-MAP_WIDTH)>>1;
   /** The Y-axis translation of the map */
   public static int YORG= 15;

   /** The main activity */
   public static Activity mActivity=null;
   /** The score displayed on the screen */
   public static int _score=0;
   /** The current level of the game */
   public static short _level=0;
   /** The number of Pac-Man lives */
   public static byte _lives=3;

   /** If set, the demo mode used for titlescreen */
   public static boolean _demoMode=false;
     /** The current state of the joystick (0=idle, 1=left, 2=right, 3=up, 4=down) */
   public static int nJoystickState=0;
   /** If set, the game is paused */
   public static boolean _paused=false;
   /** Set when the game screen has been left after finishing a level */
   public static boolean _finishedLevel=false;
   /** Boolean used to keep track of if we're in the pause menu or not */
   public static boolean alreadyInPauseMenu=false;
   /** Stores if we've paused because lost focus */
   public static boolean pausedWhenFocusChanged=false;
   public static int currentKills;
   /** Stores previous Maze Configs **/
   public static int currentMazeConfiguration=-1;
   public static int currentMazeColor=-1;
   /** stores whether or not to display an extra life **/
   public static boolean _add1Life=false;
   /** Maze service object */
   public static Maze _maze;
   /** Pac-man service object */
   public static PuckmanAI _pacman;
   public static Paint mPaint;
   /** Fruit service object */
   public static FruitAI _fruit;
   /** Ghosts' service objects */
   public static GhostAI []_ghosts;
   /** pause button image */
   public static Drawable imgPauseButtonPressed;
   /** whether or not the pause button has been pressed */
   public static boolean pause_button_pressed;
   public static boolean APP_PAUSED;
   public static boolean is_game_complete;
   /* offsets for where to draw the pause button: bottom right corner */
   private int pause_button_offset_x = 7, pause_button_offset_y = 15;
   /* The paint commands that redraw the entire screen */
    private static final byte[] DRAW_ENTIRE_SCREEN_COMMANDS;

    public static long last_tick;

    /* To determine when to stop drawing the player text */
    public static boolean bDrawPlayerText=false;

    /* To determine when to stop drawing the Ready text */
    public static boolean bDrawReadyText=false;

    /* Wether we should be loading or not */
    public static boolean is_loading = false;

    /* The current game state */
    public static byte _state;
    
    /* To determine when to play the READY sound */
    public static boolean bPlayStartSound;
    
    /**
     * Key bitmasks: up 1, down 2, left 4, right 8, center 1048576. Key-downs OR bits into
     * keystate_xor and key-ups into keyclear_xor; nothing in this class clears either mask.
     */
    private int keystate_xor, keyclear_xor;
    
    /* This holds all of the images of the game */
    public static Bitmap []_images;

    private GLThread mGLThread;
    public static int cntGhostsMovHome;

    /** The current level difficulty */
    public static   int diffEntry;
    public static   long time_left;
    public static   long start_time;
    /** How many fruits appeared the level */
    public static   int level_fruit_count;
    public static   boolean firstFruit;
    public static   boolean secondFruit;
    /** How many pills are eaten */
    public static   int eatenPills;
    /** What is the current stage in the house */
    public static   int ghostCount_S;
    /** The game mode (original = 0, normal = 1, easy = 2) */
    public static   byte GAME_MODE;
    /** Set after a death, cleared when a new level starts */
    public static   boolean easierFlag;
    /** The states of the three ghosts moving home */
    public static   int pinkGhostHomeCounter, blueGhostHomeCounter, orangeGhostHomeCounter;
   /** The current timer tick */
    public static long curr_tick;

    /** The top score for the Easy setting */
    public static   int HISCORE_EASY;
    /** The top score for the Normal setting */
    public static   int HISCORE_NORMAL;
    /** The top score for the Original setting */
    public static   int HISCORE_ORIGINAL;
    /** Highest level reached */
    public static   int MAX_LEVEL;
    /** Set when a new high score still has to be saved */
    boolean new_hiscore = false;
    boolean calibrate_accelerometer;
    boolean bTrackBallUsed;

    private boolean demo_hs_launched = false;
    /**
     * A value of -1 means no point is recorded; the swipe logic runs only when all four pointer
     * fields differ from -1.
     */
    public float pointerX=-1;
    public float pointerY=-1;
    public float pointerDraggedX=-1;
    public float pointerDraggedY=-1;
    public static String control_type;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       
        // -1 marks a key with no direction or action bit; only mappings of 0 or more are ORed into
        // keystate_xor.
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
           // With accelerometer controls, D-pad keys are consumed here before they get a bit.
           // Swipes also arrive as D-pad codes through onKeyDown, so swipes are ignored in this
           // mode too.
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
            case KeyEvent.KEYCODE_CAMERA: 
                // The camera key is consumed with no effect, so it never reaches the superclass.
                break;
            case KeyEvent.KEYCODE_POWER:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
            // In demo mode these keys end the activity and drop the saved game bundle, and only
            // MENU also opens the main menu. Outside demo mode they open the pause menu. None of
            // them set a key bit.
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
                if(_demoMode)
                {
                  // Waits for the render thread to exit before the activity finishes, then drops
                  // the reference so the thread is not stopped twice.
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
                // Keys not handled above keep their default handling.
                return super.onKeyDown(keyCode, event);
        }
        
        if(key_mapping >= 0) {
            keystate_xor |= key_mapping;
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int key_mapping = -1; //KEYMAPPING_UNDEFINED;
        // Every key-up is consumed, including keys that have no mapping here.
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
            keyclear_xor |= key_mapping;
        }
        return true;
    }

    /**
     * Uses the static mActivity, so it must be set before this is called. The pause flags are set
     * only after the pause menu activity has been started.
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
               // Hit box for the pause button, checked only outside demo mode and while not
               // paused. For a 40x40 image it spans x from SCRN_W-47 to SCRN_W-7 and y from
               // SCRN_H-65 to SCRN_H-25.
               if (!_demoMode && !_paused &&
                     pointerX > (SCRN_W-imgPauseButtonPressed.getIntrinsicWidth() - pause_button_offset_x) && pointerX < (SCRN_W - pause_button_offset_x)
                     && pointerY > (SCRN_H-imgPauseButtonPressed.getIntrinsicHeight()*2 + pause_button_offset_y) && pointerY < (SCRN_H - imgPauseButtonPressed.getIntrinsicHeight() + pause_button_offset_y)) {
                  pause_button_pressed = true;
               }
            }
            // if they let go
            else if (event.getAction() == MotionEvent.ACTION_UP) {
               // Lifting the finger stops the joystick. The pause menu opens on release, and only
               // if the press is still marked as on the button.
               nJoystickState = 0;
               if(pause_button_pressed) {
                  pause_button_pressed = false;

                  goToPauseMenu();
               }
               // Clears the swipe origin so the next touch starts a new gesture instead of
               // continuing the old one.
               pointerX = -1;
               pointerY = -1;

               pointerDraggedX = -1;
               pointerDraggedY = -1;
            }
            // if they are moving
            else if (event.getAction() == MotionEvent.ACTION_MOVE) {
               pointerDraggedX = tempX;
               pointerDraggedY = tempY;
               // if they dragged off the pause button, release it
               if(pause_button_pressed &&
                     (_demoMode && !_paused &&
                     (pointerDraggedX < (SCRN_W-imgPauseButtonPressed.getIntrinsicWidth() - pause_button_offset_x) || pointerDraggedX > (SCRN_W - pause_button_offset_x)
                     || pointerDraggedY < (SCRN_H-imgPauseButtonPressed.getIntrinsicHeight() - pause_button_offset_y) || pointerDraggedY > (SCRN_H - pause_button_offset_y))))
                  pause_button_pressed = false;

            }

              // Swipe detection with a 30-pixel threshold. The larger axis picks the direction.
              // Example: start (100,200), drag (140,210) gives dx 40 > 30 and dx > dy, so the move
              // is right and nJoystickState becomes 2.
              if(pointerX != -1 && pointerY != -1 && pointerDraggedX != -1 && pointerDraggedY != -1)
              {
                 int temp = 30;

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


              try{ Thread.sleep(20); }catch(Exception e){}
              try{ Thread.sleep(30); }catch(Exception e){}
          }
       }catch(Exception e) {}
       return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        System.out.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ onwindowfocus");
        // Losing focus pauses the game, and regaining it clears both pause flags.
        // pausedWhenFocusChanged is only ever set here, never cleared.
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
     * Draws the spare-life icons below the maze, outside demo mode only.
     */
    private final void drawLives(Canvas canvas)
    { 
       if(!_demoMode)
       {

          final Bitmap pacImage = _images[12];
          mPaint.setColor(0xff000000);
          // The clip is replaced with the full screen before and after drawing, because each icon
          // replaces it with its own rectangle. Without the final reset, later drawing would be
          // clipped to the last icon.
          canvas.clipRect(0,0,SCRN_W,SCRN_H,Region.Op.REPLACE);
          canvas.drawRect(ADJUST_LIVES_X+CHRW+XORG,MAP_HEIGHT+YORG+2-1+0, ADJUST_LIVES_X+CHRW+XORG+5*(pacImage.getWidth()+6), MAP_HEIGHT+YORG+2-1+0+ANIM_SIZE , mPaint);

          // Shows one fewer than _lives, capped at 5, plus one when _add1Life is set. Example:
          // _lives 3 gives 2 icons, and _lives 9 gives 5. Icons sit the image width plus 6 pixels
          // apart, and the black rectangle clears five such slots.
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
    
          // The right edge is ANIM_SIZE*8 past the maze centre, clamped to SCRN_W-XORG. Fruits are
          // drawn leftwards from it, the first one ANIM_SIZE to its left.
          int x=XORG+MAP_WIDTH/2+ANIM_SIZE+0;
          int dround=0;
    
          // Shows the fruits of levels _level-6 through _level, so at most 7. Example: _level 10
          // draws levels 4..10, and _level 2 draws 0..2.
          dround=_level-6;
          if (dround<0) dround=0;
    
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

          	// Levels past 20 reuse the last fruitData entry.
          	if (mround > 20)
          		mround = 20;

          	Bitmap bitmap = _images[_fruit.fruitData[mround][0]];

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

      // Finishing level index 255 completes the game. _level is a short, so the next increment
      // would otherwise carry on past this bound.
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
	       
         // The stored level and max level are one-based: after moving to _level 3,
         // PreferenceManager.level becomes 4. MAX_LEVEL only ever grows.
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
         _maze.setDifficultySettings(0);
	       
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
      // diffEntry is capped at 20, while initPlayerLevelData caps its difficulty index at 19.
      _level = (short) level;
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
         bDrawPlayerText = true;

         // So true will signify READY should be active
         bDrawReadyText =true;
         
           _maze.initCharacterState(false);
         cntGhostsMovHome = 0x55555555; /* init house state */
           _ghosts[0].substate = 1;
         addPaintToList(3, false, null); /* draw characters */
         
         /* add scheduled tasks */
      	 addScheduledTask (new Task(0, 4500));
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
         
      	 bPlayStartSound = true;
         
         /* increment state */
           _state ++;
      }
   }

   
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
       
       // Coffee breaks follow levels 1, 4, 8, 12 and 16. On a match, the CoffeeBreak activity
       // starts, the state becomes 36 and the level advances. With no match, the state stays 32
       // and the level is not advanced here.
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

            // This cast requires the view's context to be a GameScreen.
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
    addPaintToList(21, true, null); //restore VRAM
    addPaintToList(23, false, null); //flip
    addScheduledTask (new Task(0, 200));
    _state++;
   }
   
   /**
    * Executes all the necessary steps for a color change
    */
   private void changeCRAM(){
  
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
	  addScheduledTask (new Task(0, 2000));
	   
      // In demo mode, clearing level 0 ends the demo and shows DemoTimeOverScreen. It also
      // finishes PauseMenu.mActivity, which must be set by then. _state is not advanced on this
      // path.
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
      // Achievements 0 to 6 unlock after levels 0, 1, 4, 8, 12, 16 and 254. Level 254 is the last
      // index before completion at 255.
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
      
      // Foreground sound is stopped unless it is the achievement jingle, so an unlock sound is not
      // cut off.
      if(SoundManager.isPlayingFGFX() && SoundManager.getIdFGFX() != R.raw.ms_achievementearned)
         SoundManager.stopAllFX();

   }
   
   /**
    * Initializes the game level and difficulty
    */
   private void initLevelAndDifficulty(){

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
       // A death marks the level as easier until the next level starts. The pill layout is saved
       // before the full redraw.
       resetTaskList();
              easierFlag = true;

       _maze.savePillsConfiguration();

      drawAll();
      
      // With lives left, high scores are saved only if flagged, and state 9 restarts play.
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
          
          // Leaderboard ids run opposite to GAME_MODE (mode 0 to board 2, 2 to 0). The submitted
          // value is _score times ten, so 1234 is sent as 12340. The stored high score is replaced
          // when beaten or when new_hiscore is already set.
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

            // Finishes the demo only once. A repeated call returns before stopBGFX.
            if(demo_hs_launched)
               return;

            ((Activity)getContext()).finish();
            demo_hs_launched = true;
        }
           else
           {
           /* increment state */
           _state ++;
           addScheduledTask ( new Task ( 0, 2000 ));
        }
      }
      SoundManager.stopBGFX();
   }
	   
   public static final void drawAll() {

       /* add all the commands needed to paint the whole screen */
       for ( int i = 0; i < DRAW_ENTIRE_SCREEN_COMMANDS.length; ++i ) {
           addPaintToList ( DRAW_ENTIRE_SCREEN_COMMANDS[i], false, null );
       }

       /* add player text? */
       if ( bDrawPlayerText ) {
       	addPaintToList ( 9, false, null );
       } else {
           if ( _state < 14  && _state >= 28 ) {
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
  private final void drawText(final Canvas canvas, final int text,final int x, final int y)
   {
       // Centres the image horizontally on x, with y as its top. Example: width 64 at x 160 gives
       // left edge 128.
       canvas.drawBitmap(_images[text],x-_images[text].getWidth()/2, y, mPaint);
   }

}
