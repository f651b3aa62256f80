/*
 * Connects the Moga controller library to the NwInputController interface. The constructor gets
 * and initialises the Controller, makes this object its listener and builds the table from NWIC
 * elements to Moga key codes. onKeyEvent, onMotionEvent and onStateEvent turn library callbacks
 * into delegate calls, while getElementState polls the Controller directly. The connection and
 * product-version states are cached from onResume and from state events, and the stick caches hold
 * the last values reported, so motion is forwarded only when it changes.
 */
package com.zenlelor.input;

import android.app.Activity;

import com.bda.controller.Controller;
import com.bda.controller.ControllerListener;
import com.bda.controller.KeyEvent;
import com.bda.controller.MotionEvent;
import com.bda.controller.StateEvent;

import java.util.HashMap;

/**
 * A class for handling Moga controllers.
 *
 */
class MogaNwInputController extends NwInputController implements ControllerListener {
    /**
     * Assigned in the constructor and then used by every method, including the lifecycle forwards
     * and exit in onDestroy.
     */
    private Controller mogaController = null;

    /**
     * Last stick values sent to the delegate: X/Y for the left stick and Z/RZ for the right. They
     * are reseeded on resume and on connect, so the first motion event after either reports only
     * real movement.
     */
    private float axisX = 0.0f;
    private float axisY = 0.0f;
    private float axisZ = 0.0f;
    private float axisRZ = 0.0f;
    /**
     * Cached connection state (state 1) and product version (state 4). The code below treats 1 as
     * connected and as the extended version respectively.
     */
    private int connection = 0;
    private int controllerVersion = 0;

    public MogaNwInputController( NWIC_Type type, Activity activity,  NwInputControllerDelegate delegate ) {
        super(type, delegate);

        mogaController = Controller.getInstance(activity);
        mogaController.init();
        mogaController.setListener(this, null);

        hardwareToNwicMapping = new HashMap<NWIC_Element, Integer>(0);
        hardwareToNwicMapping.put(NWIC_Element.NWIC_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP);
        hardwareToNwicMapping.put(NWIC_Element.NWIC_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        hardwareToNwicMapping.put(NWIC_Element.NWIC_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT);
        hardwareToNwicMapping.put(NWIC_Element.NWIC_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        hardwareToNwicMapping.put(NWIC_Element.NWIC_BUTTON_0, KeyEvent.KEYCODE_BUTTON_A);
        hardwareToNwicMapping.put(NWIC_Element.NWIC_BUTTON_1, KeyEvent.KEYCODE_BUTTON_B);
        hardwareToNwicMapping.put(NWIC_Element.NWIC_BUTTON_2, KeyEvent.KEYCODE_BUTTON_X);
        hardwareToNwicMapping.put(NWIC_Element.NWIC_BUTTON_3, KeyEvent.KEYCODE_BUTTON_Y);
        hardwareToNwicMapping.put(NWIC_Element.NWIC_BUTTON_4, KeyEvent.KEYCODE_BUTTON_L1);
        hardwareToNwicMapping.put(NWIC_Element.NWIC_BUTTON_5, KeyEvent.KEYCODE_BUTTON_R1);
        // START maps only to NWIC_PAUSE here, so its reverse lookup gives a single result.
        hardwareToNwicMapping.put(NWIC_Element.NWIC_PAUSE, KeyEvent.KEYCODE_BUTTON_START);
        hardwareToNwicMapping.put(NWIC_Element.NWIC_SELECT, KeyEvent.KEYCODE_BUTTON_SELECT);

        // Extra buttons when the current product version state (4) is 1
        if (mogaController.getState(4) == 1) {
            // onResume and onStateEvent check the version again and may add these entries later.
            mapExtraButtons();
        }
    }

    /**
     * Repeated calls put the same four entries with the same values, so extra calls change
     * nothing.
     */
    private void mapExtraButtons() {
        hardwareToNwicMapping.put(NWIC_Element.NWIC_BUTTON_6, KeyEvent.KEYCODE_BUTTON_L2);
        hardwareToNwicMapping.put(NWIC_Element.NWIC_BUTTON_7, KeyEvent.KEYCODE_BUTTON_R2);
        hardwareToNwicMapping.put(NWIC_Element.NWIC_LEFT_THUMBSTICK_BUTTON, KeyEvent.KEYCODE_BUTTON_THUMBL);
        hardwareToNwicMapping.put(NWIC_Element.NWIC_RIGHT_THUMBSTICK_BUTTON, KeyEvent.KEYCODE_BUTTON_THUMBR);
    }
    
    public ElementState getElementState(NWIC_Element element)
    {
        ElementState retVal = new ElementState();
        retVal.element = element;
        
        // Sticks are polled only when the cached version is 1. Otherwise a stick element falls
        // through to the key lookup, finds no key code and comes back without isValid being set
        // here.
        if ((element == NWIC_Element.NWIC_LEFT_THUMBSTICK_AXIS || element == NWIC_Element.NWIC_RIGHT_THUMBSTICK_AXIS) && controllerVersion == 1) {
            retVal.isAxisElement = true;
            retVal.axisX =  mogaController.getAxisValue(element == NWIC_Element.NWIC_LEFT_THUMBSTICK_AXIS ? MotionEvent.AXIS_X : MotionEvent.AXIS_Z);
            retVal.axisY =  mogaController.getAxisValue(element == NWIC_Element.NWIC_LEFT_THUMBSTICK_AXIS ? MotionEvent.AXIS_Y : MotionEvent.AXIS_RZ);
            retVal.timestamp = System.currentTimeMillis();
            retVal.isValid = true;
        }
        else {
        	Integer keyCode = hardwareToNwicMapping.get(element);
            if (keyCode != null) {
            	// getKeyCode returns the key's current action, and only ACTION_DOWN counts as
            	// pressed.
            	int key = mogaController.getKeyCode(keyCode);
                boolean pressed = key == KeyEvent.ACTION_DOWN;
                retVal.isPressed = pressed;
                retVal.value = (pressed ? 1.0f : 0.0f);
                retVal.timestamp = System.currentTimeMillis();
                retVal.isValid = true;
            }
        }
        
        return retVal;
    }

    /**
     * Returns the type of the controller.
     *
     * @return	-1 if there is no controller, otherwise the current product version state
     */
    public int getMogaControllerType()
    {
        if (mogaController == null)
            return -1;
        
        // Every path returns the product version state unchanged; -1 is used only when there is no
        // controller.
        int controllerType = mogaController.getState(4);
    	switch(controllerType)
    	{
			case 0:
				return 0;

			case 1:
				return 1;
		}
        
        return mogaController.getState(4);
    }
    public boolean isElementSupported(NWIC_Element element) {
    	if (hardwareToNwicMapping.get(element) != null)
    		return true;
    	else if (element == NWIC_Element.NWIC_LEFT_THUMBSTICK_AXIS || element == NWIC_Element.NWIC_RIGHT_THUMBSTICK_AXIS) {
    		if (mogaController.getState(4) == 1)
    			return true;
    		else
    			return false;
    	}
    	else
    		return false;
    }
    
    public boolean isMogaControllerConnected(int controllerType)
    {
        // True only when the cached connection is 1 and the live product version equals the
        // requested type. For example, connection 1 with state 4 returning 0 matches
        // controllerType 0 but not 1.
        if (mogaController == null || (connection != 1) || 
                (mogaController.getState(4) != controllerType))
            return false;
        
        return true;
    }
    
    public void onDestroy()
    {
        mogaController.exit();
    }

    @Override
    public void onKeyEvent(KeyEvent event) {
        // With no delegate, key events are dropped entirely.
        if (this.nwInputControllerDelegate == null)
            return;

        // A START release goes only to togglePauseResume, with value and isPressed unset and the
        // paused flag ignored. A START press still arrives below as an ordinary button event for
        // NWIC_PAUSE.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_START && event.getAction() == KeyEvent.ACTION_UP) {
            ElementState elementState = new ElementState();
            elementState.element = getNwicMappingForHardwareButton(KeyEvent.KEYCODE_BUTTON_START);

            elementState.timestamp = System.currentTimeMillis();
            elementState.isValid = true;

            this.nwInputControllerDelegate.togglePauseResume(elementState);
            return;
        }

        ElementState elementState = new ElementState();
        elementState.element = getNwicMappingForHardwareButton(event.getKeyCode());
        // Any action other than ACTION_DOWN is reported as released, with value 0.
        elementState.value = (event.getAction() == KeyEvent.ACTION_DOWN ? 1.0f : 0.0f);
        elementState.isPressed = event.getAction() == KeyEvent.ACTION_DOWN;
        elementState.timestamp = System.currentTimeMillis();
        elementState.isValid = true;
        if(isInputCallbacksExecutionPaused == false)
            this.nwInputControllerDelegate.buttonChanged(elementState);
    }

    @Override
    public void onMotionEvent(MotionEvent event) {
        if (this.nwInputControllerDelegate == null)
            return;

        // individual movements from the controller.
        float newAxisX =  mogaController.getAxisValue(MotionEvent.AXIS_X);
        float newAxisY =  mogaController.getAxisValue(MotionEvent.AXIS_Y);
        float newAxisZ =  mogaController.getAxisValue(MotionEvent.AXIS_Z);
        float newAxisRZ =  mogaController.getAxisValue(MotionEvent.AXIS_RZ);

        // Each stick is reported only when one of its two axes changed, and its cache is updated
        // even while callbacks are paused.
        if (newAxisX != axisX || newAxisY != axisY) {
            // The left stick moved, report it back to the application.

            ElementState elementState = new ElementState();
            elementState.element = NWIC_Element.NWIC_LEFT_THUMBSTICK_AXIS;
            elementState.isAxisElement = true;
            elementState.axisX = newAxisX;
            elementState.axisY = newAxisY;
            elementState.timestamp = System.currentTimeMillis();
            elementState.isValid = true;

            if(isInputCallbacksExecutionPaused == false)
                this.nwInputControllerDelegate.axisChanged(elementState);

            axisX = newAxisX;
            axisY = newAxisY;
        }

        if (newAxisZ != axisZ || newAxisRZ != axisRZ) {
            // The right stick moved, report it back to the application.

            ElementState elementState = new ElementState();
            elementState.element = NWIC_Element.NWIC_RIGHT_THUMBSTICK_AXIS;
            elementState.isAxisElement = true;
            elementState.axisX = newAxisZ;
            elementState.axisY = newAxisRZ;
            elementState.timestamp = System.currentTimeMillis();
            elementState.isValid = true;

            if(isInputCallbacksExecutionPaused == false)
                this.nwInputControllerDelegate.axisChanged(elementState);

            axisZ = newAxisZ;
            axisRZ= newAxisRZ;
        }
    }

    @Override
    public void onPause() {
        mogaController.onPause();
    }

    @Override
    public void onResume() {
        mogaController.onResume();

        // State 1 is the connection state, state 4 the current product version
        connection = mogaController.getState(1);
        controllerVersion = mogaController.getState(4);
        if (controllerVersion == 1)
            mapExtraButtons();
        
        // Filling the caches with the current positions stops the next onMotionEvent from
        // reporting a stick that is already held as new movement.
        if (connection == 1) {
            axisX = mogaController.getAxisValue(MotionEvent.AXIS_X);
            axisY = mogaController.getAxisValue(MotionEvent.AXIS_Y);
            axisZ = mogaController.getAxisValue(MotionEvent.AXIS_Z);
            axisRZ = mogaController.getAxisValue(MotionEvent.AXIS_RZ);
        }
    }

    @Override
    public void onStateEvent(StateEvent event) {
        // With no delegate the event is ignored, so connection and controllerVersion are not
        // updated either.
        if(this.nwInputControllerDelegate == null)
            return;

        switch(event.getState()) {
            // Connection state
            case 1:
                // The action value becomes the connection state that isMogaControllerConnected
                // checks.
                connection = event.getAction();

                switch(event.getAction()) {
                    // Connected
                    case 1:
                        // The caches are reseeded before the delegate hears of the connection, so
                        // later motion is measured from these positions.
                        axisX = mogaController.getAxisValue(MotionEvent.AXIS_X);
                        axisY = mogaController.getAxisValue(MotionEvent.AXIS_Y);
                        axisZ = mogaController.getAxisValue(MotionEvent.AXIS_Z);
                        axisRZ = mogaController.getAxisValue(MotionEvent.AXIS_RZ);

                        this.nwInputControllerDelegate.controllerConnected(getMogaControllerType());
                        break;

                    // Disconnected
                    case 0:
                        // Resetting the version stops getElementState from polling the sticks
                        // until a version-1 state arrives again. The extra button entries stay in
                        // the map.
                        controllerVersion = 0;

                        this.nwInputControllerDelegate.controllerDisconnected(getMogaControllerType());
                        break;
                }
                break;

            // Current product version
            case 4:
                controllerVersion = event.getAction();
                if (controllerVersion == 1)
                    mapExtraButtons();
                break;

            // Low power
            case 2:
                this.nwInputControllerDelegate.controllerLowPower(getMogaControllerType());
                break;
        }
    }
}
