/*
 * Turns Android gamepad and joystick input that arrives at a View into NWIC element callbacks and
 * element states the caller can poll. The constructor makes this object the view's motion and key
 * listener, builds the table from NWIC elements to key codes, and registers a device listener
 * chosen by OS version. onGenericMotion and onKey then pick the sending device, feed its
 * HIDInputDeviceState and push changes to the delegate, while getElementState reads the same
 * cached state on demand. Device states sit in a static map that all instances share. The last
 * stick values and the D-pad flags belong to each instance, so that only changes are reported.
 */
package com.zenlelor.input;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.SparseArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

class HIDNwInputController extends NwInputController implements View.OnGenericMotionListener, View.OnKeyListener {
	
	// Used to store the device state for all of the current input devices.
	private static SparseArray<HIDInputDeviceState>	mInputDeviceStates = new SparseArray<HIDInputDeviceState>();
	
	/**
	 * Last stick values sent to the delegate, which onGenericMotion compares new readings against.
	 * X/Y hold the left stick, while Z/RZ and RX/RY are the two alternative right-stick pairs.
	 */
	private float axisX = 0.0f;
	private float axisY = 0.0f;
	private float axisZ = 0.0f;
	private float axisRZ = 0.0f;
	private float axisRX = 0.0f;
	private float axisRY = 0.0f;

	/**
	 * Record which D-pad direction the hat axes last reported as pressed, so a release event can
	 * be sent once the hat returns to zero.
	 */
	private boolean dpad_up_pressed = false;
	private boolean dpad_down_pressed = false;
	private boolean dpad_left_pressed = false;
	private boolean dpad_right_pressed = false;

	/**
	 * The device that sent the latest accepted event, and the only one getElementState reads. It
	 * stays null until the first gamepad event arrives.
	 */
	private InputDevice controller;
	private HIDNwInputListener connectionListener;

	public HIDNwInputController(NWIC_Type type, Activity activity, View view, NwInputControllerDelegate delegate ) {
		super(type, delegate);
		
		// Without a view no listeners are attached and hardwareToNwicMapping stays null, a case
		// that getElementState and isElementSupported check for.
		if (view != null) {
			view.setOnGenericMotionListener(this);
			view.setOnKeyListener(this);
			
			hardwareToNwicMapping = new HashMap<NWIC_Element, Integer>(0);
			hardwareToNwicMapping.put(NWIC_Element.NWIC_DPAD_UP,					KeyEvent.KEYCODE_DPAD_UP);
			hardwareToNwicMapping.put(NWIC_Element.NWIC_DPAD_DOWN,					KeyEvent.KEYCODE_DPAD_DOWN);
			hardwareToNwicMapping.put(NWIC_Element.NWIC_DPAD_LEFT,					KeyEvent.KEYCODE_DPAD_LEFT);
			hardwareToNwicMapping.put(NWIC_Element.NWIC_DPAD_RIGHT,					KeyEvent.KEYCODE_DPAD_RIGHT);
			hardwareToNwicMapping.put(NWIC_Element.NWIC_BUTTON_0,					KeyEvent.KEYCODE_BUTTON_A);
			hardwareToNwicMapping.put(NWIC_Element.NWIC_BUTTON_1,					KeyEvent.KEYCODE_BUTTON_B);
			hardwareToNwicMapping.put(NWIC_Element.NWIC_BUTTON_2,					KeyEvent.KEYCODE_BUTTON_X);
			hardwareToNwicMapping.put(NWIC_Element.NWIC_BUTTON_3,					KeyEvent.KEYCODE_BUTTON_Y);
			hardwareToNwicMapping.put(NWIC_Element.NWIC_BUTTON_4,					KeyEvent.KEYCODE_BUTTON_L1);
			hardwareToNwicMapping.put(NWIC_Element.NWIC_BUTTON_5,					KeyEvent.KEYCODE_BUTTON_R1);
			hardwareToNwicMapping.put(NWIC_Element.NWIC_BUTTON_6,					KeyEvent.KEYCODE_BUTTON_L2);
			hardwareToNwicMapping.put(NWIC_Element.NWIC_BUTTON_7,					KeyEvent.KEYCODE_BUTTON_R2);
			// NWIC_PAUSE and NWIC_SELECT both map to START, so a reverse lookup of START returns
			// whichever of the two the HashMap iterates first.
			hardwareToNwicMapping.put(NWIC_Element.NWIC_PAUSE,						KeyEvent.KEYCODE_BUTTON_START);
			hardwareToNwicMapping.put(NWIC_Element.NWIC_SELECT,						KeyEvent.KEYCODE_BUTTON_START);
			hardwareToNwicMapping.put(NWIC_Element.NWIC_LEFT_THUMBSTICK_BUTTON,		KeyEvent.KEYCODE_BUTTON_THUMBL);
			hardwareToNwicMapping.put(NWIC_Element.NWIC_RIGHT_THUMBSTICK_BUTTON,	KeyEvent.KEYCODE_BUTTON_THUMBR);
			hardwareToNwicMapping.put(NWIC_Element.NWIC_DPAD_CENTER,				KeyEvent.KEYCODE_DPAD_CENTER);
		}

		// Creating an object of the HIDNwInputListener based on the Android OS version
		connectionListener = getInputListener(activity);

		// Registering the listener for all Android versions 
		connectionListener.registerInputDeviceListener();
	}

	/**
	 * Returns the cached state for the device's id and creates it on first use. A null device
	 * yields null, which callers treat as nothing pressed.
	 */
	private static HIDInputDeviceState getInputDeviceState(InputDevice device) {
		if (device == null) {
			return null;
		}
        int id = device.getId();
        HIDInputDeviceState state = mInputDeviceStates.get(id);
        if (state == null) {
            state = new HIDInputDeviceState(device);
            mInputDeviceStates.put(id, state);
        }
        return state;
    }
    
	/**
	 * This method will create and return Input Listener based on the Android OS version
	 * @param context
	 * @return HIDNwInputListener
	 */
	public static HIDNwInputListener getInputListener(Context context) {
		HIDNwInputListener connectionListener;
		
		// The Activity passed to the constructor serves as the Context here, and only the
		// JELLY_BEAN-and-later listener takes it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			connectionListener = new NwInputListenerV16(context);
		} else {
			connectionListener = new NwInputListenerV9();
		}
		return connectionListener;
	}
	
	@Override
	public ElementState getElementState(NWIC_Element element) {
		// Until a controller has sent an event, deviceState is null: stick elements come back
		// valid with axes left unset, and buttons come back not pressed.
		HIDInputDeviceState deviceState = getInputDeviceState(controller);
		ElementState retVal = new ElementState();
		retVal.element = element;
		if (element == NWIC_Element.NWIC_LEFT_THUMBSTICK_AXIS || element == NWIC_Element.NWIC_RIGHT_THUMBSTICK_AXIS) {
			retVal.isAxisElement = true;
			if (deviceState != null) {
				// For the right stick, X comes from Z when Z is non-zero and from RX otherwise,
				// and Y comes from RZ or RY by the same rule, each choice made separately. For
				// example Z=0, RX=0.4, RZ=-0.2 gives axisX 0.4 from RX and axisY -0.2 from RZ.
				int axisIdForRelevantValueX = 0;
				int axisIdForRelevantValueY = 0;
				if (deviceState.getAxisValue(MotionEvent.AXIS_Z) != 0) {
					axisIdForRelevantValueX = MotionEvent.AXIS_Z;
				}
				else {
					axisIdForRelevantValueX = MotionEvent.AXIS_RX;
				}
				if (deviceState.getAxisValue(MotionEvent.AXIS_RZ) != 0) {
					axisIdForRelevantValueY = MotionEvent.AXIS_RZ;
				}
				else {
					axisIdForRelevantValueY = MotionEvent.AXIS_RY;
				}
				
				retVal.axisX =  deviceState.getAxisValue(element == NWIC_Element.NWIC_LEFT_THUMBSTICK_AXIS ? MotionEvent.AXIS_X : axisIdForRelevantValueX);
				retVal.axisY =  deviceState.getAxisValue(element == NWIC_Element.NWIC_LEFT_THUMBSTICK_AXIS ? MotionEvent.AXIS_Y : axisIdForRelevantValueY);
			}
			retVal.timestamp = System.currentTimeMillis();
			retVal.isValid = true;
		}
		else {
			// An element with no key code leaves retVal without isValid being set here.
			Integer keyCode = hardwareToNwicMapping != null ? hardwareToNwicMapping.get(element) : null;
			if (keyCode != null) {
				boolean pressed = false;
				if (deviceState != null) {
					pressed = deviceState.isKeyCodePressed(keyCode);
				}
				retVal.isPressed = pressed;
				retVal.value = (pressed ? 1.0f : 0.0f);
				retVal.timestamp = System.currentTimeMillis();
				retVal.isValid = true;
			}
		}
		return retVal;
	}

	public boolean isControllerConnected() {
		return connectionListener.isControllerConnected();
	}


	@Override
	public boolean isElementSupported(NWIC_Element element) {
		// The thumbsticks have no key code; getElementState reads them from the axes.
		Integer keyCode = hardwareToNwicMapping != null ? hardwareToNwicMapping.get(element) : null;
		return keyCode != null || element == NWIC_Element.NWIC_LEFT_THUMBSTICK_AXIS || element == NWIC_Element.NWIC_RIGHT_THUMBSTICK_AXIS;
	}

	@Override
	public void onDestroy() {
		// Undoes the registerInputDeviceListener call made in the constructor.
		connectionListener.unregisterInputDeviceListener();
	}

	@Override
	public boolean onGenericMotion(View v, MotionEvent event) {
		// Check that the event came from a game controller / joystick
		if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0 || (event.getSource() & InputDevice.SOURCE_GAMEPAD) != 0) {

			// Only ACTION_MOVE is handled, and every other action falls through to return false.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (event.getDeviceId() < 0) {
					// A negative device id means the input event is virtual and not coming from real hardware.
					return false;
				}
				// Track the device that sent the event.
				if (controller == null || controller.getId() != event.getDeviceId()) {
					// Input follows whichever gamepad sent the latest event. If getDevice returns
					// null for the id, the event is dropped.
					controller = event.getDevice();
					if (controller == null) {
						return false;
					}
				}

				// individual movements from the controller.  The states are tracked
				// separately, so there is no need to accumulate deltas or set all axes
				// every time this method is called.
				HIDInputDeviceState deviceState = getInputDeviceState(controller);
				if (deviceState != null) {
					// Updates the cached axes that the reads below and getElementState depend on,
					// so it must run before them.
					deviceState.onJoystickMotion(event);
				}

				float newAxisX =  deviceState.getAxisValue(MotionEvent.AXIS_X);
				float newAxisY =  deviceState.getAxisValue(MotionEvent.AXIS_Y);
				float newAxisZ =  deviceState.getAxisValue(MotionEvent.AXIS_Z);
				float newAxisRZ =  deviceState.getAxisValue(MotionEvent.AXIS_RZ);
				float newAxisRX =  deviceState.getAxisValue(MotionEvent.AXIS_RX);
				float newAxisRY =  deviceState.getAxisValue(MotionEvent.AXIS_RY);
				
				// While this library-wide flag is set, hat axes become D-pad button events. A
				// press is re-sent on every move event in which the hat is non-zero, so the
				// delegate sees repeats while the hat is held.
				if (NwInputControllerLib.dpadGeneratesKeyEventOnMotionEvent) {
					
					// Report the hat axes as DPAD button presses
					if (deviceState.getAxisValue(MotionEvent.AXIS_HAT_X) != 0) {
						ElementState elementState = new ElementState();
						elementState.timestamp = System.currentTimeMillis();
						elementState.isValid = true;
						elementState.value = 1.0f;
						elementState.isPressed = true;
						// A negative HAT_X means left and a positive one right; below, a negative
						// HAT_Y means up and a positive one down.
						if (deviceState.getAxisValue(MotionEvent.AXIS_HAT_X) < 0)  {
							// dpad left pressed
							elementState.element = NWIC_Element.NWIC_DPAD_LEFT;

							dpad_left_pressed = true;
						}
						else {
							elementState.element = NWIC_Element.NWIC_DPAD_RIGHT;
							dpad_right_pressed = true;
						}

						if (this.nwInputControllerDelegate != null && isInputCallbacksExecutionPaused == false)
							this.nwInputControllerDelegate.buttonChanged(elementState);

					}
					else if (dpad_left_pressed || dpad_right_pressed) {
						//dpad left/right released
						ElementState elementState = new ElementState();
						elementState.timestamp = System.currentTimeMillis();
						elementState.isValid = true;
						elementState.value = 0.0f;
						elementState.isPressed = false;
						// At most one release is sent per hat axis per event, and left is checked
						// before right.
						if (dpad_left_pressed) {
							elementState.element = NWIC_Element.NWIC_DPAD_LEFT;
							dpad_left_pressed = false;
						}
						else if (dpad_right_pressed) {
							elementState.element = NWIC_Element.NWIC_DPAD_RIGHT;
							dpad_right_pressed = false;
						}
						if (this.nwInputControllerDelegate != null && isInputCallbacksExecutionPaused == false)
							this.nwInputControllerDelegate.buttonChanged(elementState);

							
					}
					
					if (deviceState.getAxisValue(MotionEvent.AXIS_HAT_Y) != 0) {
						ElementState elementState = new ElementState();
						elementState.timestamp = System.currentTimeMillis();
						elementState.isValid = true;
						elementState.value = 1.0f;
						elementState.isPressed = true;
						// Same handling as HAT_X, applied to the vertical axis.
						if (deviceState.getAxisValue(MotionEvent.AXIS_HAT_Y) < 0)  {
							// dpad up pressed

							elementState.element = NWIC_Element.NWIC_DPAD_UP;
							dpad_up_pressed = true;
						}
						else {
							elementState.element = NWIC_Element.NWIC_DPAD_DOWN;
							dpad_down_pressed = true;
						}

						if (this.nwInputControllerDelegate != null && isInputCallbacksExecutionPaused == false)
							this.nwInputControllerDelegate.buttonChanged(elementState);

						
					}
					else if (dpad_up_pressed || dpad_down_pressed) {
						//dpad up/down released
						ElementState elementState = new ElementState();
						elementState.timestamp = System.currentTimeMillis();
						elementState.isValid = true;
						elementState.value = 0.0f;
						elementState.isPressed = false;
						if (dpad_up_pressed) {
							elementState.element = NWIC_Element.NWIC_DPAD_UP;
							dpad_up_pressed = false;
						}
						else if (dpad_down_pressed) {
							elementState.element = NWIC_Element.NWIC_DPAD_DOWN;
							dpad_down_pressed = false;
						}

						if (this.nwInputControllerDelegate != null && isInputCallbacksExecutionPaused == false)
							this.nwInputControllerDelegate.buttonChanged(elementState);
					}
				}
				// Hat movement is delivered as key events here, so ignore it
				else {
					if (deviceState.getAxisValue(MotionEvent.AXIS_HAT_X) != 0 || deviceState.getAxisValue(MotionEvent.AXIS_HAT_Y) != 0) {
						return false;
					}
				}
				// With no delegate the method returns here, so the stick caches below are not
				// updated either.
				if (this.nwInputControllerDelegate == null)
					return false;

				// The floats are compared exactly, so any change at all sends an event. The cache
				// is updated even while callbacks are paused.
				if (newAxisX != axisX || newAxisY != axisY) {
					// The left stick moved, report it back to the application.

					ElementState elementState = new ElementState();
					elementState.element = NWIC_Element.NWIC_LEFT_THUMBSTICK_AXIS;
					elementState.isAxisElement = true;
					elementState.axisX = newAxisX;
					elementState.axisY = newAxisY;
					elementState.timestamp = System.currentTimeMillis();
					elementState.isValid = true;

					if (isInputCallbacksExecutionPaused == false)
						this.nwInputControllerDelegate.axisChanged(elementState);

					axisX = newAxisX;
					axisY = newAxisY;
				}

				// Z/RZ take priority. If either of them changed, the right stick is reported from
				// Z/RZ, and RX/RY are neither compared nor cached on that event. Only when both
				// are unchanged is RX/RY checked; for example RX moving from 0 to 0.5 with Z and
				// RZ unchanged reports axisX 0.5.
				if (newAxisZ == axisZ && newAxisRZ== axisRZ) {
					// Z/RZ unchanged, check the RX/RY axes
					if (newAxisRX != axisRX || newAxisRY != axisRY) {
						// The right stick moved, report it back to the application.

						ElementState elementState = new ElementState();
						elementState.element = NWIC_Element.NWIC_RIGHT_THUMBSTICK_AXIS;
						elementState.isAxisElement = true;
						elementState.axisX = newAxisRX;
						elementState.axisY = newAxisRY;
						elementState.timestamp = System.currentTimeMillis();
						elementState.isValid = true;

						if (isInputCallbacksExecutionPaused == false)
							this.nwInputControllerDelegate.axisChanged(elementState);

						axisRX = newAxisRX;
						axisRY = newAxisRY;
					}
				}
				else {
					// The right stick moved, report it back to the application.

					ElementState elementState = new ElementState();
					elementState.element = NWIC_Element.NWIC_RIGHT_THUMBSTICK_AXIS;
					elementState.isAxisElement = true;
					elementState.axisX = newAxisZ;
					elementState.axisY = newAxisRZ;
					elementState.timestamp = System.currentTimeMillis();
					elementState.isValid = true;

					if (isInputCallbacksExecutionPaused == false)
						this.nwInputControllerDelegate.axisChanged(elementState);

					axisZ = newAxisZ;
					axisRZ= newAxisRZ;
				}
			}
		}
		// Returning false leaves the event unconsumed, so the view's normal handling still
		// receives it.
		return false;
	}

	/**
	 * Accepts only joystick or gamepad sources with a real device id, as onGenericMotion does. It
	 * stores key presses in the device state, forwards them as button events and never consumes
	 * the event.
	 */
	@Override
	 public boolean onKey(View v, int keyCode, KeyEvent event) {
		
	
		// Check that the event came from a game controller / joystick
		if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0 || (event.getSource() & InputDevice.SOURCE_GAMEPAD) != 0) {
			
			if (event.getDeviceId() < 0) {
				// A negative device id means the input event is virtual and not coming from real hardware.
				return false;
			}
			// Track the device that sent the event.
			if (controller == null || controller.getId() != event.getDeviceId()) {
				controller = event.getDevice();
				if (controller == null) {
					return false;
				}
			}
			
			ElementState elementState = new ElementState();
			// A key code missing from hardwareToNwicMapping comes back as NWIC_ILLEGAL and is
			// still forwarded.
			elementState.element = getNwicMappingForHardwareButton(event.getKeyCode());
			elementState.timestamp = System.currentTimeMillis();
			elementState.isValid = true;
			HIDInputDeviceState deviceState = getInputDeviceState(controller);
			
			if (deviceState != null) {
				// Actions other than DOWN and UP leave value and isPressed unset, yet still reach
				// buttonChanged.
				switch (event.getAction()) {
					case KeyEvent.ACTION_DOWN:
						deviceState.onKeyDown(event);
						elementState.value = 1;
						elementState.isPressed = true;
						break;
	
					case KeyEvent.ACTION_UP:
						deviceState.onKeyUp(event);
						elementState.value = 0;
						elementState.isPressed = false;
						
						// A START release goes only to togglePauseResume and skips both
						// buttonChanged and the paused check, so it still reaches the delegate
						// while callbacks are paused.
						if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_START) {
							if (nwInputControllerDelegate != null)
								nwInputControllerDelegate.togglePauseResume(elementState);
							return false;
						}
						break;
				}
			}

			if (nwInputControllerDelegate != null && isInputCallbacksExecutionPaused == false)
				nwInputControllerDelegate.buttonChanged(elementState);
		}
		return false;
	}
}
