/*
 * Shows a confirm screen for abandoning the running game. The cancel button only closes this
 * screen; the confirm button opens DemoTimeOverScreen when GameData.demo_mode is set, or MainMenu
 * otherwise, and then finishes the game screen and pause menu through their static activity fields
 * before finishing itself. Each button reacts to a finger press through its own touch listener,
 * and to other activation through the shared click listener. The shared focus listener swaps each
 * button between its lit and plain drawable. onResume adds an advert layer and resets both buttons
 * to unfocused, and onStart and onStop open and close a Flurry session.
 */
package com.PelvoDor.MsPacManDemo;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.syravan.advert.AdvertView;

public class AbandonMenu extends BaseActivity {

	Button abandonMenuNo;
	Button abandonMenuYes;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		 
		GameData.message_box = true;
		GameData.menu_border = false;
		
		setContentView(R.layout.abandonmenu);
		
		abandonMenuNo = (Button)findViewById(R.id.menu_cancel_button);
		abandonMenuNo.setOnClickListener(mOnClickListener);
		abandonMenuNo.setOnFocusChangeListener(mFocusListener);
		
		LinearLayout.LayoutParams llp;
		llp=(LinearLayout.LayoutParams)abandonMenuNo.getLayoutParams();
		// Pushes the button below the framed text box: a fifth of the screen height, plus the box
		// height, plus half the frame thickness. For example, SCRN_H 480, box_h 100 and frame_size
		// 20 give 96 + 100 + 10 = 206 pixels.
		llp.topMargin = (int)(GameData.SCRN_H/5) + MenuFrameView.box_h + (MenuFrameView.frame_size/2);
		   
		// Acts only on ACTION_DOWN but returns true for every event, so the touch is consumed and
		// the click listener is not also fired by it; that listener handles non-touch activation
		// instead.
		abandonMenuNo.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {    
                	// Every call in this file that sets a button focusable sets it to true, so a
                	// press on this button goes through the check.
                	if(v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode())
                	{
                		SoundManager.stopFGFX();
				    	SoundManager.loadFGFX(AbandonMenu.this, R.raw.ms_coin);
				    	SoundManager.startFGFX();

                		//button is now on/pressed, with focus
	                	v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_x_on));
	                	// The lit drawable and focus are set before finish(), so the pressed look
	                	// shows while the screen closes.
	                	v.requestFocus();
                		
	                	//close current screen
                		finish();
                	}
                	  
                }
                return true;
            }
        });
		
		abandonMenuYes = (Button)findViewById(R.id.menu_select_button);
		
		llp=(LinearLayout.LayoutParams)abandonMenuYes.getLayoutParams();
		// Gets the same top margin as the cancel button, so the two buttons line up on one row.
		llp.topMargin = (int)(GameData.SCRN_H/5) + MenuFrameView.box_h + (MenuFrameView.frame_size/2);
		
		abandonMenuYes.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {    
                	if(v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode())
                	{
                		SoundManager.stopFGFX();
				    	SoundManager.loadFGFX(AbandonMenu.this, R.raw.ms_coin);
				    	SoundManager.startFGFX();

                		//button is now on/pressed, with focus
	                	v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_ok_on));
	                	v.requestFocus();
	                	
	                	//close current screen
	        			if(GameData.demo_mode)
	        			{
		                	Intent intent = new Intent(AbandonMenu.this, DemoTimeOverScreen.class);
		        			startActivity(intent);
	        			}
	        			else
	        			{
		                	Intent intent = new Intent(AbandonMenu.this, MainMenu.class);
		        			startActivity(intent);
	        			}
	        			
	        			//finish the parent activity too
	        			GameScreenView.mActivity.finish();
	                	PauseMenu.mActivity.finish();
                		finish();
                	}
                	
                }    
                return true;
            }
        });
		
		abandonMenuYes.setOnClickListener(mOnClickListener);
		abandonMenuYes.setOnFocusChangeListener(mFocusListener);

		//add text to abandon menu
		TextView tv = (TextView)findViewById(R.id.abandon_menu_text);
		// Each of the four text views gets the same bold asset font and one part of the split
		// abandon message.
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/comicbd_0.ttf");
		tv.setTypeface(tf);
		tv.setText(getResources().getString(R.string.abandon_menu_text_split_1));

		//add text to abandon menu
		tv = (TextView)findViewById(R.id.abandon_menu_text_2);
		tf = Typeface.createFromAsset(getAssets(), "fonts/comicbd_0.ttf");
		tv.setTypeface(tf);
		tv.setText(getResources().getString(R.string.abandon_menu_text_split_2));

		//add text to abandon menu
		tv = (TextView)findViewById(R.id.abandon_menu_text_3);
		tf = Typeface.createFromAsset(getAssets(), "fonts/comicbd_0.ttf");
		tv.setTypeface(tf);
		tv.setText(getResources().getString(R.string.abandon_menu_text_split_3));

		//add text to abandon menu
		tv = (TextView)findViewById(R.id.abandon_menu_text_4);
		tf = Typeface.createFromAsset(getAssets(), "fonts/comicbd_0.ttf");
		tv.setTypeface(tf);
		tv.setText(getResources().getString(R.string.abandon_menu_text_split_4));
    }
	
	/**
	 * Matches the view by identity against the two button fields. On gaining focus the button gets
	 * its lit drawable (ok_on or x_on); on losing it the plain one, so the highlight follows
	 * focus.
	 */
	private View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener()
    { 
        public void onFocusChange(View v, boolean hasFocus)
        {
        	if(hasFocus)
            {
                 //button is now on/pressed, with focus
                if (v == abandonMenuYes)
                	abandonMenuYes.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_ok_on));
                else if (v == abandonMenuNo)
                	abandonMenuNo.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_x_on));
            }
            else
            {
                //button is off again
                if (v == abandonMenuYes)
                	abandonMenuYes.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_ok));
                else if (v == abandonMenuNo)
                	abandonMenuNo.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_x));
            }  
        }
    };
	
    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Same outcome as the touch listeners. The cancel branch plays the coin sound, lights
            // the button and closes only this screen.
            if (v == abandonMenuNo)
			{
            	//play menu sound
            	SoundManager.stopFGFX();
		    	SoundManager.loadFGFX(AbandonMenu.this, R.raw.ms_coin);
		    	SoundManager.startFGFX();

                //button is now on/pressed
            	v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_x_on));
            	
            	//close current screen
            	finish();
			}
            else if (v == abandonMenuYes)
			{
            	//play menu sound
            	SoundManager.stopFGFX();
		    	SoundManager.loadFGFX(AbandonMenu.this, R.raw.ms_coin);
		    	SoundManager.startFGFX();

                //button is now on/pressed, with focus
            	v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_ok_on));
            	v.requestFocus();

            	//close current screen
    			if(GameData.demo_mode)
    			{
                	Intent intent = new Intent(AbandonMenu.this, DemoTimeOverScreen.class);
        			startActivity(intent);
    			}
    			else
    			{
                	Intent intent = new Intent(AbandonMenu.this, MainMenu.class);
        			startActivity(intent);
    			}

    			//finish the parent activity too
    			GameScreenView.mActivity.finish();
            	PauseMenu.mActivity.finish();
            	finish();
			}
            
        }
	};
    
	@Override
	public void onResume() 
	{
		super.onResume();
		
		//load an Advert
		RelativeLayout rl = new RelativeLayout(this);
		// Passing the same value as both flags and mask turns on full-screen and no-limits layout
		// and leaves every other window flag as it was.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // A fresh RelativeLayout is made on each resume and gets the advert aligned to its top
        // before it is added as a layer over the menu.
        AdvertView.reload(rl, RelativeLayout.ALIGN_PARENT_TOP);
        AdvertView.setAdvertVisible(true);
        addAdvertLayer(rl);
        
		
		// Clearing focus and restoring both plain drawables means the screen never comes back with
		// a button still shown as pressed.
		if(abandonMenuYes != null)
		{
			abandonMenuYes.clearFocus();
			abandonMenuYes.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_ok));
		}
		if(abandonMenuNo != null)
		{
			abandonMenuNo.clearFocus();
			abandonMenuNo.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_x));
		}
	}
    private void onSelect(View view)
	{
		
    }
   
	@Override
	   public void onStart()
	   {
	       super.onStart();
	       FlurryAgent.onStartSession(this, Device.flurryKey);
	   }

	@Override
	   public void onStop()
	   {
	       super.onStop();
	       FlurryAgent.onEndSession(this);
	   } 
}
