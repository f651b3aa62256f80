/*
 * Shows the coffee break layout and swallows the back key. Pausing stops all sound effects and
 * marks the break paused. If the break was running, the activity isn't finishing and the game
 * isn't complete, pausing also finishes the activity and opens the pause menu through
 * GameScreenView. Resuming clears the paused flags.
 */
package com.PelvoDor.MsPacManDemo;

import android.os.Bundle;
import android.view.KeyEvent;

import com.flurry.android.FlurryAgent;

public class CoffeeBreak extends BaseActivity 
{
    private CoffeeBreakView mCoffeeBreakView;
    public Bundle mGameBundle;

    public void onCreate(Bundle icicle) 
    {
        super.onCreate(icicle);
        // This view is constructed directly, not looked up from the layout, and it is the one
        // whose flags the pause and resume code toggles.
        mCoffeeBreakView = new CoffeeBreakView(this, null);
        setContentView(R.layout.coffeebreak);
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				return true;
			}

			default:
			{
				return super.onKeyDown(keyCode, event);
			}
		}
	}

    @Override
    public void onPause()
    {
    	super.onPause();

    	if (mCoffeeBreakView != null && !mCoffeeBreakView._paused && !isFinishing() && !GameScreenView.is_game_complete)
    	{
    		SoundManager.stopAllFX();
    		mCoffeeBreakView._paused = true;
    		CoffeeBreakView.APP_PAUSED = true;
        	SoundManager.stopAllFX();
    		// Both branches reset GameScreenView.is_game_complete to false.
    		GameScreenView.is_game_complete = false;
	    	finish();
	    	GameScreenView.goToPauseMenu();
    	}
	    else if (mCoffeeBreakView != null)
		{
		    SoundManager.stopAllFX();
			mCoffeeBreakView._paused = true;
			CoffeeBreakView.APP_PAUSED = true;
	        SoundManager.stopAllFX();
			GameScreenView.is_game_complete = false;
		}
    }

    @Override
    public void onResume()
    {
    	super.onResume();

    	if (mCoffeeBreakView != null)
    	{
		  	mCoffeeBreakView._paused = false;
		  	CoffeeBreakView.APP_PAUSED = false;
    	}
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
	
	@Override 
	protected void onDestroy()
	{
		super.onDestroy();
		mCoffeeBreakView.releaseResources();
	}
}
