/*
 * Draws the splash logo centred on screen, fading it in and out, and after 4500 ms starts
 * SoundMenu and finishes the hosting SplashScreen. Each onDraw advances the fade and the timers,
 * then calls invalidate, so the view redraws itself continuously. The static millisDif records the
 * elapsed splash time on every frame. SplashScreen calls resetTimers after a pause to rebase the
 * timers on that value, and calls releaseResources on destroy.
 */
package com.PelvoDor.MsPacManDemo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import java.util.List;

public class SplashScreenView extends View {

	private long frame_time;
	private int mTick = 0;
	private int mAnimCounter = 0;
	private long mAnimTimer = 0;
	
    /**
     * Interval in ms for mAnimCounter, which advances only when more than this has passed and at
     * most once per frame.
     */
    private final long ANIM_TIMER_DURATION = 60;
	private int alphaValue = 0;
	private boolean fade_in = false;
	private boolean fade_out = false;
	
	/**
	 * Static so the elapsed time survives the view being recreated; written every frame, read by
	 * resetTimers.
	 */
	private static long millisDif = 0;
	
	private Bitmap mSplashLogo;
	private Bitmap mSplashLogo_lrg;
	private Bitmap resizedBitmap;
	
	private long mTimer = 0;
	/**
	 * Total time in ms the logo stays up before the next screen is launched.
	 */
	private final long TIMER_DURATION = 4500;
	
	private boolean aniversary_logo_done = false;
	private boolean splash_logo_done = false;
	private Context context;
	
    /** Pointer to the Paint object we'll create to do our drawing. */
    private Paint mPaint;
    
    public SplashScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frame_time = -1;
    	this.context = context;

        Resources r = context.getResources();
        System.out.println("SplashScreenView() new");
        mPaint = new Paint();
        mSplashLogo = GameData.decodeBitmapFile(r, R.drawable.splash_logo);
        
        mTimer = System.currentTimeMillis();
        mAnimTimer = System.currentTimeMillis();
    }
    
    /**
     * Shifts both timers back by the last recorded elapsed time, so the countdown continues rather
     * than restarts.
     */
    public void resetTimers()
    {
    	System.out.println("SplashScreenView() resetTimers()");
    	mTimer = System.currentTimeMillis() - millisDif;
    	mAnimTimer = System.currentTimeMillis() - millisDif;
    	System.out.println("timers are "+mTimer+" "+mAnimTimer+" "+millisDif);
    }
    
    @Override
    public void onDraw(Canvas canvas) {

    	WindowManager mWMgr;
        mWMgr = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        int SCRN_W = getWidth();
        int SCRN_H = getHeight();
        // The real display size is written into GameData on every frame, independent of this
        // view's own size.
        GameData.SCREEN_REAL_WIDTH = mWMgr.getDefaultDisplay().getWidth();
    	GameData.SCREEN_REAL_HEIGHT = mWMgr.getDefaultDisplay().getHeight();
    	
    	// On a 600x1024 display the game size is computed from a fixed 400x683 instead of the
    	// view's size.
    	if ((GameData.SCREEN_REAL_WIDTH == 600) && (GameData.SCREEN_REAL_HEIGHT == 1024))
    	{
    		SCRN_W = 400;
    		SCRN_H = 683;
    	}
    	
		if ( GameData.size_set == false )
	    {
			GameData.setGameSize(SCRN_W,SCRN_H);
	    }
		
		if ( Device.EXTRA_LARGE )
		{
			Matrix matrix2 = new Matrix();
			matrix2.postScale(GameData.SCALE, GameData.SCALE);
			try {
				// Builds a copy of the logo scaled by GameData.SCALE on every frame. If memory
				// runs out, the previous copy is kept, or null on the first frame, in which case
				// the unscaled logo is drawn instead.
				mSplashLogo_lrg = Bitmap.createBitmap(mSplashLogo, 0, 0, mSplashLogo.getWidth(),
					mSplashLogo.getHeight(), matrix2,
					true);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}    	
		
		//draw the logo
	    mPaint.setAlpha(alphaValue);
		if (!splash_logo_done) {
			if ( !Device.EXTRA_LARGE || mSplashLogo_lrg == null )
			{
				// Centred by halving the leftover space: a 300 px wide logo in a 480 px wide view
				// is drawn at x = 90.
				canvas.drawBitmap(mSplashLogo,(getWidth()-mSplashLogo.getWidth())/2,(getHeight()-mSplashLogo.getHeight())/2,mPaint);
			} 
			else
			{
				canvas.drawBitmap(mSplashLogo_lrg,(getWidth()-mSplashLogo_lrg.getWidth())/2,(getHeight()-mSplashLogo_lrg.getHeight())/2,mPaint);
			}
		}		
		
		// Alpha climbs by 2 per frame from 0 until it reaches 254, after 127 frames. Then fade_in
		// is set and alpha falls by 2 per frame back to 0, where it is held.
		if ((alphaValue >= 255) || (alphaValue >= 254))
		{
			fade_in = true;
		}
		
		if (fade_in)
		{
			if (alphaValue <= 0)
				alphaValue = 0;
			else
				alphaValue -= 2;
		}
		else
			alphaValue += 2;
		
		mTick++;
		
		if (System.currentTimeMillis() - mAnimTimer > ANIM_TIMER_DURATION)
		{
			mAnimTimer = System.currentTimeMillis();
			mAnimCounter++;
		}
		
		// Recorded before the check below, so a pause at any point can be resumed by resetTimers.
		millisDif = System.currentTimeMillis() - mTimer;
		
		if ((System.currentTimeMillis() - mTimer > TIMER_DURATION) && (splash_logo_done == false))
		{
			mTimer = System.currentTimeMillis();
			splash_logo_done = true;
			alphaValue = 0;
			fade_out = false;
			fade_in = false;
			System.out.println("in splash");
		}
		
		// The isFinishing check stops later frames, still drawn through invalidate, from starting
		// SoundMenu again; the casts require the view's context to be the SplashScreen activity.
		if((splash_logo_done == true) && (((Activity)getContext()).isFinishing() == false))
		{
			System.out.println("splash done");
			Intent intent = new Intent((SplashScreen)getContext(), SoundMenu.class);
			getContext().startActivity(intent);

			ActivityManager mActivityManager = (ActivityManager) ((SplashScreen)getContext()).getSystemService(Context.ACTIVITY_SERVICE);
			// Only prints the activity count of this app's tasks; the result does not change what
			// happens next.
			List<ActivityManager.RunningTaskInfo> tasksInfo = mActivityManager.getRunningTasks(1024);
			if (!tasksInfo.isEmpty()) {
			    // Logs the activity count of each task based on our app
			    String ourAppPackageName = ((SplashScreen)getContext()).getPackageName();
			    int size = tasksInfo.size();
			    for (int i = 0; i < size; i++) {
			    	ActivityManager.RunningTaskInfo taskInfo = tasksInfo.get(i);
			    	if (ourAppPackageName.equals(taskInfo.baseActivity.getPackageName())) {
			    		System.out.println("numactivities is "+taskInfo.numActivities);
			    		if (taskInfo.numActivities > 1)
			    		{
			    		}
			    	}
			    }
			}

			((Activity)getContext()).finish();
		}
		
        // Schedules the next onDraw, which drives the fade and the timers.
        invalidate();
	}
	
	public void releaseResources()
	{
		// Called from SplashScreen.onDestroy; mSplashLogo_lrg is null when the display is not
		// extra large or scaling never succeeded.
		mSplashLogo.recycle();
		if ( mSplashLogo_lrg != null )
			mSplashLogo_lrg.recycle();
		mSplashLogo = null;
		mSplashLogo_lrg = null;
		System.gc();
	}
}
