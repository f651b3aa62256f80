/*
 * Reads Android shared preferences by file name. szKey names the preferences file, szValue names
 * the entry inside it, and each getter returns szDefault when that entry is absent.
 * SharedPreferences_Exists does not open the preferences: it checks for the XML file directly in
 * shared_prefs, next to the app's files directory, and logs both outcomes at error level.
 */
package com.zenlelor.game.recovery;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zenlelor.namcoworks.main;

import java.io.File;

public class PreferenceManager {
	public static boolean SharedPreferences_Exists(String szKey){

		File dir = new File(main.getGlobalContext().getFilesDir().getAbsolutePath());
		// Example: a files directory of <appdir>/files with key save gives
		// <appdir>/shared_prefs/save.xml.
		File file = new File(dir.getParentFile().getAbsolutePath() + "/shared_prefs/" + szKey + ".xml");
		if(file.exists()) {
			Log.e("NamcoWorks::PreferenceManager" , "SharedPreferences " + szKey + " : exists" );
			return true;
		}
		Log.e("NamcoWorks::PreferenceManager" , "SharedPreferences does not exist");
		return false;
	}
	public static boolean SharedPreferences_GetBool(String szKey, String szValue, boolean szDefault){
		SharedPreferences prefs = main.getGlobalContext().getSharedPreferences(szKey, Context.MODE_PRIVATE);
		boolean value = prefs.getBoolean(szValue, szDefault);
		return value;
	}
	
	public static int SharedPreferences_GetInt(String szKey, String szValue, int szDefault){
		SharedPreferences prefs = main.getGlobalContext().getSharedPreferences(szKey, Context.MODE_PRIVATE);
		int value = prefs.getInt(szValue, szDefault);
		return value;
	}
	
	public static String SharedPreferences_GetString(String szKey, String szValue, String szDefault){
		SharedPreferences prefs = main.getGlobalContext().getSharedPreferences(szKey, Context.MODE_PRIVATE);
		String value = prefs.getString(szValue, szDefault);
		return value;
	}
}
