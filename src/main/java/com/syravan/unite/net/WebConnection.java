/*
 * Runs HTTP GET, form POST and multipart file uploads on its own daemon thread, driven by a
 * polling state machine that callers start through sendRequest or uploadFile and observe through
 * getStatus, getError and the response getters. A request sets the URL, parameters and upload
 * flag, then moves nStatus from idle to starting; run then advances it one state per 100 ms tick,
 * building the entity, setting the URI, executing, and finally resetting back to idle. Any step
 * that records an error code makes run rebuild all HTTP objects through init and return to idle.
 * With encryption on, query strings and form fields are replaced by protocol, IV, game and
 * encrypted-value fields built with CrypterSession.
 */
package com.syravan.unite.net;

import android.content.Context;
import android.util.Log;

import com.syravan.unite.crypto.CrypterSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class WebConnection extends Thread
{
//--- Public Constants ----------------------------------

	public static final int _IDLE_CONNECTION = 0;
	/**
	 * State codes are consecutive so run can advance with (nStatus + 1) % 6; a request passes
	 * through 1, 2, 3, 4, 5 and the reset in state 5 returns it to 0.
	 */
	public static final int _STARTING = 1;
	public static final int _OPENING_CONNECTION = 2;
	public static final int _RECEIVING_RESPONSE = 3;
	public static final int _CHECK_SERVER_ERROR = 4;
	public static final int _RESET_CONNECTION = 5;
	public static final int _KILLED_CONNECTION = 6;
		
//--- Private Constants ---------------------------------	

	private static final int CONNECTION_TIMEOUT = 15 * 1000;


//--- Private Data --------------------------------------
	
	private boolean bCancelConnection = false;
	private boolean bUploadFile = false;
	private String strServerURL = "";
	private String strResponseBody = "";
	/**
	 * Static, so shared by every WebConnection instance; each completed non-upload response
	 * replaces the whole map, keyed by lower-cased header name.
	 */
	private static HashMap<String,List<String>> responseHeaders;
		
	private HttpParams httpParams = null;
	private DefaultHttpClient httpClient = null;
	private HttpResponse httpResponse = null;
	private HttpPost httpPost = null;
	private HttpGet	httpGet = null;
	private List<NameValuePair> nameValuePairs = null;
	private UrlEncodedFormEntity httpEntity = null;
	
	private File tmpUploadFile = null;
	private MultipartEntity mpUploadEntity = null;

	private int nStatus = _IDLE_CONNECTION;
	/**
	 * -1 means no error; otherwise it holds the state (1 to 3) in which the failure happened. Only
	 * startingConnection clears it, so after a failed request it stays readable until the next
	 * request starts.
	 */
	private int nError = -1;
	private String strError = "No error.";
	
		
//--- Encryption ---
	
	private boolean isEncryptionEnable = false;
	private CrypterSession crypter = null;
	private String crypterKey = "1234567890ABCDEF";
	private String strProtocolVersion = "4";
	private String strGameID = "1";
	
//-------------------------------------------------------

	public WebConnection()
	{
		init();
	}

//-----------------------------------------------------------	

	public boolean sendRequest(String urlServer)
	{
		if(isEncryptionEnable)
		{
			String address;
			String cryptedPart;
			
			if(urlServer.indexOf('?') > 0)
			{
				address = urlServer.substring(0, urlServer.indexOf('?') + 1);
				String cryptablePart = urlServer.substring(urlServer.indexOf('?') + 1);
				cryptedPart = crypter.encrypt(crypterKey, cryptablePart + "&" +
						"sig" + "=" + CrypterSession.getHash(cryptablePart));
			}
			else
			{
				// Only reached when there is no '?' or it is the first character; in the second
				// case the URL keeps its '?' and nothing is encrypted.
				address = urlServer.indexOf('?') < 0 ? urlServer + "?" : urlServer;
				cryptedPart = new String();
			}

			urlServer = address + "p" + "=" + strProtocolVersion
							+ "&" + "i" + "=" + crypter.getIVWithOffset(0)
							+ "&" + "g" + "=" + strGameID
							+ "&" + "v" + "=" + cryptedPart; 
		}
		Log.d("CONNECTION_DEBUG", "[GET] sending url=" + urlServer);
		// Goes through the three-argument overload with no parameters, so the request runs as a
		// GET unless uploadFile has set the upload flag.
		return sendRequest(urlServer, null, null);
	}
	
	public boolean sendRequest(String urlServer, String[] strNameList, String[] strValueList)
	{
		// Each instance handles one request at a time; callers must wait for idle or use another
		// instance.
		if(nStatus != _IDLE_CONNECTION){
			Log.i("CONNECTION_DEBUG", "A connection is already in use. Please instantiate another WebConnection or wait until it finishes.");
			return false;
		}
		
		bCancelConnection = false;
		
		strServerURL = urlServer;

		if(strNameList == null || strNameList.length == 0)
			;//** No parameters to HTTP Post.*/
		else if(strNameList.length != strValueList.length)
			return false;
		else{
			if(isEncryptionEnable){
									
				// The joined string starts with '&', so names {a,b} and values {1,2} give
				// "&a=1&b=2". Unlike the GET path, no sig field is added here.
				String params = new String();
				
				for(int i = 0; i < strNameList.length; i++){
					params = params + "&" + strNameList[i] + "=" + strValueList[i];
				}
				
				String encryptedParams = crypter.encrypt(crypterKey, params);
				
				nameValuePairs.add(new BasicNameValuePair("p", "" + strProtocolVersion));
				nameValuePairs.add(new BasicNameValuePair("i", crypter.getIVWithOffset(0)));		
				nameValuePairs.add(new BasicNameValuePair("g", "" + strGameID));
				nameValuePairs.add(new BasicNameValuePair("v", encryptedParams));
				
			} else {
				for(int i = 0; i < strNameList.length; i++){
					nameValuePairs.add(new BasicNameValuePair(strNameList[i], strValueList[i]));
				}
			}
		}

		// Setting the status is what hands the request to the worker loop; the loop never exits on
		// idle, so the thread is started only the first time and then reused.
		nStatus = _STARTING;
		
		if(!isAlive()){
			setDaemon(true);
			start();
		}
		
		return true;
	}

	public boolean uploadFile(Context context, String srvUrl, InputStream fileInputStream, String fileName)
	{
		if(context == null || fileInputStream == null || nStatus != _IDLE_CONNECTION)
			return false;
		
		// Clears leftover form fields, because a non-empty list would otherwise make
		// openingConnection and receiveResponse treat the upload as a form POST.
		if(nameValuePairs != null)
			nameValuePairs.clear();
		
		bCancelConnection = false;
		bUploadFile = true;
		
		// Copies the stream into the cache directory first, because the multipart FileBody reads
		// from a File.
		tmpUploadFile = createTempFile(context, fileInputStream, fileName);
		
		if(tmpUploadFile != null && tmpUploadFile.exists()){
			sendRequest(srvUrl);
			return true;
		}	
		else{
			bUploadFile = false;
			return false;
		}
	}
	
	public int getStatus()
	{
		return nStatus;
	}
	
	public int getError()
	{
		return nError;
	}
	
	public String getErrorMessage()
	{
		// Codes match the state that failed, so 2, for example, means the URL could not be parsed
		// as a URI.
		switch(nError)
		{
			case -1:	return "No error.";
			case 1:		return "Starting connection error. Message: " + strError;
			case 2:		return "Opening connection error. Message: " + strError;
			case 3:		return "Receiving response error. Message: " + strError;
			case 4:		return "Server response error. Message: " + strError;
			default:	return "Undefined error. Message: " + strError;
		}
	}
	
	public String getResponseBody()
	{
		return strResponseBody;
	}
	
	public Map<String,List<String>>	 getResponseHeaders()
	{
		return responseHeaders;
	}

//--- Connection state machine ---

	@Override
	public void run()
	{
		/** Async HTTP connection loop */
		while(true)
		{
			/** Check if web connection should be cancelled */
			if(bCancelConnection == true)
			{
				// Cancellation is checked before each tick, so a request in progress is dropped at
				// the next state boundary and the loop goes back to idle.
				resetConnection();	// Reset connection manager
			}
			
			/** Short pause */
			try{ sleep(100);} catch(Exception e){};
			
			/** Connection state machine */
			switch(nStatus)
			{
				case _IDLE_CONNECTION:
					// Idle skips the advance below, so the thread just keeps polling every 100 ms
					// until a request arrives.
					continue;
				case _STARTING:
					startingConnection();
					break;
				case _OPENING_CONNECTION:
					openingConnection();
					break;
				case _RECEIVING_RESPONSE:
					receiveResponse();
					break;
				case _CHECK_SERVER_ERROR:
					checkServerErrors();
					break;	
				case _RESET_CONNECTION:
					resetConnection();
					// The reset in state 5 has already set nStatus to idle through init, so the
					// increment must be skipped.
					continue;
				case _KILLED_CONNECTION:
					return;
			}		
				
			if(nError == -1)
				nStatus = (++nStatus) % 6;
			else
				resetConnection();
		}	
	}

	
	public void enableEncryption(boolean enable){
		isEncryptionEnable = enable;
	}	
	
	public void setEncryptionKey(String key){
		crypterKey = key;
	}
	
	public boolean isEncrypted(){
		return isEncryptionEnable;
	}
	
	public void waitForServerResponse(){
		// Blocks the calling thread, polling every 250 ms, until the worker has reset to idle
		// after success or failure.
		while(getStatus() != WebConnection._IDLE_CONNECTION){
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setProtocolProperties(String gameID, String ProtocolVersion){
		strGameID = gameID;
		strProtocolVersion = ProtocolVersion;
	}
	
//--- Private Methods -----------------------------------

	/** Initialize HTTP connection objects */
	private void init()
	{
		bCancelConnection = false;
		bUploadFile = false;
		strServerURL = "";
		
		if(tmpUploadFile != null)
			tmpUploadFile.delete();
		tmpUploadFile = null;
		
		httpParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, "utf-8");
		// Turns off the Expect: 100-continue handshake so POST bodies are sent straight away.
		httpParams.setBooleanParameter("http.protocol.expect-continue", false);
		// 15 000 ms limits both connecting and waiting for data on the socket.
		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, CONNECTION_TIMEOUT);	
		
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		
		final SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
		sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		registry.register(new Scheme("https", sslSocketFactory, 443));		

		// The previous connection manager is shut down before it is replaced, so its pooled
		// connections are released.
		if(httpClient != null)
			httpClient.getConnectionManager().shutdown();
		ThreadSafeClientConnManager mgr =  new ThreadSafeClientConnManager(httpParams, registry);
		httpClient = new DefaultHttpClient(mgr, httpParams);
		
		// Route through the proxy that the platform's ProxySelector names (the JVM's http.proxyHost).
		httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(httpClient.getConnectionManager().getSchemeRegistry(), null));
		httpPost = new HttpPost();
		httpGet = new HttpGet();
		
		if(nameValuePairs == null)
			nameValuePairs = new ArrayList<NameValuePair>();
		else
			nameValuePairs.clear();
		
		httpEntity = null;
		
		// A new CrypterSession is created on every reset, so the IV that sendRequest reads comes
		// from the session present when the request was queued.
		crypter = new CrypterSession();
		
		nStatus = _IDLE_CONNECTION;
	}
	
	/** Reset HTTP connection objects */
	private void resetConnection()
	{
		init();
	}
	
	/** Start connection to web server */
	private void startingConnection()
	{
		nError = -1;
		strResponseBody = "";

		try
		{
			if(bUploadFile)
			{
				mpUploadEntity = new MultipartEntity();
				ContentBody contentBody = new FileBody(tmpUploadFile, "binary/octet-stream");				
				mpUploadEntity.addPart("file", contentBody);
			}
			else{
				// An empty list leaves httpEntity null; later steps then pick GET, using the same
				// size test.
				if(nameValuePairs == null || nameValuePairs.size() == 0){
					/** No parameters */
				}
				else
				{
					httpEntity = new UrlEncodedFormEntity(nameValuePairs);
				}
			}
		}
		catch(UnsupportedEncodingException eUEE)
		{
			nError = 1;
			strError = eUEE.getMessage();
			eUEE.printStackTrace();
		}
	}
	
	/** Prepare the HTTP request */
	private void openingConnection()
	{
		
		try
		{	
			/** Open connection with form parameters */
			if(bUploadFile == true)
			{
				// Uploads always POST, whatever nameValuePairs holds.
				httpPost.setURI(new URI(strServerURL));
				httpPost.setEntity(mpUploadEntity);
			}
			else if(nameValuePairs.size() == 0)	{	// GET method			
				httpGet.setURI(new URI(strServerURL));
			}
			else{
				httpPost.setURI(new URI(strServerURL));
				httpPost.setEntity(httpEntity);
			}
		}
		catch(URISyntaxException eURISE){
			nError = 2;
			strError = eURISE.getMessage();
			eURISE.printStackTrace();
		}
	}
	
	/** Receive HTTP connection response */
	private void receiveResponse()
	{	
		try
		{
			if(bUploadFile)
			{
				// For uploads the response body is only printed and consumed, so getResponseBody
				// stays empty and the header map is not updated.
				httpResponse = httpClient.execute(httpPost);
				
				HttpEntity resEntity = httpResponse.getEntity();
				
				System.out.println("Upload status line: " + httpResponse.getStatusLine());

				if(resEntity != null)
				{
					System.out.println("HttpEntity msg: " + EntityUtils.toString(resEntity));
					resEntity.consumeContent();
				}

			}
			else{

				if(nameValuePairs.size() == 0){	// GET method
					httpResponse = httpClient.execute(httpGet);
				}
				else{ // POST method
					httpResponse = httpClient.execute(httpPost);
				}
			
				// Reads the whole body into memory as a string, using the entity's charset.
				strResponseBody = EntityUtils.toString(httpResponse.getEntity());

				Header[] allHeaders = httpResponse.getAllHeaders();
				responseHeaders = new HashMap<String, List<String>>();
					for(int i = 0; i < allHeaders.length; i++)
					{
						// Repeated headers are grouped under one lower-cased key, so two
						// Set-Cookie lines give "set-cookie" mapped to a list of both values.
						if(responseHeaders.containsKey(allHeaders[i].getName().toLowerCase()))
							responseHeaders.get(allHeaders[i].getName().toLowerCase()).add(allHeaders[i].getValue());
						else{
							ArrayList<String> values = new ArrayList<String>();
							values.add(allHeaders[i].getValue());
							responseHeaders.put(allHeaders[i].getName().toLowerCase(), values);
						}
					}
			}
			
			Log.d("CONNECTION_DEBUG", "Received response body:\n" + strResponseBody);
			Log.d("CONNECTION_DEBUG", "Received headers:\n" + responseHeaders);
			
		}
		catch(ClientProtocolException eClientProtocol)
		{
			nError = 3;
			strError = eClientProtocol.getMessage();
			eClientProtocol.printStackTrace();
		}
		catch(IOException eIO)
		{
			nError = 3;
			strError = eIO.getMessage();
			eIO.printStackTrace();
		}	
		catch(Exception e)
		{
			nError = 3;
			strError = e.getMessage();
			e.printStackTrace();
		}
	}
	
	/** Server error codes are not checked */
	private void checkServerErrors()
	{
	}
	
	
/** Create a temporary file in the cache directory for uploading */   
    private static File createTempFile(Context context, InputStream inputStream, String tempFilename) {
      	File tmpFile = null;
		try{
      		File cacheDir = context.getCacheDir();
      		File candidate = new File(cacheDir, tempFilename);
      		// Rejects names whose canonical path leaves the cache directory, for example "../x";
      		// the IOException goes to the catch below, which returns null.
      		if(!candidate.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator))
      			throw new IOException("Invalid file name: " + tempFilename);
      		tmpFile = candidate;
      		
      		// Deletes any earlier file with the same name, so the copy starts from an empty file.
      		if(tmpFile.exists())
      			tmpFile.delete();

        	FileOutputStream outStream = new FileOutputStream(tmpFile);
        	try{
        		byte[] buff = new byte[8192];
        		int n;
        		// Copies 8 KB at a time until read returns -1; the output stream is closed in the
        		// finally block even if a read or write fails.
        		while((n = inputStream.read(buff)) != -1)
        			outStream.write(buff, 0, n);
        	}
        	finally{
        		outStream.close();
        	}
        }
        catch(Exception e) {
        	e.printStackTrace();
        	// Removes a partly written file so a failed copy leaves nothing behind.
        	if(tmpFile != null)
        		tmpFile.delete();
        	tmpFile = null;
        	
    		/** Web connection debug */
    		Log.i("CONNECTION_DEBUG", "Error: " + e.getMessage());
        }
        
        // After an exception this returns null, and the caller also tests exists().
        return tmpFile;
    }

}
