/*
 * Acts as a host with a gamepad plugged in and checks the lines that the engine's shadows record.
 * plug() adds the pad to the shadow InputManager, or removes it, and sends the platform's
 * device-listener message. padKey and stick build events tagged with that pad, and frames() runs
 * the renderer's first frames without a GL context. Key events are awaited right after dispatch.
 * Stick motion is dispatched first, and its key line is awaited only after frames() has run. The
 * second test follows the same stick path after a first main has been destroyed and a new one
 * made.
 */
package com.zenlelor.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.input.InputManager;
import android.hardware.input.InputManagerGlobal;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zenlelor.Engine;
import com.zenlelor.input.NWIC_Element;
import com.zenlelor.input.NWIC_Type;
import com.zenlelor.input.NwInputControllerLib;
import com.zenlelor.namcoworks.main;
import com.zenlelor.namcoworks.mainRenderer;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInputEvent;
import org.robolectric.shadows.ShadowInputManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Gamepads, touch and keys reach the engine through NwControllerManager and the GL view. */
@DoNotInstrument
public class GamepadTest extends Engine {
	/**
	 * The one device id shared by the added InputDevice, the listener message and every built
	 * event; InputDevice.getDevice(PAD) only finds the pad if all of them agree.
	 */
	static final int PAD = 7;

	/** The host plugs a gamepad in (or pulls it out) and tells the registered device listeners. */
	static void plug(main activity, boolean in) {
		// The shadow of the activity's InputManager holds the device list that
		// InputDevice.getDevice reads.
		ShadowInputManager input = Shadow.extract(activity.getSystemService(Context.INPUT_SERVICE));
		// The pad is added before the listener message, so a listener that looks it up by id finds
		// it.
		if (in)
			input.addInputDevice(new InputDevice.Builder().setId(PAD).setName("pad")
					.setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK).build());
		// Calls the private InputManagerGlobal method by reflection, passing 1 when plugging in
		// and 2 when pulling out, followed by the device id.
		ReflectionHelpers.callInstanceMethod(InputManagerGlobal.getInstance(), "sendMessageToInputDeviceListenersLocked",
				ClassParameter.from(int.class, in ? 1 : 2), ClassParameter.from(int.class, PAD));
		// The pad is removed only after the message is sent, so listeners can still look it up
		// while they handle the removal.
		if (!in)
			input.removeInputDevice(PAD);
		// Idling the main looper runs the queued listener messages before plug returns.
		ShadowLooper.idleMainLooper();
	}

	/** An event from the pad; the host hands each event its device. */
	static <E extends InputEvent> E fromPad(E event) {
		((ShadowInputEvent) Shadow.extract(event)).setDevice(InputDevice.getDevice(PAD));
		// Returns the same event so that calls can be nested around a constructor.
		return event;
	}

	static KeyEvent padKey(int action, int code) {
		long now = SystemClock.uptimeMillis();
		// Sets deviceId to PAD and source to SOURCE_GAMEPAD in the event itself; fromPad also
		// attaches the InputDevice object.
		return fromPad(new KeyEvent(now, now, action, code, 0, 0, PAD, 0, 0, InputDevice.SOURCE_GAMEPAD));
	}

	static MotionEvent stick(float x, float y) {
		MotionEvent.PointerProperties pointer = new MotionEvent.PointerProperties();
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		coords.setAxisValue(MotionEvent.AXIS_X, x);
		coords.setAxisValue(MotionEvent.AXIS_Y, y);
		long now = SystemClock.uptimeMillis();
		// One pointer with ACTION_MOVE and only AXIS_X and AXIS_Y set; stick(1f, 0f) is full
		// deflection along X, and stick(0f, -1f) is full deflection along negative Y.
		return fromPad(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] { pointer },
				new MotionEvent.PointerCoords[] { coords }, 0, 0, 1, 1, PAD, 0, InputDevice.SOURCE_JOYSTICK, 0));
	}

	/** The GL thread's first two frames: the engine starts, then draws and polls the sticks. */
	static void frames(mainRenderer renderer) {
		// Every GL10 method on this proxy returns null. That works for void or object results, but
		// a GL10 method with a primitive return type would throw when the null is unboxed.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, a) -> null);
		renderer.onSurfaceCreated(gl, null);
		// 480 by 800 is the surface size that the renderer is told.
		renderer.onSurfaceChanged(gl, 480, 800);
		renderer.onDrawFrame(gl);
		renderer.onDrawFrame(gl);
	}

	@Test
	public void padKeysSticksTouchAndConnectionReachTheEngine() throws Exception {
		// main is set up before the pad is plugged in, so the plug event reaches a running
		// activity.
		main activity = start().get();
		plug(activity, true);
		// The expected text follows the shadow's format, "state event value flag".
		assertEquals("state 3 1 true", await("state"));

		activity.mGLView.dispatchKeyEvent(padKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
		// Recorded as "key code ch pressed"; 1037 is the code the app sends, not the value of
		// KEYCODE_BUTTON_A.
		assertEquals("key 1037 0 true", await("key"));
		activity.mGLView.dispatchKeyEvent(padKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_B));
		// ACTION_UP is recorded with pressed false.
		assertEquals("key 1032 0 false", await("key"));

		activity.mGLView.dispatchGenericMotionEvent(stick(1f, 0f));
		frames(activity.mGLView.mRenderer);
		// The stick deflection sent before frames() shows up as a pressed key line once the frames
		// have run.
		assertEquals("key 1063 0 true", await("key"));
		assertTrue(NwInputControllerLib.isSupportedInputController(NWIC_Type.NWIC_TYPE_HID, NWIC_Element.NWIC_LEFT_THUMBSTICK_AXIS));

		long now = SystemClock.uptimeMillis();
		// A plain touch with no device attached, recorded as "touch pointer state x y".
		activity.mGLView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 12f, 34f, 0));
		assertEquals("touch 0 0 12.0 34.0", await("touch"));

		plug(activity, false);
		// Pulling the pad out records the same event and flag with value 0.
		assertEquals("state 3 0 true", await("state"));
	}

	@Test
	public void padSticksStillReachTheEngineWhenMainIsMadeAgain() throws Exception {
		// This first main is destroyed here, so destroyMain skips it, and the pad is only plugged
		// into the second main.
		start().pause().stop().destroy();
		main again = start().get();
		plug(again, true);
		again.mGLView.dispatchGenericMotionEvent(stick(0f, -1f));
		frames(again.mGLView.mRenderer);
		// A Y deflection gives a different code (1062) than the X deflection in the first test
		// (1063).
		assertEquals("key 1062 0 true", await("key"));
	}
}
