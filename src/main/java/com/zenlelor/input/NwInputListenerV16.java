/*
 * Tracks which attached input devices are game controllers and reports HID connects and
 * disconnects to the delegate of the registered HID controller. A device counts as a controller
 * only if its sources include both the gamepad and the joystick bits. The constructor,
 * isControllerConnected and onInputDeviceAdded add ids to m_controllerDevicesIds.
 * onInputDeviceRemoved reports a disconnect only for ids in that list. Device callbacks arrive
 * only between registerInputDeviceListener and unregisterInputDeviceListener.
 */
package com.zenlelor.input;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;

import java.util.ArrayList;

@TargetApi(16)
public class NwInputListenerV16 implements HIDNwInputListener, InputManager.InputDeviceListener {

    /**
     * Last snapshot of all input device ids, refreshed by isControllerConnected.
     */
    int[] m_devices;
    /**
     * Ids of devices seen as controllers; every add first checks contains, so no id appears twice.
     */
    ArrayList<Integer> m_controllerDevicesIds = new ArrayList<Integer>(0);
    Context m_context = null;
    
    /**
     * Seeds the id list with controllers already attached when the listener is built.
     */
    public NwInputListenerV16(Context context) {
        m_context = context;
        InputManager inputManager = (InputManager)m_context.getSystemService(Context.INPUT_SERVICE);
        m_devices = inputManager.getInputDeviceIds();
        for (int i = 0; i < m_devices.length; i++) {
            int hashCode = m_devices[i];
            if (isController(hashCode)) {
                if(!m_controllerDevicesIds.contains(hashCode)){
                    m_controllerDevicesIds.add(hashCode);
                }
            }
        }
    }

    public boolean isController(int deviceId) {

        InputDevice inputDevice = 
                ((InputManager)m_context.getSystemService(Context.INPUT_SERVICE)).
                getInputDevice(deviceId);
        
        int devicesSources = inputDevice.getSources();
        // Masking and comparing with the full constant requires every bit of SOURCE_GAMEPAD to be
        // present, not just one shared bit.
        boolean bGamePadSource = (devicesSources & InputDevice.SOURCE_GAMEPAD )==
                InputDevice.SOURCE_GAMEPAD;
        boolean bJoystickSource = (devicesSources & InputDevice.SOURCE_JOYSTICK )==
        InputDevice.SOURCE_JOYSTICK;
        
        // Both sources are required, so a device that reports only joystick input is not counted.
        return  bGamePadSource && bJoystickSource;
    }

    @Override
    public boolean isControllerConnected() 
    {
        // Rescans all devices on each call and adds new controller ids, but never removes ids from
        // the list.
        boolean bControllerConnected = false;
        
        InputManager inputManager = (InputManager)m_context.getSystemService(Context.INPUT_SERVICE);
        m_devices = inputManager.getInputDeviceIds();
        for (int i = 0; i < m_devices.length; i++) {
            int hashCode = m_devices[i];
            if (isController(hashCode)) 
            {
                bControllerConnected = true;
                if(!m_controllerDevicesIds.contains(hashCode)){
                    m_controllerDevicesIds.add(hashCode);
                }
            }            
        }
        return bControllerConnected;
    }

    @Override
    public void onInputDeviceAdded(int deviceId) 
    {
        NwInputController inputController = NwInputControllerLib.getInstalledInputController(NWIC_Type.NWIC_TYPE_HID);
                
        if(inputController != null){
            
            NwInputControllerDelegate delegate = inputController.getDelegate();
            // The id is recorded only when a delegate exists, so a device added while no delegate
            // is set will not later trigger a disconnect.
            if(delegate != null && isController(deviceId)){
                if(!m_controllerDevicesIds.contains(deviceId)){
                    m_controllerDevicesIds.add(deviceId);
                }
                // Passes 3 to the delegate on every connect.
                delegate.controllerConnected(3);
            }
        }
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {

    }

    @Override
    public void onInputDeviceRemoved(int deviceId) 
    {
        NwInputController inputController = NwInputControllerLib.getInstalledInputController(NWIC_Type.NWIC_TYPE_HID);
                
        if(inputController != null){ 
            
            NwInputControllerDelegate delegate = inputController.getDelegate();
            if((delegate != null)&& m_controllerDevicesIds.contains(deviceId)){//has my controller disconnected?
                // The cast selects remove(Object), which removes the id value; an int argument
                // would be taken as a list index.
                m_controllerDevicesIds.remove((Integer)deviceId);
                delegate.controllerDisconnected(3);
            }
        }
    }

    @Override
    public void registerInputDeviceListener() 
    {
        if(m_context != null){
            InputManager inputManager = (InputManager)m_context.getSystemService(Context.INPUT_SERVICE);
            // A null handler makes the manager deliver callbacks on the calling thread's looper.
            inputManager.registerInputDeviceListener(this, null);
        }
        
    }

    @Override
    public void unregisterInputDeviceListener() {
        if(m_context != null){
            InputManager inputManager = (InputManager)m_context.getSystemService(Context.INPUT_SERVICE);
            inputManager.unregisterInputDeviceListener(this);
        }
        
    }
}
