package com.PelvoDor.MsPacManDemo;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.PelvoDor.OGCLite.AppUtil;
import com.flurry.android.FlurryAgent;
import com.syravan.advert.AdvertView;

/**
 * Common setup for every screen: preferences, fullscreen, keep-screen-on, display size, music
 * volume keys and the ad bar.
 */
public class BaseActivity extends Activity 
{
	//advertising
	public static RelativeLayout rl = null;
	/**
	 * These are static, so the ad bar is built once per process and shared across activities, and
	 * only in demo mode.
	 */
	public static boolean bLoaded = false;

	// the full-screen layer that the last resume added to hold the advert
	private RelativeLayout advertLayer;
    
	public void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		PreferenceManager.loadPrefs(getApplication());
		GameData.mRes = getResources();
		GameData.mConfig = GameData.mRes.getConfiguration();
		
		// requestWindowFeature has to run before content is set, so subclasses must call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
   
		WindowManager winManager = getWindowManager();
		Display d = winManager.getDefaultDisplay(); //get the default display
		AppUtil.getInstance().setHeight(d.getHeight());
		AppUtil.getInstance().setWidth(d.getWidth());
		AppUtil.getInstance().setContext(getApplicationContext());
	    	    
		// Makes the volume keys adjust game audio rather than the ringer.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		//set up the advert bar only once, and only in demo mode
		if(bLoaded == false && GameData.demo_mode == true)
		{
			bLoaded = true;
			rl = new RelativeLayout(this);
		    String link_live = "http://ads.example/adbar_v2";
		    AdvertView.init(rl, link_live, RelativeLayout.ALIGN_PARENT_TOP, false);
		    
		    // APP_VERSION_no, CATEGORYID, COMPANYID, PROJECTID
		    AdvertView.initNamcoBar("1.0.1", "21", "4", "2");
		    
		    // Publiser ID, Company Name, App Name, Category Name, Test Mode
		    AdvertView.initAdSense("ADSENSE_PUBLISHER_ID", 		"Example Company", "Ms. PAC-MAN Android Demo", 	"ADSENSE_CHANNEL_ID", false); 		// TEST MODE=OFF
	
		    // Encrypption
		    AdvertView.enableEncryption("ADVERT_ENCRYPTION_KEY");
	
		    AdvertView.enableGTO(true);
	
		    // setMargins(top, right, bottom, left)
		    AdvertView.setMargins(0, 1, 0, 0);
	
		    // Start Ad Process
		    AdvertView.start();
	
		    // Add contextView to this Activity
		    addContentView(rl, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		}
	}

	/**
	 * Adds a full-screen layer for the advert over the content, in place of the one that the
	 * previous resume added, so the layers don't pile up.
	 */
	protected void addAdvertLayer(RelativeLayout layer)
	{
		if(advertLayer != null && advertLayer.getParent() != null)
			((ViewGroup) advertLayer.getParent()).removeView(advertLayer);
		advertLayer = layer;
		addContentView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	public void onStart()
	{
		super.onStart();
		// Only turns on Flurry logging; subclasses start and end their own sessions.
		FlurryAgent.setLogEnabled(true);
	}

	public void onStop()
	{
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
			default:
			{
				return super.onKeyDown(keyCode, event);
			}
		}
	}

	private final void DPRINT(String s)
	{
	}
}
