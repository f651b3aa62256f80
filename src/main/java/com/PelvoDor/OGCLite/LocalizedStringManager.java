/*
 * Looks up Android string resources by their entry name at run time, through one shared instance
 * that is created on first use.
 */
package com.PelvoDor.OGCLite;

import android.util.Log;

public class LocalizedStringManager
{
    protected static LocalizedStringManager m_instance;
    protected LocalizedStringManager()
    {
        m_instance = null;
    }

    /**
     * The first call creates the instance and later calls reuse it.
     */
    public static LocalizedStringManager GetInstance()
    {
  	  if (m_instance == null)
  	  {
  	      m_instance = new LocalizedStringManager();
  	  }
  	  return m_instance;
    }


  public String GetString(String str_id){
	  
	    String localized_str;
	    
        // getIdentifier returns 0 when no string of that name exists, so getText below throws and
        // the method returns null.
        int res = AppUtil.getInstance().getContext().getResources().
        		getIdentifier(str_id, "string", AppUtil.getInstance().getActivity().getPackageName());
        
        try{
        	localized_str = AppUtil.getInstance().getContext().getResources().getText(res).toString();
        }
        catch (Exception exception)
        {
        	DPRINT("Localized String \"" + str_id + "\" not found! Returning null");
        	return null;
        }
        return localized_str;
	}  
  
    private final void DPRINT(String s)
  	{
  		Log.i("MSPAC_LOCALIZEDSTRINGMANAGER", s);
  	}

}
