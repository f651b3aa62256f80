/*
 * Runs the options screen, where the player turns sound and vibration on or off and steps through
 * the starting level. Each choice is written straight into PreferenceManager's static fields.
 * Level changes are saved at once, while sound and vibration flags are saved on Back and again in
 * onStop. onCreate wires every control with a touch listener that acts on ACTION_DOWN; the arrow
 * buttons pass through onSelect, which either flips a boolean or calls toggleLevel. onResume
 * reapplies fullscreen flags, reinstalls the advert layer and redraws the sound and vibration
 * images from the stored flags. onStart and onStop open and close a FlurryAgent analytics session.
 */
package com.PelvoDor.MsPacManDemo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.syravan.advert.AdvertView;

public class OptionsMenu extends BaseActivity {

	public RelativeLayout mainLayout;

	Button mRightArrowControl, mLeftArrowControl, mRightArrowSound, mRightArrowVib, mRightArrowLevel;

	Button mLeftArrowSound, mLeftArrowVib, mLeftArrowLevel;

	TextView stageText;
	
	/**
	 * Step passed to toggleLevel: the left level arrow moves the level down by one and the right
	 * arrow moves it up by one.
	 */
	final int SHIFT_LEFT = -1;
	final int SHIFT_RIGHT = +1;
	Button optionsSoundButton;
	Button optionsVibrateButton;
	Button menuBackButton;
	ImageView optionsControlsButton;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		DPRINT("OptionsMenu onCreate()");
		// graphics mode
		setContentView(R.layout.options);

		GameData.menu_border = true;

		// sound options
		mLeftArrowSound = (Button) findViewById(R.id.options_left_arrow1);
		mRightArrowSound = (Button) findViewById(R.id.options_right_arrow1);
		mLeftArrowSound.setOnClickListener(mOnClickListener);
		mLeftArrowSound.setFocusable(false);
		mLeftArrowSound.setFocusableInTouchMode(false);
		// Every touch listener here returns true, which consumes the gesture, so the action fires
		// on the finger press rather than on release. Because onSelect runs first, the coin sound
		// plays only if sound has just been turned on; turning sound off stays silent.
		mLeftArrowSound.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					onSelect(v);

					if (PreferenceManager.isSoundOn) {
						SoundManager.stopFGFX();
						SoundManager.loadFGFX(OptionsMenu.this, R.raw.ms_coin);
						SoundManager.startFGFX();
					}

				}

				return true;
			}
		});

		mRightArrowSound.setOnClickListener(mOnClickListener);
		mRightArrowSound.setFocusable(false);
		mRightArrowSound.setFocusableInTouchMode(false);
		mRightArrowSound.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					onSelect(v);

					if (PreferenceManager.isSoundOn) {
						SoundManager.stopFGFX();
						SoundManager.loadFGFX(OptionsMenu.this, R.raw.ms_coin);
						SoundManager.startFGFX();
					}

				}

				return true;
			}
		});

		// sound options
		optionsSoundButton = (Button) findViewById(R.id.options_sound_button);
		optionsSoundButton.setOnClickListener(mOnClickListener);
		optionsSoundButton.setFocusableInTouchMode(false);
		optionsSoundButton.setFocusable(false);

		// The centre sound button is not handled by onSelect, so it repeats the flip inline. The
		// image and the flag are changed together so the two stay in step.
		optionsSoundButton.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					if (PreferenceManager.isSoundOn) {

						optionsSoundButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_option_sound_off));
						PreferenceManager.isSoundOn = false;
					} else {

						optionsSoundButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_option_sound_on));
						PreferenceManager.isSoundOn = true;
					}

					// This test runs after the flip, so the coin sound confirms only the switch to
					// on.
					if (PreferenceManager.isSoundOn) {
						SoundManager.stopFGFX();
						SoundManager.loadFGFX(OptionsMenu.this, R.raw.ms_coin);
						SoundManager.startFGFX();
					}

				}

				return true;
			}
		});

		// vibrate options
		mLeftArrowVib = (Button) findViewById(R.id.options_left_arrow2);
		mRightArrowVib = (Button) findViewById(R.id.options_right_arrow2);
		mLeftArrowVib.setOnClickListener(mOnClickListener);
		mLeftArrowVib.setFocusable(false);
		mLeftArrowVib.setFocusableInTouchMode(false);
		mLeftArrowVib.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The vibration arrows do not change the sound flag, so the coin plays before
					// onSelect flips vibration, using the current sound setting.
					if (PreferenceManager.isSoundOn) {
						SoundManager.stopFGFX();
						SoundManager.loadFGFX(OptionsMenu.this, R.raw.ms_coin);
						SoundManager.startFGFX();
					}
					onSelect(v);

				}
				return true;
			}
		});

		mRightArrowVib.setOnClickListener(mOnClickListener);
		mRightArrowVib.setFocusable(false);
		mRightArrowVib.setFocusableInTouchMode(false);
		mRightArrowVib.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (PreferenceManager.isSoundOn) {
						SoundManager.stopFGFX();
						SoundManager.loadFGFX(OptionsMenu.this, R.raw.ms_coin);
						SoundManager.startFGFX();
					}
					onSelect(v);

				}
				return true;
			}
		});

		optionsVibrateButton = (Button) findViewById(R.id.options_vibrate_button);
		optionsVibrateButton.setOnClickListener(mOnClickListener);
		optionsVibrateButton.setFocusable(false);
		optionsVibrateButton.setFocusableInTouchMode(false);
		optionsVibrateButton.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					if (PreferenceManager.isSoundOn) {
						SoundManager.stopFGFX();
						SoundManager.loadFGFX(OptionsMenu.this, R.raw.ms_coin);
						SoundManager.startFGFX();
					}

					// Switching vibration on gives a 300 ms buzz as feedback, and switching it off
					// gives none. Sound is played before the flip because this button never
					// changes the sound flag.
					if (PreferenceManager.isVibrateOn) {

						optionsVibrateButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_option_vibration_off));
						PreferenceManager.isVibrateOn = false;
					} else {

						optionsVibrateButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_option_vibration_on));
						PreferenceManager.isVibrateOn = true;
						Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						vibrator.vibrate(300);
					}

				}

				return true;
			}
		});

		// GONE removes the three vibration controls from the layout entirely, rather than leaving
		// an empty area as INVISIBLE would.
		if (Device.DISABLE_VIBRATION) {
			mLeftArrowVib.setVisibility(View.GONE);
			mRightArrowVib.setVisibility(View.GONE);
			optionsVibrateButton.setVisibility(View.GONE);
		}

		// Level Selection
		mLeftArrowLevel = (Button) findViewById(R.id.options_left_arrow3);
		mRightArrowLevel = (Button) findViewById(R.id.options_right_arrow3);
		mLeftArrowLevel.setOnClickListener(mOnClickListener);
		mLeftArrowLevel.setFocusable(false);
		mLeftArrowLevel.setFocusableInTouchMode(false);
		mLeftArrowLevel.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					if (PreferenceManager.isSoundOn) {
						SoundManager.stopFGFX();
						SoundManager.loadFGFX(OptionsMenu.this, R.raw.ms_coin);
						SoundManager.startFGFX();
					}
					onSelect(v);

				}
				return true;
			}
		});
		mRightArrowLevel.setOnClickListener(mOnClickListener);
		mRightArrowLevel.setFocusable(false);
		mRightArrowLevel.setFocusableInTouchMode(false);
		mRightArrowLevel.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					if (PreferenceManager.isSoundOn) {
						SoundManager.stopFGFX();
						SoundManager.loadFGFX(OptionsMenu.this, R.raw.ms_coin);
						SoundManager.startFGFX();
					}
					onSelect(v);

				}
				return true;
			}
		});

		stageText = (TextView) findViewById(R.id.options_levels);
		stageText.setFocusable(false);
		// The level readout is an image built from the level number as text, so level 5 is passed
		// as "5". toggleLevel rebuilds the image the same way after every change.
		stageText.setBackgroundDrawable(MenuImageFactory.menuImageCreator(this, 3, -1,
				"" + MsPacMan.gameLevel));

		// Level selection appears only when the static showLevelSelect is true and the game is not
		// in demo mode. INVISIBLE keeps the hidden views' space, so the rest of the layout does
		// not move when they are hidden.
		if (showLevelSelect && !GameData.demo_mode) {
			mRightArrowLevel.setVisibility(View.VISIBLE);
			mLeftArrowLevel.setVisibility(View.VISIBLE);
			stageText.setVisibility(View.VISIBLE);
			findViewById(R.id.option_levelselect_text).setVisibility(View.VISIBLE);
			findViewById(R.id.options_levelselect_bg).setVisibility(View.VISIBLE);
		} else {
			mRightArrowLevel.setVisibility(View.INVISIBLE);
			mLeftArrowLevel.setVisibility(View.INVISIBLE);
			stageText.setVisibility(View.INVISIBLE);
			findViewById(R.id.option_levelselect_text).setVisibility(View.INVISIBLE);
			findViewById(R.id.options_levelselect_bg).setVisibility(View.INVISIBLE);

		}

		// Back button
		menuBackButton = (Button) findViewById(R.id.menu_back_button);
		menuBackButton.setOnClickListener(mOnClickListener);
		menuBackButton.setOnFocusChangeListener(mFocusListener);
		menuBackButton.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					// Back acts only when the view can take focus. It then shows its pressed
					// image, saves preferences so the flipped sound and vibration flags persist,
					// and finishes, returning to the screen below.
					boolean focus = v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode();

					if (focus) {
						if (PreferenceManager.isSoundOn) {
							SoundManager.stopFGFX();
							SoundManager.loadFGFX(OptionsMenu.this, R.raw.ms_coin);
							SoundManager.startFGFX();
						}
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_back_on));
						v.requestFocus();

						PreferenceManager.savePrefs(getApplication());
						finish();
					}
				}
				return true;
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The message_box flag is cleared on every resume, not only the first time the screen is
		// created.
		GameData.message_box = false;
		RelativeLayout rl = new RelativeLayout(this);
		// Fullscreen and no-limits layout flags are reapplied on each resume.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		// A fresh RelativeLayout is created on each resume to hold the advert aligned to the top.
		// It is handed to the base class through addAdvertLayer and then made visible.
		AdvertView.reload(rl, RelativeLayout.ALIGN_PARENT_TOP);

		addAdvertLayer(rl);
		AdvertView.setAdvertVisible(true);

		DPRINT("OptionsMenu onResume()");

		// The button images are redrawn from the stored flags on each resume. The null checks skip
		// any button that has not been assigned.
		boolean isSoundOn = PreferenceManager.isSoundOn;
		boolean isVibrateOn = PreferenceManager.isVibrateOn;

		if (isSoundOn) {
			if (optionsSoundButton != null)
				optionsSoundButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_option_sound_on));
		} else {
			if (optionsSoundButton != null)
				optionsSoundButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_option_sound_off));
		}

		if (isVibrateOn) {
			if (optionsVibrateButton != null)
				optionsVibrateButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_option_vibration_on));
		} else {
			if (optionsVibrateButton != null)
				optionsVibrateButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_option_vibration_off));
		}

		// Clearing focus makes mFocusListener switch the back button to its normal image.
		if (menuBackButton != null)
			menuBackButton.clearFocus();

	}

	/*
	 * Handling button click events
	 */
	private void onSelect(View view) {

		// Sound and vibration each have only two states, so the left and right arrows of a pair
		// both just flip the flag. Only the level arrows use direction.
		if (view == mLeftArrowSound) {

			if (PreferenceManager.isSoundOn) {
				optionsSoundButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_option_sound_off));
				PreferenceManager.isSoundOn = false;
			} else {
				optionsSoundButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_option_sound_on));
				PreferenceManager.isSoundOn = true;
			}
		}

		if (view == mRightArrowSound) {

			if (PreferenceManager.isSoundOn) {
				optionsSoundButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_option_sound_off));
				PreferenceManager.isSoundOn = false;
			} else {
				optionsSoundButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_option_sound_on));
				PreferenceManager.isSoundOn = true;
			}
		}

		if (view == mLeftArrowVib) {
			if (PreferenceManager.isVibrateOn) {
				optionsVibrateButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_option_vibration_off));
				PreferenceManager.isVibrateOn = false;
			} else {
				optionsVibrateButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_option_vibration_on));
				PreferenceManager.isVibrateOn = true;
				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(300);

			}
		}

		if (view == mRightArrowVib) {
			if (PreferenceManager.isVibrateOn) {
				optionsVibrateButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_option_vibration_off));
				PreferenceManager.isVibrateOn = false;
			} else {
				optionsVibrateButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_option_vibration_on));
				PreferenceManager.isVibrateOn = true;
				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(300);

			}
		}

		// The else-if means a view reaching this point changes the level by at most one step.
		if (view == mLeftArrowLevel) {
			toggleLevel(SHIFT_LEFT);
		} else if (view == mRightArrowLevel) {
			toggleLevel(SHIFT_RIGHT);
		}
		
	}

	/**
	 * The field is static, so it is shared by every instance and read only in onCreate. It must be
	 * set before the screen is created to take effect.
	 */
	public static boolean showLevelSelect = true;

	public Handler refreshHandler = new Handler();

	/**
	 * The level wraps at both ends. For example, with maxLevel 10, level 1 shifted by -1 gives 0,
	 * which becomes 10; level 10 shifted by +1 gives 11, which becomes 1.
	 */
	private void toggleLevel(int shift) {
		int level = MsPacMan.gameLevel;
		int maxLevel = PreferenceManager.maxLevel;

		// adjust level, wrapping around at both ends
		level += shift;
		if (level < 1)
			level = maxLevel;

		if (level > maxLevel)
			level = 1;

		// The new level is written to both the game and the preferences and saved immediately,
		// unlike the sound and vibration flags, which wait for Back or onStop.
		MsPacMan.gameLevel = level;
		PreferenceManager.level = MsPacMan.gameLevel;
		PreferenceManager.savePrefs(getApplication());

		stageText.setBackgroundDrawable(MenuImageFactory.menuImageCreator(this, 3, -1, ""
				+ MsPacMan.gameLevel));

	}

	private void toggleControls(int shift) {
		DPRINT("toggleControls:: shift=" + shift);

	}

	public void goToScreen(View view) {

		optionsSoundButton.setFocusable(false);
		optionsVibrateButton.setFocusable(false);
		optionsControlsButton.setFocusable(false);

		optionsSoundButton.setFocusableInTouchMode(false);
		optionsVibrateButton.setFocusableInTouchMode(false);
		optionsControlsButton.setFocusableInTouchMode(false);

	}

	/**
	 * The body is empty, so DPRINT calls produce no output; callers still build their string
	 * arguments.
	 */
	private static final void DPRINT(String text) {
	}

	// focus listener
	private View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener() {

		// This only swaps the back button between its highlighted image and its normal image; it
		// ignores every other view.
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

	// click listener
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		// This covers clicks that bypass the consumed touch path, such as key or trackball
		// presses. It checks focus without isFocusableInTouchMode, then saves preferences and
		// finishes, as the touch handler does.
		public void onClick(View v) {

			if (v == menuBackButton) {
				boolean focus = v.hasFocus() || v.isFocusable();

				if (focus) {
					if (PreferenceManager.isSoundOn) {
						SoundManager.stopFGFX();
						SoundManager.loadFGFX(OptionsMenu.this, R.raw.ms_coin);
						SoundManager.startFGFX();
					}
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_back_on));
					v.requestFocus();

					PreferenceManager.savePrefs(getApplication());
					finish();
				}
			}

		}
	};

	//
	// FlurryAgent stuff
	//

	@Override
	public void onStart() {
		super.onStart();
		DPRINT("OptionsMenu onStart()");
		// The analytics session starts with the key from Device and is closed by onEndSession in
		// onStop.
		FlurryAgent.onStartSession(this, Device.flurryKey);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Saving again here keeps the sound and vibration choices even when the screen is left
		// without the Back control, for example by the system back key or by switching apps.
		PreferenceManager.savePrefs(getApplication());
		FlurryAgent.onEndSession(this);
	}
}
