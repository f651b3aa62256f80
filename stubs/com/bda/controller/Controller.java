/*
 * Stand-in for the Moga gamepad SDK, a device that can't be had: no pad is connected, so every
 * state reads 0, every axis 0 and every key up, until setState on the one shared instance reports a
 * state change, which goes to the listener as a StateEvent.
 */
package com.bda.controller;

import android.content.Context;
import android.os.Handler;
import android.util.SparseIntArray;

public class Controller {
	private static Controller instance;

	private final SparseIntArray states = new SparseIntArray();
	private ControllerListener listener;

	public static Controller getInstance(Context context) {
		if (instance == null)
			instance = new Controller();
		return instance;
	}

	public boolean init() {
		return true;
	}

	public void setListener(ControllerListener listener, Handler handler) {
		this.listener = listener;
	}

	public int getState(int state) {
		return states.get(state);
	}

	public float getAxisValue(int axis) {
		return 0.0f;
	}

	public int getKeyCode(int keyCode) {
		return KeyEvent.ACTION_UP;
	}

	public void setState(int state, int action) {
		states.put(state, action);
		if (listener != null)
			listener.onStateEvent(new StateEvent(state, action));
	}

	public void exit() {
		listener = null;
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
