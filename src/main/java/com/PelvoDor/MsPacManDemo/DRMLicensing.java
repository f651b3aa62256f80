package com.PelvoDor.MsPacManDemo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

public class DRMLicensing extends BaseActivity {
	
	// Generate your own 20 random bytes, and put them here.
    private static final byte[] SALT = new byte[] {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    /**
     * The parameter key and the event name under which each check outcome is reported to Flurry.
     */
    private static final String GOOGLE_DRM_STR = "google_drm";
    private static final String DRM_VALIDATION_EVENT = "drm_validation";

    private LicenseCheckerCallback mLicenseCheckerCallback;
    private LicenseChecker mChecker;
    private static ServerManagedPolicy smp;
    private TextView textview;
    private ProgressBar progress;
    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    
    @Override
    public void onCreate(Bundle icicle) {   
        super.onCreate(icicle);
		setContentView(R.layout.drmmenu);
		progress = (ProgressBar) findViewById(R.id.progress_bar);
		textview = (TextView) findViewById(R.id.drm_menu_text);
        
    	// Any exception while building the checker or starting the check is only logged. The
    	// screen then keeps the validating text, and no callback arrives.
    	try {
        	mLicenseCheckerCallback = new MyLicenseCheckerCallback();
            mChecker = new LicenseChecker(
                this, new ServerManagedPolicy(this,
                    new AESObfuscator(SALT, getPackageName(), getAndroidID())),
                    BASE64_PUBLIC_KEY);
            // The result comes back later through MyLicenseCheckerCallback; the progress bar and
            // text set below stay until then.
            mChecker.checkAccess(mLicenseCheckerCallback);
        } catch (Exception e) {
        	DPRINT("+++++++++++++++++ EX =" + e.toString());
        }		

		progress.setVisibility(View.VISIBLE);
        textview.setText(getResources().getString(R.string.drm_validating));  
    }

    /**
     * Created during activity construction, so it is bound to the main thread's looper, and
     * Runnables posted to it run there.
     */
    final Handler mHandler = new Handler();
    
    // Create runnable for posting
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
        	displayError();
        }
    };

    private void displayResult(final String result) {
        mHandler.post(new Runnable() {
            public void run() {
            	DPRINT(result);
            	textview.setText(result);
				progress.setVisibility(View.GONE);
            }
        });
    } 
    
    public String getAndroidID() {
		try {
			if(Settings.Secure.getString(this.getContentResolver(),
					  Settings.Secure.ANDROID_ID) != null)
					return Settings.Secure.getString(this.getContentResolver(),
							  Settings.Secure.ANDROID_ID);
		} catch(Exception e) {
			DPRINT("Error Retrieveing Android ID" + e.toString());
		}
		return null;
    }
    
    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {

    	/**
    	 * A licensed result logs the event, closes this screen and opens SplashScreen.
    	 */
    	public void allow() {
    		HashMap<String, String> flurry_drm_check = new HashMap<String, String>();
    		if(!GameData.demo_mode) {
        		flurry_drm_check.put(GOOGLE_DRM_STR, "LICENSED");
        		FlurryAgent.onEvent(DRM_VALIDATION_EVENT, flurry_drm_check);
    		}
    		DPRINT("***************** DRM Allow()");
    		DRMLicensing.this.finish();
    		Intent intenti = new Intent(DRMLicensing.this, SplashScreen.class);
    		DRMLicensing.this.startActivity(intenti);
    	}

    	/**
    	 * An unlicensed result closes this screen and opens BuyScreen. applicationError reuses
    	 * this path for NOT_MARKET_MANAGED.
    	 */
    	public void dontAllow() {
    		DPRINT("***************** DRM dontAllow()");
    		HashMap<String, String> flurry_drm_check = new HashMap<String, String>();
    		if(!GameData.demo_mode) {
        		flurry_drm_check.put(GOOGLE_DRM_STR, "NOT_LICENSED");
        		FlurryAgent.onEvent(DRM_VALIDATION_EVENT, flurry_drm_check);
    		}
    		DRMLicensing.this.finish();
    		Intent intenti = new Intent(DRMLicensing.this, BuyScreen.class);
    		DRMLicensing.this.startActivity(intenti);
    	}

    	public void applicationError(ApplicationErrorCode errorCode) {
    		DPRINT("***************** DRM errorCode="+errorCode);
    		HashMap<String, String> flurry_drm_check = new HashMap<String, String>();
    		if(!GameData.demo_mode) {
        		flurry_drm_check.put(GOOGLE_DRM_STR, errorCode.toString());
        		FlurryAgent.onEvent(DRM_VALIDATION_EVENT, flurry_drm_check);
    		}
    		// MISSING_PERMISSION shows the network-error text through the handler. Any other code
    		// leaves the progress bar visible and shows the code as text.
    		if(errorCode ==  ApplicationErrorCode.MISSING_PERMISSION) {
    			mHandler.post(mUpdateResults);
    		} else if(errorCode ==  ApplicationErrorCode.NOT_MARKET_MANAGED){
    			dontAllow();
    		} else
    			DRMLicensing.this.textview.setText("Application Error = " + errorCode);
        }
    }
  
    @Override
    public void onResume() {
    	super.onResume();
     }
    
    /**
     * Paired with onStop so that each Flurry session opened here is closed when the activity
     * stops, under the same demo_mode check.
     */
    public void onStart()
	{
	    super.onStart();
	    
	    if(!GameData.demo_mode) {
		    FlurryAgent.onStartSession(this, Device.flurryKey);
	    }
	}
    
    public void onStop()
    {
    	super.onStop();
    	if(!GameData.demo_mode)
    		FlurryAgent.onEndSession(this);
    	
    }
    
	/**
	 * Ends the waiting state by replacing the text with the network-error string and hiding the
	 * progress bar.
	 */
	private void displayError() {
		textview.setText(getResources().getString(R.string.drm_network_error));
		progress.setVisibility(View.GONE);
	}
	
	
	/**
	 * Logs every message under the "DEBUG" tag, with no switch to turn it off.
	 */
	public static void DPRINT(String str) {
	    	Log.d("DEBUG",str);
	}	
}
