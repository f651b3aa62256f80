/*
 * Shows the in-game pause screen with four buttons: resume, options, help and abandon. Each button
 * reacts to touch through its own listener, which acts as soon as the finger goes down, and to key
 * or trackball clicks through the shared click listener. Both paths play the coin sound when sound
 * is on, paint the button red, and then either finish this screen or start the options, help or
 * abandon screen. The shared focus listener swaps each button between its red and plain artwork,
 * and onResume puts all four back to plain. When the static finish_on_resume flag is true, the
 * screen closes itself the next time it is created or resumed.
 */
package com.PelvoDor.MsPacManDemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.syravan.advert.AdvertView;

public class PauseMenu extends BaseActivity
{
	/**
	 * Static handle to the most recently created instance, assigned in onCreate.
	 */
	public static Activity mActivity;
	/**
	 * When true, the next onCreate or onResume finishes this screen at once and clears the flag,
	 * so it takes effect only once.
	 */
	public static boolean finish_on_resume = false;
    public void onCreate(Bundle icicle) 
    {
    	super.onCreate(icicle);
    	
    	mActivity = this;
    	System.out.println("PauseMenu oncreate()");
    	// If the flag is set, the layout is never inflated and the four button fields stay null,
    	// which is why onResume checks each one for null. finish() does not end this method, so
    	// the flag is cleared after the call.
    	if(finish_on_resume)
    	{
        	System.out.println("PauseMenu oncreate() finishes on resume");
    		finish();
    		finish_on_resume = false;
    	}
    	else
    	{
	        setContentView(R.layout.pausemenu);
	        
	        pauseMenuResume = (Button)findViewById(R.id.pause_menu_resume_button);
	        pauseMenuResume.setOnClickListener(mOnClickListener);
	        pauseMenuResume.setOnFocusChangeListener(mFocusListener);
	        // Acting on ACTION_DOWN and returning true for every event consumes the whole gesture.
	        // The view's own touch handling never runs, so the click listener does not fire for
	        // touches and only serves key or trackball clicks.
	        pauseMenuResume.setOnTouchListener(new View.OnTouchListener() 
	        {
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
			            // After goToScreen has made the buttons unfocusable, a press is ignored
			            // unless this button already holds focus.
			            if(v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode())
			            {	   
							if(PreferenceManager.isSoundOn)
							{
								// Stopping before loading restarts the coin sound from the
								// beginning, even if an earlier one is still playing.
								SoundManager.stopFGFX();
								SoundManager.loadFGFX(PauseMenu.this, R.raw.ms_coin);
			   					SoundManager.startFGFX();
			   				}
				   			
							v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_pause_resume_red));
			   				v.requestFocus();
			   				// Closing this screen returns to whatever activity lies below it on
			   				// the stack.
			   				finish();
			            }
					}
					return true;
				}
	        });
	        
	        pauseMenuOptions = (Button)findViewById(R.id.pause_menu_options_button);
	        pauseMenuOptions.setOnClickListener(mOnClickListener);
	        pauseMenuOptions.setOnFocusChangeListener(mFocusListener);
	        pauseMenuOptions.setOnTouchListener(new View.OnTouchListener() 
	        {
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
			            if(v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode()){	   
							if(PreferenceManager.isSoundOn)
							{
								SoundManager.stopFGFX();
								SoundManager.loadFGFX(PauseMenu.this, R.raw.ms_coin);
			   					SoundManager.startFGFX();
			   				}
				   			
							v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_pause_options_red));
			   				v.requestFocus();
			   				
	    		        	// Set to false just before launch so the options screen opened from
	    		        	// here reads false, whatever value other code left in it.
	    		        	OptionsMenu.showLevelSelect = false;
	    		        	
	    		            Intent i = new Intent(PauseMenu.this, OptionsMenu.class);
	    		            startActivity(i);
			    		}
					}
					return true;
				}
	        });
	        
	        pauseMenuAbandon = (Button)findViewById(R.id.pause_menu_abandon_button);
	        pauseMenuAbandon.setOnClickListener(mOnClickListener);
	        pauseMenuAbandon.setOnFocusChangeListener(mFocusListener);
	        pauseMenuAbandon.setOnTouchListener(new View.OnTouchListener() 
	        {
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
			            if(v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode())
			            {	   
							if(PreferenceManager.isSoundOn)
							{
								SoundManager.stopFGFX();
								SoundManager.loadFGFX(PauseMenu.this, R.raw.ms_coin);
			   					SoundManager.startFGFX();
			   				}
				   			
							v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_pause_quit_red));
			   				v.requestFocus();
			   				
	    		            Intent i = new Intent(PauseMenu.this, AbandonMenu.class);
	    		            startActivity(i);			            
			            }
					}
					return true;
				}
	        });
	        
	        pauseMenuHelp = (Button)findViewById(R.id.pause_menu_help_button);
	        pauseMenuHelp.setOnClickListener(mOnClickListener);
	        pauseMenuHelp.setOnFocusChangeListener(mFocusListener);
	        pauseMenuHelp.setOnTouchListener(new View.OnTouchListener() 
	        {
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
			            if(v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode())
			            {	   
							if(PreferenceManager.isSoundOn)
							{
								SoundManager.stopFGFX();
								SoundManager.loadFGFX(PauseMenu.this, R.raw.ms_coin);
			   					SoundManager.startFGFX();
			   				}
				   			
							v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_pause_help_red));
			   				v.requestFocus();
			   				
	    		            Intent i = new Intent(PauseMenu.this, HelpMenu.class);	
	    		            startActivity(i);
			            }
					}
					return true;
				}
	        });	        
    	}
    }
    
    /**
     * Gaining focus shows the red artwork for the matching button and losing focus restores the
     * plain one. Views other than the four buttons are left untouched.
     */
    private View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener()
    {
        public void onFocusChange(View v, boolean hasFocus) 
        {
            if (hasFocus) 
            {	
            	if(v == pauseMenuResume)
        		{
        			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_pause_resume_red));
        		}
        		else if(v == pauseMenuOptions)
        		{
        			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_pause_options_red));
        		}
        		else if(v == pauseMenuHelp)
        		{
        			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_pause_help_red));
        		}
        		else if(v == pauseMenuAbandon)
        		{
        			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_pause_quit_red));
        		}
            }
            else
            {
            	if(v == pauseMenuResume)
        		{
        			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_pause_resume));
        		}
        		else if(v == pauseMenuOptions)
        		{
        			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_pause_options));
        		}
        		else if(v == pauseMenuHelp)
        		{
        			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_pause_help));
        		}
        		else if(v == pauseMenuAbandon)
        		{
        			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_pause_quit));
        		}
            }
        }       
    };         
     
    
    /**
     * Handles clicks that reach the buttons other than by touch, such as key or trackball clicks.
     * Its sound, artwork and navigation match the touch listeners, so a change to one path must be
     * mirrored in the other.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() 
    {
    	
		@Override
		public void onClick(View v) 
		{		
        	if(v == pauseMenuResume)
    		{    
				if(PreferenceManager.isSoundOn)
				{
					SoundManager.stopFGFX();
					SoundManager.loadFGFX(PauseMenu.this, R.raw.ms_coin);
   					SoundManager.startFGFX();
   				}
	   			
    			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_pause_resume_red));
   				v.requestFocus();
   				finish();
    		}
    		else if(v == pauseMenuOptions)
    		{
    			if(PreferenceManager.isSoundOn)
				{
   					SoundManager.stopFGFX();
					SoundManager.loadFGFX(PauseMenu.this, R.raw.ms_coin);
   					SoundManager.startFGFX();
   				}
    			
    			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_pause_options_red));
   				v.requestFocus();
   				
	        	OptionsMenu.showLevelSelect = false;
	        	
	            Intent i = new Intent(PauseMenu.this, OptionsMenu.class);
	            startActivity(i);
    		}
    		else if(v == pauseMenuHelp)
    		{
    			if(PreferenceManager.isSoundOn)
				{
   					SoundManager.stopFGFX();
					SoundManager.loadFGFX(PauseMenu.this, R.raw.ms_coin);
   					SoundManager.startFGFX();
   				}
    			
    			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_pause_help_red));
   				v.requestFocus();
   				
	            Intent i = new Intent(PauseMenu.this, HelpMenu.class);	
	            startActivity(i);
    		}
    		else if(v == pauseMenuAbandon)
    		{
    			if(PreferenceManager.isSoundOn)
				{
   					SoundManager.stopFGFX();
					SoundManager.loadFGFX(PauseMenu.this, R.raw.ms_coin);
   					SoundManager.startFGFX();
   				}
    			
    			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_pause_quit_red));
   				v.requestFocus();

	            Intent i = new Intent(PauseMenu.this, AbandonMenu.class);	            
	            startActivity(i);
	        }
		}
    	
    };
    
    /**
     * Back closes the menu like the resume button but without the coin sound. Every other key goes
     * to the base class, and its answer is returned.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        boolean handled = false;
        switch (keyCode) 
        {
            case KeyEvent.KEYCODE_BACK:
                finish();
                handled = true;
                break;
                
            default:
            	handled = super.onKeyDown(keyCode, event);
                break;
        }
        
        return handled;
    }
    
    Button pauseMenuResume;
    Button pauseMenuOptions;
    Button pauseMenuAbandon;
    Button pauseMenuHelp;

    public void onPause() 
    {
        super.onPause();
    }       
    
    /**
     * Adds a fresh RelativeLayout for the advert on every resume, on top of the existing content,
     * in place of the one added by the previous resume.
     */
    public void onResume()
    {
        super.onResume();
        
        //set up advert view
        RelativeLayout rl = new RelativeLayout(this);
        // Passing the same value as both flags and mask turns on fullscreen and no-limits layout
        // and leaves every other window flag as it was.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        AdvertView.reload(rl, RelativeLayout.ALIGN_PARENT_TOP);
        AdvertView.setAdvertVisible(true);
        addAdvertLayer(rl);
        
		// Checked after the advert layer is added, so a resume that finishes the screen still sets
		// up the advert first.
		if (finish_on_resume)
		{
			finish();
			finish_on_resume = false;
		}
		else
		{
	       	// Returning from options, help or abandon leaves the pressed button red and possibly
	       	// focused, so each one is cleared and given its plain artwork. The null checks cover
	       	// an instance whose onCreate finished early without inflating the layout.
	       	if(pauseMenuResume!= null)
	       	{
	       		pauseMenuResume.clearFocus();
	       		pauseMenuResume.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_pause_resume));
	       	}
	       	if(pauseMenuOptions!= null)
	       	{
	       		pauseMenuOptions.clearFocus();
	       		pauseMenuOptions.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_pause_options));
	       	}
	       	if(pauseMenuHelp!= null)
	       	{
	       		pauseMenuHelp.clearFocus();
	       		pauseMenuHelp.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_pause_help));
	       	}
	       	if(pauseMenuAbandon!= null)
	       	{
	       		pauseMenuAbandon.clearFocus();
	       		pauseMenuAbandon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_pause_quit));
	       	}
		}
    }       
    
	/**
	 * Turns off focusability, both normal and in touch mode, for all four buttons. The touch
	 * listeners then ignore presses on any button that does not already hold focus. Every field is
	 * dereferenced without a check, so this relies on onCreate having inflated the layout.
	 */
	public void goToScreen(View view) 
	{			
		pauseMenuResume.setFocusable(false);
		pauseMenuOptions.setFocusable(false);
		pauseMenuHelp.setFocusable(false);
		pauseMenuAbandon.setFocusable(false);
		pauseMenuResume.setFocusableInTouchMode(false);
		pauseMenuOptions.setFocusableInTouchMode(false);
		pauseMenuHelp.setFocusableInTouchMode(false);
		pauseMenuAbandon.setFocusableInTouchMode(false);
    }	 
	
    public void onStart()
    {
    	super.onStart();
    	// Reset to false each time this screen starts.
    	GameScreenView.alreadyInPauseMenu = false;
    	//Flurry analytics
    	FlurryAgent.onStartSession(this, Device.flurryKey);
    }

    public void onStop()
    {
    	super.onStop();
    	// Ends the analytics session opened in onStart, so the two calls stay paired for each
    	// visible period.
    	FlurryAgent.onEndSession(this);
    }    
}
