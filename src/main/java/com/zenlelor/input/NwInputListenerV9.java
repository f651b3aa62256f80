package com.zenlelor.input;

import android.view.InputDevice;

/**
 * Listener for systems before API 16, which have no device listener: connection is found by
 * scanning the attached devices for one that is both a gamepad and a joystick.
 */
public class NwInputListenerV9 implements HIDNwInputListener {

	@Override
	public boolean isControllerConnected() {
		int controllerSources = InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK;
		for (int deviceId : InputDevice.getDeviceIds()) {
			InputDevice device = InputDevice.getDevice(deviceId);
			if (device != null && (device.getSources() & controllerSources) == controllerSources) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void registerInputDeviceListener() {
	}

	@Override
	public void unregisterInputDeviceListener() {
	}
}
