/*
 * Asks once whether to play sound and stores the answer. Yes and No each set
 * PreferenceManager.isSoundOn, save it with savePrefs, play the coin effect, open TitleScreen and
 * finish. The flag is written before SoundManager.loadFGFX checks it, so the coin is heard after
 * Yes and not after No. As in the quit prompt, a touch listener acts on finger-down and consumes
 * the event, the click listener covers clicks that don't come from touch, and a shared focus
 * listener swaps button images.
 */
package com.PelvoDor.MsPacManDemo;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.syravan.advert.AdvertView;

public class SoundMenu extends BaseActivity {
	
	Button yesButton, noButton;
	boolean is_exited = false;
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);	
        // Neither button path restores these flags; only the back key lowers message_box, and
        // menu_border stays false in every path shown.
        GameData.message_box = true;
        GameData.menu_border = false;
        setContentView(R.layout.soundmenu);
        
        noButton = (Button)findViewById(R.id.menu_cancel_button);
        
        // Attach an event listener that provides the "clicked" behavior for this Button
        noButton.setOnClickListener(mOnClickListener);
        //Attach focus listener
        noButton.setOnFocusChangeListener(mFocusListener);
        
        // The cast requires each button's parent in the soundmenu layout to be a LinearLayout.
        LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams)noButton.getLayoutParams());
        // The same margin formula as the quit prompt: SCRN_H 480, box_h 100 and frame_size 20 give
        // 96 + 100 + 10 = 206 pixels.
        lp.topMargin = ((GameData.SCRN_H / 5) + MenuFrameView.box_h + (MenuFrameView.frame_size/2));
        
        noButton.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
            	if ( event.getAction() == MotionEvent.ACTION_DOWN && (v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode()))
				{
	            	// The choice is saved before the sound calls, so loadFGFX sees sound off and
	            	// creates no player; the No press stays silent.
	            	PreferenceManager.isSoundOn = false;
	            	PreferenceManager.savePrefs(getApplication());
					SoundManager.stopFGFX();                                
	            	SoundManager.loadFGFX(SoundMenu.this, R.raw.ms_coin);                                  
	            	SoundManager.startFGFX();
	            	
	            		v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_x_on)); 
	            		v.requestFocus();
	            	
	               		// TitleScreen is started before this prompt finishes, so the user lands on
	               		// the title screen.
	               		Intent intent = new Intent(SoundMenu.this, TitleScreen.class);
	    	        	startActivity(intent);
	    	        	finish();           		

				}
            	
            	// Returning true here prevents the Touch event from
            	// being passed on to the OnClickListener
            	return true;
            }
        });
        
        yesButton = (Button)findViewById(R.id.menu_select_button);
        
        // Attach an event listener that provides the "clicked" behavior for this Button
        yesButton.setOnClickListener(mOnClickListener);
        //Attach focus listener
        yesButton.setOnFocusChangeListener(mFocusListener);
        
		LinearLayout.LayoutParams lp2 = ((LinearLayout.LayoutParams)yesButton.getLayoutParams());
        lp2.topMargin = ((GameData.SCRN_H / 5) + MenuFrameView.box_h + (MenuFrameView.frame_size/2));
        
	        yesButton.setOnTouchListener(new View.OnTouchListener() {
	
	            public boolean onTouch(View v, MotionEvent event) {
	            	if ( event.getAction() == MotionEvent.ACTION_DOWN && (v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode()))
					{
						// Setting the flag first lets the loadFGFX call below create the coin
						// player, so Yes is confirmed with sound.
						PreferenceManager.isSoundOn = true;
						PreferenceManager.savePrefs(getApplication());
						SoundManager.stopFGFX();                                
		            	SoundManager.loadFGFX(SoundMenu.this, R.raw.ms_coin);                                  
		            	SoundManager.startFGFX();
		            	
		            		v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_ok_on)); 
		            		v.requestFocus();
		            	
		            		// Both answers lead to the same place; only the stored flag differs.
		            		Intent intent = new Intent(SoundMenu.this, TitleScreen.class);
		    	        	startActivity(intent);
		    	        	finish();           		

					}
	            	// Returning true here prevents the Touch event from
	            	// being passed on to the OnClickListener
	            	return true;
	            }
	        }); 
	        
        
        //Set the font that we wish to apply to all of the TextViews
        TextView tv1 = (TextView)findViewById(R.id.sound_menu_text_1);
        // Each of the four text blocks loads the same font asset into a new Typeface and then sets
        // its prompt string.
        Typeface face1 = Typeface.createFromAsset(this.getAssets(), "fonts/comicbd_0.ttf");
        tv1.setTypeface(face1);

        	//Then, apply the UPDATED text display
            tv1.setText( this.getResources().getString(R.string.sound_prompt_menu_text_split_1));
        
        
        //Set the font that we wish to apply to all of the TextViews
        TextView tv2 = (TextView)findViewById(R.id.sound_menu_text_2);
        Typeface face2 = Typeface.createFromAsset(this.getAssets(), "fonts/comicbd_0.ttf");
        tv2.setTypeface(face2);

        	//Then, apply the UPDATED text display
            tv2.setText( this.getResources().getString(R.string.sound_prompt_menu_text_split_2));
        
        //Set the font that we wish to apply to all of the TextViews
        TextView tv3 = (TextView)findViewById(R.id.sound_menu_text_3);
        Typeface face3 = Typeface.createFromAsset(this.getAssets(), "fonts/comicbd_0.ttf");
        tv3.setTypeface(face3);

        	//Then, apply the UPDATED text display
            tv3.setText( this.getResources().getString(R.string.sound_prompt_menu_text_split_3));
            
            //Set the font that we wish to apply to all of the TextViews
            TextView tv4 = (TextView)findViewById(R.id.sound_menu_text_4);
            Typeface face4 = Typeface.createFromAsset(this.getAssets(), "fonts/comicbd_0.ttf");
            tv4.setTypeface(face4);

            //Then, apply the UPDATED text display
            tv4.setText( this.getResources().getString(R.string.sound_prompt_menu_text_split_4));
            
    }

    /**
	 * Called when activity becomes visible.
	 */
    @Override
	public void onResume(){
		super.onResume();
		
		RelativeLayout ad = new RelativeLayout( this );
		// Passing the same value as flags and mask sets both flags and leaves every other window
		// flag unchanged.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		// A new RelativeLayout receives the reloaded advert, anchored at the top, on every resume.
		AdvertView.reload(ad, RelativeLayout.ALIGN_PARENT_TOP);
		AdvertView.setAdvertVisible(true);
		addAdvertLayer(ad);		
		
		// Clearing focus lets mFocusListener restore the unfocused image on a button left
		// highlighted.
		if ( yesButton != null ) yesButton.clearFocus();
		if ( noButton != null ) noButton.clearFocus();
		
	}
	
    private void onSelect(View v) {    	
    }
    
    // Swaps the button images between their focused and unfocused states
    private View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener() {
        // For example, focus moving from Yes to No shows ms_menu_ok on Yes, then ms_menu_x_on on
        // No.
        public void onFocusChange(View v, boolean hasFocus) {
        	if (hasFocus) {
	        	if ( v == yesButton)
	        	{
	        		yesButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_ok_on));
	        	}
	        	else if ( v == noButton )
	        	{
	        		noButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_x_on));
	        	}
        	}
        	else
        	{
        		if ( v == yesButton)
	        	{
	        		yesButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_ok));
	        	}
	        	else if ( v == noButton )
	        	{
	        		noButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_x));
	        	}
        	}
        }
    };
    
 // Create an anonymous implementation of OnClickListener
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	if ( v == noButton )
	    	{
        		// Any focusable button passes this check.
        		if (v.hasFocus() || v.isFocusable())
        		{
	        		// Saved before loadFGFX checks it, so this path plays no coin sound.
	        		PreferenceManager.isSoundOn = false;
	            	PreferenceManager.savePrefs(getApplication());
	              	SoundManager.stopFGFX();                                
	            	SoundManager.loadFGFX(SoundMenu.this, R.raw.ms_coin);                                  
	            	SoundManager.startFGFX();
	            	v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_x_on));
	            	
	            	v.requestFocus();
	            	
	        			Intent intent = new Intent(SoundMenu.this, TitleScreen.class);
	        			startActivity(intent);
	            	
	        		finish();
        		}
	    	}
	    	else if ( v == yesButton )
	    	{
	    		if (v.hasFocus() || v.isFocusable())
        		{
	             	// Saved before loadFGFX checks it, so the coin plays on this path.
	             	PreferenceManager.isSoundOn = true;
	            	PreferenceManager.savePrefs(getApplication());
	            	SoundManager.stopFGFX();                                
	            	SoundManager.loadFGFX(SoundMenu.this, R.raw.ms_coin);                                  
	            	SoundManager.startFGFX();
	            	v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_ok_on));
	            	
		        	v.requestFocus();
		        	
	        			// Same exit as the No path: open TitleScreen, then finish.
	        			Intent intent = new Intent(SoundMenu.this, TitleScreen.class);
	        			startActivity(intent);
	            	
	        		finish();
        		}
	    	}
        }
    };
    
    
    @Override
	public void onStart() {
		super.onStart();
		// Opened here and closed in onStop, so the session spans the prompt's visible time.
		FlurryAgent.onStartSession(SoundMenu.this, Device.flurryKey);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(SoundMenu.this);
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
      switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
  		System.out.println("pressed back in main menu");
  		// Back closes the prompt without calling savePrefs, so the stored sound setting stays as
  		// it was.
  		GameData.message_box = false;
  		finish();
    	return true;
      }
      // All other keys go to the default handling.
      return super.onKeyDown(keyCode, msg);
    }
    
    private static final void DPRINT(String the_text) {
    }

}
