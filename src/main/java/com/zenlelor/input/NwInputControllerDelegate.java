package com.zenlelor.input;

/**
 * Receives a controller's connection changes and its button and stick events.
 */
public interface NwInputControllerDelegate {
	void controllerConnected(int controllerType);
	void controllerDisconnected(int controllerType);
	void controllerLowPower(int controllerType);
	void togglePauseResume(ElementState elementState);
	void buttonChanged(ElementState elementState);
	void axisChanged(ElementState elementState);
}
