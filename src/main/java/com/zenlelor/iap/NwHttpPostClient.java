/*
 * Posts a form-encoded request to a fixed URL on a background thread and hands the reply string,
 * or a JSON error object, to IAPManager.nativeProcessResponsePOST along with the request id.
 * sendRequest fills params with the URL and the URL-encoded body, and then starts a thread that
 * runs run, so it must be called before run or send. When AppConfig enables encryption, the body
 * is wrapped in an encrypted {"i","v"} envelope. send opens the connection and writes json=<body>.
 * On success it passes the reply through convertInputStreamToString, which unwraps and decrypts a
 * {"response","iv"} envelope when encryption is on. Failures become the same error JSON through
 * composeErrorJson, and an EOFException triggers a retry at a higher offset.
 */
package com.zenlelor.iap;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NwHttpPostClient implements Runnable {
	
	/**
	 * Bounds the EOF retries in send: offsets 1 up to this value send "Connection: close", and an
	 * EOF at an offset above it ends the retries.
	 */
	static final int MAX_CONNECTIONS = 2;
	final private static String DEBUG_TAG = "[NwIAPLib][Java][NwHttpPostClient]";
	final private static int CONNECTION_TIMEOUT = 30000;
	final private static int READ_TIMEOUT = 60000;
	final private static int PROTOCOL_OFFSET = 0; // IV offset for encryption.
	
	
	// globals:
	private String pUrlTarget;
	/**
	 * Passed back unchanged to the native handler so the caller can match the reply to its
	 * request.
	 */
	private int pRequestId;
	
	// the real parameters for the actual http connection.
	private String[] params;
	
	/**
	 * Each instance keeps its own URL, crypter and key.
	 */
	private CrypterSession crypter;
	/**
	 * Its getBytes() result is used as the key for both encrypt and decrypt.
	 */
	private String crypterKey;
	
	
	public NwHttpPostClient(String urlTarget, int requestId, String key){
		pUrlTarget = urlTarget;
		pRequestId = requestId;
		crypter = new CrypterSession();
		// Slot 0 holds the URL and slot 1 the encoded body; sendRequest writes both before
		// starting the thread, and send reads them on that thread.
		params = new String[2];
		crypterKey = key;
	}
	/**
	 * Logging goes through these wrappers, so nothing is written unless AppConfig reports debug
	 * enabled.
	 */
	private static void Log_d(String msg_tag, String msg) {
		if (AppConfig.isDebugEnabled())
			Log.d(msg_tag, msg);
	}
	private static void Log_e(String msg_tag, String msg) {
		if (AppConfig.isDebugEnabled())
			Log.e(msg_tag, msg);
	}
	
	/**
	 * Builds {"data":{"et":text,"ec":code,"additionalData":orderId}} and leaves out additionalData
	 * when orderId is null; if building the JSON fails, it returns an empty string.
	 */
	private static String composeErrorJson(int errorCode, String errorText, String orderId) {
		String result = "";
		JSONObject jsonSubObj = new JSONObject();
		try {
			
			JSONObject errObj = new JSONObject();
			errObj.put("et", errorText);
			errObj.put("ec", errorCode);
			if (orderId != null)
				errObj.put("additionalData",orderId);
			jsonSubObj.put("data", errObj);
			result = jsonSubObj.toString();
			
		}
		catch (JSONException e) {
			Log_e(DEBUG_TAG, "composeErrorJson@ exception:" + e.getMessage());
		}
		return result;
	}
	
	private String convertInputStreamToString(InputStream inputStream) throws IOException{
		BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		// Lines are joined without their line breaks, so a multi-line reply becomes one string.
		while((line = bufferedReader.readLine()) != null)
			result += line;
		inputStream.close();
		
		if(AppConfig.isUseEncryption()) {
			JSONObject jsonData;
			try {
				jsonData = new JSONObject(result);
				String jsonResponse = jsonData.getString("response");
				String jsonIV = jsonData.getString("iv");
				// IV is only 16 bytes. hex String is 32 chars or so bytes of characters.
				jsonIV = jsonIV.substring(0, 32);
				// A null result from decrypt yields an empty result rather than an exception; a
				// reply missing "response" or "iv" reaches the IOException below.
				byte[] decryptedData = crypter.decrypt(crypterKey.getBytes(), CrypterSession.hexToByte(jsonIV) , CrypterSession.hexToByte(jsonResponse));
				String sDecryptedData = "";
				if(decryptedData != null)
					sDecryptedData = new String(decryptedData, "UTF-8");
				result = sDecryptedData;
			}
			catch (JSONException e1) {
				// not an encrypted envelope: the response cannot be used
				throw new IOException("Response is not an encrypted envelope: " + e1.getMessage());
			}
		}
		return result;
	}
	
	
	/**
	 * Joins pairs as name=value separated by "&"; for example [(json, abc), (x, 1)] gives
	 * json=abc&x=1.
	 */
	private String getQuery(List<NameValuePair> params)
	{
	    StringBuilder result = new StringBuilder();
	    boolean first = true;

	    for (NameValuePair pair : params)
	    {
	        if (first)
	            first = false;
	        else
	            result.append("&");

	        // values are appended as they are, without URL encoding
	        result.append(pair.getName());
	        result.append("=");
	        result.append(pair.getValue());	        
	       
	    }

	    return result.toString();
	}	

	/**
	 * Reads the whole error body into one string, dropping line breaks, and closes the stream.
	 */
	private static String readServerError(InputStream inputStream) throws IOException {

		String line = "";
		String serverErr = "";
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));

		while ((line = bufferedReader.readLine()) != null) {
			serverErr += line;
		}
		inputStream.close();
		return serverErr;
	}
	
	@Override
	public void run() {
		// Starts at PROTOCOL_OFFSET (0), so the first attempt sends no "Connection: close" header
		// and can still be retried up to three times.
		String sResult = send(PROTOCOL_OFFSET);
		Log_d(DEBUG_TAG, String.format("HttpURLConnection result: %s", sResult));
		Log_d(DEBUG_TAG, "Will call IAPManager.nativeProcessResponsePOST");
		IAPManager.nativeProcessResponsePOST(sResult, pRequestId);
	}

					
	String send(int protocolOffset) {
		String sResult = "";
		HttpURLConnection conn = null;
		
		try {
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setConnectTimeout(CONNECTION_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			
			// Only the retries at offsets 1 and 2 get this header; the first attempt (offset 0)
			// and the last (offset 3) do not.
			if (protocolOffset > 0 && protocolOffset <= MAX_CONNECTIONS) {
				
		 		// retries don't reuse a kept-alive connection
		 		conn.setRequestProperty("Connection","close");				
				
			}

			
			List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
			requestParams.add(new BasicNameValuePair("json", params[1]));
			
			// This builds the single pair "json=" + params[1]. The value was already URL-encoded
			// in sendRequest.
			String query = getQuery(requestParams);
			
			
			byte[] postDataBytes = query.getBytes("UTF-8");
			// The length is the UTF-8 byte count of the body, which must match exactly what is
			// written below.
			conn.setFixedLengthStreamingMode(postDataBytes.length);
			
			DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
			wr.write(postDataBytes);
			wr.flush();
			wr.close();
			
			
			int responseCode = conn.getResponseCode();
			Log_d(DEBUG_TAG, "NwHttpPostClient run(): responseCode = " + responseCode + "| DONE");
			// Only 200 counts as success; any other code, including other 2xx codes, goes to the
			// error branch.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				sResult = convertInputStreamToString(conn.getInputStream());	
				Log_d(DEBUG_TAG, "HttpURLConnection.HTTP_OK result = " + sResult + "| DONE");
			}
			else{
				if(conn.getErrorStream() != null)
				{
					String serverErr = readServerError(conn.getErrorStream());	
					Log_d(DEBUG_TAG, "NOT HttpURLConnection.HTTP_OK serverErr = " + serverErr + "| DONE");
					// The error body must be JSON with an "error" object holding "code" and
					// "message"; otherwise getJSONObject, getInt or getString throw JSONException,
					// and the catch below reports code 666 with the parser message. A top-level
					// "orderId" is passed along as additionalData.
					JSONObject jsonErrObj = new JSONObject(serverErr);
					JSONObject errorObj = jsonErrObj.getJSONObject("error");
					
					int errorCode;
					String errorMessage;
					String message;
					
					errorCode = (errorObj != null) ? errorObj.getInt("code") : 666;
					errorMessage = (errorObj != null) ? errorObj.getString("message") : "Could not parse server's answer";
					message = jsonErrObj.has("orderId") ? jsonErrObj.getString("orderId") : null;
					sResult = composeErrorJson(errorCode, errorMessage, message);
				}
				else {
					sResult = composeErrorJson(666, "Null error stream received", null);
				}
				
			}			
		} catch (EOFException e) {
			
		    // Retry with a new connection until the retry count exceeds MAX_CONNECTIONS
		    if (protocolOffset > MAX_CONNECTIONS) {
		    	Log_d(DEBUG_TAG, "HttpURLConnection EOFException retry count exceeded MAX_CONNECTIONS=" + MAX_CONNECTIONS);
		    	Log_e(DEBUG_TAG, Log.getStackTraceString(e));
		    	// Traced from run: an EOF at offset 0, 1 or 2 retries, and an EOF at offset 3 ends
		    	// here, so at most four attempts are made.
		    	sResult = composeErrorJson(666, "HttpURLConnection EOFException retry count exceeded MAX_CONNECTIONS=" + MAX_CONNECTIONS, null);	
		    } else {
		        if (conn != null)
		        conn.disconnect();
		        conn = null;
		        // The nested call's result replaces this one; conn was set to null above, so the
		        // finally block does not disconnect it a second time.
		        sResult = send(protocolOffset + 1);
		    }		    
		}
		catch (JSONException e) {
			Log_d(DEBUG_TAG, "HttpURLConnection JSONException");
			Log_e(DEBUG_TAG, Log.getStackTraceString(e));
			sResult = composeErrorJson(666, e.getMessage(), null);
		}
		catch (MalformedURLException e) {
			Log_d(DEBUG_TAG, "HttpURLConnection MalformedURLException");
			Log_e(DEBUG_TAG, Log.getStackTraceString(e));
			sResult = composeErrorJson(666, e.getMessage(), null);			
		}
		catch (IOException e) {
			// EOFException and MalformedURLException are IOException subclasses caught above
			// first; this branch also covers the IOException that convertInputStreamToString
			// throws for a reply that is not an envelope.
			Log_d(DEBUG_TAG, "HttpURLConnection IOException");
			Log_e(DEBUG_TAG, Log.getStackTraceString(e));
			sResult = composeErrorJson(666, e.getMessage(), null);
		}
		finally {
			Log_d(DEBUG_TAG, "HttpURLConnection FINALLY");
			if (conn != null)
				conn.disconnect();
		}
		return sResult;
	}

	
	
	/**
	 * Logs the input, fills params and starts a new thread on this object, returning true once the
	 * thread is started; an UnsupportedEncodingException from URL encoding is thrown before any
	 * thread starts. Each call starts another thread that sends whatever params hold at that time.
	 */
	public boolean sendRequest(String headersToSend) throws UnsupportedEncodingException {
		
	    int strLen = headersToSend.length();
	    if (strLen > 1024) {	    
		    Log_d(DEBUG_TAG, "sendRequest() print headersToSend START");
		    int i = 0;	    
		    // Logs in 1024-character pieces; for example, a 2500-character string prints [0,1024),
		    // [1024,2048) and [2048,2500).
		    while (i < strLen) {	    
		    	int j = i + 1024;
		    	if (j< strLen) {
		    		Log_d(DEBUG_TAG, "sendRequest() chunk:" + headersToSend.substring(i,j));
		    	} else {
		        	Log_d(DEBUG_TAG, "sendRequest() chunk:" + headersToSend.substring(i,strLen));
		    	}	    	
		    	i = j;
		    }
		    Log_d(DEBUG_TAG, "sendRequest() print headersToSend END");
		} else {
		    Log_d(DEBUG_TAG, "sendRequest(): headersToSend = " + headersToSend + "| END");   
		}
		
		params[0] = pUrlTarget;
		if(AppConfig.isUseEncryption()) {
			
			String sEncrypted= CrypterSession.byteToHex(crypter.encrypt(crypterKey.getBytes(), headersToSend.getBytes()));
			// Builds the envelope {"i":hexIV,"v":hexCiphertext} by string concatenation, taking
			// the IV from the crypter at PROTOCOL_OFFSET.
			String sJSONObject = "{\"i\":" +"\""+ (CrypterSession.byteToHex(crypter.getIVWithOffset(PROTOCOL_OFFSET))) + "\"" + "," + "\"v\":" + "\"" + sEncrypted + "\"" + "}";
			// The whole envelope is URL-encoded once here, which is why getQuery can append it as
			// it is.
			String sEncoded = URLEncoder.encode(sJSONObject.toString(), "UTF-8");
			
			params[1] = sEncoded;
		}
		else
		{
			params[1] = URLEncoder.encode(headersToSend, "UTF-8");
		}
		Log_d(DEBUG_TAG, "sendRequest(): params[0] = " + params[0]);
		
		
	    // Applies the same chunked logging to the encoded body.
	    int paramsLen = params[1].length();
	    if (paramsLen > 1024) {
	        Log_d(DEBUG_TAG, "sendRequest() print params[1] START");
	        int i = 0;
	        while (i < paramsLen) { 	
	            int j = i + 1024;
	            if (j < paramsLen) { 
	            	Log_d(DEBUG_TAG, "sendRequest() chunk:" + params[1].substring(i,j));
	            } else {
	            	Log_d(DEBUG_TAG, "sendRequest() chunk:" + params[1].substring(i,paramsLen));
	            }
	            i = j;
	        }
	        Log_d(DEBUG_TAG, "sendRequest() print params[1] END");
	    } else  {
	    	Log_d(DEBUG_TAG, "sendRequest(): params[1] = " + params[1] + "| END");
	    }
		
		// send on a background thread
		new Thread(this).start();
		return true;
	}
	

}
