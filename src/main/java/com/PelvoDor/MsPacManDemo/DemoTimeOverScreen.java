/*
 * Shows a time-over message with two buttons: one closes the screen and the other opens a market
 * search through an ACTION_VIEW intent. Each button logs a "buy_screen_stats" Flurry event and
 * plays a sound before it acts. A press is handled twice over: touch listeners act on ACTION_DOWN
 * and consume the touch, and the shared click listener handles clicks that do not come from touch.
 * The focus listener and onResume keep each button's highlighted or plain drawable in step with
 * its state. A Flurry session spans onStart to onStop, so events logged in between fall inside it.
 */
package com.PelvoDor.MsPacManDemo;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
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

import java.util.HashMap;

public class DemoTimeOverScreen extends BaseActivity {

	/**
	 * Assigned in onCreate and compared by reference in both listeners to tell which button fired.
	 */
	Button noButton;
	Button yesButton;

	/**
	 * Swaps each button between its "_on" and plain drawable as focus comes and goes; a view that
	 * is neither button is ignored.
	 */
	private View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				if (v == yesButton)
					yesButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_ok_on));
				else if (v == noButton)
					noButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_x_on));
			} else {
				if (v == yesButton)
					yesButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_ok));
				else if (v == noButton)
					noButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_x));
			}
		}
	};

	/**
	 * Touch presses never reach this listener because the touch listeners return true, so it only
	 * handles clicks that do not come from touch. It does nothing unless the view has focus or is
	 * focusable.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			if (v == noButton) {
				if (v.hasFocus() || v.isFocusable()) {
					SoundManager.stopFGFX();
					SoundManager.loadFGFX(DemoTimeOverScreen.this, R.raw.ms_die);
					SoundManager.startFGFX();

					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_x_on));
					// The button is given focus so the focus listener keeps the highlighted
					// drawable in place.
					v.requestFocus();

					/* Flurry implementation */
					HashMap<String, String> flurry_game_map_mode = new HashMap<String, String>();
					flurry_game_map_mode.put("buy_screen", "buy_cancelled");
					FlurryAgent.onEvent("buy_screen_stats", flurry_game_map_mode);
					
					// The screen closes after the event is logged, so nothing after this runs
					// against a live screen.
					finish();
				}
			} else if (v == yesButton) {
				if (v.hasFocus() || v.isFocusable()) {
					SoundManager.stopFGFX();
					SoundManager.loadFGFX(DemoTimeOverScreen.this, R.raw.ms_extralife);
					SoundManager.startFGFX();

					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_ok_on));
					v.requestFocus();

					/* Flurry implementation */
					HashMap<String, String> flurry_game_map_mode = new HashMap<String, String>();
					flurry_game_map_mode.put("buy_screen", "buy_launched");
					FlurryAgent.onEvent("buy_screen_stats", flurry_game_map_mode);
					
					// The screen is not finished, so returning from the market lands back here and
					// onResume resets both buttons.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://search?q=pname:com.PelvoDor.MsPacMan")));
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Shared flags are set before setContentView, so they are already in place when the layout
		// is inflated.
		GameData.message_box = true;
		GameData.menu_border = false;

		this.setContentView(R.layout.demotimeoverscreen);

		noButton = (Button) findViewById(R.id.menu_cancel_button);
		noButton.setOnClickListener(mOnClickListener);
		noButton.setOnFocusChangeListener(mFocusListener);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) noButton.getLayoutParams();
		// The margin pushes the button below the message box, e.g. SCRN_H 800 gives 800 / 5 = 160,
		// plus box_h, plus half of frame_size.
		params.topMargin = GameData.SCRN_H / 5 + MenuFrameView.box_h + MenuFrameView.frame_size / 2;

		// The action fires on ACTION_DOWN, so it happens on press rather than release.
		noButton.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode()) {
						SoundManager.stopFGFX();
						SoundManager.loadFGFX(DemoTimeOverScreen.this, R.raw.ms_die);
						SoundManager.startFGFX();

						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_x_on));
						v.requestFocus();

						/* Flurry implementation */
						HashMap<String, String> flurry_game_map_mode = new HashMap<String, String>();
						flurry_game_map_mode.put("buy_screen", "buy_cancelled");
						FlurryAgent.onEvent("buy_screen_stats", flurry_game_map_mode);
						
						finish();
					}
				}
				// Every touch event is consumed, including moves and ups, so the view never turns
				// a touch into a click.
				return true;
			}
		});

		yesButton = (Button) findViewById(R.id.menu_select_button);

		// The same local is reused for the second button, and the same top margin keeps both
		// buttons level.
		params = (LinearLayout.LayoutParams) yesButton.getLayoutParams();
		params.topMargin = GameData.SCRN_H / 5 + MenuFrameView.box_h + MenuFrameView.frame_size / 2;

		yesButton.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode()) {
						SoundManager.stopFGFX();
						SoundManager.loadFGFX(DemoTimeOverScreen.this, R.raw.ms_extralife);
						SoundManager.startFGFX();

						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_ok_on));
						v.requestFocus();

						/* Flurry implementation */
						HashMap<String, String> flurry_game_map_mode = new HashMap<String, String>();
						flurry_game_map_mode.put("buy_screen", "buy_launched");
						FlurryAgent.onEvent("buy_screen_stats", flurry_game_map_mode);
						
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:com.PelvoDor.MsPacMan")));
					}
				}

				return true;
			}
		});

		yesButton.setOnClickListener(mOnClickListener);
		yesButton.setOnFocusChangeListener(mFocusListener);

		TextView tv1 = (TextView) findViewById(R.id.demo_time_over_text_1);
		// Each text view loads its own Typeface from the same font asset, so the file is read six
		// times.
		Typeface face1 = Typeface.createFromAsset(getAssets(), "fonts/comicbd_0.ttf");
		tv1.setTypeface(face1);
		tv1.setText(getResources().getString(R.string.demo_time_over_text_split_1));

		TextView tv2 = (TextView) findViewById(R.id.demo_time_over_text_2);
		Typeface face2 = Typeface.createFromAsset(getAssets(), "fonts/comicbd_0.ttf");
		tv2.setTypeface(face2);
		tv2.setText(getResources().getString(R.string.demo_time_over_text_split_2));

		TextView tv6 = (TextView) findViewById(R.id.demo_time_over_text_6);
		Typeface face6 = Typeface.createFromAsset(getAssets(), "fonts/comicbd_0.ttf");
		tv6.setTypeface(face6);
		tv6.setText(getResources().getString(R.string.demo_time_over_text_split_6));

		TextView tv3 = (TextView) findViewById(R.id.demo_time_over_text_3);
		Typeface face3 = Typeface.createFromAsset(getAssets(), "fonts/comicbd_0.ttf");
		tv3.setTypeface(face3);
		tv3.setText(getResources().getString(R.string.demo_time_over_text_split_3));

		TextView tv4 = (TextView) findViewById(R.id.demo_time_over_text_4);
		Typeface face4 = Typeface.createFromAsset(getAssets(), "fonts/comicbd_0.ttf");
		tv4.setTypeface(face4);
		tv4.setText(getResources().getString(R.string.demo_time_over_text_split_4));

		TextView tv5 = (TextView) findViewById(R.id.demo_time_over_text_5);
		Typeface face5 = Typeface.createFromAsset(getAssets(), "fonts/comicbd_0.ttf");
		tv5.setTypeface(face5);
		tv5.setText(getResources().getString(R.string.demo_time_over_text_split_5));

	}


	@Override
	public void onResume() {
		super.onResume();
		
		// A full-screen container for the advert is added over the existing content on each
		// resume, replacing the one added on the previous resume.
		RelativeLayout rl = new RelativeLayout(this);
		// Fullscreen and no-limits flags are applied on every resume before the advert layer is
		// added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		AdvertView.reload(rl, RelativeLayout.ALIGN_PARENT_TOP);
		AdvertView.setAdvertVisible(true);
		addAdvertLayer(rl);
		
		// The null guards matter only if onCreate did not assign the buttons. Clearing focus and
		// restoring the plain drawables undoes the highlight left by the last press.
		if (yesButton != null) {
			yesButton.clearFocus();
			yesButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_ok));
		}

		if (noButton != null) {
			noButton.clearFocus();
			noButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_x));
		}

	}

	/**
	 * The cast throws ClassCastException if the view is not a MenuButton. Focusable-in-touch-mode
	 * is set before requestFocus, because in touch mode focus is refused to a view without it.
	 */
	public void onSelect(View view) {
		MenuButton menuButton = (MenuButton) view;
		menuButton.setFocusable(true);
		menuButton.setFocusableInTouchMode(true);
		menuButton.requestFocus();
		menuButton.setSelected();

	}
	
	@Override
    public void onStart()
    {
		super.onStart();
		// Device.flurryKey is the static key inherited from DeviceDefault, and the session opened
		// here is closed in onStop.
		FlurryAgent.onStartSession(this, Device.flurryKey);		
    }
	
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
