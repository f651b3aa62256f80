package com.PelvoDor.OGCLite;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
	NetworkManager is a class that wraps the socket connection and reports 
	connection changes, received messages and HTTP responses as events.
 
	@ingroup network
*/
public final class NetworkManager extends Update implements HTTPMessengerCallback {

	/* I am a singleton */
	public static NetworkManager singleton; 

	public TCPManager m_stream;				
	public int m_curr_stream_state;
	public int m_prev_stream_state;
	public String m_server_addr;
	public int    m_server_port;
	public boolean m_user_connected;
	public NetworkMessage m_curr_message;
	public NNAIMessenger m_nnai_messenger;
	
	protected NetworkManager ()
	{
		// Binds m_stream to the TCPManager singleton before the other fields are set.
		reset();
		m_server_addr = "";
		m_server_port = 0;
		m_nnai_messenger = new NNAIMessenger();
	}
	
	/**
	 * Clears only connection state. The server address and the NNAI messenger survive a reset.
	 */
	protected void reset ()
	{
		m_stream = TCPManager.GetInstance();
		m_curr_message= new NetworkMessage();
		m_curr_stream_state = 0;
		m_prev_stream_state = 0;
		m_user_connected = false;
	}
	
	public static NetworkManager GetInstance ()
	{
		if (singleton == null)
			singleton = new NetworkManager();
		return singleton;
	}
	
	public void destroy()
	{
		super.destroy();
		// m_nnai_messenger is null afterwards, so the session and protocol setters throw.
		m_stream.disconnect();
		m_nnai_messenger = null;
		m_curr_message = null;
		if (singleton == this)
			singleton = null;
	}
	
	// EventListener
	public boolean EventHandler(int Message, Object arg)
	{
		return false;
	}
	
	public void onResume() {
	}
	
	public void onPause() {
	}

	public int HandleUpdate(float deltaTime)
	{
		if (m_stream != null)
		{
			m_stream.update();
			m_curr_stream_state = m_stream.getState();
			// 0 = disconnected, 1 = connecting, 2 = listening, 3 = connected
			switch (m_curr_stream_state)
			{
				case 0:
					// Events fire only on a change of state. Disconnect() resets both states to 0,
					// so a drop is reported once.
					if (m_prev_stream_state != 0)	// first statement
					{	
						DPRINT("DISCONNECTED FROM SOCKET SERVER! user_connected=" + m_user_connected);
						m_user_connected = false;
						Disconnect();
						EventManager.GetInstance().SendMessage(EventHandle.Net_Disconnected);
					}
				break;
				
				case 1:
					if (m_prev_stream_state != 1)
					{
						DPRINT("CONNECTING TO SOCKET SERVER");
						EventManager.GetInstance().SendMessage(EventHandle.Net_Connecting);
					}
				break;
				
				case 2:
					if (m_prev_stream_state != 2)
						EventManager.GetInstance().SendMessage(EventHandle.Net_Listening);
				break;
				
				case 3:
					if (m_prev_stream_state != 3)
						EventManager.GetInstance().SendMessage(EventHandle.Net_Connected);
					// received bytes go to the messenger, and each whole message out as an event
					int length = m_stream.getDataSize();
					if (length > 0)
						m_nnai_messenger.appendData(m_stream.getData(length), length);
					while (m_nnai_messenger.hasMessages())
						EventManager.GetInstance().SendMessage(EventHandle.Net_ReceivedMessage, m_curr_message.assign(m_nnai_messenger.getNextMessage()));
				break;
			}
			m_prev_stream_state = m_curr_stream_state;
		}
		
		return 0;
	}
	
	public boolean HandleRender()
	{
		return true;
	}
	
	/**
	* SetSessionProperties
	* 
	* Description: call this to set the session properties before using SendMessage()
	* @param session_id uniquely identifies the session, 16 hex digits
	* @param user_id sender id of the user
	* @param game_id uniquely identifies the game
	* @param game_version version of the game.
	* 
	*/
	public void SetSessionProperties (String session_id, byte user_id[], short game_id, byte game_version)
	{
		DPRINT("setSessionProp: sessionid=" + session_id); 
		DPRINT("session_id string (this should be 16): " + session_id.length());
		
		// Needs at least 16 hex digits; shorter strings throw, and extra characters are ignored.
		// Parsing in two 8-digit halves lets ids with the top bit set wrap to a negative long,
		// which a single parseLong would reject.
		long session_id_int = Long.parseLong(session_id.substring(0, 8), 16);
		// For example, "0000000100000002" gives 1 << 32 | 2 = 4294967298.
		session_id_int = session_id_int << 32 | Long.parseLong(session_id.substring(8,16), 16);
		
		DPRINT("combined session id (dec)= " + session_id_int + " (hex)=" + Long.toHexString(session_id_int));
		// store everything 
		DPRINT("SetSessionProperties() session_id=" + session_id + 
				" user_id=" + user_id + " game_id=" + game_id + " version=" + game_version);			
		m_nnai_messenger.setSessionProperties(session_id_int, user_id, game_id, game_version);
	}
	
	public void SetProtocolVersion (byte protocol_version)
	{
		// The protocol version is stored in the messenger's game version field.
		m_nnai_messenger.setGameVersion(protocol_version);
	}
	
	public void SetSocketServerAddress (String server_addr, int server_port)
	{
		m_server_addr = server_addr;
		m_server_port = server_port;
	}
	
	public boolean AttemptConnect()
	{
		// The flag is set whether or not startConnect succeeds.
		m_user_connected = true;
		return m_stream.startConnect(m_server_addr, m_server_port);
	}
	
	public void Disconnect ()
	{	
		m_user_connected = false;
		m_stream.disconnect();
		reset();	
	}
	
	public int GetConnectionState()
	{
		return m_curr_stream_state;
	}

	/**
	* IsNetworkAvailable
 	*
 	* Description: Function that checks to see if network connection is available on the device.
 	*
  	* Parameters: None
	*
  	* Return: Returns true if any network of the device is connected
  	*/

	public boolean IsNetworkAvailable()
	{
		try
		{
			// Check every network, so a connection enabled while running is found too
			ConnectivityManager connectivityManager = (ConnectivityManager) AppUtil.getInstance().getContext().getSystemService("connectivity");
			
			if(connectivityManager == null) {
				DPRINT("Failed to get Connectivity Manager");
			}
			else
			{
				NetworkInfo[] networkinfo_array = connectivityManager.getAllNetworkInfo();
				if(networkinfo_array != null)
				{
					for (int i = 0;i < networkinfo_array.length;i++)
					{
						if (networkinfo_array[i].getState() == NetworkInfo.State.CONNECTED)
						{
							DPRINT("Network connectivity exists for=" + networkinfo_array[i].getTypeName());
							return true;
						}
					}
					
					DPRINT("No networks connectivity found! Cannot establish network connection!");
				}
			}
		}
		catch(Exception ex)
		{
			DPRINT("IsNetworkAvailable EX: " + ex.toString());
		}

		return false;
	}

	/**
	 * Runs on the HTTP worker thread. error is the status code or -1.
	 */
	public void HTTPCallback( HTTPMessenger target, int error )
	{
		DPRINT("NetworkManager httpCallback target=" + target + " error=" + error);
		HTTPMessenger.HTTPCallbackInfo info = new HTTPMessenger.HTTPCallbackInfo();
		info.target = target;
		info.error = error; 
		
		EventManager.GetInstance().SendMessage(EventHandle.Net_ReceivedHTTPResponse, info);
	}
	
	private final void DPRINT(String s)
	{
		Log.i("MSPAC_NetworkManager", s);
	}
}
