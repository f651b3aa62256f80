/*
 * Shows the achievements numbered 19 to 24. In onCreate it clears UserPreferenceManager's unlocked
 * flag, subscribes to two EventManager messages, and replaces the layout's default background of
 * each unlocked achievement with its artwork. The back button and the page-back arrow both play
 * the coin sound when sound is on, then finish the activity. The back button's click and touch
 * paths and the hardware back key also set AchievementsMenu.backButtonPressed. onResume rebuilds
 * the advert layer and clears the back button's focus, and goToScreen hands focus to a MenuButton.
 */
package com.PelvoDor.MsPacManDemo;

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

public class AchievementsMenu4 extends BaseActivity implements EventHandle
{
	Button menuNextPageButton;
	Button menuBackPageButton;
	Button menuBackButton;
	
	/**
	 * Swaps the back button between its highlighted and plain artwork as it gains and loses focus;
	 * focus changes on any other view are ignored.
	 */
	private View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener()
	{
		public void onFocusChange(View v, boolean hasFocus)
		{
			if(hasFocus)
			{
				if(v == menuBackButton)
				{
					menuBackButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_back_on));
				}
			}
			else
			{
				if(v == menuBackButton)
				{
					menuBackButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_back));
					
				}
			}
		}
	};
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Acts only for the back button, and only while it has focus or can take it; once
			// goToScreen makes it unfocusable, clicks do nothing. Touches on either button never
			// reach here, because their touch listeners return true.
			if (v == menuBackButton && (v.hasFocus() || v.isFocusable()))
			{
				if(PreferenceManager.isSoundOn)
				{
					//stop the current sound & play the coin sound
					SoundManager.stopFGFX();
					SoundManager.loadFGFX(AchievementsMenu4.this, R.raw.ms_coin);
					SoundManager.startFGFX();
				}
				// Sets the static flag AchievementsMenu.backButtonPressed before finishing, as the
				// touch path and the hardware back key also do.
				AchievementsMenu.backButtonPressed = true;
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_back_on));
				v.requestFocus();
				finish();
			}
		}
	};
	@Override
	public void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);
		
		setContentView(R.layout.achievements_4);
		
		//clear the achievement-unlocked flag
		UserPreferenceManager.GetInstance().m_cheev_unlocked = false;
		
		// Registers this activity with EventManager for two messages, which then arrive in
		// EventHandler.
		EventManager.GetInstance().ListenForMessage(this, ClosePauseMenuDueToOnlineEvent);
		EventManager.GetInstance().ListenForMessage(this, InterruptResume);
		
		//take care of letting the user know what he has and hasnt unlocked
		//in short, if the achievement's unlock time is epoch (or 0) then no achievement has been unlocked yet
		//otherwise, it has
		for(int i = 19; i < AchievementManager.GetInstance().GetNumAchievements(); i++)
		{
			// Scans from index 19 upward. Each unlocked entry numbered 19 through 24 gets its
			// artwork; any other number leaves the layout unchanged.
			AchievementManager.AchievementInfo cur_cheev = AchievementManager.GetInstance().GetAchievementWithVal(i);
			
			// An unlock date equal to the epoch marks a locked achievement, so its view keeps the
			// layout's default background.
			if(Time.isEpoch(cur_cheev.unlock_date))
			{
				DPRINT("Achievement #" + (int)cur_cheev.number + " is locked");
			}
			else
			{
				DPRINT("Achievement #" + (int)cur_cheev.number + " is unlocked");
				
				if(cur_cheev.number == 19)
				{
					findViewById(R.id.achievements_msfruit)
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_achievements_msfruit));
				}
				else if(cur_cheev.number == 20)
				{
					findViewById(R.id.achievements_ghostwithmost)
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_achievements_ghostwithmost));
				}
				else if(cur_cheev.number == 21)
				{
					findViewById(R.id.achievements_meanstreak)
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_achievements_meanstreak));
				}
				else if(cur_cheev.number == 22)
				{
					findViewById(R.id.achievements_ghostgormond)
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_achievements_ghostgormond));
				}
				else if(cur_cheev.number == 23)
				{
					findViewById(R.id.achievements_ghost)
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_achievements_ghost));
				}
				else if(cur_cheev.number == 24)
				{
					findViewById(R.id.achievements_ghostgorger)
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_achievements_ghostgorger));
				}
			}
		}
		
		//page back arrow
		menuBackPageButton = (Button) findViewById(R.id.menu_left_arrow);
		// The arrow shares mOnClickListener, but that listener acts only for menuBackButton, so
		// the arrow's behavior comes entirely from its touch listener.
		menuBackPageButton.setOnClickListener(mOnClickListener);
		menuBackPageButton.setFocusableInTouchMode(false);
		menuBackPageButton.setFocusable(false);
		menuBackPageButton.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					if(PreferenceManager.isSoundOn)
					{
						//stop the current sound & play the coin sound
						SoundManager.stopFGFX();
						SoundManager.loadFGFX(AchievementsMenu4.this, R.raw.ms_coin);
						SoundManager.startFGFX();
					}
					// Closes on the first ACTION_DOWN without setting
					// AchievementsMenu.backButtonPressed, unlike the back button.
					finish();
				}
				// Returning true for every event consumes the touch, so no click is generated for
				// the arrow.
				return true;
			}
		});
		
		menuBackButton = (Button) findViewById(R.id.menu_back_button);
		menuBackButton.setOnClickListener(mOnClickListener);
		menuBackButton.setOnFocusChangeListener(mFocusListener);
		menuBackButton.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// Skipped once goToScreen has made the button unfocusable in both modes and
					// focus has moved elsewhere.
					if (v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode())
					{
						if(PreferenceManager.isSoundOn)
						{
							//stop the current sound & play the coin sound
							SoundManager.stopFGFX();
							SoundManager.loadFGFX(AchievementsMenu4.this, R.raw.ms_coin);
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
	public void onResume()
	{
		super.onResume();
		
		//advertising added --1
		RelativeLayout rl;
		// A new layer is built on each resume; addAdvertLayer in BaseActivity removes the layer
		// added by the previous resume before adding this one.
		rl = new RelativeLayout(this);
		
        //request fullscreen without layout limits
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
	                         WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	    
	    AdvertView.reload(rl, RelativeLayout.ALIGN_PARENT_TOP);
	    AdvertView.setAdvertVisible(true);   
	    
	    addAdvertLayer(rl);
	    //advertising stopped --1
	    if(menuBackButton != null)
	    {
	    	// Dropping focus makes mFocusListener restore the plain back artwork.
	    	menuBackButton.clearFocus();
	    }
	}
	
	/**
	 * Moves focus from the back button to the given view, which must be a MenuButton or the cast
	 * throws ClassCastException.
	 */
	public void goToScreen(View view)
	{
		menuBackButton.setFocusable(false);
		menuBackButton.setFocusableInTouchMode(false);
		
		MenuButton menuButton = (MenuButton) view;
		menuButton.setFocusable(true);
		menuButton.setFocusableInTouchMode(true);
		
		menuButton.requestFocus();
		menuButton.setSelected();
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
	
	/**
	 * This is not a lifecycle override, so it runs only when called directly; the DPRINT message
	 * it logs is discarded.
	 */
	public void destroy()
	{
		//commence android destruction!
		super.onDestroy();
		DPRINT("_____DESTRUCTOR COMPLETE.");
	}
	
	public void finalize()
	{
		AppUtil.EPRINT("_____ACHIEVEMENTS MENU FINALIZE");
	}
	
	/**
	 * Empty body, so every debug message is discarded, although callers still build the string.
	 */
	private final void DPRINT(String s)
	{
	}

	/**
	 * Returns true for ClosePauseMenuDueToOnlineEvent, which needs no action, and for
	 * MenuMessage_Leaderboards after sending MenuMessage_CreateNewLeaderboards with a null
	 * argument. Every other message returns false.
	 */
	public boolean EventHandler(int Message, Object arg) 
	{
		DPRINT("Message received=" + Integer.toHexString(Message) + " arg=" + arg);
		
		switch (Message)
		{
			case ClosePauseMenuDueToOnlineEvent:
			{
				break;
			}
			case InterruptResume:
			case MenuMessage_Achievements:
			{
				return false;
			}
			case MenuMessage_Leaderboards:
			{
				EventManager.GetInstance().SendMessage(MenuMessage_CreateNewLeaderboards, null);
				break;
			}
			
			default:
			{
				return false;
			}
		}
		
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
			// Back sets the shared flag, finishes and returns true; any other key falls through to
			// BaseActivity.
			case KeyEvent.KEYCODE_BACK:
			{
				AchievementsMenu.backButtonPressed = true;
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
	
}
