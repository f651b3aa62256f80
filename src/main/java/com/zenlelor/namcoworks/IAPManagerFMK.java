/*
 * Forwards the main activity's lifecycle to IAPManager, enabling native mode before
 * IAPManager.onCreate. Initialize passes the build's token-debug flag to InitFromNative, and
 * onStart ignores its layout argument.
 */
package com.zenlelor.namcoworks;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.zenlelor.iap.IAPManager;

public class IAPManagerFMK
{
	// Should be called from the onCreate of the main activity
	public static void onCreate (Activity act)
	{
		IAPManager.setNativeEnabled(true);
		IAPManager.onCreate(act);
	}
	
	public static void Initialize()
	{
		IAPManager.InitFromNative(BuildConfig.m_bEnableIAPTokensDebug);
	}

	public static void onStart (RelativeLayout parent)
	{
		IAPManager.onStart();
	}
	
	public static void onStop()
	{
		IAPManager.onStop();
	}	

	public static void onDestroy()
	{
		IAPManager.onDestroy();
	}
	
	public static void onPause()
	{
		IAPManager.onPause();
	}

	public static void onResume()
	{
		IAPManager.onResume();
	}
}
