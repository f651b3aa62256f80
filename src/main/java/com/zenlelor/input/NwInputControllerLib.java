/*
 * Keeps a static registry of input controllers and forwards lifecycle calls and per-type queries
 * to them. onCreate stores the activity that addInputController passes to each new HID or Moga
 * controller, so it has to run first. onResume, onPause and onDestroy loop over every registered
 * controller, and onDestroy also empties the registry. Queries find the first controller whose
 * type matches and fall back to false, a new ElementState or null when there is none. The private
 * add allows at most one controller of each concrete class.
 */
package com.zenlelor.input;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import java.util.ArrayList;

public class NwInputControllerLib {

	/**
	 * Set here directly or through setDpadGeneratesKeyEventOnMotionEvent; no code in this class
	 * reads it.
	 */
	public static boolean dpadGeneratesKeyEventOnMotionEvent = false;	
    /**
     * Registry shared by all static methods. It is iterated in insertion order, so lookups by type
     * return the earliest match, and onDestroy clears it.
     */
    static ArrayList<NwInputController> nwInputControllers = new ArrayList<NwInputController>(0);

    /**
     * Instance method with an empty body; it performs no discovery.
     */
    public void startWirelessControllersDiscovery(NWIC_Type type)
    {
    }
    
    public static void abortWirelessControllersDiscovery(NWIC_Type type){
    }
    
    public static String getLibVersion()
    {
    	return "1.1.6";
    }
    
    /*
     //Activity Life Cycle 
     */
    private static Activity mainActivity;
    
    /**
     * Must run before addInputController, because the stored activity goes into each new
     * controller's constructor; until then that value is null.
     */
    public static void onCreate(Activity mainActivity) {
        NwInputControllerLib.mainActivity = mainActivity;
    }
    

    public int debugLogLevel;
    public boolean isDebugLogEnabled;

    public static void onResume() {
        for (NwInputController inputController : nwInputControllers) {
            inputController.onResume();
        }
    }

    public static void onPause() {
        for (NwInputController inputController : nwInputControllers) {
            inputController.onPause();
        }
    }

    public static void onDestroy() {
        for (NwInputController inputController : nwInputControllers) {
            inputController.onDestroy();
        }
        // Clearing after destroying each controller means a later add starts from an empty
        // registry and never finds a destroyed controller.
        nwInputControllers.clear();
    }
    
  

    /*
     * Input Controllers APIs
     */

    public static boolean addInputController(NWIC_Type type, View openGLView, NwInputControllerDelegate delegate) {
        boolean toReturn = false;

        // For HID the result is true once the SDK check passes, whether or not the private add
        // accepted the new controller; below SDK 12 nothing is built and the result is false.
        switch (type) {
            case NWIC_TYPE_HID:
                // HID controllers need API level 12 or higher
                if (Build.VERSION.SDK_INT >= 12) {
                    addInputController(new HIDNwInputController(type, mainActivity, openGLView, delegate));
                    toReturn = true;
                }
                break;
            case NWIC_TYPE_MOGA:
                NwInputController mogaController = new MogaNwInputController(type, mainActivity, delegate);
                // A second Moga controller is rejected by the per-class rule, so it is destroyed
                // at once and not left running outside the registry; the method still returns
                // true.
                if (!addInputController(mogaController)) {
                    mogaController.onDestroy();
                }
                toReturn = true;
                break;
        }

        return toReturn;
    }
    
    public static boolean isSupportedInputController(NWIC_Type type, NWIC_Element element) {
        // An unregistered type gives null here, so the element counts as unsupported.
        NwInputController inputController = getInstalledInputController(type);
        boolean isSupported;
        if (inputController != null) {
            isSupported = inputController.isElementSupported(element);
        } else {
            isSupported = false;
        }
        return isSupported;
    }

    public static ElementState getStateOfController(NWIC_Type type, NWIC_Element element) {
        NwInputController nwInputController = getInstalledInputController(type);
        ElementState toReturn;

        if (nwInputController == null) {
            // With no controller for the type, callers get a new default ElementState instead of
            // null.
            toReturn = new ElementState();
        } else {
            toReturn = nwInputController.getElementState(element);
        }
        return toReturn;
    }

    public static String getInputControllerName(NWIC_Type type) {
        NwInputController inputController = getInstalledInputController(type);
        String string = null;
        if (inputController != null) {
            string = inputController.getInputControllerName();
        }
        return string;
    }

    public static void setDpadGeneratesKeyEventOnMotionEvent(boolean dpadGeneratesKeyEventOnMotionEvent) 
    {
        NwInputControllerLib.dpadGeneratesKeyEventOnMotionEvent = dpadGeneratesKeyEventOnMotionEvent;
    } 
    
    
      public static boolean removeInputController(NWIC_Type type)
    {
        NwInputController inputController = getInstalledInputController(type);
        boolean bToReturn;
          
        // If no controller of this type exists, remove(null) finds no element and returns false,
        // so the error branch covers a missing type without dereferencing null.
        bToReturn = nwInputControllers.remove(inputController);
        if(bToReturn){
            // The controller is destroyed only after it has left the registry, so lifecycle loops
            // never reach it afterwards.
            inputController.onDestroy();
            NwicLog.d("Nwic", String.format("addInputController: removed controller with  NWIC_Type: %s", type));
        }else{
            NwicLog.e("Nwic", String.format("removeInputController: Error removing controller with  NWIC_Type: %s", type));    
        }
        
        return bToReturn;
        
    }
    
        public static void setPause(boolean isInputCallbacksExecutionPaused) {
        NwicLog.d("Nwic",String.format("NwInputControllerLib: setPause: %b", isInputCallbacksExecutionPaused));

        for (NwInputController inputController : nwInputControllers) {
            if (inputController != null) {
                // Writes the flag straight into every registered controller; controllers added
                // later are not updated by an earlier call.
                inputController.isInputCallbacksExecutionPaused = isInputCallbacksExecutionPaused;
            }
        }
    }
    /*
     * Controller lookup and registration
     */
    public static NwInputController getInstalledInputController(NWIC_Type type) {
        NwInputController toReturn = null;

        for (NwInputController inputController : nwInputControllers) {
            // Enum constants are compared by identity, and the loop stops at the first match.
            if (inputController.nwControllerType == type) {
                toReturn = inputController;
                break;
            }
        }
        return toReturn;
    }

    // Adds the controller only if no controller of the same class is installed yet
    private static boolean addInputController(NwInputController inputController) {
        boolean toReturn = false;
        if(inputController == null){
            return false;
        }
        int nClassCount = 0;
        for (NwInputController indexController : nwInputControllers) {

            // Compares concrete class names, so two instances of one class can never both be
            // registered. For example, adding a second HIDNwInputController counts 1 here and the
            // method returns false.
            if(indexController.getClass().getName().equals(inputController.getClass().getName())){
                nClassCount++;
            }

        }
        if(nClassCount == 0){
            toReturn = nwInputControllers.add(inputController);
        }
        return toReturn;
    }

    /*
     * HIDNwInputController
     */
    public static boolean isHidControllerConnected()
    {
        boolean bToReturn = false;
        NwInputController inputController = getInstalledInputController(NWIC_Type.NWIC_TYPE_HID);
        
        // instanceof is also false for null, so with no HID controller this returns false.
        if(inputController instanceof HIDNwInputController){
            bToReturn = ((HIDNwInputController) inputController).isControllerConnected();
        }
        
        
        
        return bToReturn;
        
    }

    /*
     * Moga
     */
    public static int getMogaControllerType(){
         NwInputController inputController = getInstalledInputController(NWIC_Type.NWIC_TYPE_MOGA);
        
         // -1 is returned when no Moga controller is registered.
         int nToReturn = -1;
        if(inputController instanceof MogaNwInputController){
            nToReturn = ((MogaNwInputController) inputController).getMogaControllerType();
        }
        
        return nToReturn;
    }

    public static int getMogaControllerConnected(int MogaControllerLib){
         NwInputController inputController = getInstalledInputController(NWIC_Type.NWIC_TYPE_MOGA);
        
         int nToReturn = -1;
        if(inputController instanceof MogaNwInputController){
            if(((MogaNwInputController) inputController).isMogaControllerConnected(MogaControllerLib)) {
                // Echoes the argument when that kind is connected. For example, passing 2 returns
                // 2 if connected and -1 otherwise.
                nToReturn = MogaControllerLib;
            }
        }
        
        return nToReturn;

    }

}
