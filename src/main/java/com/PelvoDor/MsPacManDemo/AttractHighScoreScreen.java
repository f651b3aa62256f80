/*
 * Shows the stored easy, normal and original high scores as images built by MenuImageFactory, and
 * closes itself after TIMEOUT milliseconds through a Timer. The timer is cancelled on pause and
 * replaced on resume, so the countdown restarts each time the screen returns. Back, centre and
 * touch close it early, and the menu key opens MainMenu first.
 */
package com.PelvoDor.MsPacManDemo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.flurry.android.FlurryAgent;

import java.util.Timer;
import java.util.TimerTask;

public class AttractHighScoreScreen extends BaseActivity 
{
	private Handler mHandler = new Handler();
	private ViewFlipper mFlipper;
	/**
	 * Milliseconds before the screen closes itself: 8000 ms is 8 seconds.
	 */
	private int TIMEOUT = 8000;
	private TimerTask mTask;
	private Timer mTimer;

	public void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);
        
		setContentView(R.layout.attracthighscorescreen);
		
		// Stored scores are multiplied by ten for display, so a stored 1234 shows as 12340.
		int highScoreEasy = PreferenceManager.scoreEasy * 10;  
		int highScoreNormal = PreferenceManager.scoreNormal * 10;  
		int highScoreOriginal = PreferenceManager.scoreOriginal * 10;
		
		findViewById(R.id.highscore_title).setBackgroundDrawable(MenuImageFactory.menuImageCreator(this, 0, -1, getResources().getString(R.string.high_score_title)));
		findViewById(R.id.high_score_easy_textview).setBackgroundDrawable(MenuImageFactory.menuImageCreator(this, 0, -1, getResources().getString(R.string.high_score_easy)));
		findViewById(R.id.high_score_easy_textswitcher).setBackgroundDrawable(MenuImageFactory.menuImageCreator(this, 0, -1, highScoreEasy + " "));

		findViewById(R.id.high_score_normal_textview).setBackgroundDrawable(MenuImageFactory.menuImageCreator(this, 0, -1, getResources().getString(R.string.high_score_normal)));
		findViewById(R.id.high_score_normal_textswitcher).setBackgroundDrawable(MenuImageFactory.menuImageCreator(this, 0, -1, highScoreNormal  + " "));

		// 0 is the value of View.VISIBLE.
		findViewById(R.id.high_score_easy_textview).setVisibility(0);
		findViewById(R.id.score_1).setVisibility(View.VISIBLE);
		findViewById(R.id.high_score_easy_textswitcher).setVisibility(0);

		findViewById(R.id.high_score_normal_textview).setVisibility(0);
		findViewById(R.id.score_2).setVisibility(View.VISIBLE);
		findViewById(R.id.high_score_normal_textswitcher).setVisibility(0);

		findViewById(R.id.high_score_original_textview).setBackgroundDrawable(MenuImageFactory.menuImageCreator(this, 0, -1, getResources().getString(R.string.high_score_original)));
		findViewById(R.id.high_score_original_textswitcher).setBackgroundDrawable(MenuImageFactory.menuImageCreator(this, 0, -1, highScoreOriginal + " "));

		mTask = new TimerTask() 
		{
			public void run() 
			{
				// Runs on the Timer's own thread, not the UI thread.
				finish();
			}
		};	
		mTimer = new Timer();
		try
		{
			// Any exception from schedule is swallowed, which leaves the screen without its
			// auto-close.
			mTimer.schedule(mTask, TIMEOUT);
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		if(mTimer != null)
		{
			mTimer.cancel();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Cancels the timer scheduled in onCreate before replacing it. A cancelled Timer cannot
		// schedule again and a TimerTask runs only once, so both are recreated.
		if(mTimer != null)
		{
			mTimer.cancel();
		}
		mTask = new TimerTask() 
		{
			public void run() 
			{
				finish();
			}
		};		
		mTimer = new Timer();
		try
		{
			mTimer.schedule(mTask, TIMEOUT);
		}
		catch (Exception e)
		{
		}
	}
	
		

	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    switch (keyCode) 
	    {
	    	case KeyEvent.KEYCODE_BACK:
	    	case KeyEvent.KEYCODE_DPAD_CENTER:
	    	{
	    		// Cancelling first stops the pending task from calling finish again after this
	    		// finish.
	    		if(mTimer != null)
	    		{
	    			mTimer.cancel();
	    		}
        		finish();
	    		break;
	    	}
	    	case KeyEvent.KEYCODE_MENU:
	    	{
	    		if(mTimer != null)
	    		{
	    			mTimer.cancel();
	    		}
	    		// MainMenu is started before finishing, so it replaces this screen.
	    		Intent intent = new Intent(this, MainMenu.class);
	            startActivity(intent);
	    		finish();
	    		break;
	    	}
	    	default:
	    	{
	            return super.onKeyDown(keyCode, event);
	    	}
	    }
	    return true;
	}
	
	  @Override
	  public boolean onTouchEvent(MotionEvent event) 
	  {
		  super.onTouchEvent(event);
		  // Any touch down closes the screen, and the event is always reported as handled.
		  if (event.getAction() == MotionEvent.ACTION_DOWN)
		  {
			  if(mTimer != null)
			  {
				  mTimer.cancel();
			  }
			  finish();
		  }
		  return true;
	  }
	
	public void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this, Device.flurryKey);
	}

	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
