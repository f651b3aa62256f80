package com.PelvoDor.MsPacManDemo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Vector;

/**
 * A SurfaceView whose surface lifecycle starts and stops the drawing thread. Game state lives in
 * static fields, so each new view or load overwrites the previous one.
 */
public class GameScreenView extends SurfaceView implements SurfaceHolder.Callback {

    public static final int SCRN_W = GameData.SCRN_W;
    public static final int SCRN_H = GameData.SCRN_H;
	// Vertical offset used to center the maze
	public static int YORG = 15;

	/**
	 * The maze is 31 rows of CHRW each, and YORG is centred around this height.
	 */
	public static final int MAP_HEIGHT = (CHRW * 31);

	/**
	 * These statics survive across views and are reset only by loadGameScreen or the bundle
	 * restore.
	 */
	public static int _score = 0;
    public static short _level = 0;
    public static byte _lives = 3;
	public static boolean _demoMode = false;

	public static Bitmap _images[] = null;
	private int[] mazeFillColor = null;
	private int[] mazeFillColor_mspac = new int[]{0xFEB897, 0x42BDBD, 0xE7A542, 0x2121C6, 0xE7C6C6, 0};

	/** The Maze*/
	public static Maze _maze;
	/** On screen joystick state */
	public static int nJoystickState = 0;
	/** Paused */
	public static boolean _paused = false;
	/** Level finished */
	public static boolean _finishedLevel = false;
	/** The pointer to the back buffer canvas */
	public static Canvas backCanvas;
	/** The offscreen buffer */
	public static Bitmap  backBuffer;
	/** The screen's graphics */
	public static Paint mPaint;
	/** The hosting activity */
	public static Activity mActivity;
	public static Vector _taskList;
	public static Vector<Byte> _paintList;
	public static int currentMazeConfiguration = -1;
	public static int currentMazeColor = -1;
    public static byte _state;
	public static String control_type;
    public static byte continue_count;
    public static byte GAME_MODE;
    public static int HISCORE_EASY;
    public static int HISCORE_NORMAL;
    public static int HISCORE_ORIGINAL;
    public static boolean SOUND_ENABLED;
    public static boolean VIBRATION_ENABLED;
    public static boolean APP_PAUSED;
    public static boolean force_redraw;
    public static boolean gotBonusLife1P;
    /** When set, the start sound is played once the view is created */
    public static boolean bPlayStartSound;
    public static HashMap<String, String> flurry_device_map_gamelaunch;
    public static HashMap<String, String> game_control_map;
    float abs_y;

	/** HUD drawables */
	public static Drawable imgHud;
	public static Drawable imgBottomHud;
	public static Drawable imgJoystickReg;
	public static Drawable imgJoystickLeft;
	public static Drawable imgJoystickRight;
	public static Drawable imgJoystickUp;
	public static Drawable imgJoystickDown;
	public static Drawable imgPauseButtonPressed;
	public static Drawable imgPauseButtonIdle;

    float acc_x;
    float acc_y;
	private int keystate_xor;
	private int keyclear_xor;
	private int pac_loc = 0;
	private int ghost_loc = 0;
	private int frame = 0;
	private boolean retreat = false;
    private int mTick = 0;
	public String mText = "";
	private int mAnimCounter = 0;
	float x_threshold = 0.7F;
	float y_threshold = 0.6F;
	float x_neutral = 0.5F;
	float y_neutral = 8.0F;
	boolean move_x;


	/**
	 * These copy the thresholds when the instance is created, after the threshold fields above.
	 * Changing the thresholds later does not update them.
	 */
	float x_left = x_threshold;
	float x_right = x_threshold;
	float y_up = y_threshold;
	float y_down = y_threshold;
	boolean calibrate_accelerometer;
	SurfaceHolder mHolder;
	private GLThread mGLThread;
	String debug;

	private int frameRate;
	private long lastFrameTime;
	private int lastFrameCount;
	boolean bTrackBallUsed;

	/** Maps accelerometer tilt to joystick directions */
	public SensorEventListener sl = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		// control_type must already be set, normally by loadGameScreen, or equals() throws on
		// null.
		public void onSensorChanged(SensorEvent event) {
			if(control_type.equals(getResources().getString(R.string.controls_accelerometer))) {
				acc_x = event.values[0];
				acc_y = event.values[1];
				int key_mapping = -1;
				move_x = false;
				// Vertical tilt is measured from y_neutral (8.0), not from zero. For example, with
				// thresholds 0.6 and 0.7, an x reading of 1.0 scales to about 0.857, so horizontal
				// wins only while values[1] stays within 0.857 of 8.0.
				abs_y = Math.abs(y_neutral - event.values[1]);
				// horizontal tilt wins when it dominates the vertical tilt (scaled by the thresholds)
				if(Math.abs(event.values[0]) * (y_threshold / x_threshold) >= abs_y
						&& Math.abs(event.values[0]) > x_threshold) {
					move_x = true;
				}
				if(move_x) {
					// Left and right are measured from x_neutral of 0.5, so with a threshold of
					// 0.7 left fires below -0.2 and right above 1.2. A reading between 0.7 and 1.2
					// still sets move_x, which gives joystick state 0 and no key.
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
				// Direction bits 1, 2, 4 and 8 are OR'ed into both masks and never cleared here,
				// so they build up until something else consumes them. A reading in the dead zone
				// leaves earlier bits set.
				if(key_mapping >= 0) {
					keystate_xor |= key_mapping;
					keyclear_xor |= key_mapping;
				}
			}
		}
	};

	/**
	 * The state here is static and shared. This constructor restores it from
	 * GameScreen.mGameBundle when one exists. Otherwise it relies on loadGameScreen having already
	 * filled it.
	 */
	public GameScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();

		mazeFillColor = mazeFillColor_mspac;

		// register our interest in hearing about changes to our surface
		mHolder = getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		mHolder.setFormat(PixelFormat.RGBA_8888);
		// The context must be an Activity, or this cast throws.
		mActivity = (Activity) context;

		if(((Activity) context).getIntent() != null) {
			// Each extra defaults to the current static value, so a missing extra leaves that
			// value unchanged.
			continue_count = ((Activity) context).getIntent().getByteExtra("gamescreen_continue_count", continue_count);
			_score = ((Activity) context).getIntent().getIntExtra("gamescreen_current_score", _score);
			gotBonusLife1P = ((Activity) context).getIntent().getBooleanExtra("gamescreen_gotBonusLife1P", gotBonusLife1P);
		}

		// load the maze from saved information
		Bundle gameBundle = GameScreen.mGameBundle;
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
			_maze.drawGameLevel(currentMazeConfiguration, currentMazeColor);

			// reset the task list
			resetTaskList();

			// draw the back buffer
			drawAll();

			// initialize the pills
			_maze.initPills(gameBundle);

			// The three arrays are parallel: times and starts must be at least as long as ids, or
			// the loop throws. A null ids array restores no tasks.
			int[] ids = gameBundle.getIntArray("gamescreen_taskIDs");
			int[] times = gameBundle.getIntArray("gamescreen_taskTimeRemaining");
			long[] starts = gameBundle.getLongArray("gamescreen_taskTimeStart");
			Task t;
			if(ids != null) {
				for(i = 0; i < ids.length; i++) {
					t = new Task(ids[i], times[i]);
					// The saved start time replaces the one the constructor set, so a restored
					// task keeps counting from when it first started.
					t._timeStart = starts[i];
					_taskList.addElement(t);
				}
			}

            SOUND_ENABLED = PreferenceManager.isSoundOn;
            VIBRATION_ENABLED = PreferenceManager.isVibrateOn;
            // Difficulty maps in reverse: 0 becomes mode 2, 1 stays 1, 2 becomes 0. Mode 2 is the
            // one that starts with five lives.
            GAME_MODE = (byte) (2 - PreferenceManager.difficulty);
            HISCORE_EASY = PreferenceManager.scoreEasy;
            HISCORE_NORMAL = PreferenceManager.scoreNormal;
            HISCORE_ORIGINAL = PreferenceManager.scoreOriginal;
            // Values saved in the bundle override the intent extras read above for continue_count
            // and _score.
            continue_count = gameBundle.getByte("gamescreen_continue_count", (byte)0);
            _score = gameBundle.getInt("gamescreen_score", 0);
            _lives = gameBundle.getByte("gamescreen_lives", (byte)3);
            _demoMode = gameBundle.getBoolean("gamescreen_demoMode", false);
            _level = gameBundle.getShort("gamescreen_level");
        }

		// The nested if has no braces: the accelerometer is turned on only outside demo mode and
		// only when it is the chosen control. control_type must be non-null here.
		if(!_demoMode)
        if(control_type.equals(context.getResources().getString(R.string.controls_accelerometer)))
            AccelerometerManager.turnOn(context,sl);

        // The start sound plays only in state 2, and only once per raise of bPlayStartSound. The
        // clip is reloaded only when a different foreground effect is currently loaded.
        if(_state == 2 && bPlayStartSound && !DifficultyMenu.pausedBeforeStarted) {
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
		mGLThread.start();
	}

    /** SurfaceView callback: the surface has been destroyed */
	public void surfaceDestroyed(SurfaceHolder holder) {
		// we have to tell thread to shut down & wait for thread to join
		if(mGLThread != null) {
			mGLThread.requestExitAndWait();
			mGLThread = null;
		}
	}

	/** SurfaceView callback: the surface dimensions have changed */
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// This relies on surfaceCreated having already started the thread. force_redraw makes the
		// next frame repaint everything at the new size.
		mGLThread.onWindowResize(w, h);
		force_redraw = true;
	}

    public void initState(Bundle bundle) {
    }

	/**
	 * This must run before the view is built, because the constructor reads control_type and the
	 * images. state 9 starts the demo with one life. state 13 keeps the current lives, demo flag
	 * and player level data. Any other state starts a fresh game.
	 */
	public static void loadGameScreen(Context context, int state) {
		
		System.out.println("GameScreenView loadGameScreen()");

		//Creating hashmap
		game_control_map = new HashMap<String, String>();
		//Adding game data
		game_control_map.put("game_control_type_mspac", PreferenceManager.controlType);
		//Sending game data
		FlurryAgent.onEvent("game_control_type_mspac", game_control_map);


		// The launch count is incremented here and saved by savePrefs below. The buckets are
		// inclusive at the top: 10 reports "<=10" and 11 reports ">10 and <=100".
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
			backBuffer = Bitmap.createBitmap(SCRN_W, SCRN_H, Bitmap.Config.RGB_565);
		}catch(OutOfMemoryError e) {
			e.printStackTrace();
		}

		backCanvas = new Canvas(backBuffer);
		
        // load all the bitmaps
		if(bar != null) bar.setProgress(10);

		// Images are looked up by fixed index. Slots that are never assigned (18, 19, 23, 32, 38,
		// 47, 52, 57, 69, 70) stay null.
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

		// The maze is centred vertically in the space left after the top HUD and clamped to at
		// least 15. For example, 100 spare pixels gives 50, and a remainder of 30 or less gives
		// 15.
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

        // The level stored in the preferences is one-based, while setLevel takes a zero-based
        // value.
        setLevel(PreferenceManager.level - 1);

        _score = 0;
        // This uses the same reversed mapping as the restore path, so both paths give the same
        // lives rule below.
        GAME_MODE = (byte) (2 - PreferenceManager.difficulty);
        HISCORE_EASY = PreferenceManager.scoreEasy;
        HISCORE_NORMAL = PreferenceManager.scoreNormal;
        HISCORE_ORIGINAL = PreferenceManager.scoreOriginal;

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
        // With state 13, neither branch runs, so lives and level data carry over from the previous
        // game.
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

        addPaintToList(0, true, null);
		addPaintToList(12, true, null);
		addPaintToList(2, false, null);
    	addPaintToList(1, false, null);
    	addPaintToList(3, false, null);
    	addPaintToList(4, false, null);
    	addPaintToList(5, false, null);    	
    	addPaintToList(10, false, null);
    	addPaintToList(19, false, null);

          // The extra paint entry is added only when GameData.demo_mode is set, which is a
          // separate flag from _demoMode.
          if(GameData.demo_mode) {
            	addPaintToList(30, false, null);
          }
    
    	System.out.println("out of loadgamescreen");
    }

}
