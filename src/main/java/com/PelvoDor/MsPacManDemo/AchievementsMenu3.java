/*
 * Shows the third page of achievements, numbers 13 to 18, with controls to step forward, step
 * back, or leave every achievement page. onCreate gives each achievement with a non-epoch unlock
 * date its unlocked icon and attaches listeners to the two arrows and the back button. The right
 * arrow stacks AchievementsMenu4 above this page; the left arrow finishes this page, uncovering
 * the one below. The back button and back key set the shared static
 * AchievementsMenu.backButtonPressed and finish; every page checks that flag in onResume and
 * finishes too, so the whole stack closes.
 */
package com.PelvoDor.MsPacManDemo;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.PelvoDor.OGCLite.AchievementManager;
import com.PelvoDor.OGCLite.AppUtil;
import com.PelvoDor.OGCLite.EventHandle;
import com.PelvoDor.OGCLite.EventManager;
import com.PelvoDor.OGCLite.UserPreferenceManager;
import com.flurry.android.FlurryAgent;
import com.syravan.advert.AdvertView;

/**
 * This class controls the interactions with GUI object for the Achievements Menu screen
 */
public class AchievementsMenu3 extends BaseActivity implements EventHandle{

	/**
	 * Filled in onCreate; listeners match the incoming view against these references.
	 */
	Button menuBackPageButton;
	Button menuNextPageButton;
	Button menuBackButton;
	
	/**
	 * Gives the back button its highlighted drawable while focused and its plain one otherwise;
	 * other views are not touched.
	 */
	private View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener(){
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {						
				if (v == menuBackButton) {
					menuBackButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_back_on)); 
				}				
			} else {				
				if (v == menuBackButton) {
					menuBackButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_back)); 
				}
			}				  	
		}	
	};

	/**
	 * Acts only for the back button; the arrow buttons register this listener too but fall
	 * through. Touch listeners below consume every touch, so this runs only on non-touch
	 * activation such as a key press.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			if (v == menuBackButton) {
				// After goToScreen clears its focusability, the button only reacts while it still
				// has focus.
				if (v.hasFocus() || v.isFocusable()) {
					if ( PreferenceManager.isSoundOn){
					    SoundManager.stopFGFX();
						SoundManager.loadFGFX(AchievementsMenu3.this, R.raw.ms_coin);
						SoundManager.startFGFX();
					}										
					// The flag makes every earlier page close itself when it resumes.
					AchievementsMenu.backButtonPressed = true;	
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_back_on));
					v.requestFocus();
					finish();
				}				
			} 
		}
	};
	
	@Override
	public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
		setContentView(R.layout.achievements_3);
		
		// Resets the user-preference unlock marker on every creation of this page.
		UserPreferenceManager.GetInstance().m_cheev_unlocked = false;
		
		// Just these two messages are registered; EventHandler's other cases serve messages this
		// page does not subscribe to.
		EventManager.GetInstance().ListenForMessage(this, ClosePauseMenuDueToOnlineEvent);
		EventManager.GetInstance().ListenForMessage(this, InterruptResume);
		
		// achievements 13 to 18 are shown on this page
		for (int i=13; i<19; i++ ){
			// An epoch unlock_date marks the achievement locked and the default image is kept; any
			// other date picks the view for that number. A number outside 13 to 18 matches no
			// branch.
			AchievementManager.AchievementInfo cur_cheev = AchievementManager.GetInstance().GetAchievementWithVal(i);
			//Check to see if this is epoch, if yes, that implies is wasnt unlocked
			if(Time.isEpoch(cur_cheev.unlock_date)){
				DPRINT("Achievement #"+(int)cur_cheev.number+" is locked");
			}else{
				DPRINT("Achievement #"+(int)cur_cheev.number+" is unlocked");
				if(cur_cheev.number==13){
					findViewById(R.id.achievements_twist).setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_achievements_twist));
				}else if(cur_cheev.number==14){
					findViewById(R.id.achievements_apple).setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_achievements_apple));
				}else if(cur_cheev.number==15){
					findViewById(R.id.achievements_pear).setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_achievements_pear));
				}else if(cur_cheev.number==16){
					findViewById(R.id.achievements_appealing).setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_achievements_appealing));
				}else if(cur_cheev.number==17){
					findViewById(R.id.achievements_fruit).setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_achievements_fruit));
				}else if(cur_cheev.number==18){
					findViewById(R.id.achievements_msfinder).setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_achievements_msfinder));
				}
			}
		}
		
		// Arrows cannot take focus, leaving the back button as the only key-focus target.
		menuNextPageButton = (Button) findViewById(R.id.menu_right_arrow);
		menuNextPageButton.setOnClickListener(mOnClickListener);
		menuNextPageButton.setFocusableInTouchMode(false);
		menuNextPageButton.setFocusable(false);
		menuNextPageButton.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();				
				// Firing on ACTION_DOWN and consuming every event triggers the action once per
				// touch, with no click or touch focus afterwards.
				if (action == MotionEvent.ACTION_DOWN) {
					if (PreferenceManager.isSoundOn){
					    SoundManager.stopFGFX();
						SoundManager.loadFGFX(AchievementsMenu3.this, R.raw.ms_coin);
						SoundManager.startFGFX();
					}
			        // The next page opens on top, so its left arrow brings the user back here.
			        Intent intent = new Intent(AchievementsMenu3.this, AchievementsMenu4.class);
					startActivity(intent);				
				}				
				return true;
			}			
		});
		
		menuBackPageButton = (Button) findViewById(R.id.menu_left_arrow);
		menuBackPageButton.setOnClickListener(mOnClickListener);
		menuBackPageButton.setFocusableInTouchMode(false);
		menuBackPageButton.setFocusable(false);
		menuBackPageButton.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();				
				if (action == MotionEvent.ACTION_DOWN) {
					if (PreferenceManager.isSoundOn){
					    SoundManager.stopFGFX();
						SoundManager.loadFGFX(AchievementsMenu3.this, R.raw.ms_coin);
						SoundManager.startFGFX();
					}
			        // No flag is set, so only this page closes and the previous page reappears.
			        finish();				
				}				
				return true;
			}			
		});
		
		
		menuBackButton = (Button) findViewById(R.id.menu_back_button);
	    menuBackButton.setOnClickListener(mOnClickListener);
	    menuBackButton.setOnFocusChangeListener(mFocusListener);
		menuBackButton.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();				
				if (action == MotionEvent.ACTION_DOWN) {
					// The touch is refused when goToScreen has made the button unfocusable in both
					// modes and it lacks focus.
					if (v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode()) {
						if (PreferenceManager.isSoundOn){
						    SoundManager.stopFGFX();
							SoundManager.loadFGFX(AchievementsMenu3.this, R.raw.ms_coin);
							SoundManager.startFGFX();
						}										
						AchievementsMenu.backButtonPressed = true;	
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_back_on));
						v.requestFocus();
				        finish();				
					}	
				}				
				return true;
			}			
		});

	}
	@Override
	public void onResume() {
	    super.onResume();
	    
        // Hide the status bar
        final RelativeLayout rl = new RelativeLayout(this);
        // Reapplied on every resume to keep the window full screen and free of screen-edge limits.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); 

        // The advert loads into the new container, aligned to its top.
        AdvertView.reload(rl, RelativeLayout.ALIGN_PARENT_TOP);
        AdvertView.setAdvertVisible(true);
        // A new full-screen container for the advert replaces the previous one each time the page resumes.
        addAdvertLayer(rl);

        // A later page's back action set this, so the page closes as soon as it comes forward.
        if(AchievementsMenu.backButtonPressed)
			finish();

		// Clearing focus lets mFocusListener switch back to the plain back drawable.
		if(menuBackButton != null)
			menuBackButton.clearFocus();
	}
	
	/**
	 * Hands selection from the back button to the given view; a view that is not a MenuButton
	 * throws ClassCastException at the cast. The back button stays unfocusable, blocking its click
	 * and touch handlers unless it has focus.
	 */
	public void goToScreen(View view){
	  	menuBackButton.setFocusable(false);
	  	menuBackButton.setFocusableInTouchMode(false);
		MenuButton menuButton = ((MenuButton)view);	
		menuButton.setFocusable(true);  
		menuButton.setFocusableInTouchMode(true);		
		menuButton.requestFocus();
		menuButton.setSelected();
	}
	@Override
	public void onStart() {
	    super.onStart();
        // Opens a Flurry session that onStop ends, one per visible period.
        FlurryAgent.onStartSession(this, Device.flurryKey);
	}

	@Override
	public void onStop() {
	    super.onStop();
	  FlurryAgent.onEndSession(this);
	}
	
	@Override
	public void destroy() {
		super.onDestroy();
		DPRINT("_____DESTRUCTOR COMPLETE.");
	}
	
	@Override
	public void finalize() {
		AppUtil.EPRINT("_____ACHIEVEMENTS MENU FINALIZE");
	}
	
	@Override
	public boolean EventHandler(int Message, Object arg) {
		
		// DPRINT does nothing with its argument, so this string and the lock messages in onCreate
		// are built but never printed.
		DPRINT("Message received=" + Integer.toHexString(Message) + " arg=" + arg);
		
		// True is returned for ClosePauseMenuDueToOnlineEvent and MenuMessage_Leaderboards only;
		// all other messages, InterruptResume among them, give false.
		boolean rv = true;
		
		switch (Message) {
		case ClosePauseMenuDueToOnlineEvent:
			break;
		case InterruptResume:
			rv = false;
			break;
		case MenuMessage_Achievements:
			rv = false;
			break;
		case MenuMessage_Leaderboards:
			// MenuMessage_Leaderboards is answered by sending MenuMessage_CreateNewLeaderboards with no argument.
			EventManager.GetInstance().SendMessage(MenuMessage_CreateNewLeaderboards, null);
			break;
		default:
			rv = false;
		}
				
		return rv;
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rv = true;

		switch (keyCode) {
			// The back key closes all achievement pages just as the back button does, and
			// returning true marks the key consumed.
			case KeyEvent.KEYCODE_BACK:
				AchievementsMenu.backButtonPressed = true;
				finish();
				break;		
		default:
			rv = super.onKeyDown(keyCode, event);
		}		
		return rv;
	}
	
	private final void DPRINT(String str){
	}	

}
