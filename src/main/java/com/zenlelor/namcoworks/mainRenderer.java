/*
 * Connects a GLSurfaceView render thread to a native engine and gives that engine a set of Android
 * services. The constructor sends screen density and time zone to native code. The first
 * onDrawFrame sends language and country codes, calls nativeInit with the APK path and surface
 * size, and returns. Later frames call nativeRender, or call nativeRefreshRenderer once after the
 * GL surface is recreated. onSurfaceCreated and onSurfaceChanged share width, height and
 * bSurfaceWasCreated with the draw loop. The remaining methods wrap notifications, intents,
 * dialogs, the keyboard, device information and controller polling, and many of them read the
 * static m_MainObject.
 */
package com.zenlelor.namcoworks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSession;

import com.zenlelor.controllers.NwControllerManager;
import com.zenlelor.input.ElementState;
import com.zenlelor.input.NWIC_Element;
import com.zenlelor.input.NWIC_Type;
import com.zenlelor.input.NwInputControllerLib;
import com.zenlelor.network.NetworkObserver;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.TimeZone;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;
import org.json.JSONObject;

public class mainRenderer implements GLSurfaceView.Renderer, InputMethodSession
{
	
	// === Orientation ===
	private static int PHONE_ORIENTATION_PORTRAIT = 0;
	/**
	 * JGetOrientation returns only these four codes, and it falls back to portrait.
	 */
	private static int PHONE_ORIENTATION_REVERSE_PORTRAIT = 1;
	private static int PHONE_ORIENTATION_LANDSCAPE = 2;
	private static int PHONE_ORIENTATION_REVERSE_LANDSCAPE = 3;

	/**
	 * Static, and replaced by each constructor call. The static helpers below, such as GetUDID,
	 * JGetOrientation and LaunchLink, read it, so a renderer must be constructed before any of
	 * them is called.
	 */
	static main m_MainObject;

	/**
	 * Records what JShowHideKeyboard last requested, not what the input method actually shows, and
	 * lets repeated identical requests return early.
	 */
	boolean keyboardShown = false; 

	mainGLSurfaceView mGlSurfaceView;

	/**
	 * Stays false until the first onDrawFrame has finished nativeInit. onPause, onResume,
	 * onSurfaceChanged and appDestroy check it before calling native code, and appDestroy(true)
	 * clears it.
	 */
	public boolean m_bNativeRunning = false;
	/**
	 * Once this is true, onDrawFrame still updates its timing but returns before clearing or
	 * rendering.
	 */
	boolean appClosed = false;

	/**
	 * Set by each onSurfaceCreated after the first one. The next onDrawFrame consumes it and calls
	 * nativeRefreshRenderer instead of rendering that frame.
	 */
	private boolean bSurfaceWasCreated = false;

	/**
	 * Lets onSurfaceCreated tell the first GL context apart from later ones, which need the
	 * refresh path.
	 */
	public boolean firstTimeCreateSurface	= true;

	public static String m_sDownloadPath;

	// Display used for the initial size when no surface size is known yet
	Display d;

	/**
	 * Milliseconds between the two latest onDrawFrame calls, truncated to int. The d-pad wait
	 * counters add it each frame.
	 */
	int frametime;

	/**
	 * The previous frame's polled stick states, used to notice an axis returning to zero so that
	 * one final centred event is sent. They are seeded only when polling-mode controllers are
	 * enabled.
	 */
	ElementState leftStickStateOld;
	ElementState rightStickStateOld;

	/**
	 * Stores the input method manager on the main object for toggleSoftInput and JShowHideKeyboard
	 * to use, and sends the JSON properties before nativeInit can run. In polling mode it seeds
	 * both previous stick states with zero axes, so the first frame's comparison has a baseline.
	 */
	public mainRenderer(main in_mainObject, mainGLSurfaceView in_glSurfaceView)
	{
		m_MainObject=in_mainObject;
		mGlSurfaceView=in_glSurfaceView;
		m_MainObject.mApplicationInputManager = (InputMethodManager)m_MainObject.getSystemService(Context.INPUT_METHOD_SERVICE);
		sendJsonPropertiesToNativeCode(in_mainObject);
		sleepTime = 0;
		startTime = 0;
		if (BuildConfig.m_bEnableController && BuildConfig.m_bPollingModeController == true) {
			leftStickStateOld = new ElementState();
			leftStickStateOld.element = NWIC_Element.NWIC_RIGHT_THUMBSTICK_AXIS;
			leftStickStateOld.isAxisElement = true;
			leftStickStateOld.axisX = 0.0f;
			leftStickStateOld.axisY = 0.0f;
			leftStickStateOld.timestamp = System.currentTimeMillis();
			leftStickStateOld.isValid = true;
			rightStickStateOld = new ElementState();
			rightStickStateOld.element = NWIC_Element.NWIC_RIGHT_THUMBSTICK_AXIS;
			rightStickStateOld.isAxisElement = true;
			rightStickStateOld.axisX = 0.0f;
			rightStickStateOld.axisY = 0.0f;
			rightStickStateOld.timestamp = System.currentTimeMillis();
			rightStickStateOld.isValid = true;
		}
	}

	/**
	 * Every frame takes one of three paths: first-time native init, a refresh after the surface is
	 * recreated, or a normal render followed by immersive-mode and controller upkeep. Each path
	 * calls requestRender, so another frame is always requested.
	 */
	@Override
	public void onDrawFrame(GL10 gl)
	{

		// Timing is taken before the appClosed check. For example, calls at 1000 ms and 1016 ms
		// leave startTime at 1016 and frametime at 16.
		long now = System.currentTimeMillis();
		sleepTime = now - startTime;
		startTime = now;
		frametime = (int)sleepTime;

		if (appClosed)
		{
			Log.i("mainRenderer", "appClosed");
			return;
		}

		gl.glClearColor(0.f, 0.f, 0.f, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		// Native code is set up lazily on the GL thread inside the first draw call, where a GL
		// context is known to exist.
		if (!m_bNativeRunning)
		{
			PackageManager pkgManager = m_MainObject.getPackageManager();
			try {
				// Failing to find this app's own package is fatal, because nativeInit needs the
				// APK path.
				appInfo = pkgManager.getApplicationInfo(main.PACKAGE_NAME, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				throw new RuntimeException("Unable to locate assets, aborting...");
			}
			// sourceDir is the path of the installed APK file, passed as nativeInit's first
			// argument.
			apkFilePath = appInfo.sourceDir;
			String sUserPrefCountryCode="";
			// Defaults to EN, and only the locales below override it. For example, fr gives FR, es
			// or ca gives ES, and pt with country BR gives PT-BR. pt with country PT and any
			// unlisted language stay EN.
			String sUserPrefLanguageCode = "EN";
			
			// try and set the language code from the system
			sUserPrefCountryCode = java.util.Locale.getDefault().getCountry();
			Log.i("MainRenderer","onDrawFrame() sUserPrefCountryCode: " + sUserPrefCountryCode);
			if ( java.util.Locale.getDefault().getLanguage().compareToIgnoreCase(java.util.Locale.FRENCH.getLanguage()) == 0 )
			{
				sUserPrefLanguageCode = "FR";
			}
			else if( java.util.Locale.getDefault().getLanguage().compareToIgnoreCase(java.util.Locale.ITALIAN.getLanguage()) == 0 )
			{
				sUserPrefLanguageCode = "IT";
			}
			else if ( java.util.Locale.getDefault().getLanguage().compareToIgnoreCase(java.util.Locale.GERMAN.getLanguage()) == 0 )
			{
				sUserPrefLanguageCode = "DE";
			}
			else if ( java.util.Locale.getDefault().getLanguage().compareToIgnoreCase(java.util.Locale.JAPANESE.getLanguage()) == 0 )
			{
				sUserPrefLanguageCode = "JP";
			}
			else if ( java.util.Locale.getDefault().getLanguage().compareToIgnoreCase("es") == 0 ||
					java.util.Locale.getDefault().getLanguage().compareToIgnoreCase("ca") == 0)
			{
				sUserPrefLanguageCode = "ES";
			}
			else if ( java.util.Locale.getDefault().getLanguage().compareToIgnoreCase("pt") == 0 && java.util.Locale.getDefault().getCountry().compareToIgnoreCase("BR") == 0 )
			{
				sUserPrefLanguageCode = "PT-BR";
			}

			Log.i("MainRenderer","onDrawFrame() sUserPrefLanguageCode: " + sUserPrefLanguageCode + " .... device language: " + java.util.Locale.getDefault().getLanguage());
			nativeSendLanguageCode( sUserPrefLanguageCode );
			nativeSendCountryCode( sUserPrefCountryCode );
			Log.i("path: --- ","apkFilePath = " + apkFilePath);

			// A value of -1 means onSurfaceChanged has not reported a size since the last
			// onSurfaceCreated, so the dimensions of Display d are used instead.
			if (-1 == width || -1 == height)
			{
				width = d.getWidth();
				height = d.getHeight();
			}
			nativeInit(apkFilePath, width, height);
			Log.i("path: --- ","apkFilePath = " + apkFilePath);
			// Setting the flag after nativeInit sends the next frame down the render path rather
			// than initializing again.
			m_bNativeRunning = true;
			mGlSurfaceView.requestRender();	
			Log.i("path: --- ","apkFilePath = " + apkFilePath);

			return;
		}


		// Only a GL context recreated after the first one reaches this branch. Native code
		// refreshes its renderer, and this frame skips rendering, the immersive check and
		// controller polling.
		if(bSurfaceWasCreated)
		{	
			bSurfaceWasCreated = false;
			nativeRefreshRenderer();
			mGlSurfaceView.requestRender();	
			return;
		}
		else
		{
			nativeRender();
			mGlSurfaceView.requestRender();	
		}
		
		// If any of the six immersive flags is missing, decor_view_settings is posted to the main
		// object's handler rather than applied here, because view state belongs to the UI thread.
		// Once all six are set, nothing is posted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			int flags = m_MainObject.getWindow().getDecorView().getSystemUiVisibility();
			if (
					(flags & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ||
					(flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0 ||
					(flags & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == 0 ||
					(flags & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) == 0 ||
					(flags & View.SYSTEM_UI_FLAG_LAYOUT_STABLE) == 0 ||
					(flags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == 0
			)
				m_MainObject.mImmersiveHandler.post(m_MainObject.decor_view_settings);
		}
		// An event is sent while a stick is off-centre, or when an axis has just returned to 0
		// from a non-zero value. For example, old (0.5, 0) and new (0, 0) sends (0, 0) once; on
		// the next frame old (0, 0) and new (0, 0) sends nothing.
		if (BuildConfig.m_bEnableController && BuildConfig.m_bPollingModeController == true) {
			ElementState leftStickState = NwInputControllerLib.getStateOfController(NWIC_Type.NWIC_TYPE_HID, NWIC_Element.NWIC_LEFT_THUMBSTICK_AXIS);
			ElementState rightStickState = NwInputControllerLib.getStateOfController(NWIC_Type.NWIC_TYPE_HID, NWIC_Element.NWIC_RIGHT_THUMBSTICK_AXIS);
			if (leftStickState.axisX != 0 || leftStickState.axisY != 0 ||
					(leftStickState.axisX == 0 && leftStickStateOld.axisX != 0) ||
					(leftStickState.axisY == 0 && leftStickStateOld.axisY != 0)) {
				main.instance.mGLView.onJoystickEvent(NWIC_Element.NWIC_LEFT_THUMBSTICK_AXIS, leftStickState.axisX, leftStickState.axisY);
			}
			if (rightStickState.axisX != 0 || rightStickState.axisY != 0 ||
					(rightStickState.axisX == 0 && rightStickStateOld.axisX != 0) ||
					(rightStickState.axisY == 0 && rightStickStateOld.axisY != 0)) {
				main.instance.mGLView.onJoystickEvent(NWIC_Element.NWIC_RIGHT_THUMBSTICK_AXIS, rightStickState.axisX, rightStickState.axisY);
			}
			// The states just read become the baseline for next frame's return-to-zero test.
			leftStickStateOld = leftStickState;
			rightStickStateOld = rightStickState;

			// Each counter grows by the frame time while its direction is held. A counter is reset
			// once it reaches 400 ms, or on every frame while PMInGame() is true. At 16 ms frames,
			// a held direction reaches 400 after 25 frames and returns to 0.
			if (mainGLSurfaceView.m_bUpDpadPressed) mainGLSurfaceView.analog_wait_up += frametime;
			if (mainGLSurfaceView.m_bDownDpadPressed) mainGLSurfaceView.analog_wait_down += frametime;
			if (mainGLSurfaceView.m_bLeftDpadPressed) mainGLSurfaceView.analog_wait_left += frametime;
			if (mainGLSurfaceView.m_bRightDpadPressed) mainGLSurfaceView.analog_wait_right += frametime;

			if (mainGLSurfaceView.analog_wait_up >= 400 || mGlSurfaceView.PMInGame())
				mainGLSurfaceView.analog_wait_up = 0;
			if (mainGLSurfaceView.analog_wait_down >= 400 || mGlSurfaceView.PMInGame())
				mainGLSurfaceView.analog_wait_down = 0;
			if (mainGLSurfaceView.analog_wait_left >= 400 || mGlSurfaceView.PMInGame())
				mainGLSurfaceView.analog_wait_left = 0;
			if (mainGLSurfaceView.analog_wait_right >= 400 || mGlSurfaceView.PMInGame())
				mainGLSurfaceView.analog_wait_right = 0;
		}
	}
	/**
	 * Before native code is running, the size is only stored for nativeInit to use. Afterwards,
	 * native code is also told to rebuild its renderer at the new size. Either way, width and
	 * height stop being -1.
	 */
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		if (m_bNativeRunning)
			nativeInitRenderer(width, height);

		this.width = width;
		this.height = height;

		Log.i("mainRenderer", "onSurfaceChanged(GL): " + width + " , " + height);
	}
	/**
	 * Every creation resets the size to -1 until onSurfaceChanged arrives. Only creations after
	 * the first set the refresh flag.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		Log.i("mainRenderer", "onSurfaceCreated(GL)");
		if (firstTimeCreateSurface)
		{
			this.firstTimeCreateSurface = false;
		}
		else
		{
			bSurfaceWasCreated = true;
		}
		width = -1;
		height = -1;
	}

	/**
	 * Pause and resume are forwarded only after nativeInit, since before then native code holds no
	 * state to suspend.
	 */
	public void onPause()
	{
		if (m_bNativeRunning)
			nativePause();
		Log.i("mainRenderer", "onPause()");
	}
	public void onResume()
	{
		if (m_bNativeRunning)
		{
			Log.i("mainRenderer", "onResume() native");
			nativeResume();
		}
		else
			Log.i("mainRenderer", "onResume()");
	}

	/**
	 * These four methods forward to static controller and network helpers, so they can be reached
	 * through the renderer instance.
	 */
	public void forceSendControllerStateChanged()
	{
		NwControllerManager.forceSendControllerStateChanged();
	}

	public boolean getNetworkCurrentStatus()
	{
		return NetworkObserver.getNetworkCurrentStatus();
	}

	public boolean isAnyControllerConnected()
	{
		return NwControllerManager.isAnyControllerConnected();
	}

	public boolean isControllerConnected(int controllerIndex)
	{
		return NwControllerManager.isControllerConnected(controllerIndex);
	}

	/**
	 * Declared native methods bound to a loaded native library. Calling one before that binding
	 * exists throws UnsatisfiedLinkError.
	 */
	public native String		nativeGetText(String textEntryValue);
	public native void			nativeHideInputEntry();
	public native boolean		nativeValidateInputEntry(String textEntered);

	public native void			nativeInit(String pDownloadPath, int width, int height);
	public native void			nativeResize(int width, int height);
	public native void			nativeInitRenderer(int width, int height);
	public native void			nativeRefreshRenderer();
	public native void			nativeRender();
	public native void			nativePause();
	public native void			nativeResume();
	public native void			nativeDestroy();
	public native void			nativeSetPMTMsaSyncingFlag();

	public native int			nativeGetTournamentTimeReminder();
	public native void			nativeRateAppNow();
	public native void			nativeRateAppLater();
	public native void			nativeRateAppNever();

	public native void			nativeKeyPressed(int keyCode);
	public native void			nativeKeyReleased(int keyCode);
	public native void			nativeKeyEventsSend(int metaState, int[] keyCodes, int[] infos);
	public native void			nativeTouchEvent(int what, int pointerID, float x, float y);
	public native void			nativeAccelerometerEvent(float x, float y, float z);
	public native void			nativeTrackballEvent(boolean ok, float x, float y);
	public native void			nativeKeyboardText(int completion, int value, boolean commit);
	public native void			nativeSendLanguageCode(String value);
	public native void			nativeSendCountryCode(String country);
	public native void			nativeSendJsonProperties(String properties);

	public native void			nativeSetVelocity(float x,float y);
	public native void			nativeSetGameShouldShutDown();

	/**
	 * These dispatch methods are empty, so no event is routed through this session and no callback
	 * is ever invoked.
	 */
	public void dispatchKeyEvent(int seq,KeyEvent event, InputMethodSession.EventCallback callback) { }
	public void dispatchTrackballEvent(int seq,MotionEvent event, InputMethodSession.EventCallback callback) { }
	public void dispatchGenericMotionEvent(int seq,MotionEvent event, InputMethodSession.EventCallback callback) { }
 
	@Override
	public void appPrivateCommand(String arg0, Bundle arg1) {
	}

	@Override
	public void finishInput() {
	}

	/**
	 * A showFlags of 0 returns early, so only show requests reach the input method manager. For
	 * example, (0, HIDE_NOT_ALWAYS) does nothing, while JShowHideKeyboard's (SHOW_FORCED, 0)
	 * passes through.
	 */
	@Override
	public void toggleSoftInput(int showFlags, int hideFlags)
	{
		if (showFlags == 0)
			return;
		m_MainObject.mApplicationInputManager.toggleSoftInput(showFlags, hideFlags);
	}

	@Override
	public void displayCompletions(CompletionInfo[] completions) {
	}

	/* unused */
	@Override
	public void updateCursorAnchorInfo(CursorAnchorInfo updateCursorAnchorInfo) {
	}

	@Override
	public void updateCursor(Rect rect) {
	}

	@Override
	public void updateExtractedText(int arg0, ExtractedText arg1) {
	}

	@Override
	public void updateSelection(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) {
	}

	@Override
	public void viewClicked(boolean focusChanged) 
	{
	}

	public void removeImeSurface() {
	}
	/* end of unused */

	//native callback
	public native void nativeOnSoundCompletion(String filePath);

	/**
	 * These audio methods do no playback. JLoadAudio always returns true, the others return at
	 * once, and nothing in this class calls nativeOnSoundCompletion.
	 */
	public boolean JLoadAudio(String filePath)
	{
		return true;
	}
	public void JPlayAudio(String filePath,boolean loop)
	{

	}
	public void JPauseAudio(String filePath)
	{

	}
	public void JResumeAudio(String filePath)
	{

	}
	public void JStopAudio(String filePath)
	{

	}
	public void JReleaseAudio(String filePath)
	{

	}
	public void JSetAudioPosition(String filePath,long position)
	{

	}
	public void JSetAndApplyVolume(String filePath, int volume)
	{

	}
	public void JSetNbOfSounds(int volume)
	{

	}
	//end of native callback


	public void JTournamentEndDate(long endDate)
	{
		// Alarms 1 and 2 are cancelled and then rescheduled, so each call replaces the earlier
		// tournament alarms. Each value is committed before its setAlarm call, so code reading
		// these keys when an alarm is set sees the new value.
		if (BuildConfig.m_bEnableLocalNotification)
		{
			// Cancel local tournament notification before setting new one
			alarm.cancelAlarm(m_MainObject, 1);

			// Cancel local tournament reminder notification before setting new one
			alarm.cancelAlarm(m_MainObject, 2);

			// Set tournament notification
			SharedPreferences notificationPrefs = m_MainObject.getSharedPreferences("alarmsFile", 0);
			// All puts go through this one editor, and each commit writes synchronously before the
			// following alarm call.
			SharedPreferences.Editor notificationEditor = notificationPrefs.edit();
			notificationPrefs.edit().remove("notification_tournament");
			notificationEditor.putLong("notification_tournament", endDate);
			notificationEditor.commit();
			alarm.setAlarm(m_MainObject, 1);

			// Set tournament reminder notification
			notificationPrefs.edit().remove("notification_tournament_reminder");
			// The reminder value is fetched from native code at call time, and the end date is not
			// used to compute it here.
			notificationEditor.putInt("notification_tournament_reminder", nativeGetTournamentTimeReminder());
			notificationEditor.commit();
			alarm.setAlarm(m_MainObject, 2);
		}
	}

	/**
	 * Alarm 0 is cancelled first. The mini-game id and remaining time are then committed, and
	 * alarm 0 is set again with the new values.
	 */
	public void JFreePlaysTimer(float remainingTime, int idMiniGame)
	{
		if (BuildConfig.m_bEnableLocalNotification)
		{
			SharedPreferences notificationPrefs = m_MainObject.getSharedPreferences("alarmsFile", 0);
			SharedPreferences.Editor notificationEditor = notificationPrefs.edit();

			// Set idMiniGame
			notificationPrefs.edit().remove("notification_counter");
			alarm.cancelAlarm(m_MainObject, 0);
			notificationEditor.putInt("notification_counter", idMiniGame);
			notificationEditor.commit();

			notificationPrefs.edit().remove("notification_timer");
			notificationEditor.putFloat("notification_timer", remainingTime);
			notificationEditor.commit();
			alarm.setAlarm(m_MainObject, 0);

		}
	}


	/**
	 * sleepEnabled true clears FLAG_KEEP_SCREEN_ON so the device may sleep, and false adds it.
	 * Both changes are posted to the UI thread, since window flags must be changed there, and this
	 * may be called from the render thread.
	 */
	public void SetSleepMode(boolean sleepEnabled)
	{
		System.out.println("java: SetSleepMode: sleepEnabled = " + sleepEnabled);

		try {
			if(sleepEnabled)
			{
				m_MainObject.runOnUiThread(new Runnable() {
					public void run() {
						m_MainObject.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					}
				});
			}
			else
			{
				m_MainObject.runOnUiThread(new Runnable() {
					public void run() {
						m_MainObject.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					}
				});
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	/**
	 * fromCpp true means native code has already shut down, so nativeDestroy is skipped. Otherwise
	 * nativeDestroy runs only if native code was initialized. Finishing the activity is requested
	 * only if it is not already finishing.
	 */
	public void appDestroy(boolean fromCpp)
	{
		Log.i("mainRenderer", "appDestroy() " + fromCpp);

		if(fromCpp)
		{
			m_bNativeRunning = false;
		}
		if(m_bNativeRunning)
		{
			nativeDestroy();
		}
		else
		{
			Log.i("mainRenderer", "closed from native (clean)");
		}

		if (m_MainObject.isFinishing()==false)
		{
			m_MainObject.finish();
			Log.i("mainRenderer", "Activity finish request");
		}

		// Ends the whole process with status 0 after finish has been requested.
		System.exit(0);
		Log.i("mainRenderer", "appDestroy()");
		appClosed = true;
	}

	/**
	 * Every occurrence of "assets/" is removed, not only a leading one. replaceAll reads the
	 * pattern as a regex, and this one has no special characters. For example, "assets/ui/a.png"
	 * becomes "ui/a.png" and "x/assets/y" becomes "x/y".
	 */
	public String GetPath(String strPath)
	{
		// trim the "assets/" to match android
		String androidAssets = "assets/";
		if (strPath.contains(androidAssets))
			strPath = strPath.replaceAll(androidAssets, "");

		return strPath;
	}

	/**
	 * Returns at once, with no effect on rotation.
	 */
	static public void LockScreenRotation(Activity activity)
	{ 
		return;
	}

	/**
	 * Posted to the main handler so the intent starts off the render thread.
	 * FLAG_ACTIVITY_NEW_TASK is added, and if no app can view the URI the failure is only logged.
	 */
	static public void LaunchLink(final String browserURL)
	{
		main.mainHandler.post(new Runnable()
		{
			public void run()
			{
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(browserURL));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try
				{
					m_MainObject.startActivity(i);
				}
				catch (ActivityNotFoundException ex)
				{
					Log.d("mianRenderer", "No Activity found to handle intent");
				}
			}
		});
	}

	/**
	 * A value of -1 means no surface size is known. onSurfaceCreated sets it, onSurfaceChanged
	 * replaces it, and onDrawFrame checks it before nativeInit.
	 */
	int width = -1;
	int height = -1;
	/**
	 * Filled on the first onDrawFrame from the package manager.
	 */
	String apkFilePath = null;
	android.content.pm.ApplicationInfo appInfo = null;

	/**
	 * Returns ANDROID_ID unless m_bUseUniqueUDID is set. In that case it joins the telephony id, a
	 * digit string built from Build fields, ANDROID_ID, the Wi-Fi MAC and the Bluetooth address in
	 * that order, each included only when its permission check passes. It then returns the MD5 of
	 * that string as 32 uppercase hex characters.
	 */
	public static String GetUDID()
	{
		String secure_android_id = Settings.Secure.getString(m_MainObject.getApplicationContext().getContentResolver(),
		                                            Settings.Secure.ANDROID_ID);

		boolean bUseUniqueUDID = BuildConfig.m_bUseUniqueUDID;

		if ( bUseUniqueUDID )
		{
			String telephony_device_id= null;
			if ( m_MainObject.checkCallingOrSelfPermission( android.Manifest.permission.CALL_PHONE ) == android.content.pm.PackageManager.PERMISSION_GRANTED &&
					m_MainObject.checkCallingOrSelfPermission( android.Manifest.permission.READ_PHONE_STATE ) == android.content.pm.PackageManager.PERMISSION_GRANTED &&
					m_MainObject.getPackageManager().hasSystemFeature("android.hardware.telephony") )
			{
				// We have to check if the application has permission to call device_id and if the device has telephony capabilities.
				TelephonyManager tm = (TelephonyManager) m_MainObject.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
				telephony_device_id = tm.getDeviceId();
			}
			else
			{
				telephony_device_id = "";
			}

			// Each of the 13 Build fields adds one digit, its length mod 10, after "35", giving 15
			// characters. For example, a BOARD value of length 12 adds the digit 2.
			String unique_device_id = "35" +
					(android.os.Build.BOARD.length() % 10) + 
					(android.os.Build.BRAND.length() % 10) + 
					(android.os.Build.CPU_ABI.length() % 10) +  
					(android.os.Build.DEVICE.length() % 10) + 
					(android.os.Build.DISPLAY.length() % 10) + 
					(android.os.Build.HOST.length() % 10) + 
					(android.os.Build.ID.length() % 10) + 
					(android.os.Build.MANUFACTURER.length() % 10) + 
					(android.os.Build.MODEL.length() % 10) + 
					(android.os.Build.PRODUCT.length() % 10) + 
					(android.os.Build.TAGS.length() % 10) + 
					(android.os.Build.TYPE.length() % 10) + 
					(android.os.Build.USER.length() % 10);

			// == Get Wifi MAC ==
			String wifi_device_id = "";
			if ( m_MainObject.checkCallingOrSelfPermission( android.Manifest.permission.ACCESS_WIFI_STATE ) == android.content.pm.PackageManager.PERMISSION_GRANTED )
			{
				WifiManager wifiManager = (WifiManager)m_MainObject.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				wifi_device_id = wifiInfo.getMacAddress();
			}

			// == Get Bluetooth MAC ==
			String bluetooth_device_id = "";
			if ( m_MainObject.checkCallingOrSelfPermission( android.Manifest.permission.BLUETOOTH ) == android.content.pm.PackageManager.PERMISSION_GRANTED &&
					m_MainObject.getPackageManager().hasSystemFeature("android.hardware.bluetooth") )
			{
				BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
				String sBtAddress= ba.getAddress();
				bluetooth_device_id = sBtAddress;
			}

			String m_tstr = telephony_device_id + unique_device_id + secure_android_id + wifi_device_id + bluetooth_device_id;
			MessageDigest mdEnc = null;
			try {
				mdEnc = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			mdEnc.update(m_tstr.getBytes(), 0, m_tstr.length());
			byte[] digest = mdEnc.digest();

			String algDigestString = new String();
			// Each byte is masked to 0..255 and padded to two hex digits. For example, 0x0A
			// becomes "0a" and the byte -1 becomes "ff". The 16 MD5 bytes give 32 characters,
			// which are uppercased afterwards.
			for(int i = 0; i < digest.length; i++)
			{
				int v = digest[i] & 0xFF;
				if (v <= 0xF)
				{
					algDigestString += "0";
				}
				algDigestString += Integer.toHexString(v);
			}

			secure_android_id = algDigestString.toUpperCase();
			Log.i("mainRenderer", "GetUDID() - Unique generated -> " + secure_android_id);

		}
		else
		{
			Log.i("mainRenderer", "GetUDID() - Secure.ANDROID_ID -> " + secure_android_id);
		}

		return secure_android_id;
	}

	/**
	 * The int is widened to long and taken by Vibrator.vibrate as a duration in milliseconds.
	 */
	public void JSetVibrate(int time)
	{	
		Vibrator v = (Vibrator) m_MainObject.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(time);
	}	

	/**
	 * Returns early when the request matches keyboardShown. Showing brings the text view to the
	 * front, asks the input method to show using the edit text's window token, and then forces a
	 * toggle. Hiding injects a BACK key through Instrumentation only while the input method is
	 * active. Instrumentation's synchronous key injection may not run on the main thread, so this
	 * path works only from another thread.
	 */
	public void JShowHideKeyboard(boolean show)
	{
		Log.d("NamcoWorks", "ShowHideKeyboard #1");
		if(show == keyboardShown)
			return;

		if(show)
		{
			m_MainObject.rl.bringChildToFront(m_MainObject.mApplicationTextView);
			m_MainObject.mApplicationInputManager.showSoftInputFromInputMethod(
					m_MainObject.mApplicationEditText.getApplicationWindowToken(),
					InputMethodManager.SHOW_FORCED);
			toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			keyboardShown = true;
		}
		else
		{
			if(m_MainObject.mApplicationInputManager.isActive())
			{
				Instrumentation inst = new Instrumentation();
				inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
			}
			keyboardShown = false;
		}	
	}

	/**
	 * Only finishes the activity, with no native teardown and no process exit, unlike appDestroy.
	 */
	public static void ExitApplication()
	{
		m_MainObject.finish();
	}

	/**
	 * Returns the versionName. If the package cannot be found, it prints the stack trace and
	 * throws a RuntimeException.
	 */
	public static String GetBuildVersion()
	{
		PackageManager pckManager = m_MainObject.getPackageManager();
		try
		{
			String info = pckManager.getPackageInfo( m_MainObject.getPackageName(), 0 ).versionName;
			int versionCode = pckManager.getPackageInfo( m_MainObject.getPackageName(), 0 ).versionCode;

			return info;
		}
		catch (PackageManager.NameNotFoundException e)
		{  
			e.printStackTrace();
		} 

		throw new RuntimeException("Unable to locate package version name, aborting...");
	} 

	/**
	 * Only logs the requested value; rotation is not changed.
	 */
	static public void JSetCanRotate( boolean bCanRotate)
	{
		Log.d("main", "!!!!!!!!!!!!!!!!!!!JSetCanRotate     "+bCanRotate );
	}

	/**
	 * Combines the configuration orientation with the display rotation. Portrait with ROTATION_90
	 * or 180 gives reverse portrait (1), and landscape with ROTATION_180 or 270 gives reverse
	 * landscape (3). For example, landscape at ROTATION_270 returns 3. On SDK 8 or lower the
	 * rotation is not consulted, and an undefined orientation returns portrait.
	 */
	@SuppressLint("NewApi")
	static public int JGetOrientation()
	{
		int iPhoneOrientation = PHONE_ORIENTATION_PORTRAIT;

		int eOrientation = m_MainObject.getResources ().getConfiguration ().orientation ;
		switch ( eOrientation )
		{
		case android.content.res.Configuration.ORIENTATION_PORTRAIT:

			if (android.os.Build.VERSION.SDK_INT <= 8)
			{
				iPhoneOrientation = PHONE_ORIENTATION_PORTRAIT;
				break;
			}

			switch (m_MainObject.getWindowManager().getDefaultDisplay().getRotation())
			{
			case Surface.ROTATION_90:
			case Surface.ROTATION_180:
				iPhoneOrientation = PHONE_ORIENTATION_REVERSE_PORTRAIT;
				break;
			case Surface.ROTATION_0:
			case Surface.ROTATION_270:
			default:
				iPhoneOrientation = PHONE_ORIENTATION_PORTRAIT;
				break;
			}

			break;

		case android.content.res.Configuration.ORIENTATION_LANDSCAPE:

			if (android.os.Build.VERSION.SDK_INT <= 8)
			{
				iPhoneOrientation = PHONE_ORIENTATION_LANDSCAPE;
				break;
			}

			switch (m_MainObject.getWindowManager().getDefaultDisplay().getRotation())
			{
			case Surface.ROTATION_0:
			case Surface.ROTATION_90:
				iPhoneOrientation = PHONE_ORIENTATION_LANDSCAPE;
				break;
			case Surface.ROTATION_180:
			case Surface.ROTATION_270:
			default:
				iPhoneOrientation = PHONE_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			}

			break;

		default:
			iPhoneOrientation = PHONE_ORIENTATION_PORTRAIT;
			break;
		}

		return iPhoneOrientation;
	}

	/**
	 * Returns main.sInternalDirectory unchanged.
	 */
	static public String JGetInternalPath()
	{
		return main.sInternalDirectory;
	}

	/**
	 * Returns true only when the folder did not exist and mkdirs created it. An existing folder
	 * returns false, as does a failed creation.
	 */
	static public boolean JCreateFolder(String sPath, String sFolderName)
	{
		File folder = new File(sPath +"/"+ sFolderName);
		boolean success = false;
		if (!folder.exists()) 
		{
			success = folder.mkdirs();
		}

		return success;
	}

	/**
	 * Unlike LaunchLink, this starts the activity on the calling thread and lets an
	 * ActivityNotFoundException reach the caller when no app handles market URIs.
	 */
	static public void JGoToMarketGamePage()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + GetAppPackageName()));
		m_MainObject.startActivity(intent);
	}

	static public String GetAppPackageName()
	{
		return m_MainObject.getPackageName();
	}

	/**
	 * Avoids repeating the manufacturer. For example, manufacturer "Acme" with model "Acme X1"
	 * returns "Acme X1", and model "X1" returns "Acme X1". The startsWith test is case-sensitive.
	 */
	static public String JGetDeviceName()
	{
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.MODEL;
		if (model.startsWith(manufacturer))
		{
			return model;
		}
		return manufacturer + " " + model;
	}

	/**
	 * Sends a JSON string such as {"dpi":420,"tz":"Europe/Paris"}. If building it throws
	 * JSONException, nothing is sent.
	 */
	private void sendJsonPropertiesToNativeCode(main mainObject)
	{
		try
		{
			DisplayMetrics displayMetrics = new DisplayMetrics();
			mainObject.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			int screenDensityDpi = (int)displayMetrics.densityDpi;
			String timeZoneName = TimeZone.getDefault().getID();

			JSONObject jsonProperties = new JSONObject();
			jsonProperties.put("dpi", screenDensityDpi);
			jsonProperties.put("tz", timeZoneName);

			nativeSendJsonProperties(jsonProperties.toString());
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Posted to the main handler. It builds a plain-text ACTION_SEND with one recipient and the
	 * subject, wrapped in a chooser so the user picks the mail app.
	 */
	public static void DoEmailLaunch(final String emailAddrs, final String subject) 
	{
		main.mainHandler.post(new Runnable()
		{
			public void run()
			{	
				String[] TO = {emailAddrs};
				Intent emailIntent = new Intent(Intent.ACTION_SEND);

				emailIntent.setType("text/plain");
				emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

				m_MainObject.startActivity(Intent.createChooser(emailIntent, "Send mail ..."));
			}
		});
	}   

	/**
	 * The dialog is built on the main handler's thread. Rate calls nativeRateAppNow and then opens
	 * m_marketUrl plus the package name. Later and Never report their choice to native code and
	 * then dismiss the dialog.
	 */
	public void PromptRateMe( final String msg, final String title, final String linkRate, final String linkLater, final String linkNever ) 
	{
		main.mainHandler.post(new Runnable()
		{
			public void run()
			{
				AlertDialog.Builder builder = new AlertDialog.Builder( m_MainObject );
				builder.setMessage( msg );
				builder.setTitle( title );

				builder.setPositiveButton( linkRate, new DialogInterface.OnClickListener()
				{
					public void onClick( DialogInterface dialog, int which )
					{   
						nativeRateAppNow();
						m_MainObject.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse(BuildConfig.m_marketUrl + main.PACKAGE_NAME)));

					}
				} );

				builder.setNeutralButton( linkLater, new DialogInterface.OnClickListener()
				{
					public void onClick( DialogInterface dialog, int which )
					{
						nativeRateAppLater();                                                      
						dialog.dismiss();

					}
				} );

				builder.setNegativeButton( linkNever, new DialogInterface.OnClickListener()
				{   
					public void onClick( DialogInterface dialog, int which )
					{
						nativeRateAppNever();
						dialog.dismiss();
					}
				} );                               

				AlertDialog dialog = builder.create();
				dialog.show();

				// The window is checked after show() and then sized to wrap its content.
				if(dialog.getWindow() != null)
				{
					dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
				}
			}    
		});
	}

	/**
	 * startTime holds the previous frame's timestamp, and sleepTime holds the time elapsed since
	 * it.
	 */
	long sleepTime;
	long startTime;
	TextWatcher textListener;
	/**
	 * A single receiver schedules and cancels every local alarm. Id 0 is the free-plays timer, 1
	 * is tournament end and 2 is the tournament reminder.
	 */
	LocalNotificationReceiver alarm = new LocalNotificationReceiver();
}
