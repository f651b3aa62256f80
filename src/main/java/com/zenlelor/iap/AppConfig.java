/*
 * Holds the in-app-purchase configuration as static state. Setup reads key/value entries from the
 * iap_settings XML resource and from a private file with the same base name written by
 * saveSettings. It compares the iap.type found in each, chooses which table getSetting(ID) serves,
 * and saves the resource table when that table is the one in use. It then caches the store type
 * and flags in static fields. getSetting returns null until Setup or SetupSettings has run, and
 * CleanUp resets the tables and routing flags so that Setup can run again.
 */
package com.zenlelor.iap;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppConfig {
	public enum IAPType
	{
		UNDEFINED,
		GOOGLE,
		SAMSUNG,
		AMAZON,
		GAMESTICK,
		NOKIA_X
	};
	public static class Setting {
		/**
		 * Each constant carries the literal key that is looked up in the settings tables.
		 */
		public enum ID{
			IAP_TYPE("iap.type"),
			DISABLE_MARKET("disable.market"),
			USE_SYSTEM_MSG("use.system.alert"),
			GOOGLE_PUBLIC_KEY("google.public.key"),
			SAMSUNG_GROUPID("samsung.item.groupId"),
			ENABLE_DEBUG("debug"),
			NOKIA_X_FINGERPRINT("nokiax.sha1.fingerprint"),
			USE_ENCRYPTION("use.encryption");
			
			public String key;
			 
			ID(String strKey)
			{
				key = strKey;
			}
		};
	}

	private static final String TAG = "[NwIAPLib][Java][AppConfig]";
	static final String IAP_RES_SETTINGS_FILE_NAME = "iap_settings";
	static final String IAP_SETTINGS_FILE_EXTENSTION = "xml";
	static final String IAP_RES_PRODUCTS_FILE_NAME = "iap_products";
	static final String IAP_PRODUCTS_FILE_EXTENSTION = "xml";
	static final String IAP_SAVED_SETTINGS_FILE = "iap_settings";
	public static IAPType s_iapType = IAPType.UNDEFINED;
	public static boolean s_bDisableMarket; //This field will be set after Read Settings
	public static boolean s_bDevelopementBuild; //This field will be set by calling setDevelopementMode
	private static boolean s_bDebugging = false;
	private static boolean s_bUseSystemMsg = true;
	private static boolean s_bUseNative = false;
	private static boolean s_bUseEncryption = true;
	private static Hashtable<String, String> s_SettingsDictionary = new Hashtable<String, String>();
	private static Hashtable<String, String> s_PreviouslySavedSettingsDictionary = new Hashtable<String, String>();

	private static boolean s_bUseRes = true; //Use res if true, use saved preference data if false
	private static final String SETTINGS_ENTRY_TAG = "entry";
	private static final String SETTINGS_KEY_ATT = "key";
	private static final String SETTINGS_VALUE_ATT = "value";
	private static boolean s_bUpdateFromWrongStoreDetected = false;
	/**
	 * This is set before any settings are read, so a second Setup returns early even when the
	 * first found nothing.
	 */
	private static boolean s_bSetupCalled = false;
	
    /**
     * Resets only the tables and routing flags. s_iapType, s_bDisableMarket and the cached
     * booleans keep their values until something reassigns them.
     */
    public static void CleanUp(){
		s_SettingsDictionary.clear();
	    s_PreviouslySavedSettingsDictionary.clear();
	    s_bUseRes = true;
	    s_bUpdateFromWrongStoreDetected = false;
	    s_bSetupCalled = false;
	}

	public static void ReadPreviouslySavedSettings(Activity activityContext)
	{
		try {
			DataInputStream settingsFileInputStream = new DataInputStream(activityContext.openFileInput(IAP_SAVED_SETTINGS_FILE + "." + IAP_SETTINGS_FILE_EXTENSTION));
			try {
			boolean bEntryValid = true;
			if(isDebugEnabled()){
				Log.d(TAG, "Reading preaviously saved settings");
			}
			
			// The file holds alternating key and value strings written with writeUTF. readUTF
			// never yields null, so the loop ends when reading past the last pair throws
			// EOFException, which the IOException handler catches. Pairs read before that point
			// stay in the table. A missing file leaves the table empty, and Setup treats that as
			// no saved store.
			do
			{
				String key = settingsFileInputStream.readUTF();
				String value = settingsFileInputStream.readUTF();
				bEntryValid = key != null 
								&& value != null;
				
				if(bEntryValid)
				{
					s_PreviouslySavedSettingsDictionary.put(key, value);
					if(isDebugEnabled()){
						Log.d(TAG, "key: " + key + " value: " + value);
					}
				}
			}while(bEntryValid);
			} finally {
			settingsFileInputStream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void ReadSettings(Activity activityContext)
	{
		// A zero identifier means the resource is absent. The table then stays empty, and Setup
		// treats the store as undefined.
		int settingsResId = IAPManager.getIdentifier(IAP_RES_SETTINGS_FILE_NAME, IAP_SETTINGS_FILE_EXTENSTION);
		
		if(settingsResId == 0)
		{
			Log.e(TAG, IAP_RES_SETTINGS_FILE_NAME + "." + IAP_SETTINGS_FILE_EXTENSTION + " not found");
			return;
		}
		XmlResourceParser settingsXmlResourceParser = activityContext.getResources().getXml(settingsResId);
		try {
			while (true) {
				int eventType = settingsXmlResourceParser.next();
				switch (eventType)
				{				
				case XmlPullParser.END_DOCUMENT:
					return;
				case XmlPullParser.START_TAG:
					// Only entry tags are stored, with the tag name compared ignoring case, and
					// only when they hold both a key attribute and a value attribute with exact
					// names. A repeated key keeps its last value. A parse or read error ends the
					// loop silently and keeps whatever was stored so far.
					if (settingsXmlResourceParser.getName().equalsIgnoreCase(SETTINGS_ENTRY_TAG))
					{
						String currentKey = null;
						String currentVal = null;
						for (int i = 0; i < settingsXmlResourceParser.getAttributeCount(); i++)
						{
							String att = settingsXmlResourceParser.getAttributeName(i);
							String attVal = settingsXmlResourceParser.getAttributeValue(i);

							if (att.equals(SETTINGS_KEY_ATT))
							{
								currentKey = attVal;
							}
							else if (att.equals(SETTINGS_VALUE_ATT))
							{
								currentVal = attVal;
							}
						}
						if(currentKey != null && currentVal != null)
						{
							s_SettingsDictionary.put(currentKey, currentVal);
						}						
					}
					break;
					default:
						break;
				}
			}
		}
		catch (XmlPullParserException e) {
		}
		catch(IOException e) {
		}
		finally {
			settingsXmlResourceParser.close();
		}		
	}

	public static void Setup(Activity activityContext){
		if(s_bSetupCalled){
			if(isDebugEnabled()){
				Log.e(TAG, "Setup already called");
			}
			return;
		}
		s_bSetupCalled = true;
		ReadSettings(activityContext);
		ReadPreviouslySavedSettings(activityContext);
		
		String typeName = getSetting(s_SettingsDictionary, Setting.ID.IAP_TYPE);
		String savedTypeName = getSetting(s_PreviouslySavedSettingsDictionary, Setting.ID.IAP_TYPE);
		
		// valueOf is case-sensitive and throws IllegalArgumentException for any name that is not
		// an IAPType constant, so a value such as google stops Setup here.
		IAPType currentIAPType = typeName == null ? IAPType.UNDEFINED : IAPType.valueOf(typeName);
		IAPType savedIAPType = savedTypeName == null ? IAPType.UNDEFINED : IAPType.valueOf(savedTypeName);
		
		// With no resource store type, the market is disabled and the method returns before
		// reading the other flags. s_bUseRes stays true, so later getSetting calls read the
		// resource table.
		if(currentIAPType == IAPType.UNDEFINED)
		{
			// Treat this as a market disabled case.
			Log.e(TAG, "IAP Setting not found."
			                + "Use disable market setting."
                            + "If your setting is set to NONE,please update the file and specify the store");
			Log.e(TAG, "IApManager - Market disabled");
			s_bDisableMarket = true;
			return;
		}
		
		boolean bUpdateSavedData = false;

		// Example: if the resource says AMAZON and the saved file says GOOGLE, the file is left
		// untouched and served, s_iapType below becomes GOOGLE, and updateFromWrongStoreDetedted
		// returns true. If both say GOOGLE, or there is no saved file, the resource table is
		// served and written out.
		if(savedIAPType != IAPType.UNDEFINED)
		{
			// Use resource file if IAP store is the same.
			// Use saved data if IAP store is different.
			if(savedIAPType == currentIAPType)
			{
				s_bUseRes = true;
				bUpdateSavedData = true;
			}
			else //Not same store
			{
				//Update from wrong store detected
				s_bUseRes = false;
				s_bUpdateFromWrongStoreDetected = true;
			}
		}
		else
		{
			//Use resource file if there is no saved data.
			s_bUseRes = true;
			bUpdateSavedData = true;
		}		
		
		if(bUpdateSavedData)
		{
			saveSettings(activityContext);
		}		
		
		{
			// Each lookup goes through getSetting(ID), so it reads whichever table was chosen
			// above. A missing key leaves the field at its initial value, and any value other than
			// TRUE, in any letter case, sets the flag false.
			String val = getSetting(Setting.ID.IAP_TYPE);
			if (val == null)
			{
				Log.w(AppConfig.class.getSimpleName(), "iap.type setting not found");
			}
			else
			{
				s_iapType = IAPType.valueOf(val);
			}

			val = getSetting(Setting.ID.DISABLE_MARKET);
			if (val == null)
			{
				Log.w(AppConfig.class.getSimpleName(), "disable.market setting not found");
			}
			else
			{
				s_bDisableMarket = val.equalsIgnoreCase("TRUE");
			}

			val = getSetting(Setting.ID.USE_SYSTEM_MSG);
			if (val == null)
			{
				Log.w(AppConfig.class.getSimpleName(), "use.system.alert setting not found");
			}
			else
			{
				s_bUseSystemMsg = val.equalsIgnoreCase("TRUE");
			}

			val = getSetting(Setting.ID.ENABLE_DEBUG);
			if (val == null)
			{
				Log.w(AppConfig.class.getSimpleName(), "debug setting not found");
			}
			else
			{
				s_bDebugging = val.equalsIgnoreCase("TRUE");
			}
			
			val = getSetting(Setting.ID.USE_ENCRYPTION);
			if (val == null)
			{
				Log.w(AppConfig.class.getSimpleName(), "debug setting not found");
			}
			else 
			{
				s_bUseEncryption = val.equalsIgnoreCase("TRUE");
			}
		}
	}

	/**
	 * Fills the resource table from parallel arrays instead of the XML files and marks setup as
	 * done; nothing is written to disk. values must be at least as long as keys. iap.type,
	 * use.system.alert, debug and use.encryption must all be present, because a null lookup here
	 * is dereferenced or passed to valueOf. Entries already in the table are kept unless a key
	 * repeats.
	 */
	public static void SetupSettings(String[] keys, String[] values)
	{
		for (int i = 0; i < keys.length; ++i)
		{
			s_SettingsDictionary.put(keys[i], values[i]);
		}

		s_bSetupCalled = true;
		s_bUseRes = true;

		s_iapType = IAPType.valueOf(getSetting(Setting.ID.IAP_TYPE));
		s_bUseSystemMsg = getSetting(Setting.ID.USE_SYSTEM_MSG).equalsIgnoreCase("TRUE");
		s_bDebugging = getSetting(Setting.ID.ENABLE_DEBUG).equalsIgnoreCase("TRUE");
		s_bUseEncryption = getSetting(Setting.ID.USE_ENCRYPTION).equalsIgnoreCase("TRUE");
	}
	
	/**
	 * Returns null when the table is null or lacks the key, and callers treat that as the setting
	 * not being found.
	 */
	private static String getSetting(Hashtable<String, String> dictionary, Setting.ID id)
	{
		String val = null;
		if(dictionary != null && dictionary.containsKey(id.key))
		{
			val = dictionary.get(id.key);
		}
		
		
		return val;	
	}
	
	public static boolean isDebugEnabled(){
		return s_bDebugging;
	}
	
	public static boolean isNativeEnabled(){
		return s_bUseNative;
	}

	public static boolean isUseEncryption() {
		return s_bUseEncryption;
	}

	//Should call ReadSettings first
	public static boolean saveSettings(Activity activityContext){		
        // Overwrites the private file with every resource-table entry, writing the key string and
        // then its value, which is the format ReadPreviouslySavedSettings reads back. Pairs come
        // in Hashtable iteration order. Returns false on any IOException and logs it only when
        // debugging is on.
        try {
        	DataOutputStream settingsFileOutputStream = new DataOutputStream(activityContext.openFileOutput(IAP_SAVED_SETTINGS_FILE + "." + IAP_SETTINGS_FILE_EXTENSTION, Context.MODE_PRIVATE));
        	try {
        	Set<String> keys = s_SettingsDictionary.keySet();
        	for(String key:keys)
        	{
        		settingsFileOutputStream.writeUTF(key);
        		settingsFileOutputStream.writeUTF(s_SettingsDictionary.get(key));
        	}
        	} finally {
        	settingsFileOutputStream.close();
        	}
		} catch (IOException e1) {
			if(isDebugEnabled()){
				Log.w(TAG, "Exception when saving settings");
				e1.printStackTrace();
			}
			
			return false;
		}
        
        return true;
	}
	
	public static void setDebugEnabled(boolean bEnable){
		s_bDebugging = bEnable;
	}
	static void setDevelopementMode(boolean bDevelopementMode){
		s_bDevelopementBuild = bDevelopementMode;
	}
	
	public static void setNativeEnabled(boolean bEnable){
		s_bUseNative = bEnable;
	}
	
	public static void setUseEncryption(boolean bEnable){
		s_bUseEncryption = bEnable;
	}
	
	public static boolean shouldUseSystemMessage(){
		// The Amazon store never uses the system message, whatever use.system.alert says.
		return s_iapType != IAPType.AMAZON && s_bUseSystemMsg;
	}
	
	public static boolean updateFromWrongStoreDetedted(){ return s_bUpdateFromWrongStoreDetected;}
	
	public static String getSetting(Setting.ID id){
		// Every lookup returns null until Setup or SetupSettings has marked setup as done.
		if (!s_bSetupCalled)
		{
			Log.w(TAG, "Setup not called");
			return null;
		}
		return getSetting(s_bUseRes ? s_SettingsDictionary : s_PreviouslySavedSettingsDictionary, id);
	}
}
