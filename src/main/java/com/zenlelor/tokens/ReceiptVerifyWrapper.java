/*
 * Builds a signed processOffer.php request from a query-style purchase string, sends it as an HTTP
 * GET on a new thread, and hands the response body, or a failure, to native code. onCreate must
 * run before a request, because the package name used as app_id is read from the stored main
 * object. The receipt is replaced by its uppercase SHA-256 hex digest, both in the forwarded
 * parameters and in the signature. The signature is the lowercase MD5 hex of the values
 * concatenated in a fixed order and followed by SALT.
 */
package com.zenlelor.tokens;

import android.util.Log;

import com.zenlelor.namcoworks.BuildConfig;
import com.zenlelor.namcoworks.main;
import com.zenlelor.namcoworks.mainRenderer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ReceiptVerifyWrapper{
	private static main m_pMainObject = null;
	/**
	 * Sent as app_id_type and also included in the signature.
	 */
	private static final String APP_ID_TYPE = "2";
	private static final String SALT = "YOUR_TOKEN_SERVER_SALT";
	private static final int NW_REQUEST_TIMEOUT = 15000; // 15 seconds
	private static final String SANDBOX = "false";
	
	/**
	 * Expects a string such as "offer_id=12&receipt=abc&amount=3". offer_id must be followed by
	 * '&'. amount is read from its '=' to the end, so it must be the last pair. Otherwise
	 * substring or Integer.valueOf throws on the caller's thread.
	 */
	public static void JReceiptVerifyDoRequest( final String parameters) {
		String packageVar = m_pMainObject.getApplicationContext().getPackageName();
		
		// Override if debug mode and provided AppID is not empty
		if ( !BuildConfig.m_AppID_ForTokenServer.isEmpty() && BuildConfig.m_bEnableIAPTokensDebug )
			packageVar = BuildConfig.m_AppID_ForTokenServer;
		
		final String app_id = packageVar;
		final String app_id_type = APP_ID_TYPE;
		final String userID = mainRenderer.GetUDID();
		final String ext_user_id_type = "1";

		// Traced on "offer_id=12&receipt=abc&amount=3": offerid is "12", receipt is "abc" and
		// amount is 3.
		int offer_id_id = parameters.indexOf("offer_id");
		int offer_id_pos = parameters.indexOf('=', offer_id_id);
		String offerid=parameters.substring(offer_id_pos + 1, parameters.indexOf('&', offer_id_id));
		int offer_id = Integer.valueOf(offerid);
		int offer_ver_id = parameters.indexOf("receipt");
		int offer_ver_pos = parameters.indexOf('=', offer_ver_id);
		int offer_ver_id2 = parameters.indexOf('&', offer_ver_id);
		String receipt;
		int amount = 0;

		// No '&' after the receipt means it is the last pair, so no amount is read and amount
		// stays 0.
		if(offer_ver_id2 == -1)
		{
			receipt = parameters.substring(offer_ver_pos + 1);
		}else{
			receipt = parameters.substring(offer_ver_pos + 1, offer_ver_id2);
			
			int itemcount_id = parameters.indexOf("amount");
			int offer_itemcount_pos= parameters.indexOf('=', itemcount_id);
			String iCount = parameters.substring(offer_itemcount_pos + 1);
			amount = Integer.valueOf(iCount);
		}

		// sha-256 receipt
		String sha256Receipt = null;
		// An empty receipt is not hashed, so the raw value is forwarded and signed.
		if(receipt != null && !receipt.isEmpty()){
			byte[] hashBytes = getHash(receipt);
			sha256Receipt = bin2hex(hashBytes);
		}
		
		String receiptToSend=receipt;
		String additional_data13  = parameters;
		if(sha256Receipt != null)
		{
			// replace swaps every occurrence of the receipt text, so the query carries the digest
			// instead of the raw receipt.
			additional_data13  = parameters.replace(receipt, sha256Receipt);
			receiptToSend = sha256Receipt;
		}
		
		String urlString;
		// An amount of 0 selects the signature without an amount. Otherwise the amount is
		// concatenated between the receipt and SANDBOX, e.g. "...12" + hash + "3" + "false" +
		// SALT.
		if(amount == 0)
		{
			urlString = "processOffer.php?app_id="+app_id+"&app_id_type="+app_id_type+
				"&ext_user_id="+userID+"&ext_user_id_type="+ext_user_id_type+
				"&"+additional_data13+"&sandbox="+SANDBOX+"&sig="+md5(app_id+app_id_type+userID+ext_user_id_type+offer_id+receiptToSend+SANDBOX+SALT);
		}else{
			urlString = "processOffer.php?app_id="+app_id+"&app_id_type="+app_id_type+
				"&ext_user_id="+userID+"&ext_user_id_type="+ext_user_id_type+
				"&"+additional_data13+"&sandbox="+SANDBOX+"&sig="+md5(app_id+app_id_type+userID+ext_user_id_type+offer_id+receiptToSend+amount+SANDBOX+SALT);
		}
		// urlString is relative; the server base address comes from native code.
		final String requestUrl = TokensBalanceWrapper.nativeGetTokensServerAddress() + urlString;
		if ( BuildConfig.m_bEnableIAPTokensDebug )
			Log.i("ReceiptVerifyWrapper", "JReceiptVerifyDoRequest  urlString  " + requestUrl );
		
		// Run the request on a separate thread so the caller is not blocked.
     	Thread thread = new Thread(){
    		@Override
    		public void run() {

    		    // Do request
    			InputStream stream;
    			// A non-200 status or any exception while connecting calls nativeRequestFailed and
    			// ends the thread. nativeProcessResponse is reached only after the whole body has
    			// been read.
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
        			// readLine drops line terminators, so a multi-line body reaches native code
        			// joined without newlines.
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
    		// Returns as soon as the thread starts; the result arrives later through a native
    		// callback on that worker thread.
    		thread.start();

	}
	
	  private static String bin2hex(byte[] data) {
	     // Signum 1 makes BigInteger read the bytes as unsigned. The width of data.length*2 keeps
	     // leading zero bytes, so 32 bytes always give 64 uppercase hex characters.
	     return String.format("%0" + (data.length * 2) + "X", new BigInteger(1, data));
	  }
	/**
	 * Hashes the string's bytes in the platform default charset.
	 */
	private static byte[] getHash(String data)
	{
		MessageDigest digest=null;
		try {
			digest = java.security.MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		digest.reset();
		return digest.digest(data.getBytes());
	}

	/**
	 * Produces lowercase hex with two digits per byte, 32 characters for MD5, or "" if the MD5
	 * algorithm is unavailable.
	 */
	public static final String md5(final String s) {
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
		// The 0xFF mask maps a negative byte to 0–255, so -1 gives "ff" rather than "ffffffff".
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
	
	// Class methods
	public static void onCreate(main pMain)
	{
		// Must run before JReceiptVerifyDoRequest, which dereferences this object.
		m_pMainObject = pMain;
	}
	
	public static void onDestroy()
	{		
		m_pMainObject = null;		
	}

}
