/*
 * Runs a help menu screen with seven buttons that each open HelpText with a string extra naming a
 * topic, plus a back button that closes the screen. Each button gets the same three listeners: a
 * touch listener that reacts to the first finger-down, a shared click listener for clicks that do
 * not come from touch, and a shared focus listener that swaps the button between its plain and red
 * drawables. Touch and click do the same thing: they stop, load and start the coin sound, show the
 * red drawable, take focus, and then launch HelpText or finish. onResume restores every button to
 * its plain, unfocused look when the screen comes back. onStart and onStop open and close a Flurry
 * session.
 */
package com.PelvoDor.MsPacManDemo;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.syravan.advert.AdvertView;

public class HelpMenu extends BaseActivity {

	/**
	 * Eight button fields, assigned only in onCreate; they are null before that, and goToScreen
	 * dereferences seven of them without a null check.
	 */
	Button helpIntroButton;
	Button helpRulesButton;
	Button helpAchievementsButton;
	Button helpControlsButton;
	Button helpOptionsButton;
	Button helpHintsButton;
	Button helpAboutButton;
	Button menuBackButton;
	

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// setContentView must come before any findViewById below, or every lookup returns null and
		// the listener setup throws.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		// These shared static flags are set on every creation of this screen; onResume sets
		// message_box to false again, but menu_border is set only here.
		GameData.message_box = false;
		GameData.menu_border = true;

		// The listeners used here are instance field initializers, so they already exist when
		// onCreate runs, even though they are declared further down.
		helpIntroButton = (Button) findViewById(R.id.help_intro_button);
		helpIntroButton.setOnClickListener(mOnClickListener);
		helpIntroButton.setOnFocusChangeListener(this.mFocusListener);
		helpIntroButton.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				
				// Only the first finger-down acts, so HelpText opens on press rather than on
				// release; move, up and cancel events do nothing but are still consumed.
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					// A button passes this gate while it has focus or is focusable; after
					// goToScreen clears focusability on the seven help buttons, only the focused
					// one, if any, still responds.
					if (v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode()){
						// The foreground sound is stopped, loaded with the coin sound and started
						// again on each press, in that order, so playback begins from the newly
						// loaded sound.
						SoundManager.stopFGFX();
						SoundManager.loadFGFX(HelpMenu.this, R.raw.ms_coin);
						SoundManager.startFGFX();
						// The red drawable is set directly as well as through the focus listener,
						// so it shows even if requestFocus does not move focus; moving focus also
						// fires the listener on the previous holder, which returns it to its plain
						// drawable.
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_intro_red));
						v.requestFocus();
						// HelpText receives only this string extra under the key helpmenu_text;
						// changing the key or the value here changes what it is given.
						Intent in = new Intent(HelpMenu.this, HelpText.class);
						in.putExtra("helpmenu_text", "help_intro");
						startActivity(in);

					}
				}

				// Returning true for every event means the button's own touch handling never runs,
				// so a touch never produces a click and mOnClickListener is reached only by other
				// means, such as key presses.
				return true;
			}
		});


		// Same press sequence as the intro button, with the rules drawable and the value
		// help_rules.
		helpRulesButton = (Button) findViewById(R.id.help_rules_button);
		helpRulesButton.setOnClickListener(mOnClickListener);
		helpRulesButton.setOnFocusChangeListener(this.mFocusListener);
		helpRulesButton.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						if (v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode()){
						SoundManager.stopFGFX();
						SoundManager.loadFGFX(HelpMenu.this, R.raw.ms_coin);
						SoundManager.startFGFX();
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_rules_red));
						v.requestFocus();
						Intent in = new Intent(HelpMenu.this, HelpText.class);
						in.putExtra("helpmenu_text", "help_rules");
						startActivity(in);
						}
					}
					
                    return true;
               }


		});

		// Same press sequence, with the achievements drawable and the value help_achievements.
		helpAchievementsButton = (Button) findViewById(R.id.help_achievements_button);
		helpAchievementsButton.setOnClickListener(mOnClickListener);
		helpAchievementsButton.setOnFocusChangeListener(this.mFocusListener);
		helpAchievementsButton.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
					if (v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode()){
						SoundManager.stopFGFX();
						SoundManager.loadFGFX(HelpMenu.this, R.raw.ms_coin);
						SoundManager.startFGFX();
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_achievements_red));
						v.requestFocus();
						Intent in = new Intent(HelpMenu.this, HelpText.class);
						in.putExtra("helpmenu_text", "help_achievements");
						startActivity(in);
						}
					}

					return true;
                   }


		});

		// Same press sequence, with the controls drawable and the value help_controls.
		helpControlsButton = (Button) findViewById(R.id.help_controls_button);
		helpControlsButton.setOnClickListener(mOnClickListener);
		helpControlsButton.setOnFocusChangeListener(this.mFocusListener);
		helpControlsButton.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
					if (v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode()){
						SoundManager.stopFGFX();
						SoundManager.loadFGFX(HelpMenu.this, R.raw.ms_coin);
						SoundManager.startFGFX();
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_controls_red));
						v.requestFocus();
						Intent in = new Intent(HelpMenu.this, HelpText.class);
						in.putExtra("helpmenu_text", "help_controls");
						startActivity(in);
						}
					}

					return true;
                   }


		});

		// Same press sequence, with the options drawable and the value help_options.
		helpOptionsButton = (Button) findViewById(R.id.help_options_button);
		helpOptionsButton.setOnClickListener(mOnClickListener);
		helpOptionsButton.setOnFocusChangeListener(this.mFocusListener);
		helpOptionsButton.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
					if (v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode()){
						SoundManager.stopFGFX();
						SoundManager.loadFGFX(HelpMenu.this, R.raw.ms_coin);
						SoundManager.startFGFX();
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_options_red));
						v.requestFocus();
						Intent in = new Intent(HelpMenu.this, HelpText.class);
						in.putExtra("helpmenu_text", "help_options");
						startActivity(in);
						}
					}

					return true;
                   }


		});


		// Same press sequence, with the hint drawable and the value help_hints.
		helpHintsButton = (Button) findViewById(R.id.help_hints_button);
		helpHintsButton.setOnClickListener(mOnClickListener);
		helpHintsButton.setOnFocusChangeListener(this.mFocusListener);
		helpHintsButton.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
					if (v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode()){
						SoundManager.stopFGFX();
						SoundManager.loadFGFX(HelpMenu.this, R.raw.ms_coin);
						SoundManager.startFGFX();
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_hint_red));
						v.requestFocus();
						Intent in = new Intent(HelpMenu.this, HelpText.class);
						in.putExtra("helpmenu_text", "help_hints");
						startActivity(in);
						}
					}

					return true;
                   }


		});

		// Same press sequence, with the about drawable and the value help_about.
		helpAboutButton = (Button) findViewById(R.id.help_about_button);
		helpAboutButton.setOnClickListener(mOnClickListener);
		helpAboutButton.setOnFocusChangeListener(this.mFocusListener);
		helpAboutButton.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
					if (v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode()){
						SoundManager.stopFGFX();
						SoundManager.loadFGFX(HelpMenu.this, R.raw.ms_coin);
						SoundManager.startFGFX();
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_about_red));
						v.requestFocus();
						Intent in = new Intent(HelpMenu.this, HelpText.class);
						in.putExtra("helpmenu_text", "help_about");
						startActivity(in);
						}
					}

					return true;
                   }


		});

		// The back button has the same gate and sound, but it closes this activity instead of
		// starting HelpText.
		menuBackButton = (Button) findViewById(R.id.menu_back_button);
		menuBackButton.setOnClickListener(mOnClickListener);
		menuBackButton.setOnFocusChangeListener(this.mFocusListener);
		menuBackButton.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
					if (v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode()){
					SoundManager.stopFGFX();
					SoundManager.loadFGFX(HelpMenu.this, R.raw.ms_coin);
					SoundManager.startFGFX();
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_back_on));
					v.requestFocus();
					// finish ends this activity, so the user returns to whichever activity started
					// it.
					finish();
					}
				}

  				return true;
                  }


		});
	}

	/**
	 * onResume runs after onCreate and again whenever the user returns from HelpText; without the
	 * resets below, the button that was pressed would keep its red drawable and its focus.
	 */
	public void onResume() {
		super.onResume();

		// Reset the flag that identifies whether a message box is on the screen
		GameData.message_box = false;

		// Show an advert
		RelativeLayout adFrame = new RelativeLayout(this);
		// The mask equals the flag value, so both the fullscreen and no-limits bits are switched
		// on and no other window flags change.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		// A new RelativeLayout frame is made on every resume and handed to AdvertView and to the
		// inherited addAdvertLayer.
		AdvertView.reload(adFrame, RelativeLayout.ALIGN_PARENT_TOP);
		AdvertView.setAdvertVisible(true);	
		addAdvertLayer(adFrame);

		// clearFocus comes before the plain drawable is set, so if the focus listener fires on
		// loss of focus it sets the same plain drawable and the end state does not change.
		if (helpIntroButton != null){
			helpIntroButton.clearFocus();
			helpIntroButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_intro));
		}

		if (helpRulesButton != null){
			helpRulesButton.clearFocus();
			helpRulesButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_rules));
		}

		if (helpAchievementsButton != null){
			helpAchievementsButton.clearFocus();
			helpAchievementsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_achievements));
		}

		if (helpControlsButton != null){
			helpControlsButton.clearFocus();
			helpControlsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_controls));
		}

		if (helpOptionsButton != null){
			helpOptionsButton.clearFocus();
			helpOptionsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_options));
		}
		
		if (helpHintsButton != null){
			helpHintsButton.clearFocus();
			helpHintsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_hint));
		}

		if (helpAboutButton != null){
			helpAboutButton.clearFocus();
			helpAboutButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_about));
		}

		if (menuBackButton != null){
			menuBackButton.clearFocus();
			menuBackButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_back));
		}

	}

	/**
	 * One listener serves all eight buttons and tells them apart by reference identity, so a view
	 * that is not one of the fields matches no branch and nothing happens.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {

		public void onClick(View v) {

			if( v == helpIntroButton) {

				if (v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode()){
					SoundManager.stopFGFX();
					SoundManager.loadFGFX(HelpMenu.this, R.raw.ms_coin);
					SoundManager.startFGFX();
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_intro_red));
					v.requestFocus();
					Intent in = new Intent(HelpMenu.this, HelpText.class);
					in.putExtra("helpmenu_text", "help_intro");
					startActivity(in);
				}

			} else if ( v == helpRulesButton) {
					if (v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode()){
						SoundManager.stopFGFX();
						SoundManager.loadFGFX(HelpMenu.this, R.raw.ms_coin);
						SoundManager.startFGFX();
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_rules_red));
						v.requestFocus();
						Intent in = new Intent(HelpMenu.this, HelpText.class);
						in.putExtra("helpmenu_text", "help_rules");
						startActivity(in);
					}

			} else if ( v == helpAchievementsButton) {
				if (v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode()){
					SoundManager.stopFGFX();
					SoundManager.loadFGFX(HelpMenu.this, R.raw.ms_coin);
					SoundManager.startFGFX();
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_achievements_red));
					v.requestFocus();
					Intent in = new Intent(HelpMenu.this, HelpText.class);
					in.putExtra("helpmenu_text", "help_achievements");
					startActivity(in);
				}

			} else if ( v == helpControlsButton) {
				// From here on the branches have no focusability gate, so a click on controls,
				// options, hints, about or back always acts, whatever goToScreen has set.
				SoundManager.stopFGFX();
				SoundManager.loadFGFX(HelpMenu.this, R.raw.ms_coin);
				SoundManager.startFGFX();
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_controls_red));
				v.requestFocus();
				Intent in = new Intent(HelpMenu.this, HelpText.class);
				in.putExtra("helpmenu_text", "help_controls");
				startActivity(in);

			} else if ( v == helpOptionsButton) {
				SoundManager.stopFGFX();
				SoundManager.loadFGFX(HelpMenu.this, R.raw.ms_coin);
				SoundManager.startFGFX();
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_options_red));
				v.requestFocus();
				Intent in = new Intent(HelpMenu.this, HelpText.class);
				in.putExtra("helpmenu_text", "help_options");
				startActivity(in);

			} else if ( v == helpHintsButton) {
				SoundManager.stopFGFX();
				SoundManager.loadFGFX(HelpMenu.this, R.raw.ms_coin);
				SoundManager.startFGFX();
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_hint_red));
				v.requestFocus();
				Intent in = new Intent(HelpMenu.this, HelpText.class);
				in.putExtra("helpmenu_text", "help_hints");
				startActivity(in);

			} else if ( v == helpAboutButton) {
				SoundManager.stopFGFX();
				SoundManager.loadFGFX(HelpMenu.this, R.raw.ms_coin);
				SoundManager.startFGFX();
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_about_red));
				v.requestFocus();
				Intent in = new Intent(HelpMenu.this, HelpText.class);
				in.putExtra("helpmenu_text", "help_about");
				startActivity(in);

			} else if ( v == menuBackButton) {
				SoundManager.stopFGFX();
				SoundManager.loadFGFX(HelpMenu.this, R.raw.ms_coin);
				SoundManager.startFGFX();
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_back_on));
				v.requestFocus();
				// As with the back button's touch path, the coin sound is started just before
				// finish closes the screen.
				finish();
			}

		}
	};

	/**
	 * Maps each button to its highlighted drawable while it holds focus and back to its plain
	 * drawable when focus leaves, so the focused button is the one shown in red.
	 */
	private View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener() {

		public void onFocusChange(View v, boolean hasFocus) {

			// Branch order differs between the two halves, but each test compares references, so
			// the order does not affect the result.
			if (hasFocus) {

				if ( v == helpIntroButton) {
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_intro_red));

				} else if ( v == helpRulesButton) {
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_rules_red));

				} else if ( v == helpControlsButton) {
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_controls_red));

				} else if ( v == helpOptionsButton) {
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_options_red));

				} else if ( v == helpAchievementsButton) {
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_achievements_red));

				} else if ( v == helpHintsButton) {
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_hint_red));

				} else if ( v == helpAboutButton) {
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_about_red));

				} else if ( v == menuBackButton) {
					menuBackButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_back_on));
				}

			} else {

				// On focus loss each button goes back to the plain drawable that onResume also
				// uses; these two places must name the same drawables.
				if ( v == helpIntroButton) {
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_intro));

				} else if ( v == helpRulesButton) {
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_rules));

				} else if ( v == helpControlsButton) {
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_controls));

				} else if ( v == helpAchievementsButton) {
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_achievements));

				} else if ( v == helpOptionsButton) {
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_options));

				} else if ( v == helpHintsButton) {
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_hint));

				} else if ( v == helpAboutButton) {
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_help_about));

				} else if ( v == menuBackButton) {
					menuBackButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_back));
				}
			}
		}
	};

	/**
	 * Makes the given view the only focusable button: the seven help buttons lose both kinds of
	 * focusability, and the passed view gets both back and takes focus; it requires onCreate to
	 * have run and does not change menuBackButton.
	 */
	public void goToScreen(View view) {

		helpIntroButton.setFocusable(false);
		helpRulesButton.setFocusable(false);
		helpAchievementsButton.setFocusable(false);
		helpControlsButton.setFocusable(false);
		helpOptionsButton.setFocusable(false);
		helpHintsButton.setFocusable(false);
		helpAboutButton.setFocusable(false);
		helpIntroButton.setFocusableInTouchMode(false);
		helpRulesButton.setFocusableInTouchMode(false);
		helpAchievementsButton.setFocusableInTouchMode(false);
		helpControlsButton.setFocusableInTouchMode(false);
		helpOptionsButton.setFocusableInTouchMode(false);
		helpHintsButton.setFocusableInTouchMode(false);
		helpAboutButton.setFocusableInTouchMode(false);
		// The cast throws ClassCastException unless the view passed in is a MenuButton.
		MenuButton menuButton = (MenuButton) view;
		menuButton.setFocusable(true);
		menuButton.setFocusableInTouchMode(true);
		// Focusability is restored before requestFocus, because a view that is not focusable does
		// not take focus.
		menuButton.requestFocus();
		// Marks the focused MenuButton as selected through its own no-argument setSelected.
		menuButton.setSelected();

	}
	
	/**
	 * Opens the Flurry session when the activity becomes visible, using the shared key in Device.
	 */
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Device.flurryKey);
	}
	
	/**
	 * Closes the session opened in onStart; each start is matched by one stop over the activity's
	 * visible lifetime.
	 */
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
