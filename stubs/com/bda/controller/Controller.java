/*
 * Stand-in for the Moga gamepad SDK, a device that can't be had: no pad is connected, so every
 * state reads 0, every axis 0 and every key up.
 */
package com.bda.controller;

import android.content.Context;
import android.os.Handler;

public class Controller {
	private static Controller instance;

	public static Controller getInstance(Context context) {
		if (instance == null)
			instance = new Controller();
		return instance;
	}

	public boolean init() {
		return true;
	}

	public void setListener(ControllerListener listener, Handler handler) {
	}

	public int getState(int state) {
		return 0;
	}

	public float getAxisValue(int axis) {
		return 0.0f;
	}

	public int getKeyCode(int keyCode) {
		return KeyEvent.ACTION_UP;
	}

	public void exit() {
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
