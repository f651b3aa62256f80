/*
 * Builds the main menu and sends each button to another activity, playing a coin sound on the way
 * when sound is on. Touch is handled by per-button touch listeners that act on ACTION_DOWN, while
 * mOnClickListener covers activations those listeners do not consume, such as key presses, and the
 * OGC button, which has no touch listener. Choices for the next screen travel through static
 * fields (DifficultyMenu.redirectToGame, OptionsMenu.showLevelSelect) that are set before
 * startActivity. onResume adds the advert layer again and puts the image buttons back to their
 * unfocused art. The static finish_on_resume flag lets other code close this menu the next time it
 * is created or resumed.
 */
package com.PelvoDor.MsPacManDemo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.syravan.advert.AdvertView;

public class MainMenu extends BaseActivity
{
    /**
     * Image buttons whose background art is switched between a plain and a red drawable by
     * mFocusListener, the touch listeners and onResume.
     */
    Button mainMenuPlayGame;
    Button mainMenuOptions;
    Button mainMenuHelp;
    Button mainMenuQuit;
	MenuButton mainMenuHighScore;
	MenuButton mainMenuBuyGame;
	/**
	 * mainMenuOGC is a MenuButton that draws its own art and overlay rather than using a
	 * background drawable, so it gets no focus listener.
	 */
	MenuButton mainMenuOGC;
	Button mainMenuLeaderboards;
	Button mainMenuAchievements;
	Button mainMenuMoreNamcoGames;
    boolean is_action_down = false;

	private Handler refreshHandler = new Handler();
	
	/**
	 * Static, so it outlives any one instance; when true, the next onCreate or onResume finishes
	 * this activity and clears the flag, so each request takes effect once.
	 */
	public static boolean finish_on_resume = false;

    // Button's focus listener
    private View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener()
    {
        // Gives the matching button its red art when it gains focus and restores the plain art
        // when it loses focus; a view not listed here is left unchanged.
        public void onFocusChange(View v, boolean hasFocus)
        {
            if (hasFocus)
            {
                if (v == mainMenuPlayGame)
                    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_start_game_red));
                else if (v == mainMenuOptions)
                    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_options_red));
                else if (v == mainMenuHelp)
                    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_help_red));
                else if (v == mainMenuQuit)
                    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_exit_red));
                else if (v == mainMenuLeaderboards)
                    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_leaderboards_red));
                else if (v == mainMenuAchievements)
                    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_achievements_red));
                else if (v == mainMenuMoreNamcoGames)
                    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_mng_red));
            }
            else
            {
                if (v == mainMenuPlayGame)
                    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_start_game));
                else if (v == mainMenuOptions)
                    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_options));
                else if (v == mainMenuHelp)
                    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_help));
                else if (v == mainMenuQuit)
                    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_exit));
                else if (v == mainMenuLeaderboards)
                    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_leaderboards));
                else if (v == mainMenuAchievements)
                    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_achievements));
                else if (v == mainMenuMoreNamcoGames)
                    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_mng));
            }
        }
    };/*OnFocusChangeListener*/

    // Button's onClick listener
    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Reached only for activations the touch listeners do not consume. They return true
            // for every event, so for those buttons this path serves key presses; for mainMenuOGC
            // it also serves touch.
            if (v == mainMenuPlayGame)
            {
                // The coin effect is stopped before it is reloaded, so a new press restarts it
                // from the beginning instead of stacking on the last one.
                if (PreferenceManager.isSoundOn)
                {
                    SoundManager.stopFGFX();
                    SoundManager.loadFGFX(MainMenu.this, R.raw.ms_coin);
                    SoundManager.startFGFX();
                }

                // Requesting focus fires mFocusListener, which shows the red art while the next
                // screen opens.
                v.requestFocus();
                // DifficultyMenu reads this static flag, so it is set before startActivity; true
                // means the chosen difficulty leads on into a game.
                DifficultyMenu.redirectToGame = true;
                Intent difficultymenu = new Intent(MainMenu.this, DifficultyMenu.class);
                startActivity(difficultymenu);
            }
            else if (v == mainMenuOptions)
            {
                if (PreferenceManager.isSoundOn)
                {
                    SoundManager.stopFGFX();
                    SoundManager.loadFGFX(MainMenu.this, R.raw.ms_coin);
                    SoundManager.startFGFX();
                }

                v.requestFocus();
                // OptionsMenu reads this as a static field, so it is set before the intent is
                // sent.
                OptionsMenu.showLevelSelect = true;
                Intent options = new Intent(MainMenu.this, OptionsMenu.class);
                startActivity(options);
            }
            else if (v == mainMenuHelp)
            {
                if (PreferenceManager.isSoundOn)
                {
                    SoundManager.stopFGFX();
                    SoundManager.loadFGFX(MainMenu.this, R.raw.ms_coin);
                    SoundManager.startFGFX();
                }

                v.requestFocus();
                Intent help = new Intent(MainMenu.this, HelpMenu.class);
                startActivity(help);
            }
            else if (v == mainMenuQuit)
            {
                SoundManager.stopFGFX();
                SoundManager.loadFGFX(MainMenu.this, R.raw.ms_coin);
                SoundManager.startFGFX();

                v.requestFocus();
                Intent quit = new Intent(MainMenu.this, QuitMenu.class);
                startActivity(quit);
            }
            else if (v == mainMenuLeaderboards)
            {
                if (PreferenceManager.isSoundOn)
                {
                    SoundManager.stopFGFX();
                    SoundManager.loadFGFX(MainMenu.this, R.raw.ms_coin);
                    SoundManager.startFGFX();
                }
                v.requestFocus();
                System.out.println("set false in onclick");
                // The same DifficultyMenu also serves the leaderboards; false tells it not to
                // start a game. Play and leaderboards share this one static flag, so each branch
                // sets it every time.
                DifficultyMenu.redirectToGame = false;
                Intent leaderboard = new Intent(MainMenu.this, DifficultyMenu.class);
                startActivity(leaderboard);
            }
            else if (v == mainMenuAchievements)
            {
                if (PreferenceManager.isSoundOn)
                {
                    SoundManager.stopFGFX();
                    SoundManager.loadFGFX(MainMenu.this, R.raw.ms_coin);
                    SoundManager.startFGFX();
                }
                v.requestFocus();
                Intent achievements = new Intent(MainMenu.this, AchievementsMenu.class);
                startActivity(achievements);
            }
            else if (v == mainMenuOGC)
            {
                if (PreferenceManager.isSoundOn)
                {
                    SoundManager.stopFGFX();
                    SoundManager.loadFGFX(MainMenu.this, R.raw.ms_coin);
                    SoundManager.startFGFX();
                }
                v.requestFocus();
                // OgcLogin is reached only through this click path, because mainMenuOGC has no
                // touch listener.
                Intent ogc = new Intent(MainMenu.this, OgcLogin.class);
                startActivity(ogc);
            }
            else if (v == mainMenuMoreNamcoGames)
            {
                if (PreferenceManager.isSoundOn)
                {
                    SoundManager.stopFGFX();
                    SoundManager.loadFGFX(MainMenu.this, R.raw.ms_coin);
                    SoundManager.startFGFX();
                }
                v.requestFocus();
                // A click here opens the in-app WebClient activity, while a touch on the same
                // button opens GameData.URL through an ACTION_VIEW intent instead.
                Intent namco_network_web = new Intent(MainMenu.this, WebClient.class);
                startActivity(namco_network_web);
            }
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		System.out.println("MainMenu: onCreate()");

		// A pending close request is handled before any views are built. The button fields then
		// stay null, which is why onResume checks each one before use.
		if (finish_on_resume)
		{
			finish();
			finish_on_resume = false;
		}
		else
		{
			// Shared GameData flags for the menu look; onResume sets them again each time the menu
			// returns to the front.
			GameData.message_box = false;
			GameData.menu_border = true;

			// Set our main view to the mainmenu view
			setContentView(R.layout.mainmenu);

			// Each image button gets the shared click and focus listeners, its plain art and its
			// own touch listener.
			mainMenuPlayGame = (Button) findViewById(R.id.main_menu_play_game_button);
            mainMenuPlayGame.setOnClickListener(mOnClickListener);          // default onClick(Down->Release) listener
            mainMenuPlayGame.setOnFocusChangeListener(mFocusListener);      // set focus change listener
            mainMenuPlayGame.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_start_game));
            // Acting on ACTION_DOWN makes the button respond as soon as it is touched rather than
            // on release. Returning true for every event consumes the whole gesture, so the
            // button's own click handling never runs from touch and mOnClickListener does not fire
            // a second time.
            mainMenuPlayGame.setOnTouchListener(new View.OnTouchListener()  // reacts already on ACTION_DOWN
            {   public boolean onTouch(View v, MotionEvent event)
                {
                    // For a focusable button this focus test always passes, so ACTION_DOWN is the
                    // real filter; MOVE and UP events are swallowed without any action.
                    if (event.getAction() == android.view.MotionEvent.ACTION_DOWN
                     && (v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode()))
                    {
                        if (PreferenceManager.isSoundOn)
                        {
                            SoundManager.stopFGFX();
                            SoundManager.loadFGFX(MainMenu.this, R.raw.ms_coin);
                            SoundManager.startFGFX();
                        }
                        // The red art is set here directly, because requestFocus does not change
                        // focus in touch mode unless the view is focusable in touch mode.
                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_start_game_red));
                        v.requestFocus();

                        // Same routing as the click branch: the play button goes to
                        // DifficultyMenu, with the flag set to true first.
                        DifficultyMenu.redirectToGame = true;
                        Intent difficultymenu = new Intent(MainMenu.this, DifficultyMenu.class);
                        startActivity(difficultymenu);
                    }
                    return true;
                }
            });

			mainMenuOptions = (Button) findViewById(R.id.main_menu_options_button);
            mainMenuOptions.setOnClickListener(mOnClickListener);
            mainMenuOptions.setOnFocusChangeListener(mFocusListener);
            mainMenuOptions.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_options));
            mainMenuOptions.setOnTouchListener(new View.OnTouchListener()
            {   public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == android.view.MotionEvent.ACTION_DOWN
                     && (v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode()))
                    {
                        if (PreferenceManager.isSoundOn)
                        {
                            SoundManager.stopFGFX();
                            SoundManager.loadFGFX(MainMenu.this, R.raw.ms_coin);
                            SoundManager.startFGFX();
                        }
                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_options_red));
                        v.requestFocus();

                        // Set before startActivity because OptionsMenu reads it as a static field.
                        OptionsMenu.showLevelSelect = true;
                        Intent options = new Intent(MainMenu.this, OptionsMenu.class);
                        startActivity(options);
                    }
                    return true;
                }
            });

			mainMenuLeaderboards = (Button) findViewById(R.id.main_menu_leaderboards_button);
            mainMenuLeaderboards.setOnClickListener(mOnClickListener);
            mainMenuLeaderboards.setOnFocusChangeListener(mFocusListener);
            mainMenuLeaderboards.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_leaderboards));
            mainMenuLeaderboards.setOnTouchListener(new View.OnTouchListener()
            {   public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == android.view.MotionEvent.ACTION_DOWN
                     && (v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode()))
                    {
                        if (PreferenceManager.isSoundOn)
                        {
                            SoundManager.stopFGFX();
                            SoundManager.loadFGFX(MainMenu.this, R.raw.ms_coin);
                            SoundManager.startFGFX();
                        }
                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_leaderboards_red));
                        v.requestFocus();
                        System.out.println("set false in ontouch");
                        // Set to false before startActivity, so DifficultyMenu treats this visit
                        // as a trip to the leaderboards rather than the start of a game.
                        DifficultyMenu.redirectToGame = false;
                        Intent leaderboard = new Intent(MainMenu.this, DifficultyMenu.class);
                        startActivity(leaderboard);
                    }
                    return true;
                }
            });

			mainMenuAchievements = (Button) findViewById(R.id.main_menu_achievements_button);
            mainMenuAchievements.setOnClickListener(mOnClickListener);
            mainMenuAchievements.setOnFocusChangeListener(mFocusListener);
            mainMenuAchievements.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_achievements));
            mainMenuAchievements.setOnTouchListener(new View.OnTouchListener()
            {   public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == android.view.MotionEvent.ACTION_DOWN
                     && (v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode()))
                    {
                        if (PreferenceManager.isSoundOn)
                        {
                            SoundManager.stopFGFX();
                            SoundManager.loadFGFX(MainMenu.this, R.raw.ms_coin);
                            SoundManager.startFGFX();
                        }
                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_achievements_red));
                        v.requestFocus();

                        Intent achievements = new Intent(MainMenu.this, AchievementsMenu.class);
                        startActivity(achievements);
                    }
                    return true;
                }
            });

			mainMenuOGC = (MenuButton) findViewById(R.id.main_menu_ogc_button);
            mainMenuOGC.setOnClickListener(mOnClickListener);
            // The OGC button gets an image from MenuImageFactory with the online label;
            // MenuButton.init centres that image vertically on the button art.
            mainMenuOGC.init(MenuImageFactory.menuImageCreator(this, 0, MenuImageFactory.ICON_OGC, getResources().getString(R.string.label_online)));
            // GONE, unlike INVISIBLE, also takes the button out of the layout, so no empty space
            // is left when Device.OGC_MENU is false.
            mainMenuOGC.setVisibility(Device.OGC_MENU ? View.VISIBLE : View.GONE);

			mainMenuHelp = (Button) findViewById(R.id.main_menu_help_button);
            mainMenuHelp.setOnClickListener(mOnClickListener);
            mainMenuHelp.setOnFocusChangeListener(mFocusListener);
            mainMenuHelp.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_help));
            mainMenuHelp.setOnTouchListener(new View.OnTouchListener()
            {   public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == android.view.MotionEvent.ACTION_DOWN
                     && (v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode()))
                    {
                        if (PreferenceManager.isSoundOn)
                        {
                            SoundManager.stopFGFX();
                            SoundManager.loadFGFX(MainMenu.this, R.raw.ms_coin);
                            SoundManager.startFGFX();
                        }
                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_help_red));
                        v.requestFocus();

                        Intent help = new Intent(MainMenu.this, HelpMenu.class);
                        startActivity(help);
                    }
                    return true;
                }
            });

			// This button's touch listener opens an external URL, while its click goes to
			// WebClient through mOnClickListener.
			mainMenuMoreNamcoGames = (Button) findViewById(R.id.main_menu_more_namco_games_button);
            mainMenuMoreNamcoGames.setOnClickListener(mOnClickListener);
            mainMenuMoreNamcoGames.setOnFocusChangeListener(mFocusListener);
		    mainMenuMoreNamcoGames.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_mng));
		    mainMenuMoreNamcoGames.setOnTouchListener(new View.OnTouchListener()
		    {   public boolean onTouch(View v, MotionEvent event)
		        {
		            if (event.getAction() == android.view.MotionEvent.ACTION_DOWN
		             && (v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode()))
		            {
		                SoundManager.stopFGFX();
		                SoundManager.loadFGFX(MainMenu.this, R.raw.ms_coin);
		                SoundManager.startFGFX();
		
		                // GameData.URL is written on every touch and then parsed into the
		                // ACTION_VIEW intent below, so the system chooses which app handles the
		                // URL.
		                GameData.URL = "market://search?q=\"Example Games\"";
		
		                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_mng_red));
		                v.requestFocus();
		
		                Intent defineIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(GameData.URL));
		                startActivity(defineIntent);
		            }
		            return true;
		        }
		    });
		    mainMenuMoreNamcoGames.setVisibility(View.VISIBLE);
		
			// Touch and click both open QuitMenu, but the back key finishes the menu directly
			// through onKeyDown.
			mainMenuQuit = (Button) findViewById(R.id.main_menu_quit_button);
            mainMenuQuit.setOnClickListener(mOnClickListener);
            mainMenuQuit.setOnFocusChangeListener(mFocusListener);
            mainMenuQuit.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_exit));
            mainMenuQuit.setOnTouchListener(new View.OnTouchListener()
            {   public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == android.view.MotionEvent.ACTION_DOWN
                     && (v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode()))
                    {
                        SoundManager.stopFGFX();
                        SoundManager.loadFGFX(MainMenu.this, R.raw.ms_coin);
                        SoundManager.startFGFX();

                        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_exit_red));
                        v.requestFocus();

                        Intent quit = new Intent(MainMenu.this, QuitMenu.class);
                        startActivity(quit);
                    }
                    return true;
                }
            });
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		System.out.println("MainMenu: onResume()");
		
		// A new RelativeLayout is built on every resume, passed to AdvertView.reload to be placed
		// against ALIGN_PARENT_TOP, and then handed to addAdvertLayer.
		RelativeLayout rl = new RelativeLayout(this);

		// Display in full screen mode
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				
		AdvertView.reload(rl, RelativeLayout.ALIGN_PARENT_TOP);
		AdvertView.setAdvertVisible(true);

		addAdvertLayer(rl);
		
		GameData.message_box = false;
		GameData.menu_border = true;
		
		// A close request made while this menu was in the background is handled here, because
		// onCreate is not called again for an instance that already exists.
		if (finish_on_resume)
		{
			finish();
			finish_on_resume = false;
		}
		else
		{
		    // Clearing focus and restoring the plain art undoes the red state left by the press
		    // that opened the last screen.
		    if (mainMenuPlayGame != null)
		    {
                mainMenuPlayGame.clearFocus();
                mainMenuPlayGame.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_start_game));
		    }

		    if (mainMenuOptions != null)
		    {
                mainMenuOptions.clearFocus();
                mainMenuOptions.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_options));
		    }

		    if (mainMenuHelp != null)
		    {
                mainMenuHelp.clearFocus();
                mainMenuHelp.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_help));
		    }

            if (mainMenuQuit != null)
            {
                mainMenuQuit.clearFocus();
                mainMenuQuit.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_exit));
            }

            // These two get their plain art back but keep any focus they had.
            if (mainMenuLeaderboards != null && mainMenuAchievements != null)
            {
                mainMenuLeaderboards.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_leaderboards));
                mainMenuAchievements.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_achievements));
            }

            if (mainMenuMoreNamcoGames != null)
            {
                mainMenuMoreNamcoGames.clearFocus();
                mainMenuMoreNamcoGames.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_mng));
            }
		}
	}

	public void goToScreen(View view)
	{
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The default is handled, so the back key is consumed after finishing; for any other key,
		// the base class's result is returned.
		boolean is_handled = true;

		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			System.out.println("pressed back in main menu");
			// Back finishes this menu directly, without going through QuitMenu.
			finish();
			break;

		default:
			is_handled = super.onKeyDown(keyCode, event);
		}

		return is_handled;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		System.out.println("MainMenu: onStart()");
		// The Flurry session starts here and ends in onStop, so each visible stretch of the menu
		// counts as one session.
		FlurryAgent.onStartSession(this, Device.flurryKey);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	private final static void DPRINT(String str)
	{
	}
}
