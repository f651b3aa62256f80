/*
 * Shows the first achievements page. Each of six achievement entries whose unlock date is not the
 * epoch gets its badge drawable put on its layout view; locked entries keep the layout's default
 * look. The right arrow opens AchievementsMenu2. The back button sets the static backButtonPressed
 * flag and finishes, and onResume finishes this screen whenever that flag is set, so anything that
 * sets the public flag before this screen resumes closes it too. The screen listens on the
 * EventManager for two messages and answers events in EventHandler. Advert and Flurry handling
 * match the other menus.
 */
package com.PelvoDor.MsPacManDemo;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.PelvoDor.OGCLite.AchievementManager;
import com.PelvoDor.OGCLite.AppUtil;
import com.PelvoDor.OGCLite.EventHandle;
import com.PelvoDor.OGCLite.EventManager;
import com.PelvoDor.OGCLite.UserPreferenceManager;
import com.flurry.android.FlurryAgent;
import com.syravan.advert.AdvertView;

/**
 * Implementing EventHandle lets this activity register with the EventManager and receive messages
 * through EventHandler.
 */
public class AchievementsMenu extends BaseActivity implements EventHandle
{
    //debug output is switched off
    private final void DPRINT(String s)
    {
    }
    
  //**************CLASS STATICS*****************//
	static public boolean backButtonPressed = false;

	//**************CONSTANTS**************//
	public static final int ACHIEVEMENT_CELL_H = 76;
	
	//**************MEMBERS**************//
	
	//Container view for achievements
	protected ScrollView m_ScrollContainer;
	protected LinearLayout m_CheevContainer;
	protected LinearLayout m_ContainerView;	
	
	//menu controls
	Button menuBackButton;
	Button menuNextPageButton;
	
    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        
        // Reset at creation so a flag left over from an earlier back press doesn't close this new
        // instance at its first onResume.
        backButtonPressed = false;
        
        setContentView(R.layout.achievements);
        
        //clear notification and profile flag
    	UserPreferenceManager.GetInstance().m_cheev_unlocked = false;

    	//now handle these events
    	EventManager.GetInstance().ListenForMessage(this, ClosePauseMenuDueToOnlineEvent);
    	// Registers for two messages: ClosePauseMenuDueToOnlineEvent and InterruptResume.
    	EventManager.GetInstance().ListenForMessage(this, InterruptResume);

		//user vs. achievement data
		for (int a_cheevVal = 0; a_cheevVal < 6; a_cheevVal++){
			// Looks up entries by value 0 to 5 but picks the badge by the entry's own number. A
			// number of 2 with a non-epoch unlock date lights the "thechase" badge; a number
			// outside 0 to 5 changes no view.
			AchievementManager.AchievementInfo cur_cheev = AchievementManager.GetInstance().GetAchievementWithVal(a_cheevVal);
			if (Time.isEpoch(cur_cheev.unlock_date)){
				DPRINT("Achievement #" + (int) cur_cheev.number + " is locked");
			}
			else{
				int a_achievement_number = cur_cheev.number;
				DPRINT("Achievement #" + (int) cur_cheev.number + " is unlocked");
				
				//show the unlocked badge image
				if (a_achievement_number == 0){
					View achievement = (View) findViewById(R.id.achievements_beginners);
					achievement.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_achievements_beginners));
				}
				else if (a_achievement_number == 1){
					View achievement = (View) findViewById(R.id.achievements_theymeet);
					achievement.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_achievements_theymeet));
				}
				else if (a_achievement_number == 2){
					View achievement = (View) findViewById(R.id.achievements_thechase);
					achievement.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_achievements_thechase));
				}
				else if (a_achievement_number == 3){
					View achievement = (View) findViewById(R.id.achievements_backagain);
					achievement.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_achievements_backagain));
				}
				else if (a_achievement_number == 4){
					View achievement = (View) findViewById(R.id.achievements_nobetterblues);
					achievement.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_achievements_nobetterblues));
				}
				else if (a_achievement_number == 5){
					View achievement = (View) findViewById(R.id.achievements_junior);
					achievement.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_achievements_junior));
				}
				

			}
		}
		
		menuNextPageButton = (Button)findViewById(R.id.menu_right_arrow);
		menuNextPageButton.setOnClickListener(mOnClickListener);
		// The arrow is kept out of focus, so it never takes the lit focus state; its touch
		// listener, unlike the back button's, doesn't check focus.
		menuNextPageButton.setFocusable(false);
		menuNextPageButton.setFocusableInTouchMode(false);
		
		menuNextPageButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
                { 
					// The coin sound plays only when sound is on in the preferences.
					if(PreferenceManager.isSoundOn)
					{
						SoundManager.stopFGFX();
						SoundManager.loadFGFX(AchievementsMenu.this, R.raw.ms_coin);
						SoundManager.startFGFX();
					}

					// Every press-down starts a new second-page activity; returning true consumes
					// the touch so the click listener isn't also fired by it.
					Intent intent = new Intent(AchievementsMenu.this, AchievementsMenu2.class);
					startActivity(intent);
                }
				return true;
			}        	
        });
		
		menuBackButton = (Button)findViewById(R.id.menu_back_button);
		menuBackButton.setOnClickListener(mOnClickListener);
		menuBackButton.setOnFocusChangeListener(mFocusListener);
		
		menuBackButton.setOnTouchListener(new View.OnTouchListener() 
        {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {       
                	if(v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode())
                	{
                		if(PreferenceManager.isSoundOn)
						{
                			SoundManager.stopFGFX();
					    	SoundManager.loadFGFX(AchievementsMenu.this, R.raw.ms_coin);
					    	SoundManager.startFGFX();
						}

                		//button is now on/pressed, with focus
	                	v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_back_on));
	                	v.requestFocus();
                		
	                	// Set before finish() so a screen that reads the flag when it resumes can
	                	// also close.
	                	backButtonPressed = true;
	                	
	                	//close current screen
                		finish();
                		
                	}
                	  
                }
                return true;
            }
        });
    }
	
	private View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener()
    { 
        public void onFocusChange(View v, boolean hasFocus)
        {
        	if(hasFocus)
            {
                 //button is now on/pressed, with focus
                if (v == menuBackButton)
                	menuBackButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_back_on));
            }
            else
            {
                //button is off again
                if (v == menuBackButton)
                	menuBackButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_back));
            }  
        }
    };
	
    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
        	// Click only acts on the back button while it is focused or focusable; after
        	// goToScreen makes it unfocusable, clicks on it are ignored.
        	if (v == menuBackButton && (v.hasFocus() || v.isFocusable()))
			{
        		if(PreferenceManager.isSoundOn)
				{
                	SoundManager.stopFGFX();
			    	SoundManager.loadFGFX(AchievementsMenu.this, R.raw.ms_coin);
			    	SoundManager.startFGFX();
				}
            	v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_back_on));
            	v.requestFocus();
            	
            	backButtonPressed = true;
            	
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
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        AdvertView.reload(rl, RelativeLayout.ALIGN_PARENT_TOP);
        AdvertView.setAdvertVisible(true);
        addAdvertLayer(rl);
        
		//close this screen too if back was already pressed
		if(backButtonPressed)
			finish();
		
		// Clears focus on every resume so the back button is not shown lit on return.
		if (menuBackButton != null){
			menuBackButton.clearFocus();
		}
	}
	
	/**
	 * Makes the back button unfocusable and moves focus to v. v must be a MenuButton, or the cast
	 * throws ClassCastException.
	 */
	public void goToScreen(View v)
    {
    	menuBackButton.setFocusable(false);
		menuBackButton.setFocusableInTouchMode(false);
    	
    	MenuButton menuButton = (MenuButton)v;
    	menuButton.setFocusable(true);
    	menuButton.setFocusableInTouchMode(true);
    	menuButton.requestFocus();
    	menuButton.setSelected();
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

    @Override
    public void destroy()
    {
		super.onDestroy();
		
		DPRINT("_____DESTRUCTOR COMPLETE.");
	
    }

    @Override
    public void finalize()
    {
        AppUtil.EPRINT("_____ACHIEVEMENTS MENU FINALIZE");
    }

    /**
     * Returns true for ClosePauseMenuDueToOnlineEvent and for MenuMessage_Leaderboards.
     * MenuMessage_Leaderboards also sends MenuMessage_CreateNewLeaderboards with a null argument.
     * Every other message, InterruptResume and MenuMessage_Achievements included, returns false.
     */
    public boolean EventHandler(int Message, Object arg)
    {
        DPRINT("Message received=" + Integer.toHexString(Message) + " arg=" + arg);
        boolean result;
        switch(Message)
        {
        case ClosePauseMenuDueToOnlineEvent:
            result = true;
            break;
        case InterruptResume:
            result = false;
            break;
        case MenuMessage_Achievements:
            result = false;
            break;
        case MenuMessage_Leaderboards:
            EventManager.GetInstance().SendMessage(MenuMessage_CreateNewLeaderboards, null);
            result = true;
            break;
        default:
            result = false;
            break;
        }
        return result;
    }
}
