/*
 * Runs the splash activity. It shows a layout holding a SplashScreenView, starts an analytics
 * session, and reports device and launch statistics on each start. On each resume it layers an
 * advert over the screen. A static flag set in onPause tells the next onResume to have the view
 * rebase its timers, so an interrupted splash continues its countdown instead of starting over.
 * The view itself decides when the splash ends; this activity ends the analytics session on stop
 * and frees the view's bitmaps on destroy.
 */
package com.PelvoDor.MsPacManDemo;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.syravan.advert.AdvertView;

import java.util.HashMap;

public class SplashScreen extends BaseActivity {
	
	/**
	 * Empty, so any debug output routed through it is dropped.
	 */
	private static final void DPRINT(String string)
    {
    }
	
	private SplashScreenView mSplashScreenView;
	/**
	 * One map per analytics event; each holds a single key/value pair and is rebuilt on every
	 * onStart.
	 */
	private HashMap<String, String> flurry_device_map_device;
	private HashMap<String, String> flurry_device_map_model;
	private HashMap<String, String> flurry_device_map_os;
	private HashMap<String, String> flurry_device_map_deviceid;
	private HashMap<String, String> flurry_device_map_applaunch;
	private HashMap<String, String> flurry_device_map_gamelaunch;
	private HashMap<String, String> flurry_game_map_mode;
	private HashMap<String, String> flurry_game_map_code;
	
	/**
	 * Static so it outlives the instance; true only between a pause that is not a finish and the
	 * next resume.
	 */
	private static boolean shouldResetSplashTimers = false;
	private static long mTimer = 0;

	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
    	System.out.println("SplashScreen oncreate()");
    	
    	// Tell the system to use the special XML layout defined for this screen.
        setContentView(R.layout.splashscreen);
		// Kept so onResume and onDestroy can reach the view's timer and resource methods; the cast
		// requires the layout's splashscreen element to be a SplashScreenView.
		mSplashScreenView = (SplashScreenView) findViewById(R.id.splashscreen);
		
		mTimer = System.currentTimeMillis();
    }
	
	@Override
	public void onStart() {
		super.onStart();
		if(GameData.demo_mode)
			Device.flurryKey = "YOUR_FLURRY_API_KEY";
		// Opens the session that onStop closes; the events below are sent inside it.
		FlurryAgent.onStartSession(this, Device.flurryKey);
		// The counter is raised in memory here and persisted by the savePrefs call at the end of
		// this method.
		PreferenceManager.timesAppLaunched++;
		
		flurry_device_map_device = new HashMap<String,String>();
		flurry_device_map_device.put("device_type_mspac: ", android.os.Build.DEVICE);
		
		flurry_device_map_model = new HashMap<String,String>();
		flurry_device_map_model.put("device_model_mspac: ", android.os.Build.MODEL);
		
		flurry_device_map_os = new HashMap<String,String>();
		flurry_device_map_os.put("device_os_version_mspac: ", android.os.Build.VERSION.RELEASE);
		
		flurry_device_map_deviceid = new HashMap<String,String>();
    	// Only whether an Android ID exists is reported, never the ID itself.
    	if(android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID) != null)
    	{
    		flurry_device_map_deviceid.put("device_id_mspac: ", "valid");
    	}
    	else
    	{
    		flurry_device_map_deviceid.put("device_id_mspac: ", "null");
    	}
		
		flurry_device_map_applaunch = new HashMap<String,String>();
    	// Counts are bucketed into ranges and the first match wins: 150 launches fails the <=10
    	// and <=100 tests and lands in the >100 <=500 bucket.
    	if (PreferenceManager.timesAppLaunched <= 10)
    		flurry_device_map_applaunch.put("app_launched_mspac: ", "<=10");
    	else if (PreferenceManager.timesAppLaunched <= 100)
    		flurry_device_map_applaunch.put("app_launched_mspac: ", ">10 and <=100");
    	else if (PreferenceManager.timesAppLaunched <= 500)
    		flurry_device_map_applaunch.put("app_launched_mspac: ", ">100 <=500");
    	else if (PreferenceManager.timesAppLaunched <= 1000)
    		flurry_device_map_applaunch.put("app_launched_mspac: ", ">500 <=1000");
    	else if (PreferenceManager.timesAppLaunched > 1000)
    		flurry_device_map_applaunch.put("app_launched_mspac: ", ">1000");
    	
		flurry_device_map_gamelaunch = new HashMap<String,String>();
    	// Same buckets as above, for game launches, which this method reads but does not change.
    	if (PreferenceManager.timesGameLaunched <= 10)
    		flurry_device_map_gamelaunch.put("game_launched_mspac: ", "<=10");
    	else if (PreferenceManager.timesGameLaunched <= 100)
    		flurry_device_map_gamelaunch.put("game_launched_mspac: ", ">10 and <=100");
    	else if (PreferenceManager.timesGameLaunched <= 500)
    		flurry_device_map_gamelaunch.put("game_launched_mspac: ", ">100 <=500");
    	else if (PreferenceManager.timesGameLaunched <= 1000)
    		flurry_device_map_gamelaunch.put("game_launched_mspac: ", ">500 <=1000");
    	else if (PreferenceManager.timesGameLaunched > 1000)
    		flurry_device_map_gamelaunch.put("game_launched_mspac: ", ">1000");
    	
		flurry_game_map_mode = new HashMap<String,String>();
		if(GameData.demo_mode)
			flurry_game_map_mode.put("game_mode_mspac: ", "demo_version");
		else
			flurry_game_map_mode.put("game_mode_mspac: ", "full_version");
		
		flurry_game_map_code = new HashMap<String,String>();
		flurry_game_map_code.put("game_code_mspac: ", "preloads");

		FlurryAgent.onEvent("device_stats_mspac_device", flurry_device_map_device);
		FlurryAgent.onEvent("device_stats_mspac_model", flurry_device_map_model);
		FlurryAgent.onEvent("device_stats_mspac_os", flurry_device_map_os);
		FlurryAgent.onEvent("device_stats_mspacandroid_id", flurry_device_map_deviceid);
		FlurryAgent.onEvent("app_launched_mspac: ", flurry_device_map_applaunch);
		FlurryAgent.onEvent("game_launched_mspac: ", flurry_device_map_gamelaunch);
		FlurryAgent.onEvent("game_stats_mspac_mode", flurry_game_map_mode);
		FlurryAgent.onEvent("game_stats_mspac_code", flurry_game_map_code);
		
		PreferenceManager.savePrefs(this.getApplication());
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// A new overlay layout is built on every resume, replacing the previous one, on top of the
		// splash layout, for the advert view to fill.
		RelativeLayout rl = new RelativeLayout(this);
		// Fullscreen with no layout limits lets the splash and the advert overlay use the whole
		// display.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		AdvertView.reload(rl, RelativeLayout.ALIGN_PARENT_TOP);
		AdvertView.setAdvertVisible(true);
		addAdvertLayer(rl);
		// Set by onPause when the activity was paused without finishing; rebasing here makes the
		// splash continue from the elapsed time the view recorded rather than restart. Example:
		// paused 3000 ms in, the view's timer is set 3000 ms back, leaving 1500 ms of the 4500 ms
		// splash.
		if ( shouldResetSplashTimers )
		{
			mSplashScreenView.resetTimers();
			shouldResetSplashTimers = false;
		}		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// A finishing activity clears the flag so a later SplashScreen does not rebase its timers
		// from a stale elapsed time.
		if ( !isFinishing() )
		{
			shouldResetSplashTimers = true;
		}
		else
		{
			shouldResetSplashTimers = false;
		}		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		System.out.println("SplashScreen onStop()");
		// Closes the session opened in onStart.
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("SplashScreen onDestroy()");
		// Recycles and drops the view's logo bitmaps once the activity is gone.
		mSplashScreenView.releaseResources();
	}
}
