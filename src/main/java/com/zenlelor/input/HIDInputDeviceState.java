package com.zenlelor.input;

import android.util.SparseBooleanArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Last known axes and keys of one input device, updated from its motion and key events.
 */
class HIDInputDeviceState {
	private static final int[] AXES = {
		MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_Z, MotionEvent.AXIS_RZ,
		MotionEvent.AXIS_RX, MotionEvent.AXIS_RY, MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_HAT_Y
	};

	private final float[] axisValues = new float[AXES.length];
	private final SparseBooleanArray keys = new SparseBooleanArray();

	HIDInputDeviceState(InputDevice device) {
	}

	/**
	 * Returns 0 for an axis that is not tracked or has not moved yet.
	 */
	float getAxisValue(int axis) {
		for (int i = 0; i < AXES.length; i++) {
			if (AXES[i] == axis) {
				return axisValues[i];
			}
		}
		return 0.0f;
	}

	boolean isKeyCodePressed(int keyCode) {
		return keys.get(keyCode);
	}

	void onJoystickMotion(MotionEvent event) {
		for (int i = 0; i < AXES.length; i++) {
			axisValues[i] = event.getAxisValue(AXES[i]);
		}
	}

	void onKeyDown(KeyEvent event) {
		keys.put(event.getKeyCode(), true);
	}

	void onKeyUp(KeyEvent event) {
		keys.put(event.getKeyCode(), false);
	}
}
