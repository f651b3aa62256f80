package com.zenlelor.namcoworks;

/**
 * Microsoft Account entry points; all calls are no-ops.
 */
public class MSALibManager
{
    
    /**
     * Arguments are ignored and nothing is stored.
     */
    public static void Init (String _ClientID, String _RedirectUrl, String _Scope)
    {
    }
    
    public static void Resume(boolean isMSALaunching)
    {
    }
    
    public static void Pause()
    {	
    }
}
