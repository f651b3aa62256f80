/*
 * Runs the title screen: flipping, fading menu text and two frame animations, with an idle timer
 * that opens AttractScreen after 5 seconds without input. The timer is armed in onCreate and
 * onResume and rearmed on every key press. It is cancelled on pause, on touch and on back. A touch
 * plays the coin sound and opens MainMenu. When the static finish_on_resume flag is set, the next
 * resume closes this screen and restarts the flow at DRMLicensing or SplashScreen instead.
 */
package com.PelvoDor.MsPacManDemo;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.PelvoDor.OGCLite.AchievementManager;
import com.flurry.android.FlurryAgent;

import java.util.Timer;
import java.util.TimerTask;

public class TitleScreen extends BaseActivity {

	private static final void DPRINT(String string)
    {
    }
		
	private TimerTask mTask;
	private Timer mTimer;
	private AnimationDrawable titleAnimation;
	private AnimationDrawable titleAnimation_front;
	
	private ViewFlipper mFlipper;
	
	/**
	 * Not set to true in this class; onResume checks it and clears it.
	 */
	public static boolean finish_on_resume = false;
	
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        System.out.println("TitleScreen onCreate()");

        // Tell the system to use the special XML layout defined for this screen.
        try
        {
        	setContentView(R.layout.titlescreen);
        }
        catch(Exception e)
        {
        	System.out.println("TitleScreen exception caught");
        	e.printStackTrace();
        	// Rethrown with a message so a layout failure stops the activity here rather than
        	// failing later at findViewById.
        	throw new RuntimeException("TitleScreen layout could not be inflated", e);
        }
        System.out.println("TitleScreen content set");
        
        AchievementManager.GetInstance();
        
        findViewById(R.id.titlescreen_menu_text).setBackgroundDrawable(MenuImageFactory.menuImageCreator(this, 0, -1, getResources().getString(R.string.titlescreen_menu_text)));
        
        //animations
        mFlipper = (ViewFlipper) findViewById(R.id.titlescreen_flipper);
        
        mFlipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        mFlipper.startFlipping();
        
        // Runs on the Timer's background thread after 5000 ms and starts AttractScreen from there.
        mTask = new TimerTask() {
        	public void run() {
        		Intent intent = new Intent(TitleScreen.this, AttractScreen.class);
    			startActivity(intent);
        	}
        };
        // A cancelled java.util.Timer cannot be scheduled again, so every rearm here and below
        // creates a new Timer and TimerTask.
        mTimer = new Timer();
        try {
        	mTimer.schedule(mTask, 5000);
        } catch (Exception e) { }
    }
	
	@Override
	public void onPause() {
		super.onPause();
		if(mTimer != null)
		{
			// Stops the idle timer so AttractScreen is not launched while this screen is not in
			// front.
			mTimer.cancel();
		}
	}
    
    @Override
	public void onResume() {
    	super.onResume();
    	
    	System.out.println("TitleScreen onResume() finish_on_resume "+finish_on_resume);
    	
    	// Finishes first, clears the flag so the restart happens once, then starts DRMLicensing
    	// for the full version or SplashScreen for the demo.
    	if (finish_on_resume)
    	{
    		finish();
    		finish_on_resume = false;
    		if (GameData.demo_mode == false)
    		{
    			Intent intent = new Intent(this, DRMLicensing.class);
				startActivity(intent);
    		}
    		else
    		{
    			Intent intent = new Intent(this, SplashScreen.class);
				startActivity(intent);
			}
    	}
    	else
    	{
    		// Replaces the timer from onCreate or a previous resume, so only one 5-second
    		// countdown runs.
    		if(mTimer != null)
            {
    			mTimer.cancel();
            }
	    	
	    	System.out.println("TitleScreen starting new task");
        
	    	mTask = new TimerTask() {
	        	public void run() {
	        		Intent intent = new Intent(TitleScreen.this, AttractScreen.class);
	    			startActivity(intent);
	        	}
	    	};
	    	
	    	mTimer = new Timer();
	        try {
	        	mTimer.schedule(mTask, 5000);
	        } catch (Exception e) { }		
    	}
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        
        // Any key restarts the 5-second idle countdown before the key itself is handled.
        if(mTimer != null)
        {
        	mTimer.cancel();
        }
        
        mTask = new TimerTask() {
        	public void run() {
        		Intent intent = new Intent(TitleScreen.this, AttractScreen.class);
    			startActivity(intent);
        	}
        };
        mTimer = new Timer();
        try {
        	mTimer.schedule(mTask, 5000);
        } catch (Exception e) { }
        
        switch(keyCode) {
        
        case KeyEvent.KEYCODE_BACK:
        	// Back cancels the countdown just armed, so AttractScreen does not open after the
        	// screen has finished.
        	if(mTimer != null)
            {
            	mTimer.cancel();
            }
        	finish();
			break;
			
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
        }
        
        return handled;
    }
	
	/**
	 * Consumes every touch; only the press starts the coin sound and MainMenu, after cancelling
	 * the idle timer.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if(mTimer != null)
            {
            	mTimer.cancel();
            }
			
			// play the coin sound, then go to the main menu
        	SoundManager.loadFGFX(this, R.raw.ms_coin);
        	SoundManager.startFGFX();
			
			Intent intent = new Intent(this, MainMenu.class);
			startActivity(intent);
        }
        return true;
	}
	
	/**
	 * The frame animations start and stop with window focus, so they run only while the screen is
	 * focused; both backgrounds must be AnimationDrawables or the casts fail.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		titleAnimation = (AnimationDrawable) findViewById(R.id.titleimage).getBackground();
        titleAnimation_front = (AnimationDrawable) findViewById(R.id.frontimage).getBackground();
        if (hasFocus) {
            titleAnimation.start();
            titleAnimation_front.start();
        } else {
            titleAnimation.stop();
            titleAnimation_front.stop();
        }
    }
	
	@Override
	public void onStart() {
		super.onStart();
		System.out.println("TitleScreen onStart()");
		// The session opened here is closed in onStop.
		FlurryAgent.onStartSession(this, Device.flurryKey);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		System.out.println("TitleScreen onStop()");
		FlurryAgent.onEndSession(this);
	}
}
