package com.zenlelor.input;

/**
 * Watches for HID controllers being attached or removed.
 */
public interface HIDNwInputListener {
	boolean isControllerConnected();
	void registerInputDeviceListener();
	void unregisterInputDeviceListener();
}
