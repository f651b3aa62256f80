/*
 * Forms the common base for input controllers. It holds the delegate that receives button and axis
 * callbacks, the table from NWIC elements to hardware key codes that subclasses fill in, and a
 * pause flag that subclasses check before most callbacks. Its default methods give empty or
 * negative answers, and its lifecycle hooks do nothing until a subclass overrides them.
 */
package com.zenlelor.input;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class NwInputController {

	protected NwInputControllerDelegate	nwInputControllerDelegate = null;
	protected HashMap<NWIC_Element, Integer>  hardwareToNwicMapping = null;
	protected boolean   isInputCallbacksExecutionPaused;
	protected NWIC_Type	nwControllerType;
	
	public NwInputController( NWIC_Type type, NwInputControllerDelegate delegate  ) {
		this.nwInputControllerDelegate = delegate;
		nwControllerType = type;
	}
	
	public NwInputControllerDelegate getDelegate() {
		return this.nwInputControllerDelegate;
	}
	
	/**
	 * The default returns an ElementState with none of its fields set here.
	 */
	public ElementState getElementState(NWIC_Element element)
	{
		ElementState retVal = new ElementState();
		return retVal;
	}

    public HashMap<NWIC_Element, ?> getHardwareToNwicMapping() {
        return hardwareToNwicMapping;
    }

    int getIdOfHwButtonName( String hwButton ) {
		return -1;
	}
	
	public String getInputControllerName() {
		return null;
	}
	
    /**
     * Scans the table in order for the first entry whose key code equals key. When several entries
     * share that code, the HashMap's iteration order decides which is returned, and no match
     * yields NWIC_ILLEGAL.
     */
    public NWIC_Element getNwicMappingForHardwareButton(int key)
    {
        NWIC_Element result = NWIC_Element.NWIC_ILLEGAL;
        Iterator<Map.Entry<NWIC_Element, Integer>> it = hardwareToNwicMapping.entrySet().iterator();
        while (it.hasNext()) {
            @SuppressWarnings("rawtypes")
			Map.Entry elem = it.next();
            Integer iKey = (Integer)elem.getValue();
            // iKey is unboxed here, so the comparison is by value and not by Integer identity.
            if (key == iKey) {
                result = (NWIC_Element)elem.getKey();
                break;
            }
        }
        return result;
    }

	public boolean isElementSupported(NWIC_Element element)
	{
		return false;
	}
	
	public void onDestroy()
	{
	}
	
	public void onPause()
	{
	}
	
	public void onResume()
	{
	}

	public void setNwInputControllerDelegate(NwInputControllerDelegate nwInputConrollerDelegate) {
		this.nwInputControllerDelegate = nwInputConrollerDelegate;
	}

}
