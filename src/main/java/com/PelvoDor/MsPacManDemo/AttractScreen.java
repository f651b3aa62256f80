/*
 * Hosts the AttractScreenView from the attractscreen layout and adds the advert layer on every
 * resume. It closes at the first pause, on the back or centre key, or on touch down; the menu key
 * opens MainMenu before closing.
 */
package com.PelvoDor.MsPacManDemo;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.syravan.advert.AdvertView;

public class AttractScreen extends BaseActivity 
{
    private AttractScreenView mAttractScreenView;
    private long mTimer = 0;
    public static Bundle mGameBundle;
    public static boolean finishOnResume = false;

    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.attractscreen);
        mAttractScreenView = (AttractScreenView) findViewById(R.id.attractscreen);
        mTimer = System.currentTimeMillis();
    }
    
	public void onResume()
	{
		super.onResume();
		//advertising added --1
		RelativeLayout rl;
		rl = new RelativeLayout(this);
		
        //request fullscreen without layout limits
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
	                         WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	    
	    AdvertView.reload(rl, RelativeLayout.ALIGN_PARENT_TOP);
	    AdvertView.setAdvertVisible(true);   
	    
	    // addAdvertLayer replaces the layer added by the previous resume.
	    addAdvertLayer(rl);
	    //advertising stopped --1
	}
    
    public void onPause()
    {
    	super.onPause();
    	// Finishing on pause means leaving the screen ends it, so it never resumes later.
    	finish();
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	switch (keyCode) 
    	{
	    	case KeyEvent.KEYCODE_BACK:
	    	{
	    		finish();
	    		break;
	    	}
	    	case KeyEvent.KEYCODE_DPAD_CENTER:
	    	{
	    		finish();
	    		break;
	    	}
	    	case KeyEvent.KEYCODE_MENU:
	    	{
	    		Intent intent = new Intent(this, MainMenu.class);
	            startActivity(intent);
	    		finish();
	    		break;
	    	}
	    	default:
	    	{
	    		// Every other key is consumed without reaching BaseActivity, since the method
	    		// returns true for all keys.
	    		break;
	    	}
    	}
    	return true;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) 
    {
    	super.onTouchEvent(event);
	    // Only touch down closes the screen; every other action is still reported as handled.
	    if (event.getAction() == MotionEvent.ACTION_DOWN)
	    {
	    	finish();
	    }
	    return true;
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

	@Override 
	protected void onDestroy()
	{
		super.onDestroy();
		// Frees the attract view's resources once the activity is destroyed.
		mAttractScreenView.releaseResources();
	}
}
