/*
 * Builds signed token-server requests for gifting, wallet balance or reporting used tokens, chosen
 * by a request-type code passed in by the caller. Each request is sent as an HTTP GET on a new
 * thread, and the result goes back through nativeProcessResponse or nativeRequestFailed. Each
 * signature is the MD5 hex of the query values in order, followed by SALT. onCreate must store the
 * main object first, because both the request builder and JGetAppId read the package name from it.
 * The J-prefixed getters expose the same app and user identifiers that the requests use.
 */
package com.zenlelor.tokens;

import android.util.Log;

import com.zenlelor.namcoworks.BuildConfig;
import com.zenlelor.namcoworks.main;
import com.zenlelor.namcoworks.mainRenderer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TokensBalanceWrapper {
	private static main m_pMainObject = null;
	
	private static final String APP_ID_TYPE = "2";
	private static final String USER_ID_TYPE = "1";
	private static final String SALT = "YOUR_TOKEN_SERVER_SALT";
	private static final int NW_REQUEST_TIMEOUT = 15000; // 15 seconds
	/**
	 * Offer ids sent as offer_id: 94 for using tokens and 93 for gifting.
	 */
	private static final int USETOKEN_ID = 94;
	private static final int GIFTING_ID = 93;
	
	/**
	 * Request-type codes. Codes 0 and 7 have no case in the switch, so they leave urlString empty
	 * and the GET goes to the bare server address.
	 */
	private static final int Balance_Request_Unknown = 0;
	private static final int Balance_Request_Gifting = 1;
	private static final int Balance_Request_Get_Balance = 2;
	private static final int Balance_Request_Get_Balance_Feedback = 3;
	private static final int Balance_Request_Token_Used = 4;
	private static final int Balance_Request_Token_Used_Wait = 5;
	private static final int Balance_Request_Send_Offline_Tokens = 6;
	private static final int Balance_Action_Debug = 7;

	public static void onCreate(main pMain)
	{
		m_pMainObject = pMain;
	}

	public static void onDestroy()
	{
		m_pMainObject = null;		
	}
	
	/**
	 * m_pMainObject must already be set by onCreate, since it is dereferenced at the start.
	 */
	public static void JTokensBalanceDoRequest(final int request_type) {
		
		String packageVar = m_pMainObject.getApplicationContext().getPackageName();
		
		// Override if debug mode and provided AppID is not empty
		if ( !BuildConfig.m_AppID_ForTokenServer.isEmpty() && BuildConfig.m_bEnableIAPTokensDebug )
			packageVar = BuildConfig.m_AppID_ForTokenServer;		
		final String app_id = packageVar;
		final String app_id_type = APP_ID_TYPE;
		final String userID = mainRenderer.GetUDID();
		final String ext_user_id_type = USER_ID_TYPE;
		String urlString	  = "";
		switch(request_type)
		{
		case Balance_Request_Gifting:
			urlString = "processOffer.php?app_id="+app_id+"&app_id_type="+app_id_type+
        		"&ext_user_id="+userID+"&ext_user_id_type="+ext_user_id_type+
        		"&offer_id="+GIFTING_ID+"&sig="+md5(app_id+app_id_type+userID+ext_user_id_type+GIFTING_ID+SALT);  
			break;
		// Both balance codes build the same wallet request, which is signed over the identifiers
		// and SALT only.
		case Balance_Request_Get_Balance:
		case Balance_Request_Get_Balance_Feedback:
			urlString = "requestWallet.php?app_id="+app_id+"&app_id_type="+app_id_type+
        		"&ext_user_id="+userID+"&ext_user_id_type="+ext_user_id_type+
				"&sig="+md5(app_id+app_id_type+userID+ext_user_id_type+SALT); 
			break;

		case Balance_Request_Token_Used:
		case Balance_Request_Token_Used_Wait:
		case Balance_Request_Send_Offline_Tokens:
		{
		    // All three token-use codes send the native count of offline-used tokens as the
		    // amount. For example, with 3 tokens the query ends "&offer_id=94&amount=3" and the
		    // signed string is app_id+"2"+userID+"1"+"94"+"3"+SALT.
		    int token_x = nativeGetOfflineTokensUsed();
		   
			urlString = "processOffer.php?app_id="+app_id+"&app_id_type="+app_id_type+
					"&ext_user_id="+userID+"&ext_user_id_type="+ext_user_id_type+
					"&offer_id="+USETOKEN_ID+"&amount="+token_x+"&sig="+md5(app_id+app_id_type+userID+ext_user_id_type+USETOKEN_ID+token_x+SALT);
		}// case
			break;
			
		}// switch
		final String requestUrl = nativeGetTokensServerAddress() + urlString;
		// Logged on every request, unlike ReceiptVerifyWrapper, which logs only in debug mode.
		Log.i("TokensBalanceWrapper", "JTokensBalanceDoRequest  urlString " + requestUrl );
		
		// Run the request on a separate thread so the caller is not blocked.
     	Thread thread = new Thread(){
    		@Override
    		public void run() {    

    			InputStream stream;
    			// Any exception or a non-200 status calls nativeRequestFailed and ends the thread.
    			// Only a fully read body reaches nativeProcessResponse.
    			try
    			{
       			URL url = new URL(requestUrl);
	    		    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	    		    connection.setRequestMethod("GET");
	    		    connection.setConnectTimeout( NW_REQUEST_TIMEOUT );
	    		    connection.connect();	
	    		    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
	    		    	 nativeRequestFailed();
	    		    	 return;
	    		    }
	    		    stream = connection.getInputStream();
    			}
    			catch(Exception e)
    			{
    				nativeRequestFailed();
    				return;
    			}  
    			StringBuffer buff = new StringBuffer();
    			try
    			{
        			BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        			String inputLine;
        			while ((inputLine = reader.readLine()) != null) {
    			      buff.append(inputLine);
    			    }	    			 
    			}
    			catch (Exception e) 
    			{
    				nativeRequestFailed();
    				return;
    			}
	    			// Finished so process 
    		    nativeProcessResponse(buff.toString());
    	      }
    		};
    		// Returns immediately; the result arrives later on the worker thread.
    		thread.start();
	}
	

	/**
	 * Returns the real package name without the debug override, so it can differ from the app_id
	 * sent in requests when that override is active.
	 */
	public static String JGetAppId(){
		return m_pMainObject.getApplicationContext().getPackageName();
	}
	
	public static String JGetAppIdType(){
		return APP_ID_TYPE;
	}
	
	public static String JGetExtUserIds(){
		return mainRenderer.GetUDID();
	}
	
	public static String JGetUserTypes(){
		return USER_ID_TYPE;
	}
	
	/**
	 * Always reports false.
	 */
	public static boolean  JCheckAppLaunchedFirstTime(){
		return false;				
	}
	
	/**
	 * Lowercase two-digits-per-byte hex of the MD5 digest, or "" if MD5 is unavailable.
	 */
	final public static String md5(final String s) {
		final String MD5 = "MD5";
		try {
		// Create MD5 Hash
		MessageDigest digest = java.security.MessageDigest
		.getInstance(MD5);
		digest.update(s.getBytes());
		byte messageDigest[] = digest.digest();

		// Create Hex String
		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < messageDigest.length; i++) {
		String h = Integer.toHexString(0xFF & messageDigest[i]);
		while (h.length() < 2)
		h = "0" + h;
		hexString.append(h);
		}
		return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
		e.printStackTrace();
		}
		return "";
		}
	
	// Native methods
	public static native void nativeProcessResponse(final String data);
	public static native void nativeRequestFailed();
	/**
	 * Called on the caller's thread while the URL is built, before the worker thread starts.
	 */
	public static native int nativeGetOfflineTokensUsed();
	/**
	 * Used as the URL prefix by both this class and ReceiptVerifyWrapper.
	 */
	public static native String  nativeGetTokensServerAddress();

}
