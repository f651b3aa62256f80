package com.PelvoDor.OGCLite;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
	HTTPMessenger is a class that manages GET and POST 
	requests to the server on a background thread.
 
	@ingroup network
*/
public final class HTTPMessenger implements Runnable{
	  
    /**
     * Status codes for eHTTPError; this class never sets eHTTPError itself.
     */
    public static final int    HTTP_ERROR_NONE               = 0;  
	public static int          eHTTPError                    = HTTP_ERROR_NONE;
	public static final int    HTTP_ERROR_STREAM_CLOSED      = 1;               
	public static final int    HTTP_ERROR_INVALID_CERT_CHAIN = 2;   
	public static final int    HTTP_ERROR_UNKNOWN            = 3;  

	// HTTP Version that the messenger will use 
	public static final int    HTTP_VERSION_1_0              = 0;
	public static final int    HTTP_VERSION_1_1              = 1;

	// Type of HTTP request to be made to the server 
	public static final int    HTTP_REQUEST_GET              = 0;
	public static final int    HTTP_REQUEST_POST             = 1;
	
	// Connection to the URL that will be communicated with by the request 
	public HttpURLConnection   m_request;
	private Map<String,List<String>> m_header_fields;	     

	// Body that will be sent with a POST request
	private byte[]             m_post_body;

	// Holder for the data received from the server
	private byte[]             m_response_body;
	private int                m_response_code;
	
	// Properties for managing state
	private boolean            m_connection_active;
	private boolean            m_aborting;
 
	// Threads used for proceesing 
	private Thread             m_thread;
	private HTTPMessengerCallback    m_callback; 

	/**
	 * Passed to event listeners by NetworkManager, which sets target and error and leaves callback
	 * null.
	 */
	public static class HTTPCallbackInfo
	{
		public HTTPMessenger	  target;
		public int	              error;
		public HTTPMessengerCallback  callback;
	};
	
	/**
	 * -1 means "status not read yet"; getResponseStatusCode only queries the connection while the
	 * code is negative.
	 */
	public HTTPMessenger () 
    {
        DPRINT("________NETWORK: Creating HTTPMessenger");
        m_response_code     = -1;
        m_connection_active = false;
        m_aborting          = false;
    }

	/**
	* Destroy
	* 
	* Description: release all the resources currently used
	*/
	public final void destroy ()
    {
        reset();
    }

	/**
	* SetRequestInfo
	* 
	* Description: set request information
	* @param url request URL
	* @param method request method(GET or POST)
	* @param version HTTP protocol version
	* @return true if the connection was created or false otherwise
	*/
	public final boolean setRequestInfo (String url_ref, int method, int version)
    {
        // Any method other than HTTP_REQUEST_GET is sent as POST. The version argument is only
        // logged.
        boolean result = false;
        String method_str;
        if (url_ref == null) return result;

        if (method == HTTP_REQUEST_GET) method_str = "GET";
        else method_str = "POST";

        // Tears down the previous request first, waiting for a running one, and clears any body
        // set earlier. So setRequestBody must come after this call.
        reset();

        DPRINT("____setRequestInfo: url=" + url_ref + " [request method]=" + method_str);

        try {
            URL url = new URL(url_ref);

            m_request = (HttpURLConnection)url.openConnection();
            m_request.setDoInput(true);
            m_request.setRequestMethod(method_str);

            // Output is enabled only for POST, so run() can write m_post_body to the connection.
            if (method == HTTP_REQUEST_GET)
                m_request.setDoOutput(false);
            else
                m_request.setDoOutput(true);
            
        } catch (Exception e) {
            DPRINT("ERROR: HttpMessenger.setRequestInfo(" + url_ref + ", " + method + ", " + version + ") e=" + e.toString());
          	// With m_request null, the setters return false and run() only logs and clears the
          	// active flag.
          	m_request = null;
        }

        result = (m_request != null);
        return result;
    }

    /**
	* SetRequestHeader
	* 
	* Description: set request HTTP header
	* @param key header field name
	* @param value header field value
	* @return true if key, value and request are set or false otherwise
	*/
    public final boolean setRequestHeaderField (String key, String value)
    {
        boolean result = false;
        // Once key, value and request are all non-null, this returns true even if adding the
        // property throws.
        if (key==null || value==null || m_request==null) return result;
        
        DPRINT("____setRequestHeaderField: key=" + key + " value=" + value);

        try {
          
            m_request.addRequestProperty(key, value);

        } catch (Exception e) {
            DPRINT("ERROR: HttpMessenger.setRequestHeader(" + key + ", " + value + ") e=" + e.toString());
        }
        
        result = true; 
        return result;
    }

    /**
	* SetRequestBody
	* 
	* Description: set request body which is used with POST method request
	* @param data request data buffer
	* @param len request data length
	* @return true if success or false otherwise
	*/
	public final boolean setRequestBody (byte[] data, int len)
    {
    	boolean result = false;
    	// A zero length is rejected, so that POST sends no body. A len larger than data.length
    	// makes arraycopy throw.
    	if (len == 0 || data == null || m_request==null) return result;
        
        m_post_body = new byte[len];
        System.arraycopy(data, 0, m_post_body, 0, len);
     
        result = true; 
        DPRINT("____setRequestBody: length=" + len + " m_post_body=" + new String(m_post_body));
 
        return result;
    }

    /**
	* Reset
	* 
	* Description: reset the object
	*/
	public synchronized final void reset ()
    {
        // Synchronized so two resets cannot interleave. A running request is told to abort and
        // waited for before its connection is dropped. The waits release the monitor, so the
        // worker's callback can still call reset or setRequestInfo, and a worker resetting at
        // the start of run() does not wait for itself.
        DPRINT("Resetting connection! active=" + m_connection_active + " request=" + m_request);
        if (m_request != null)
        {
            if (m_connection_active)
            {
                m_aborting = true;
                try 
                {
                    while (m_thread != Thread.currentThread() && m_thread.isAlive())
                        wait(10);
                } catch (Exception e) {
                	DPRINT("Attempted to wait for the HTTP listening thread. exception=" + e);
                }
                // After the worker ends, this polls every 10 ms until run() clears the flag in its
                // finally block.
                while (m_connection_active)
                {
                    try {
                        wait(10);
                    } catch (Exception e) {
                	
                    }
                }
            }
            
            try {
                m_request.disconnect();
            } catch (Exception e) {
            }
            
            m_request = null;
        }

        // Clears per-request state so cached headers, body or callback never carry over to the
        // next request.
        m_header_fields     = null;
        m_post_body         = null;
        m_response_body     = null;
        m_callback          = null;

        m_response_code     = -1;
        m_connection_active = false;
        m_aborting          = false;
        DPRINT("RESET() EXITING");
    }

    /**
	* GetResponseStatusCode
	* 
	* Description: get response status code of response-status line
	* @param none
	* @return an integer response code in the Status-Line string of the HTTP response.
	*         if unable to make a connection to the URL or the response cannot be parsed,
             -1 will be returned.
	*/
	public final int getResponseStatusCode ()
    {
        // The code is cached once it is read. A failed read leaves -1 and is retried on the next
        // call.
        if (m_request != null && m_response_code < 0)
        {
            try {
                m_response_code = m_request.getResponseCode();
            } catch (Exception e) {
            }
        }
        
        return m_response_code;
    }

    /**
	* GetResponStatusLine
	* 
	* Description: return the response message, null
	*				if the request can not be sent or a response is not received.
	* @param url_ref unused
	* @return the message of the HTTP response.
	*/
	public final String getResponseStatusLine(String url_ref)
    {
        // url_ref is ignored.
        if (m_request != null)
        {
            try {
                return m_request.getResponseMessage();
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
	* GetResponseHeaderField
	* 
	* Description: get response header of the specified field
	* @param field_name reponse field name
	* @return a reponse header value of specified field
	*/
	public final String getResponseHeaderField (String field_name)
    {
        if (m_request != null)
        {
            try {
            	// The header map is fetched once and cached until reset(). A missing field throws
            	// inside the try and yields null.
            	if(m_header_fields == null)
                    m_header_fields = m_request.getHeaderFields(); 
            	return m_header_fields.get(field_name).get(0);
            } catch (Exception e) {
                DPRINT("ERROR: HttpMessenger.getResponseHeaderField(" + field_name + ") e=" + e.toString());
            }
        }

        return null;
    }

    /**
	* GetAllHeaderFields
	* 
	* Description: return list of response header fields
	* @param none
	* @return reponse header fields
	*/
	public final Map<String,List<String>> getAllHeaderFields ()
	{
	     if(m_request != null)
	        try {
	            if(m_header_fields == null)
	                m_header_fields = m_request.getHeaderFields();            
	        } catch (Exception e) {
	            DPRINT("ERROR: HttpMessenger.getAllHeaderFields() e=" + e.toString());
	        }
	     return m_header_fields;
	}

	/**
	* GetResponseBody
	* 
	* Description: return response data body 
	* @param none
	* @return reponse data body
	*/
	public final byte[] getResponseBody ()
    {
        // Null until run() has read a body, after reset(), or when reading the response failed.
        return m_response_body;
    }

	/**
	* SendRequest
	* 
	* Description: send request to a remote server by using GET and POST method and get response data
	* @param callback object to be called at completing the sendRequest
	* @return none
	*/
	public final void sendRequest (HTTPMessengerCallback callback)
	{
		// Each call starts a new worker thread, and the callback runs on that thread rather than
		// the caller's.
		m_callback = callback;
        m_thread = new Thread(this);
        m_thread.start();
	}
	
	public void run()
	{
		if (m_connection_active)
		{
		    reset();
		}
		// Set before connecting so that reset() from another thread waits for this request to
		// finish.
		m_connection_active = true;

		if (m_request != null)
		{
		    DPRINT("____sendRequest.running: m_request=" + m_request + " URL=" + m_request.getURL());
		
		    try {
		        // Make the connection here 
		    	m_request.setInstanceFollowRedirects(true);
		    	m_request.connect();

		        // 
				// Post the data if requested. 
		        // 
		        DPRINT("ATTEMPT POSTING=" + m_post_body);
		        if (m_post_body != null)
		        {
		        	DPRINT("--- POSTING BODY=" + new String(m_post_body));

		        	OutputStream out = m_request.getOutputStream();
		            out.write(m_post_body);
		            out.flush();
		            out.close();
		        }
		    
		        // A return here still runs the finally block, so the callback fires with code -1.
		        if (m_aborting == true) return;
		    
		        // 
		        // Get the remote file 
		        // 
		        try 
		        {
		        	InputStream in = m_request.getInputStream();
		        	ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		        	// The body is read in 10240-byte chunks. A read of 0 or -1 ends the loop.
		        	byte[] temp_buffer = new byte[10240];
		        	int buffer_size = 0;
		            do {
		                if (m_aborting == true) break;
		                buffer_size = in.read(temp_buffer);
		                if (buffer_size > 0)
		                {
		                    buffer.write(temp_buffer, 0, buffer_size);
		                }
		            } while (buffer_size > 0);
		            m_response_body = buffer.toByteArray();
		            
		            try {
		                in.close();
		            } catch (Exception e) {
		            }
		            try {
		                buffer.close();
		            } catch (Exception e) {
		            }
		        } catch (Exception e) {
		            // HttpURLConnection throws from getInputStream for error statuses. The body
		            // then stays null, but the status is still read below, and the request stays
		            // active until the finally block so that reset() still waits for it.
		            DPRINT("ERROR: HttpMessenger.run() unable to get response. e=" + e.toString());
		            
		    		m_request.disconnect();
		        }

		    
		        // Read after the body. If this throws, the code stays -1 for the callback.
		        m_response_code = m_request.getResponseCode(); 
		    
		        if (m_response_body != null){
		            DPRINT("________sendRequest: code=" + m_response_code + 
		                   " length=" + m_response_body.length + " result=" + new String(m_response_body));
		        } else {
		            DPRINT("________sendRequest: null response body! code=" + m_response_code + " request=" + m_request.getURL());
		        }

		        if (m_response_code >= 400) {
		            DPRINT("ERROR: HttpMessenger.run() code=" + m_response_code + " request=" + m_request);
		        }
		    } catch (IOException e) {
		        DPRINT("ERROR: HttpMessenger.run() e=" + e.toString());
		        DPRINT("m_request=" + m_request + " m_response_code=" + m_response_code);
		    } finally {
		        // Disconnecting and clearing the flag before the callback lets the callback call
		        // reset() or start a new request without blocking.
		        m_request.disconnect();
		        m_connection_active = false;

		        if (m_callback != null && this != null)
		        {
		        	m_callback.HTTPCallback(this, m_response_code);
		          
		            DPRINT("Code:" + m_response_code + " m_callback="+ m_callback);
		        } 
		    }
		} else {
		    DPRINT("____sendRequest.running: m_request is NULL!");
		    m_connection_active = false;
		}
	}

    private final void DPRINT(String s)
    {
        Log.i("MSPAC_HTTPMESSENGER", s);
    }
}
