/*
 * Shows a yes/no quit prompt over the game's menus. onCreate gives each button three listeners. A
 * touch listener acts on the first finger-down and consumes the event. A click listener covers
 * clicks that don't come from touch. A shared focus listener swaps each button's on/off image. No
 * and the back key lower GameData.message_box, raise GameData.menu_border and close the prompt;
 * Yes raises the finish_on_resume flags of MainMenu and TitleScreen, closes, and sends the device
 * to its home screen.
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

public class QuitMenu extends BaseActivity {
	
	/**
	 * Both are looked up in onCreate; every listener tells which button fired by comparing the
	 * incoming view to these two references.
	 */
	Button yesButton, noButton;
	boolean is_exited = false;
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);	
        // The back-key handler and the No path below flip these two flags back. The Yes path
        // leaves them as they are set here.
        GameData.menu_border = false;
        GameData.message_box = true;
        setContentView(R.layout.quitmenu);
        noButton = (Button)findViewById(R.id.menu_cancel_button);
                
        // Attach an event listener that provides the "clicked" behavior for this Button
        noButton.setOnClickListener(mOnClickListener);
        //Attach focus listener
        noButton.setOnFocusChangeListener(mFocusListener);
        // The cast requires each button's parent in the quitmenu layout to be a LinearLayout,
        // otherwise onCreate throws ClassCastException.
        LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams)noButton.getLayoutParams());
        // Mutating the view's own params object before the first layout pass is enough, no
        // setLayoutParams call needed; for instance with SCRN_H 480, box_h 100 and frame_size 20
        // the margin is 96 + 100 + 10 = 206 pixels.
        lp.topMargin = ((GameData.SCRN_H / 5) + MenuFrameView.box_h + (MenuFrameView.frame_size/2));
        
        noButton.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
            	// Only the press itself triggers the action; moves and the release are still
            	// swallowed by the return below, and a button that is neither focused nor
            	// focusable is ignored.
            	if ( event.getAction() == MotionEvent.ACTION_DOWN && (v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode()))
				{
					// Stopping first releases whatever foreground sound is playing so the coin
					// restarts; with sound turned off loadFGFX creates no player and startFGFX
					// does nothing.
					SoundManager.stopFGFX();                                
	            	SoundManager.loadFGFX(QuitMenu.this, R.raw.ms_coin);                                  
	            	SoundManager.startFGFX();
	            	
	            		// The pressed image is set directly; requestFocus next also reaches
	            		// mFocusListener, which picks the same image.
	            		v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_x_on)); 
	            		v.requestFocus();            		
	            		GameData.message_box = false;
	            		GameData.menu_border = true;
	            		// Closing returns to whichever activity opened the prompt, with the two
	            		// GameData flags already restored.
	            		finish();  
	            	                        
				}
            	
            	// Returning true here prevents the Touch event from
            	// being passed on to the OnClickListener
            	return true;
            }
        }); 
        
        
        yesButton = (Button)findViewById(R.id.menu_select_button);
        
        // Same margin as the No button, so both buttons sit on the same line below the message
        // box.
        LinearLayout.LayoutParams lp2 = ((LinearLayout.LayoutParams)yesButton.getLayoutParams());
        lp2.topMargin = ((GameData.SCRN_H / 5) + MenuFrameView.box_h + (MenuFrameView.frame_size/2));
        
		        yesButton.setOnTouchListener(new View.OnTouchListener() {
		
		            public boolean onTouch(View v, MotionEvent event) {
		            	if ( event.getAction() == MotionEvent.ACTION_DOWN && (v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode()))
						{
							SoundManager.stopFGFX();                                
			            	SoundManager.loadFGFX(QuitMenu.this, R.raw.ms_coin);                                  
			            	SoundManager.startFGFX();
			            	
			            		v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_ok_on)); 
			            		v.requestFocus();	
			            		// Static flags on the two menu screens are raised before leaving,
			            		// so they are already set when those screens are next resumed.
			            		MainMenu.finish_on_resume = true;
			    	        	TitleScreen.finish_on_resume = true;
			        	        // A caller that used startActivityForResult receives
			        	        // RESULT_CANCELED.
			        	        setResult(RESULT_CANCELED);
			        	        finish();
			        	        
			        			// Launching the home screen moves the task to the background; it
			        			// does not end the process.
			        			Intent intent = new Intent(Intent.ACTION_MAIN);
			        	        intent.addCategory(Intent.CATEGORY_HOME);
			        	        startActivity(intent);				            		

						}
		            	// Returning true here prevents the Touch event from
		            	// being passed on to the OnClickListener
		            	return true;
		            }
		        });    
        
        // Touch presses never reach this listener because the touch listener consumes them, so it
        // handles clicks delivered from keys.
        yesButton.setOnClickListener(mOnClickListener);
        //Attach focus listener
        yesButton.setOnFocusChangeListener(mFocusListener);
        
        
        //Set the font that we wish to apply to all of the TextViews
        TextView tv1 = (TextView)findViewById(R.id.quit_menu_text_1);
        // Each of the four text blocks loads the same font asset into a new Typeface and then sets
        // its string resource.
        Typeface face1 = Typeface.createFromAsset(this.getAssets(), "fonts/comicbd_0.ttf");
        tv1.setTypeface(face1);

        	//Then, apply the UPDATED text display
            tv1.setText( this.getResources().getString(R.string.quit_menu_text_split_1));
        
        
        //Set the font that we wish to apply to all of the TextViews
        TextView tv2 = (TextView)findViewById(R.id.quit_menu_text_2);
        Typeface face2 = Typeface.createFromAsset(this.getAssets(), "fonts/comicbd_0.ttf");
        tv2.setTypeface(face2);

        	//Then, apply the UPDATED text display
            tv2.setText( this.getResources().getString(R.string.quit_menu_text_split_2));
        
        //Set the font that we wish to apply to all of the TextViews
        TextView tv3 = (TextView)findViewById(R.id.quit_menu_text_3);
        Typeface face3 = Typeface.createFromAsset(this.getAssets(), "fonts/comicbd_0.ttf");
        tv3.setTypeface(face3);

        	//Then, apply the UPDATED text display
            tv3.setText( this.getResources().getString(R.string.quit_menu_text_split_3));
            
            //Set the font that we wish to apply to all of the TextViews
            TextView tv4 = (TextView)findViewById(R.id.quit_menu_text_4);
            Typeface face4 = Typeface.createFromAsset(this.getAssets(), "fonts/comicbd_0.ttf");
            tv4.setTypeface(face4);

            //Then, apply the UPDATED text display
            tv4.setText( this.getResources().getString(R.string.quit_menu_text_split_4));
            
    }

    /**
	 * Called when activity becomes visible.
	 */
    @Override
	public void onResume(){
		super.onResume();

		RelativeLayout ad = new RelativeLayout( this );
		// Passing the same value as flags and mask turns both on and leaves every other window
		// flag unchanged.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		// A fresh RelativeLayout is built on every resume, the advert is reloaded into it anchored
		// at the top, and the result is passed to addAdvertLayer.
		AdvertView.reload(ad, RelativeLayout.ALIGN_PARENT_TOP);
		AdvertView.setAdvertVisible(true);
		addAdvertLayer(ad);
		
		// Dropping focus lets mFocusListener put back the unfocused image on a button still
		// highlighted from earlier; the null checks guard the case of an onCreate that failed
		// before the buttons were found.
		if ( yesButton != null ) yesButton.clearFocus();
		if ( noButton != null ) noButton.clearFocus();
		
	}
	
    private void onSelect(View v) {
    	yesButton.setFocusable(false);
    	noButton.setFocusable(false);
    	yesButton.setFocusableInTouchMode(false);
    	noButton.setFocusableInTouchMode(false);
    }
    
    // Swaps the button images between their focused and unfocused states
    private View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener() {
        // For example, moving focus from No to Yes calls this twice: No with false, which shows
        // ms_menu_x, and Yes with true, which shows ms_menu_ok_on.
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
	    		// Any focusable button passes this check, so in practice a click always goes
	    		// through.
	    		if (v.hasFocus() || v.isFocusable())
	    		{
	    			
	              	SoundManager.stopFGFX();                                
	            	SoundManager.loadFGFX(QuitMenu.this, R.raw.ms_coin);                                  
	            	SoundManager.startFGFX();
	            	v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_x_on));
	            	
	            	v.requestFocus();
	            	
	            	// The same flag reset as the touch and back-key paths, done before finish so
	            	// the screen underneath sees it.
	            	GameData.message_box = false;
	            	GameData.menu_border = true;
	        		finish();
	    		}
	    	}
	    	else if ( v == yesButton )
	    	{
	    		if (v.hasFocus() || v.isFocusable())
	    		{
	        	SoundManager.stopFGFX();                                
            	SoundManager.loadFGFX(QuitMenu.this, R.raw.ms_coin);                                  
            	SoundManager.startFGFX();
            	v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_ok_on));	            	
            	v.requestFocus();	    	       	   
            	
            	// Mirrors the Yes touch path step for step: flags, result, finish, then the home
            	// intent.
            	MainMenu.finish_on_resume = true;
	        	TitleScreen.finish_on_resume = true;
    	        setResult(RESULT_CANCELED);
    	        finish();
    	        
    			Intent intent = new Intent(Intent.ACTION_MAIN);
    	        intent.addCategory(Intent.CATEGORY_HOME);
    	        startActivity(intent);
	    		}
	    	}
        }
    };
    
    
    @Override
	public void onStart() {
		super.onStart();
		// Each session opened here is closed in onStop, so the two calls bracket the time the
		// prompt is visible.
		FlurryAgent.onStartSession(QuitMenu.this, Device.flurryKey);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(QuitMenu.this);
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
      switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
  		System.out.println("pressed back in main menu");
  		// Back behaves exactly like No, but plays no sound and changes no image.
  		GameData.message_box = false;
  		GameData.menu_border = true;
  		finish();
    	return true;
      }
      // Every other key goes to the default handling.
      return super.onKeyDown(keyCode, msg);
    }
    
    private static final void DPRINT(String the_text) {
    }

}
