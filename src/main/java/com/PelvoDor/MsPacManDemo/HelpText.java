/*
 * Shows one help page, picked by the "helpmenu_text" string extra, and builds the text for the
 * controls, options, hints and about pages from string resources according to GameData flags.
 * After the layout is set, onCreate works on whichever help scroll views and help text views that
 * layout contains: it makes each scroll view unfocusable, keeps its scroll bars from fading, and
 * gives each text view a font loaded from the app's assets. Pressing the back button plays a coin
 * sound and finishes the activity. onResume makes the window fullscreen and adds an advert layer,
 * and onStart and onStop open and close an analytics session.
 */
package com.PelvoDor.MsPacManDemo;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.syravan.advert.AdvertView;

import java.lang.reflect.Method;

public class HelpText extends BaseActivity {

	/**
	 * Stays null until onCreate looks it up. The listeners and goToScreen compare views against
	 * it, and onResume checks it for null before clearing its focus.
	 */
	Button menuBackButton;

	/**
	 * Switches the back button's background between its highlighted and normal drawables as it
	 * gains or loses focus. It does nothing for any other view.
	 */
	private OnFocusChangeListener mFocusListener = new OnFocusChangeListener()
    {
		public void onFocusChange(View v, boolean hasFocus) 
        {
            if (hasFocus)
            {
                if (v == menuBackButton)
                {
                	menuBackButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_back_on));
                }
            }
            else
            {
                if (v == menuBackButton) 
                {
                	menuBackButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_back));
                }
            }
        }
    };

	/**
	 * On ACTION_DOWN this passes the view to goToScreen if the view has focus or can take it in
	 * either mode. It returns true for every event, so the view's own touch handling never runs.
	 */
	private OnTouchListener mOnTouchListener = new OnTouchListener() 
	{
		public boolean onTouch(View v, MotionEvent event) 
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				// Sanity check
				if (v.hasFocus())
				{
					goToScreen(v);
				}
				else if (v.isFocusable() || v.isFocusableInTouchMode())
				{
					goToScreen(v);
				}
			}

			return true;
		}
	};

	/**
	 * For the back button this does what the touch listener does on a press. Any other view goes
	 * to goToScreen, which needs that view to be a MenuButton.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() 
	{
		public void onClick(View v) 
		{
			if (v == menuBackButton)
			{
                if (v.hasFocus() || v.isFocusable())
				{
                    // The current clip is stopped before the coin sound is loaded and started, so
                    // the coin sound replaces whatever was playing.
                    SoundManager.stopFGFX();
                    SoundManager.loadFGFX(HelpText.this, R.raw.ms_coin);
                    SoundManager.startFGFX();

                    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_back_on));
                    v.requestFocus();

					finish();
				}
			}
			else
			{
				// This shouldn't happen
				goToScreen(v);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// The caller must supply this extra. If it is missing, getStringExtra returns null and the
		// equals call below throws.
		String menuID = intent.getStringExtra("helpmenu_text");
		
		if (menuID.equals("help_intro")) setContentView(R.layout.help_intro);
		else if (menuID.equals("help_rules")) setContentView(R.layout.help_rules);
		else if (menuID.equals("help_achievements")) setContentView(R.layout.help_achievements);
		else if (menuID.equals("help_controls"))
		{
			setContentView(R.layout.help_controls);
			
			TextView textview = (TextView) findViewById(R.id.help_controls_text);
			String helpString = "";
			// For example, if the accelerometer is supported, navigation controls are enabled and
			// there is no trackpad, the page shows help_controls_text alone. With no
			// accelerometer, a trackball and a trackpad, it shows the main text, a blank line, and
			// then the trackpad text.
			if (GameData.accelerometer_supported) 
			{
				if (GameData.enable_navigation_controls)
				{
					if (GameData.trackpad_supported)
					{
						// The cast only works when the resource has no styling. A styled string
						// comes back as a CharSequence that is not a String.
						helpString = (String) getResources().getText(R.string.help_controls_text_trackpad);
					}
					else
					{
						helpString = (String) getResources().getText(R.string.help_controls_text);
					}
				}
				else
				{
					helpString = (String) getResources().getText(R.string.help_controls_text_no_direction_controls);
				}
			}
			else 
			{
				if (GameData.mConfig.navigation == Configuration.NAVIGATION_TRACKBALL)
				{
					helpString = (String) getResources().getText(R.string.help_controls_text_no_accelerometer_main);
					// Trackpad support is tested before enable_navigation_controls, so the
					// trackpad note is added even when navigation controls are off.
					if (GameData.trackpad_supported)
					{
						helpString += "\n\n" + (String) getResources().getText(R.string.help_controls_text_no_accelerometer_trackpad);
					}
					else if (GameData.enable_navigation_controls)
					{
						helpString += "\n\n" + (String) getResources().getText(R.string.help_controls_text_no_accelerometer_trackball);
					}
				}
				else if (GameData.mConfig.navigation == Configuration.NAVIGATION_DPAD)
				{
					helpString = (String) getResources().getText(R.string.help_controls_text_no_accelerometer_main);
					
					if (GameData.enable_navigation_controls)
					{
						helpString += "\n\n" + (String) getResources().getText(R.string.help_controls_text_no_accelerometer_dpad);
					}
				}
				else
				{
					// Any navigation type other than trackball or D-pad gets only the main text.
					helpString = (String) getResources().getText(R.string.help_controls_text_no_accelerometer_main);
				}
			}
			
			textview.setText(helpString);
			
		}
		else if (menuID.equals("help_options")) 
		{
			setContentView(R.layout.help_options);
			TextView textview = (TextView) findViewById(R.id.help_options_text);
			int optionsText = R.string.help_options_text;
			// Demo mode changes only the base text. The controls section is added only when an
			// accelerometer is present.
			if (GameData.demo_mode) optionsText = R.string.help_options_text_demo_mode;
			
			String options_text = "";
			if (GameData.accelerometer_supported) 
			{
				options_text = (String) getResources().getText(optionsText);		
				// No cast is needed here, because string concatenation calls toString on the
				// CharSequence.
				options_text += getResources().getText(R.string.help_options_text_controls);
			}
			else 
			{
				options_text = (String) getResources().getText(optionsText);
			}
			
			textview.setText(options_text);
		}
		else if (menuID.equals("help_hints")) 
		{
			setContentView(R.layout.help_hints);
			TextView textview = (TextView) findViewById(R.id.help_hints_text);
			
			// The hints are the main part, then the accelerometer part if supported, then the
			// closing part, joined with no separator.
			String hintText =  (String) getResources().getText(R.string.help_hints_text_main);
			if (GameData.accelerometer_supported) 
			{
				hintText += (String) getResources().getText(R.string.help_hints_text_accelerometer);
			}
			
			hintText += (String) getResources().getText(R.string.help_hints_text_end);
			
			textview.setText(hintText);
		}
		else if (menuID.equals("help_about")) 
		{
			setContentView(R.layout.help_about);
			TextView textview = (TextView) findViewById(R.id.help_about_text);
			
			String about_text =  (String) getResources().getText(R.string.help_about_text);
			
			// Add the version number to the end
			try
			{
				// The version name is added directly after the about text. If the lookup fails,
				// the exception is logged and the text is shown without a version.
				PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				about_text += pinfo.versionName;
			}
			catch(Exception e)
			{
				Log.d("HELPTEXT", "Exception getting packageinfo e:" + e.toString());
			}
			
			textview.setText(about_text);
		}
		
		// Make the scroll views unfocusable and keep their scroll bars from fading
		if (findViewById(R.id.help_menu_intro_scroll) != null)
		{
			// Making the scroll view unfocusable keeps it from taking focus.
			findViewById(R.id.help_menu_intro_scroll).setFocusable(false);
			
			try
			{
				// The method is called through reflection with false, which keeps the scroll bars
				// visible. If the lookup or the call throws, the trace is printed and the bars
				// keep their default fading.
				Method m = View.class.getDeclaredMethod("setScrollbarFadingEnabled", new Class[] { boolean.class });
				m.setAccessible(true);
				m.invoke(findViewById(R.id.help_menu_intro_scroll), new Object[] { false });
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}	
		}
		
		// Each of these blocks runs only if the current layout has that id, so the same sequence
		// serves every help layout.
		if (findViewById(R.id.help_menu_rules_scroll) != null)
		{
			findViewById(R.id.help_menu_rules_scroll).setFocusable(false);
			
			try
			{
				Method m = View.class.getDeclaredMethod("setScrollbarFadingEnabled", new Class[] { boolean.class });
				m.setAccessible(true);
				m.invoke(findViewById(R.id.help_menu_rules_scroll), new Object[] { false });
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}	
		}
		
		if (findViewById(R.id.help_menu_achievements_scroll) != null)
		{
			findViewById(R.id.help_menu_achievements_scroll).setFocusable(false);
		
			try
			{
				Method m = View.class.getDeclaredMethod("setScrollbarFadingEnabled", new Class[] { boolean.class });
				m.setAccessible(true);
				m.invoke(findViewById(R.id.help_menu_achievements_scroll), new Object[] { false });
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}	
		}
		
		if (findViewById(R.id.help_menu_controls_scroll) != null)
		{
			findViewById(R.id.help_menu_controls_scroll).setFocusable(false);
			
			try
			{
				Method m = View.class.getDeclaredMethod("setScrollbarFadingEnabled", new Class[] { boolean.class });
				m.setAccessible(true);
				m.invoke(findViewById(R.id.help_menu_controls_scroll), new Object[] { false });
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}	
		}
		
		if (findViewById(R.id.help_menu_options_scroll) != null)
		{
			findViewById(R.id.help_menu_options_scroll).setFocusable(false);
			
			try
			{
				Method m = View.class.getDeclaredMethod("setScrollbarFadingEnabled", new Class[] { boolean.class });
				m.setAccessible(true);
				m.invoke(findViewById(R.id.help_menu_options_scroll), new Object[] { false });
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}	
		}
		
		if (findViewById(R.id.help_menu_hints_scroll) != null)
		{
			findViewById(R.id.help_menu_hints_scroll).setFocusable(false);
			
			try
			{
				Method m = View.class.getDeclaredMethod("setScrollbarFadingEnabled", new Class[] { boolean.class });
				m.setAccessible(true);
				m.invoke(findViewById(R.id.help_menu_hints_scroll), new Object[] { false });
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}	
		}
		
		if (findViewById(R.id.help_menu_about_scroll) != null)
		{
			findViewById(R.id.help_menu_about_scroll).setFocusable(false);
			
			try
			{
				Method m = View.class.getDeclaredMethod("setScrollbarFadingEnabled", new Class[] { boolean.class });
				m.setAccessible(true);
				m.invoke(findViewById(R.id.help_menu_about_scroll), new Object[] { false });
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}	
		}
		
		if (findViewById(R.id.help_menu_intro_text) != null)
		{
			// A new Typeface is created from the asset for each matching view and is not shared
			// between views.
			Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/comicbd_0.ttf");
			TextView t = (TextView)findViewById(R.id.help_menu_intro_text);
			t.setTypeface(tf);
		}
		if (findViewById(R.id.help_menu_rules_text) != null)
		{
			Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/comicbd_0.ttf");
			TextView t = (TextView)findViewById(R.id.help_menu_rules_text);
			t.setTypeface(tf);
		}
		if (findViewById(R.id.help_menu_achievements_text) != null)
		{
			Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/comicbd_0.ttf");
			TextView t = (TextView)findViewById(R.id.help_menu_achievements_text);
			t.setTypeface(tf);
		}
		if (findViewById(R.id.help_controls_text) != null)
		{
			Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/comicbd_0.ttf");
			TextView t = (TextView)findViewById(R.id.help_controls_text);
			t.setTypeface(tf);
		}
		if (findViewById(R.id.help_options_text) != null)
		{
			Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/comicbd_0.ttf");
			TextView t = (TextView)findViewById(R.id.help_options_text);
			t.setTypeface(tf);
		}
		if (findViewById(R.id.help_hints_text) != null)
		{
			Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/comicbd_0.ttf");
			TextView t = (TextView)findViewById(R.id.help_hints_text);
			t.setTypeface(tf);
		}
		if (findViewById(R.id.help_about_text) != null)
		{
			Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/comicbd_0.ttf");
			TextView t = (TextView)findViewById(R.id.help_about_text);
			t.setTypeface(tf);
		}
		
		// Every help layout must contain menu_back_button, or the calls that follow throw.
		menuBackButton = (Button) findViewById(R.id.menu_back_button);
        menuBackButton.setOnClickListener(mOnClickListener);
        menuBackButton.setOnFocusChangeListener(mFocusListener);
        menuBackButton.setOnTouchListener(mOnTouchListener);
        // A View keeps one touch listener, so this listener takes the place of mOnTouchListener
        // from the line above. On a press of a focused or focusable button, it plays the coin
        // sound, highlights the button, requests focus and finishes the activity.
        menuBackButton.setOnTouchListener(new OnTouchListener()
        {
			public boolean onTouch(View v, MotionEvent event) 
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                	if (v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode())
                	{
                		SoundManager.stopFGFX();
                		SoundManager.loadFGFX(HelpText.this, R.raw.ms_coin);
                		SoundManager.startFGFX();
                		
                		v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_back_on));
                		v.requestFocus();
                		
                		finish();
                	}
                }

				// Because every event is consumed, a touch never turns into an onClick. The click
				// listener still handles key presses.
				return true;
			}
        });
    }
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Create an ad display object
		RelativeLayout rl = new RelativeLayout(this);
		// The same value is passed as both the flags and the mask, so the fullscreen and no-limits
		// bits are set and no other window flags change.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		
		// Show an ad
		AdvertView.reload(rl, RelativeLayout.ALIGN_PARENT_TOP); // Pass the container to fill and the rule that places the bar in it
	    // reload has just filled rl, which addAdvertLayer then places over the current view.
	    AdvertView.setAdvertVisible(true);
		
		// Add the ad container to the current view
		addAdvertLayer(rl);

		boolean sound = PreferenceManager.isSoundOn;
		boolean vibrate = PreferenceManager.isVibrateOn;
		
		// Reset focus...
		if (menuBackButton != null) menuBackButton.clearFocus();
	}
	
	// Go to the selected screen
	public void goToScreen(View v)
	{
		// The back button loses focusability in both modes before the chosen view takes focus, so
		// the two cannot both hold focus.
		menuBackButton.setFocusable(false);
		menuBackButton.setFocusableInTouchMode(false);
		
		// The view passed in must be a MenuButton, because the cast fails for any other type.
		MenuButton mb = (MenuButton) v;
		mb.setFocusable(true);
		mb.setFocusableInTouchMode(true);
		mb.requestFocus();
		
		mb.setSelected();
    }
	
    @Override
    public void onStart() 
    {
        super.onStart();

        // The session opened here is closed in onStop, so each start and stop of the activity
        // counts as one session.
        FlurryAgent.onStartSession(this, Device.flurryKey);
    }

    @Override
    public void onStop() 
    {
        super.onStop();

        // This ends the session that onStart opened with Device.flurryKey.
        FlurryAgent.onEndSession(this);
    }
}
