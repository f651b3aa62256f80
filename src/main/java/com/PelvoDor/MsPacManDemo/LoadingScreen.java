/*
 * Shows the loading layout, then finishes itself and launches SplashScreen, unless
 * Device.HIDE_LOADING_BAR_SPLAH is set. The same flag controls whether a Flurry session starts in
 * onStart and ends in onStop.
 */
package com.PelvoDor.MsPacManDemo;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.flurry.android.FlurryAgent;

public class LoadingScreen extends BaseActivity
{
   private ProgressBar mProgress;
   private int mProgressStatus = 0;
   private static final int PROGRESS = 0x1;

   @Override
   public void onCreate(Bundle icicle)
   {
      super.onCreate(icicle);
      if(!Device.HIDE_LOADING_BAR_SPLAH)
      {
         setContentView(R.layout.loadingscreen);

         mProgress = (ProgressBar) findViewById(R.id.progress_horizontal);
         // finish() only marks the activity to close once this callback returns, so the
         // SplashScreen start below still runs and this screen is not left beneath it.
         finish();

         Intent splash_screen = new Intent(this, SplashScreen.class);
         startActivity(splash_screen);
      }
   }

   @Override
   public void onStart()
   {
      super.onStart();
      if(!Device.HIDE_LOADING_BAR_SPLAH)
      {
         FlurryAgent.onStartSession(this, Device.flurryKey);
      }
   }

   @Override
   public void onStop()
   {
      super.onStop();
      if(!Device.HIDE_LOADING_BAR_SPLAH)
      {
         FlurryAgent.onEndSession(this);
      }
   }
}
