/*
 * Activity that hosts the GameScreenView and ties its static game state to the Android lifecycle.
 * onSaveInstanceState copies that state into the static mGameBundle and into the saved bundle, and
 * onCreate restores it from there, choosing between a new game and a game in progress. onPause may
 * open the pause menu, turns the accelerometer off and saves achievements, global data and
 * preferences; onResume either finishes the activity, when onPause flagged demo mode, or reloads
 * preference values into GameScreenView and redraws. onDestroy clears the bundle so the next
 * launch starts a new game, and onStart and onStop open and close a FlurryAgent session.
 */
package com.PelvoDor.MsPacManDemo;

import android.os.Bundle;
import android.os.Vibrator;

import com.PelvoDor.OGCLite.AchievementManager;
import com.PelvoDor.OGCLite.GlobalDataManager;
import com.PelvoDor.OGCLite.UserPreferenceManager;
import com.flurry.android.FlurryAgent;

/*
Name:        GameScreen.java
Description: Game Activity manages the GameScreenView class.
*/

public class GameScreen extends BaseActivity {
	
	private GameScreenView mGameScreenView;
	
	// used to keep all persistent variables, including GameScreenView
	public static Bundle mGameBundle;
	
	/**
	 * Set in onPause for demo-mode launches; the next onCreate or onResume clears it, drops the
	 * saved bundle and finishes the activity.
	 */
	public static boolean finishOnResume = false;
	
	public static boolean home_key = false;
	
	public static String debugText = "";
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        System.out.println("GameScreen onCreate()");
        
        if (icicle != null) {
        	mGameBundle = icicle.getBundle("game_bundle");
        }
        
        int width  = getWindowManager ().getDefaultDisplay ().getWidth ();
        int height = getWindowManager ().getDefaultDisplay ().getHeight ();
        
        if (width > height) {
        }
        
        try
        {
        	// If getting the vibrator raises ExceptionInInitializerError, it is caught and the
        	// vibrator is set to null, so onCreate goes on without vibration.
        	GameScreenView._vibrator =  (Vibrator) getSystemService(VIBRATOR_SERVICE);
        } 
        catch (ExceptionInInitializerError ex)
        {
        	System.out.println("GameScreen: ExceptionInInitializerError");
        	GameScreenView._vibrator = null;
        }
        
        if (mGameBundle == null) {
        	
        	finishOnResume = false;
        	System.out.println("GameScreen onCreate() create new game");
        	setContentView(R.layout.gamescreen);
        	mGameScreenView = (GameScreenView) findViewById(R.id.gamescreen);
    		
        } else {
        	System.out.println("GameScreen onCreate() restore game in progress");
        	
        	// check if game has finished and restart the program to the main menu
        	if (finishOnResume) {
        		System.out.println("GameScreen onCreate() finish on resume");
        		finishOnResume = false;
            	mGameBundle = null;
            	finish();
            	
        	} else {
        		setContentView(R.layout.gamescreen);
            	mGameScreenView = (GameScreenView) findViewById(R.id.gamescreen);
        	}
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        mGameBundle = new Bundle();
        
        // saves current GameScreenView staticVariables onto mGameBundle
        GameScreenView.onSaveInstanceState(mGameBundle);
        outState.putBundle("game_bundle", mGameBundle);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
        System.out.println("GameScreen onPause()");
        
        if ((getIntent() != null) && (getIntent().getBooleanExtra("gamescreen_demoMode", false)) == true) {
        	System.out.println("GameScreen onPause() gamescreen_demoMode set finishOnResume");
        	finishOnResume = true;
        }
        
        if (mGameScreenView != null) {
        	
        	System.out.println("GameScreen onPause() " + GameScreenView.pausedWhenFocusChanged + " " + GameScreenView.alreadyInPauseMenu + " " + isFinishing());
            // The pause menu opens when the game is running, or when it was paused by a focus
            // change outside a finished level and outside the pause menu, and never while
            // finishing or in demo mode.
            if ((!GameScreenView._paused || (GameScreenView.pausedWhenFocusChanged && !GameScreenView._finishedLevel && !GameScreenView.alreadyInPauseMenu)) && !isFinishing() && !GameScreenView._demoMode) {
            	
            	GameScreenView.goToPauseMenu();
            	GameScreenView.pausedWhenFocusChanged = false;
            }
            
            AccelerometerManager.turnOff(getApplication(), mGameScreenView.sl);
        }
        
        // update data manager achievements
		AchievementManager.GetInstance().saveData();
        
		// save data
		GlobalDataManager.GetInstance().saveData();
		
		// save preferences
		UserPreferenceManager.GetInstance().saveData();
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        System.out.println("GameScreen onResume()");
        
        if (finishOnResume) {
        	System.out.println("GameScreen: finish on resume");
        	finishOnResume = false;
        	mGameBundle = null;
        	
        	if (mGameScreenView != null) {
        		mGameScreenView.releaseResources();
        	}
        	
        	finish();
        	
        } else if (mGameScreenView != null) {
        	// Clears the key flags and pause flags so input held before the pause does not carry
        	// over, then reloads sound, vibration, high scores and control type from
        	// PreferenceManager.
        	GameScreenView.KEY_PRESS_FLAG = 0;
        	GameScreenView.KEY_TRIG_FLAG = 0;
        	GameScreenView._paused = false;
        	GameScreenView.APP_PAUSED = false;
			GameScreenView._finishedLevel = false;
        	GameScreenView.SOUND_ENABLED = PreferenceManager.isSoundOn;
        	GameScreenView.VIBRATION_ENABLED = PreferenceManager.isVibrateOn;
        	GameScreenView.HISCORE_EASY = PreferenceManager.scoreEasy;
        	GameScreenView.HISCORE_NORMAL = PreferenceManager.scoreNormal;
        	GameScreenView.HISCORE_ORIGINAL = PreferenceManager.scoreOriginal;
        	GameScreenView.control_type = PreferenceManager.controlType; 
            
	        // Forces a full repaint, since the surface may have been covered while the activity
	        // was in the background.
	        GameScreenView.force_redraw = true;
	        GameScreenView.addPaintToList(12, true, null);
			// refreshes the screen
	    	GameScreenView.drawAll();	
	    	
	    	// The accelerometer is turned on only outside demo mode and only when the chosen
	    	// control type matches the accelerometer string resource; otherwise it is turned off.
	    	if ( (GameScreenView._demoMode == false) && (GameScreenView.control_type.equals(getResources().getString(R.string.controls_accelerometer)) ) )	{
				AccelerometerManager.turnOn(getApplication(), mGameScreenView.sl);
			}
			else
			{
				AccelerometerManager.turnOff(getApplication(), mGameScreenView.sl);
			}
	    	
	    	GameScreenView.nJoystickState = 0;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        System.out.println("GameScreen onDestroy()");
        
        // Set the mGameBundle to null so the next game restarts the thread
        mGameBundle = null;
    }
    
    @Override
	public void onStart() {
		super.onStart();
		
		System.out.println("GameScreen onStart()");
		
		// start flurry session
		FlurryAgent.onStartSession(this, Device.flurryKey);
	}
    
    @Override
	public void onStop() {
		super.onStop();
		
		System.out.println("GameScreen onStop()");
		
		// end flurry session
		FlurryAgent.onEndSession(this);
	}
}
