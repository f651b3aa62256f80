/*
 * Connects an Android GL surface to a mainRenderer and its native game code, translating key,
 * trackball, joystick and touch input into native calls. The constructor picks the EGL config and
 * GLES version, asks for the EGL context to be kept across pauses, and installs the renderer in
 * on-demand render mode. Input and lifecycle handlers map Android codes to FMKKeyCodes or touch
 * states and pass them through the safe* wrappers. Those wrappers post the native call to the GL
 * thread with queueEvent when BuildConfig.m_bEnableQueueEvebt is set, and otherwise call it at
 * once on the caller's thread. Static fields hold the joystick direction states and the last
 * forwarded touch, which together drive release events and touch velocity.
 */
package com.zenlelor.namcoworks;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zenlelor.controllers.NwControllerManager;
import com.zenlelor.input.NWIC_Element;

import java.lang.reflect.Method;

public class mainGLSurfaceView extends GLSurfaceView {

	/**
	 * Codes sent to nativeKeyboardText instead of Android KeyEvent codes. onKeyDown, onKeyUp and
	 * GenerateKeyEventFromJoystick translate to these before forwarding.
	 */
	public static class FMKKeyCodes {
		public static int KEYCODE_NONE = 0;
		public static int KEYCODE_BACK = 1032;
		public static int KEYCODE_HOME = 1060;
		public static int KEYCODE_ENTER = 1037;
		public static int KEYCODE_UP = 1062;
		public static int KEYCODE_DOWN = 1064;
		public static int KEYCODE_LEFT = 1061;
		public static int KEYCODE_RIGHT = 1063;
		public static int KEYCODE_DELETE = 1070;
		public static int KEYCODE_PAUSE = 1169;
		public static int KEYCODE_VOLUME_DOWN = 1198;
		public static int KEYCODE_VOLUME_UP = 1199;
	}

	static final int ANALOG_WAIT_TIME = 400;
	public mainRenderer mRenderer;
	private static final int INVALID_POINTER_ID = -1;
	/**
	 * Guard that onTrackballEvent sets while it forwards an event. It is static, so all instances
	 * share it.
	 */
	private static boolean m_bTrackBallEvent;
	/**
	 * Finger states passed to nativeTouchEvent. MOUSE_MOVE also selects the velocity computation
	 * in safeTouchEvent.
	 */
	private static final int MOUSE_DOWN = 0;
	private static final int MOUSE_UP = 1;
	private static final int MOUSE_MOVE = 2;
	final static String TAG = "mainGLSurfaceView";
	private static main m_pMainAct = null;
	/**
	 * Directions pressed by the latest joystick sample. The _old copies keep the previous sample's
	 * values so that releases can be detected.
	 */
	static boolean m_bUpDpadPressed = false;
	static boolean m_bDownDpadPressed = false;
	static boolean m_bLeftDpadPressed = false;
	static boolean m_bRightDpadPressed = false;
	static boolean m_bUpDpadPressed_old = false;
	static boolean m_bDownDpadPressed_old = false;
	static boolean m_bLeftDpadPressed_old = false;
	static boolean m_bRightDpadPressed_old = false;
	/**
	 * Reset to 0 when the matching direction is released in polling mode.
	 */
	static int analog_wait_up = 0;
	static int analog_wait_down = 0;
	static int analog_wait_left = 0;
	static int analog_wait_right = 0;

	/**
	 * Native methods. PMInGame decides back-key forwarding for gamestick controllers, and a
	 * GetRenderableType result of 2 requests GLES 2.
	 */
	public native boolean PMInPauseMenu();
	public native boolean PMInGame();
	public native int GetRenderableType();

	@SuppressLint("NewApi")
	public mainGLSurfaceView(main act) {
		// m_pMainAct is static, so it holds the activity of the most recently constructed view.
		super(act);
		m_pMainAct = act;
		mRenderer = new mainRenderer(act, this);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		// GLSurfaceView requires the config chooser and the client version to be set before
		// setRenderer, which is why setRenderer comes last.
		setEGLConfigChooser(new CustomEGLConfigChooser());

		final ActivityManager activityManager =
				(ActivityManager)getContext().getSystemService(Context.ACTIVITY_SERVICE);
		final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
		// reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 means GLES 2.0
		// or higher.
		final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;

		// Use GLES 2.0 only when the native side asks for it and the device supports it.
		if (Build.VERSION.SDK_INT >= 8 && GetRenderableType() == 2 && supportsEs2) {
			setEGLContextClientVersion(2);
		}

		// setPreserveEGLContextOnPause is looked up by reflection since it only exists on API 11+.
		if (Build.VERSION.SDK_INT >= 11) {
			try {
				Method method =
						GLSurfaceView.class.getMethod("setPreserveEGLContextOnPause", new Class[]{boolean.class});
				if (null != method) {
					// Passing true asks GLSurfaceView to keep the EGL context, and the GL
					// resources it owns, alive while the view is paused.
					method.invoke(this, true);
				}
				else {
					Log.d(TAG, "can't preserve egl context. because can't find the method");
				}
			} catch (NoSuchMethodException e) {
				Log.d(TAG, "can't preserve egl context. because can't find the method");
			}
			catch(Exception e) {
				Log.d(TAG, "can't preserve egl context. error while invoking");
			}
		}
		setRenderer(mRenderer);
		// In this mode a frame is drawn only when requestRender is called or the surface is
		// created or changed.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		m_bTrackBallEvent = false;

		Log.i(TAG, "construct()");
	}

	/**
	 * Forwards a key press (finPressed true) or release to native. The arguments are final so the
	 * queued Runnable can capture them and run later on the GL thread.
	 */
	public void safeKeyEvent(final int finKeyCode, final int finCh, final boolean finPressed) {
		if (BuildConfig.m_bEnableQueueEvebt) {
			queueEvent(new Runnable() {
				@Override
				public void run() {
					mRenderer.nativeKeyboardText(finKeyCode, finCh, finPressed);
				}
			});
		}
		else {
			mRenderer.nativeKeyboardText(finKeyCode, finCh, finPressed);
		}
	}

	void safeTrackballEvent(final boolean safePressed, final float safeDx, final float safeDy) {
		if (BuildConfig.m_bEnableQueueEvebt) {
			queueEvent(new Runnable() {
				@Override
				public void run() {
					mRenderer.nativeTrackballEvent(safePressed, safeDx, safeDy);
				}
			});
		}
		else {
			mRenderer.nativeTrackballEvent(safePressed, safeDx, safeDy);
		}
	}

	@Override
	public synchronized boolean onTrackballEvent(MotionEvent event) {
		// An event that arrives while another is being forwarded is dropped but still reported as
		// handled.
		if (m_bTrackBallEvent)
			return true;

		m_bTrackBallEvent = true;

		final float vX = event.getX();
		final float vY = event.getY();

		// Only press and move are forwarded. For trackball events getX and getY give relative
		// motion.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:	safeTrackballEvent(true, vX, vY); break;
			case MotionEvent.ACTION_MOVE:	safeTrackballEvent(false, vX, vY); break;
		}

		m_bTrackBallEvent = false;
		return true;
	}

	/**
	 * Only the dominant axis is tested, against a threshold of 0.9. For x=0.95, y=0.3 the stick
	 * presses RIGHT. For x=0.5, y=0.2 nothing is pressed, because x dominates but is under the
	 * threshold and y is never checked. For x=y=0.95 the tie falls to the y branch, giving DOWN.
	 * Each sample over the threshold sends a fresh press.
	 */
	public void GenerateKeyEventFromJoystick(float x, float y) {
		final float fKeepTime = 0.9f;
		m_bUpDpadPressed_old = m_bUpDpadPressed;
		m_bDownDpadPressed_old =  m_bDownDpadPressed;
		m_bLeftDpadPressed_old =  m_bLeftDpadPressed;
		m_bRightDpadPressed_old =  m_bRightDpadPressed;
		m_bUpDpadPressed = false;
		m_bDownDpadPressed = false;
		m_bLeftDpadPressed = false;
		m_bRightDpadPressed = false;

		if (x != 0 && Math.abs(x) > Math.abs(y)) {
			if (x > 0) {
				if (x > fKeepTime) {
					m_bRightDpadPressed = true;
					safeKeyEvent(FMKKeyCodes.KEYCODE_RIGHT, 0, true);
				}
			}
			else if (x < 0){
				if (x < -(fKeepTime)) {
					m_bLeftDpadPressed = true;
					safeKeyEvent(FMKKeyCodes.KEYCODE_LEFT, 0, true);
				}
			}
		}
		else if (y != 0) {
			if (y > 0) {
				if (y > fKeepTime) {
					m_bDownDpadPressed = true;
					safeKeyEvent(FMKKeyCodes.KEYCODE_DOWN, 0, true);
				}
			}
			else if (y < 0) {
				if (y < -(fKeepTime)) {
					m_bUpDpadPressed = true;
					safeKeyEvent(FMKKeyCodes.KEYCODE_UP, 0, true);
				}
			}
		}

		// Only polling-mode builds send releases from here. A direction held in the previous
		// sample but not in this one gets a release and has its wait counter cleared.
		if (BuildConfig.m_bPollingModeController) {
			if (m_bUpDpadPressed_old && m_bUpDpadPressed == false) { analog_wait_up = 0; safeKeyEvent(FMKKeyCodes.KEYCODE_UP, 0, false); }
			if (m_bDownDpadPressed_old && m_bDownDpadPressed == false) { analog_wait_down = 0; safeKeyEvent(FMKKeyCodes.KEYCODE_DOWN, 0, false); }
			if (m_bLeftDpadPressed_old && m_bLeftDpadPressed == false) { analog_wait_left = 0; safeKeyEvent(FMKKeyCodes.KEYCODE_LEFT, 0, false); }
			if (m_bRightDpadPressed_old && m_bRightDpadPressed == false) { analog_wait_right = 0; safeKeyEvent(FMKKeyCodes.KEYCODE_RIGHT, 0, false); }
		}
	}

	public void onJoystickEvent(NWIC_Element elem, float x, float y) {
		// elem is ignored, so every joystick element drives the same four directions.
		if (!BuildConfig.m_bEnableController)
			return;

		GenerateKeyEventFromJoystick(x,y);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event)
	{
		// With controllers enabled, every generic motion event is consumed here, so the base view
		// never handles it.
		if (BuildConfig.m_bEnableController)
			return true;

		return super.onGenericMotionEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NwControllerManager.Log.d("NwControllerManager", "(mainGLSurfaceView) onKeyDown: " + keyCode);

		// SEARCH is left to the system. MENU is consumed but never forwarded.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return false;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}

		// Volume keys reach native code, but returning false lets the system still change the
		// volume.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			safeKeyEvent(FMKKeyCodes.KEYCODE_VOLUME_DOWN, 0, true);
			return false;
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			safeKeyEvent(FMKKeyCodes.KEYCODE_VOLUME_UP, 0, true);
			return false;
		}

		// Controller builds swallow every key except BACK before any forwarding.
		if (BuildConfig.m_bEnableController && keyCode != KeyEvent.KEYCODE_BACK)
			return true;

		Configuration config = getResources().getConfiguration();
		// This branch applies when the soft keyboard is shown, a hardware keyboard is present, or
		// controllers are enabled.
		if (mRenderer.keyboardShown || (config.keyboard != Configuration.KEYBOARD_NOKEYS) || BuildConfig.m_bEnableController) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (!mRenderer.keyboardShown) {
					// With a specific gamestick, BACK is forwarded only outside the game. Either
					// way true is returned so the system does not act on it.
					if (NwControllerManager.IsSpecificGamestickController() && !PMInGame()) {
						safeKeyEvent(FMKKeyCodes.KEYCODE_BACK, 0, true);
					} else if (! NwControllerManager.IsSpecificGamestickController()){
						safeKeyEvent(FMKKeyCodes.KEYCODE_BACK, 0, true);
					}
				}
				return true;
			}
			else if (keyCode == KeyEvent.KEYCODE_ENTER) {
				safeKeyEvent(FMKKeyCodes.KEYCODE_ENTER, 0, true);
				return true;
			}
			else if (keyCode == KeyEvent.KEYCODE_DEL) {
				// DEL is sent as the native BACK code and is also passed on to the base view.
				safeKeyEvent(FMKKeyCodes.KEYCODE_BACK, 0, true);
				return super.onKeyDown(keyCode, event);
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				// The D-pad cases skip the early returns and reach the final return false after
				// forwarding.
				safeKeyEvent(FMKKeyCodes.KEYCODE_UP, 0, true);
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				safeKeyEvent(FMKKeyCodes.KEYCODE_DOWN, 0, true);
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				safeKeyEvent(FMKKeyCodes.KEYCODE_LEFT, 0, true);
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				 	safeKeyEvent(FMKKeyCodes.KEYCODE_RIGHT, 0, true);
			}
			else {
				// send ASCII character (ascii == unicode on lower 128 values) for A-Z, a-z, 0-9, ',', '.', etc.
				safeKeyEvent(0, event.getUnicodeChar(), true);
				// getUnicodeChar returns 0 for keys that produce no character, so such keys arrive
				// as code 0 with character 0.
				return true;
			}
		}

		// Reached only when none of the branch conditions hold.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			safeKeyEvent(FMKKeyCodes.KEYCODE_BACK, 0, true);
			return true;
		}

		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		NwControllerManager.Log.d("NwControllerManager", "(mainGLSurfaceView) onKeyUp: " + keyCode);

		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return false;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}

		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			safeKeyEvent(FMKKeyCodes.KEYCODE_VOLUME_DOWN, 0, false);
			return false;
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			safeKeyEvent(FMKKeyCodes.KEYCODE_VOLUME_UP, 0, false);
			return false;
		}

		if (BuildConfig.m_bEnableController && keyCode != KeyEvent.KEYCODE_BACK)
			return true;

		Configuration config = getResources().getConfiguration();
		if (mRenderer.keyboardShown || (config.keyboard != Configuration.KEYBOARD_NOKEYS) || BuildConfig.m_bEnableController) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (!mRenderer.keyboardShown) {
					safeKeyEvent(FMKKeyCodes.KEYCODE_BACK, 0, false);
				}
				// Clearing keyboardShown on release means the BACK press that closed the keyboard
				// sent neither press nor release, while the next BACK press is forwarded.
				mRenderer.keyboardShown = false;
			    return true;
			}
			else if (keyCode == KeyEvent.KEYCODE_ENTER) {
				safeKeyEvent(FMKKeyCodes.KEYCODE_ENTER, 0, false);
				// An ENTER release also marks the keyboard as hidden.
				mRenderer.keyboardShown = false;
				return true;
			}
			else if (keyCode == KeyEvent.KEYCODE_DEL) {
				safeKeyEvent(FMKKeyCodes.KEYCODE_BACK, 0, false);
				return super.onKeyUp(keyCode, event);
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				safeKeyEvent(FMKKeyCodes.KEYCODE_UP, 0, false);
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				safeKeyEvent(FMKKeyCodes.KEYCODE_DOWN, 0, false);
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				safeKeyEvent(FMKKeyCodes.KEYCODE_LEFT, 0, false);
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				safeKeyEvent(FMKKeyCodes.KEYCODE_RIGHT, 0, false);
			}
			else {
				// send ASCII character (ascii == unicode on lower 128 values) for A-Z, a-z, 0-9, ',', '.', etc.
				safeKeyEvent(0, event.getUnicodeChar(), false);
				return true;
			}
		}

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// If native code is not running, shutdown is requested before the BACK release is
			// forwarded.
			if (!mRenderer.m_bNativeRunning) {
				safeSetGameShouldShutDown();
			}
			safeKeyEvent(FMKKeyCodes.KEYCODE_BACK, 0, false);
			return true;
		}

		return false;
	}

	/**
	 * Unlike safeAppDestroy, this calls appDestroy directly on the calling thread.
	 */
	public void onDestroy(boolean closeAppClean) {
		Log.i(TAG, "onDestroy()");
		mRenderer.appDestroy(closeAppClean);
	}

	void safeAppDestroy(final boolean safeCloseAppClean) {
		if (BuildConfig.m_bEnableQueueEvebt) {
			queueEvent(new Runnable() {
				@Override
				public void run() {
					mRenderer.appDestroy(safeCloseAppClean);
				}
			});
		}
		else {
			mRenderer.appDestroy(safeCloseAppClean);
		}
	}

	void safeResume() {
		if (BuildConfig.m_bEnableQueueEvebt) {
			queueEvent(new Runnable() {
				@Override
				public void run() {
					mRenderer.onResume();
				}
			});
		}
		else {
			mRenderer.onResume();
		}
	}

	void safePause() {
		if (BuildConfig.m_bEnableQueueEvebt) {
			queueEvent(new Runnable() {
				@Override
				public void run() {
					mRenderer.onPause();
				}
			});
		}
		else {
			mRenderer.onPause();
		}
	}

	void safeSetGameShouldShutDown() {
		if (BuildConfig.m_bEnableQueueEvebt) {
			queueEvent(new Runnable() {
				@Override
				public void run() {
					mRenderer.nativeSetGameShouldShutDown();
				}
			});
		}
		else {
			mRenderer.nativeSetGameShouldShutDown();
		}
	}

	@Override
	public void onPause() {
		// Below API 11 the base GLSurfaceView pause is skipped and only the renderer is notified.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			super.onPause();
		}

		safePause();

		// Rotation is disabled while paused and enabled again in onResume.
		mRenderer.JSetCanRotate(false);

		Log.i(TAG, "onPause()");
	}

	@Override
	public void onResume() {
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			super.onResume();
		}

		safeResume();

		mRenderer.JSetCanRotate(true);

		Log.i(TAG, "onResume()");
	}

	/**
	 * The last forwarded touch (any finger, any state), kept so the next move can be turned into a
	 * velocity.
	 */
	static int m_fingerId = -1;
	static long m_eventTime = -1;
	static float m_fPosX = 0, m_fPosY = 0;

	public void safeTouchEvent(final int safeFinalId, final int safeFingetSate, final float safeX, final float safeY, final long m_eventTime) {
		if (BuildConfig.m_bTouchFirstMove && m_fingerId == safeFinalId && safeFingetSate == MOUSE_MOVE)
		{
			// The parameter shadows the static m_eventTime, so the class-qualified name refers to
			// the previous event. Times are in milliseconds, so ×1000 gives units per second: a
			// move from x=100 at 1000 ms to x=130 at 1010 ms gives 30/10×1000 = 3000.
			float fVelX = (safeX - m_fPosX) / (float)(m_eventTime - mainGLSurfaceView.m_eventTime)*1000.f;
			float fVelY = (safeY - m_fPosY) / (float)(m_eventTime - mainGLSurfaceView.m_eventTime)*1000.f;

			mRenderer.nativeSetVelocity(fVelX,fVelY);
		}

		// Stored after the velocity step so the next call compares against this one. In a move
		// with two or more pointers, consecutive calls carry different ids, so the velocity check
		// fails for them.
		m_fingerId = safeFinalId;
		mainGLSurfaceView.m_eventTime = m_eventTime;
		m_fPosX = safeX; m_fPosY = safeY;

		if (BuildConfig.m_bEnableQueueEvebt) {
			queueEvent( new Runnable() {
				@Override
				public void run() {
					mRenderer.nativeTouchEvent(safeFinalId, safeFingetSate, safeX, safeY);
				}
			});
		}
		else {
			mRenderer.nativeTouchEvent(safeFinalId, safeFingetSate, safeX, safeY);
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		final int action = event.getAction();
		// ACTION_MASK strips the pointer index bits so that secondary-pointer actions match their
		// cases.
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
                final float vX = event.getX();
                final float vY = event.getY();
                if (mRenderer.m_bNativeRunning) {
					final int id = event.getPointerId(0);
					safeTouchEvent(id, MOUSE_DOWN, vX, vY, event.getEventTime());
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int id = event.getPointerId(pointerIndex);
                if (INVALID_POINTER_ID != id) {
                    // Secondary-pointer coordinates are truncated to whole pixels, unlike those in
                    // the other cases.
                    final int vX = (int) event.getX(pointerIndex);
                    final int vY = (int) event.getY(pointerIndex);
					if (mRenderer.m_bNativeRunning) {
						safeTouchEvent(id, MOUSE_DOWN, vX, vY, event.getEventTime());
					}
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                final float vX = event.getX();
                final float vY = event.getY();
				if (mRenderer.m_bNativeRunning) {
					// ACTION_UP arrives when the last pointer lifts, and it is then at index 0.
					// CANCEL is also reported as MOUSE_UP, and only for that pointer.
					final int id = event.getPointerId(0);

					safeTouchEvent(id, MOUSE_UP, vX, vY, event.getEventTime());
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                    >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int id = event.getPointerId(pointerIndex);
                if (INVALID_POINTER_ID != id) {
                    final int vX = (int) event.getX(pointerIndex);
                    final int vY = (int) event.getY(pointerIndex);
					if (mRenderer.m_bNativeRunning) {
						safeTouchEvent(id, MOUSE_UP, vX, vY, event.getEventTime());
					}
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Every active pointer is forwarded as a move, from the highest index down.
                for (int i = event.getPointerCount() - 1; i >= 0; --i) {
                    final int id = event.getPointerId(i);
                    if (INVALID_POINTER_ID == id) {
                        continue;
                    }
                    final float x = event.getX(i);
                    final float y = event.getY(i);
					if (mRenderer.m_bNativeRunning) {
						safeTouchEvent(id, MOUSE_MOVE, x, y, event.getEventTime());
					}
                }
                break;
			}
		}

		// Returning true even when nothing was forwarded keeps the view receiving the rest of the
		// gesture.
		return true;
	}

}
