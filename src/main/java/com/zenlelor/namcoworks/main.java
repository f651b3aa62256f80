package com.zenlelor.namcoworks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlelor.ads.NMALib;
import com.zenlelor.controllers.NwControllerManager;
import com.zenlelor.iap.IAPManager;
import com.zenlelor.network.NetworkObserver;
import com.zenlelor.tokens.ReceiptVerifyWrapper;
import com.zenlelor.tokens.TokensBalanceWrapper;

/**
 * Hub activity of the native engine: it builds the GL view over the hidden text entry views, and
 * starts and forwards the lifecycle to controllers, network observer, in-app purchase, tokens and
 * ads, each as BuildConfig enables it.
 */
public class main extends Activity {

	public static main instance;
	public static String PACKAGE_NAME;
	public static Handler mainHandler;
	public static String sInternalDirectory;
	/** Set by NetworkObserver once a connection comes up. */
	public static boolean m_bTrackNetworkChange = false;

	public mainGLSurfaceView mGLView;
	public InputMethodManager mApplicationInputManager;
	public Handler mImmersiveHandler;
	public Runnable decor_view_settings;
	public RelativeLayout rl;
	public TextView mApplicationTextView;
	public EditText mApplicationEditText;

	/** Forwards a controller state change to the engine. */
	public native void nativeOnStateEvent(int event, int value, boolean flag);

	public static Context getGlobalContext() {
		return instance.getApplicationContext();
	}

	/** Id of the app's resource with this name and type, or 0 when there is none. */
	public static int getIdentifier(String name, String type) {
		return getGlobalContext().getResources().getIdentifier(name, type, PACKAGE_NAME);
	}

	public boolean isAndroidTVbuild() {
		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
	}

	public void onStateEvent(int event, int value, boolean flag) {
		nativeOnStateEvent(event, value, flag);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		PACKAGE_NAME = getPackageName();
		mainHandler = new Handler(Looper.getMainLooper());
		sInternalDirectory = getFilesDir().getAbsolutePath();

		// Full screen with hidden navigation; mainRenderer posts this again whenever a flag is lost.
		mImmersiveHandler = new Handler(Looper.getMainLooper());
		decor_view_settings = new Runnable() {
			public void run() {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			}
		};
		decor_view_settings.run();

		// The text views lie behind the GL view until the soft keyboard brings one to the front.
		rl = new RelativeLayout(this);
		mApplicationTextView = new TextView(this);
		mApplicationEditText = new EditText(this);
		rl.addView(mApplicationTextView);
		rl.addView(mApplicationEditText);
		mGLView = new mainGLSurfaceView(this);
		rl.addView(mGLView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		setContentView(rl);
		mGLView.requestFocus();

		NwControllerManager.onCreate();
		if (BuildConfig.m_bAddIAP)
			IAPManagerFMK.onCreate(this);
		if (BuildConfig.m_bAddTokens) {
			TokensBalanceWrapper.onCreate(this);
			ReceiptVerifyWrapper.onCreate(this);
		}
		if (BuildConfig.m_bHasNMALib)
			AdManagerBridge.onCreate(this, rl);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (BuildConfig.m_bAddIAP)
			IAPManagerFMK.onStart(rl);
		if (BuildConfig.m_bHasNMALib)
			AdManagerBridge.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
		NwControllerManager.onResume();
		NetworkObserver.onResume(this);
		if (BuildConfig.m_bAddIAP)
			IAPManagerFMK.onResume();
		if (BuildConfig.m_bHasNMALib)
			AdManagerBridge.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGLView.onPause();
		NwControllerManager.onPause();
		NetworkObserver.onPause();
		if (BuildConfig.m_bAddIAP)
			IAPManagerFMK.onPause();
		if (BuildConfig.m_bHasNMALib)
			AdManagerBridge.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (BuildConfig.m_bAddIAP)
			IAPManagerFMK.onStop();
	}

	@Override
	protected void onDestroy() {
		NwControllerManager.onDestroy();
		NetworkObserver.onDestroy();
		if (BuildConfig.m_bAddIAP)
			IAPManagerFMK.onDestroy();
		if (BuildConfig.m_bAddTokens) {
			TokensBalanceWrapper.onDestroy();
			ReceiptVerifyWrapper.onDestroy();
		}
		if (BuildConfig.m_bHasNMALib)
			AdManagerBridge.onDestroy();
		super.onDestroy();
	}

	/** Billing and ad activities report back through here. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (BuildConfig.m_bAddIAP)
			IAPManager.onActivityResult(requestCode, resultCode, data);
		if (BuildConfig.m_bHasNMALib)
			NMALib.onActivityResult(requestCode, resultCode, data);
	}
}
