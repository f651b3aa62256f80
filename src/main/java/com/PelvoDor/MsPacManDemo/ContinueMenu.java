/*
 * Shows a yes/no continue prompt after a game ends, using the continue count, score and bonus-life
 * flag passed in the launching intent. Choosing yes, by click or touch, plays a coin sound and
 * calls continueGame, which starts one StartGameThread. That thread loads the game screen and
 * then, unless onPause has flagged it, finishes this activity and opens GameScreen with the
 * continue count raised by one. Choosing no clears GameData.message_box and finishes. The
 * gameStarted flag keeps a second loader from starting, and onPause clears it so a later yes can
 * start a new one.
 */
package com.PelvoDor.MsPacManDemo;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public class ContinueMenu extends BaseActivity  {


	Button continueMenuYes;
	Button continueMenuNo;

	/**
	 * Swaps each button between its "_on" drawable and its plain drawable as focus comes and goes,
	 * so the focused button looks highlighted.
	 */
	private View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus) {
				if(v == continueMenuYes) {
					continueMenuYes.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_ok_on));
				} else if(v == continueMenuNo) {
					continueMenuNo.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_x_on));
				}				
			} else {
				if(v == continueMenuYes) {
				continueMenuYes.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_ok));
				} else if(v == continueMenuNo) {
				continueMenuNo.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_x));
				}
			}
		}
	};
	
	/**
	 * Number of continues already used. onCreate closes the prompt at once when this is 3 or more,
	 * and the loader thread passes it on raised by one.
	 */
	byte continue_count;
	int		current_score;
	boolean	gotBonusLife1P;


	/**
	 * continueGame makes this bar visible unless Device.HIDE_LOADING_BAR is set.
	 */
	public static LoadingBar progressHorizontal;
	public boolean gameStarted;
	StartGameThread startGameThread;
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == continueMenuNo) {
				SoundManager.stopFGFX();
				SoundManager.loadFGFX(ContinueMenu.this, R.raw.ms_coin);
				SoundManager.startFGFX();
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_x_on));			
				v.requestFocus();
				GameData.message_box = false;
				finish();
			} else if(v == continueMenuYes) {
				SoundManager.stopFGFX();
				SoundManager.loadFGFX(ContinueMenu.this, R.raw.ms_coin);
				SoundManager.startFGFX();
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_ok_on));			
				v.requestFocus();	
				// Removing the yes button's listeners after a click stops later taps from reaching
				// continueGame again.
				continueMenuYes.setOnTouchListener(null);
				continueMenuYes.setOnClickListener(null);		
				continueGame();
			}
		}
	};

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        gameStarted = false;
        
		continue_count		= (byte)getIntent().getByteExtra("gamescreen_continue_count", (byte)0);
		current_score		= getIntent().getIntExtra("gamescreen_current_score", 0);
		gotBonusLife1P		= getIntent().getBooleanExtra("gamescreen_gotBonusLife1P", false);
        
       // When the activity closes here, no layout is set and both button fields stay null, which
       // is why onResume checks them.
       if(continue_count >= 3)
    	   finish();
       else {
		// Set true while the prompt is showing; each path that leaves through a choice sets it
		// back to false.
		GameData.message_box = true;
		GameData.menu_border = false;
        
        setContentView(R.layout.continuemenu);
                
        // Setup the ContinueMenu components

		continueMenuYes = (Button) findViewById(R.id.menu_select_button);
		continueMenuYes.setOnClickListener(mOnClickListener);
		continueMenuYes.setOnFocusChangeListener(mFocusListener);
		
		LinearLayout.LayoutParams lp= (LinearLayout.LayoutParams)continueMenuYes.getLayoutParams();

		
        // Both buttons get the same top margin, placing them below the menu box. For example,
        // SCRN_H 800, box_h 100 and frame_size 20 give 160 + 100 + 10 = 270.
        lp.topMargin = (GameData.SCRN_H/5) + MenuFrameView.box_h + (MenuFrameView.frame_size/2);

		// Returning true consumes every touch, so the click listener never fires from touch. The
		// action runs only on ACTION_DOWN. Repeated presses call continueGame again, where
		// gameStarted blocks a second loader.
		continueMenuYes.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN && 
					(v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode())) {
				SoundManager.stopFGFX();
				SoundManager.loadFGFX(ContinueMenu.this, R.raw.ms_coin);
				SoundManager.startFGFX();					
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_ok_on));					
				v.requestFocus();
				continueGame();
				} 
				return true;					  	  
			}
 
		});
		
		continueMenuNo = (Button) findViewById(R.id.menu_cancel_button);
		continueMenuNo.setOnClickListener(mOnClickListener);
		continueMenuNo.setOnFocusChangeListener(mFocusListener);
		
		lp = (LinearLayout.LayoutParams)continueMenuNo.getLayoutParams();
		
        lp.topMargin = (GameData.SCRN_H/5) + MenuFrameView.box_h + (MenuFrameView.frame_size/2);
		
		continueMenuNo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN && 
					(v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode())) {
				SoundManager.stopFGFX();
				SoundManager.loadFGFX(ContinueMenu.this, R.raw.ms_coin);
				SoundManager.startFGFX();					
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_x_on));					
				v.requestFocus();	
				GameData.message_box = false;
				finish();
				} 
				return true;					  	  
			}
 
		});

    	TextView tv = (TextView) findViewById(R.id.continue_menu_text);
    	Typeface face = Typeface.createFromAsset(getAssets(), "fonts/comicbd_0.ttf");
    	tv.setTypeface(face);  	
    	tv.setText(getResources().getString(R.string.continue_menu_text));  
       }       
    }
    
    @Override
    public void onResume() {
    	super.onResume();
        if(continueMenuYes != null)
        	continueMenuYes.clearFocus();
        if(continueMenuNo != null)
        	continueMenuNo.clearFocus();
    }
    
    private void onSelect(View view) {
		continueMenuYes.setFocusable(false);
		continueMenuNo.setFocusable(false);
		continueMenuYes.setFocusableInTouchMode(false);
		continueMenuNo.setFocusableInTouchMode(false);
		MenuButton menuButton = (MenuButton)view;
		menuButton.setFocusable(true);
		menuButton.setFocusableInTouchMode(true);
		menuButton.requestFocus();
		menuButton.setSelected();

    	
    }

	
    /**
     * Calls after the first only show the bar and log. A new thread starts only while gameStarted
     * is false, which is at first and again after onPause resets it.
     */
    public void continueGame() {
    	if(!Device.HIDE_LOADING_BAR)
    		progressHorizontal.setVisibility(View.VISIBLE);
    	System.out.println("ContinueMenu -> continueGame()");
		if(!gameStarted) {
			startGameThread = new StartGameThread();
			startGameThread.start();
		}
		gameStarted = true;
	}
	
	public void onStart()
	{
	    super.onStart();
	    
	    //Start Flurry
	    FlurryAgent.onStartSession(this, Device.flurryKey);
	    //End of Flurry
	    }
	
	public void onStop()
	{
		super.onStop();
	    //Flurry
		FlurryAgent.onEndSession(this);
		//end of Flurry	
	}
	
    @Override
    protected void onPause() {
    	super.onPause();
    	System.out.println("ContinueMenu onpause");
        // A pause that is not part of finishing makes the thread skip opening GameScreen and
        // resets gameStarted, so a later yes starts a fresh loader. When the thread itself has
        // called finish, isFinishing is true and nothing is reset.
        if(!this.isFinishing() && gameStarted) {
            	if(startGameThread != null)
            		startGameThread.isInterrupted = true;
            	gameStarted = false;
        }
    }
	
	/**
	 * The UI thread sets isInterrupted and the loader reads it, so it is volatile. loadGameScreen
	 * always runs to its end; the flag is checked only afterwards.
	 */
	class StartGameThread extends Thread {
		public volatile boolean isInterrupted = false;
		public void run() {
			System.out.println("started from continue menu");
			GameScreenView.loadGameScreen(ContinueMenu.this, 0);
			if(!isInterrupted) {
				ContinueMenu.this.finish();
				Intent intent = new Intent(ContinueMenu.this, GameScreen.class);
				// The pre-increment sends the raised count. For example, 1 becomes 2, and a later
				// prompt given 3 closes at once.
				intent.putExtra("gamescreen_continue_count", ++continue_count);
				intent.putExtra("gamescreen_current_score", current_score);
				intent.putExtra("gamescreen_gotBonusLife1P", gotBonusLife1P);   				  
				ContinueMenu.this.startActivity(intent);
				GameData.message_box = false;
			}
		}
	}

}
