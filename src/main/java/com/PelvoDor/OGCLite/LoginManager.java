/*
 * Client-side account session that talks to a login service over HTTP and reports results through
 * EventManager messages. Each Attempt method builds one request into the single shared
 * HTTPMessenger, records its type in m_CurrentRequestType and sends it; if no server URL is known
 * yet, it stores the operation in m_PendingRequestType and sends a find-server request first. When
 * a response arrives, EventHandler picks the matching Parse method by the recorded type. The Parse
 * methods update login state and the error fields, then send a success or error message. After a
 * successful find-server response, the pending operation is replayed from the cached m_Login*
 * values.
 */
package com.PelvoDor.OGCLite;

import android.util.Log;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * One instance, reached through GetInstance, owns the messenger and all session state, so only one
 * request can be in flight at a time.
 */
public final class LoginManager implements EventHandle {
	/**
	 * Request-type codes kept in m_CurrentRequestType and m_PendingRequestType; they choose which
	 * Parse method handles a response and are what getStatus reports, with 0 meaning no request.
	 */
	public final static int LoginRequestType_Request_None             = 0;
	public final static int LoginRequestType_FindAvailableServerRequest	= 1;
	public final static int LoginRequestType_LoginRequest							= 2;
	public final static int LoginRequestType_LogoutRequest							= 3;
	public final static int LoginRequestType_CreateAccountRequest					= 4;
	public final static int LoginRequestType_ModifyAccountRequest					= 5;
	public final static int LoginRequestType_UpdatePreferencesRequest=6;
	public final static int LoginRequestType_RecoverPasswordRequest = 7;
	public final static int LoginRequestType_GetLeaderboardRequest = 8;
	public final static int LoginRequestType_GetLeaderboardCDNRequest = 9;
	public final static int LoginRequestType_GetAvailablePlayerRequest = 10;

	/**
	 * Defaults to 0 and is passed into every login request, so it must be set before AttemptLogin
	 * for a different value to reach the server.
	 */
	protected byte m_ProtocolVersion; 

	/**
	 * Set true just before each send and cleared when the response is dispatched or the request is
	 * cancelled; AttemptFindAvailableServer sends nothing while it is true.
	 */
	protected boolean m_RequestInProgress;
	/**
	 * Read only when a response arrives, so it must be assigned before sendRequest or the response
	 * would reach the previous request's parser.
	 */
	protected int m_CurrentRequestType; 
	/**
	 * Operation deferred until a server URL is known; only the success path of
	 * ParseFindAvailableServerResponse replays it and resets it to none.
	 */
	protected int m_PendingRequestType;
	/**
	 * One messenger is reused for every request, so starting a new request after
	 * CancelCurrentRequest discards whatever the old one was doing.
	 */
	protected HTTPMessenger m_HTTPRequest;
	/**
	 * Stays false until a find-server response supplies an HTTP or HTTPS address; until then
	 * login, logout, account creation and password recovery go through find-server first.
	 */
	protected boolean m_HasServerURL;
	protected String m_ServerURL;
	protected String m_FASURL; // find available server URL
	
	protected String m_LeaderboardCDN;
	protected String m_PIDCDN;
	protected String m_AvatarCDN;
	
	/**
	 * The m_Login* fields hold the last arguments given so that a deferred request can be rebuilt
	 * with the same values after find-server succeeds.
	 */
	protected String m_LoginEmail; // cached on login attempt
	protected String m_LoginPassword; // cached on login attempt
	protected int m_LoginGameID; // cached on login attempt
	protected String m_LoginSecretKey;
	protected String m_LoginPlatformID;
	private boolean m_LoginForceKick;
	private String m_LoginLanguage; // cached on attempt of password recovery
	
	protected String m_LoginScreenName; // cached on attempt of account creation
	protected String m_LoginFirstName; // cached on attempt of account creation
	protected String m_LoginLastName; // cached on attempt of account creation
	/**
	 * m_LoggedIn is true after an online or offline login, while m_LoggedInOnline is true only
	 * after a server-confirmed login; the logged-in-only requests check just m_LoggedIn.
	 */
	protected boolean m_LoggedIn; // whether the user is logged in
	protected boolean m_LoggedInOnline;
	protected String m_SessionID; // session id returned from a successful login
	protected String m_ScreenName; // the users screen name returned from a successful login
	protected String m_UUID; // user id returned from a successful login
	protected String m_Email; // email returned from a successful login
	protected String m_FirstName; // first name returned from a successful login
	protected String m_LastName; // last name returned from a successful login
	protected NULSRequests m_NULSRequest;

	/**
	 * Socket address copied from the find-server response and also handed to NetworkManager.
	 */
	public int m_socket_port;
	public String m_socket_server;
	
	/**
	 * Holds a server error_id, an HTTP status code, or -1 for a malformed response; 0 after a
	 * success.
	 */
	public int m_ErrorCode;
	public String m_ErrorMessage;
	
	/**
	 * Assigned only by a successful login, so it is null before the first one.
	 */
	private Hashtable<Integer,String> m_ProfileInfo;
	
	protected String m_MinimumiPhoneVersion;
	protected String m_MinimumiPadVersion;
	/**
	 * Taken from the iphone_version field of a successful find-server response and null until
	 * then.
	 */
	private String m_MinimumVersion;
	
	
	/**
	 * Strings start empty rather than null so the accessors return "" before any login;
	 * registering for Net_ReceivedHTTPResponse is what lets EventHandler receive responses.
	 */
	public LoginManager() {
		DPRINT("________NETWORK: Creating LoginManager");
		m_ProtocolVersion = 0;
		m_CurrentRequestType = LoginRequestType_Request_None;
		m_PendingRequestType = LoginRequestType_Request_None;
		m_RequestInProgress = false;
		m_LoginForceKick = false;
		m_HasServerURL = false;
		m_LoggedIn = false;
		m_LoggedInOnline = false;
		m_SessionID = "";
		m_ScreenName = "";
		m_UUID = "";
		m_Email = "";
		m_FirstName = "";
		m_LastName = ""; 
		m_HTTPRequest = new HTTPMessenger();
		m_NULSRequest = new NULSRequests();
		EventManager.GetInstance().ListenForMessage(this,Net_ReceivedHTTPResponse);
	}
	
	/**
	 * Removes this object's registration, after which HTTP responses no longer reach EventHandler.
	 */
	public final void destroy() {
		EventManager.GetInstance().ClearHandle(this);
	}

	public static LoginManager instance;
	/**
	 * Creates the instance on the first call and returns the same object after that.
	 */
	public static LoginManager GetInstance() {
		if(instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}
	
	/**
	 * Stores the version for login requests and passes it to NetworkManager, so both use the same
	 * value.
	 */
	public void SetProtocolVersion(byte version) {
		m_ProtocolVersion = version;
		NetworkManager.GetInstance().SetProtocolVersion(version);
	}
	
	public void SetFindAvailableServerURL(String url) {
		m_FASURL = url;
	}
	
	/**
	 * Does not cancel anything; if a request is in progress the call returns without sending, and
	 * any pending type stays set but is not replayed until a later find-server response succeeds.
	 */
	public final void AttemptFindAvailableServer(int game_id) {
		DPRINT("____AttemptFindAvailableServer game_id="+game_id+" requestInProgress="+m_RequestInProgress);
		// make sure a request is not in progress
		if(!m_RequestInProgress) {
			m_NULSRequest.CreateFindServerRequest(m_HTTPRequest, game_id);
			m_CurrentRequestType = LoginRequestType_FindAvailableServerRequest;
			m_RequestInProgress = true;
			m_HTTPRequest.sendRequest(NetworkManager.GetInstance());
		}
	}
	
	/**
	 * Cancels any current request first, caches every argument, then either sends the login
	 * directly or defers it behind a find-server request.
	 */
	public void AttemptLogin(String user_email,
						String password,
						int game_id,
						String secret_key,
						String platform_id,
						boolean force_kick) {
		DPRINT("____AttemptLogin user_email="+user_email+" game_id="+game_id+" force_kick="+force_kick);
		// Cancelling clears m_RequestInProgress, which the find-server fallback below needs,
		// because AttemptFindAvailableServer refuses to send while a request is in progress.
		CancelCurrentRequest();
		m_LoginEmail = user_email;
		m_LoginPassword = password;
		m_LoginGameID = game_id;
		m_LoginSecretKey = secret_key;
		m_LoginPlatformID = platform_id;
		m_LoginForceKick = force_kick;
		if(m_HasServerURL) {
			DPRINT("____AttemptLogin m_HasServerURL = true");
			m_NULSRequest.CreateLoginRequest(m_HTTPRequest, user_email, password, game_id, secret_key, platform_id, m_ProtocolVersion, force_kick);
			m_CurrentRequestType = LoginRequestType_LoginRequest;
			m_RequestInProgress = true;
			m_HTTPRequest.sendRequest(NetworkManager.GetInstance());
		} else {
			DPRINT("____AttemptLogin m_HasServerURL = false, AttemptFindAvailableServer(game_id)");
			// Set before the find-server call so the parser can see what to replay once the server
			// address arrives.
			m_PendingRequestType = LoginRequestType_LoginRequest;
			AttemptFindAvailableServer(game_id);
		}
	}

	
	/**
	 * The client is marked logged out before any network work, so LoggedIn() is false even if the
	 * server is never reached.
	 */
	public void AttemptLogout(int game_id) {
		DPRINT("____AttemptLogout game_id="+game_id);
		// always log out immediately on the client
		m_LoginGameID = game_id;
		m_LoggedIn = false;
		m_LoggedInOnline = false;
		// This branch does not cancel first, so if a request is in progress the find-server call
		// sends nothing and the logout stays pending.
		if(!m_HasServerURL) {
			m_PendingRequestType = LoginRequestType_LogoutRequest;
			AttemptFindAvailableServer(game_id);
		} else {
			CancelCurrentRequest();
			// Uses the session id stored by the last successful login; after a logout or
			// QuickLogout the old id is still held and is what gets sent.
			m_NULSRequest.CreateLogoutRequest(m_HTTPRequest, m_SessionID, game_id);
			m_CurrentRequestType = LoginRequestType_LogoutRequest;
			m_RequestInProgress = true;
			m_HTTPRequest.sendRequest(NetworkManager.GetInstance());
		}
	}
	
	/**
	 * Registers a new account and caches its fields for a possible replay; it does not change
	 * login state even on success.
	 */
	public void AttemptCreateAccount(String screenname,
							String password,
							String email,
							String firstname,
							String lastname,
							int game_id) {
		DPRINT("____AttemptCreateAccount screenname="+screenname+" email="+email+" firstname="+firstname+" lastname="+lastname+" game_id="+game_id);
		CancelCurrentRequest();
		m_LoginScreenName = screenname;
		m_LoginPassword = password;
		m_LoginEmail = email;
		m_LoginFirstName = firstname;
		m_LoginLastName = lastname;
		m_LoginGameID = game_id;
		if(m_HasServerURL) {
			m_NULSRequest.CreateRegisterUserRequest(m_HTTPRequest, game_id, screenname, password, email, firstname, lastname);
			m_CurrentRequestType = LoginRequestType_CreateAccountRequest;
			m_RequestInProgress = true;
			m_HTTPRequest.sendRequest(NetworkManager.GetInstance());
		} else {
			m_PendingRequestType = LoginRequestType_CreateAccountRequest;
			AttemptFindAvailableServer(game_id);
		}
	}
	
	/**
	 * Sends a password-recovery request, deferring it behind find-server when no server URL is
	 * known, with the language cached for that replay.
	 */
	public void AttemptRecoverPassword( int game_id, String email,String screenname, String language ){
		CancelCurrentRequest();
		m_LoginEmail = email;
		m_LoginScreenName = screenname;
		m_LoginGameID = game_id;
		m_LoginLanguage = language;
	
		if(m_HasServerURL) {
			m_NULSRequest.CreateForgotPasswordRequest(m_HTTPRequest, game_id, email, screenname, language );
			m_CurrentRequestType = LoginRequestType_RecoverPasswordRequest;
			m_RequestInProgress = true;
			m_HTTPRequest.sendRequest(NetworkManager.GetInstance());
		} else {
			m_PendingRequestType = LoginRequestType_RecoverPasswordRequest;
			AttemptFindAvailableServer(game_id);
		}
		
	}

	/**
	 * Does nothing unless m_LoggedIn is true, and never falls back to find-server; the request
	 * carries the current session id.
	 */
	public void AttemptModifyAccount(String password,
					String email,
					String firstname,
					String lastname,
					int game_id) {
		if(m_LoggedIn) {
			CancelCurrentRequest();
			m_LoginPassword = password;
			m_LoginEmail = email;
			m_LoginFirstName = firstname;
			m_LoginLastName = lastname;
			m_LoginGameID = game_id;
			m_NULSRequest.CreateModifyAccountRequest(m_HTTPRequest, m_SessionID, game_id, password, email, firstname, lastname);	// don't send the screenname
			m_CurrentRequestType = LoginRequestType_ModifyAccountRequest;
			m_RequestInProgress = true;
			m_HTTPRequest.sendRequest(NetworkManager.GetInstance());
		}
	} 
	
	/**
	 * Same logged-in rule as AttemptModifyAccount; the preferences array is passed straight into
	 * the request builder with a false flag.
	 */
	public void AttemptUpdatePreferences( int game_id, String[][] preferences ){

		if(m_LoggedIn) {
			DPRINT("===========AttemptUpdatePreferences!==========");
			CancelCurrentRequest();
			m_NULSRequest.CreateUpdatePreferencesRequest(m_HTTPRequest, m_SessionID, game_id, preferences,false);
			m_CurrentRequestType = LoginRequestType_UpdatePreferencesRequest;
			m_RequestInProgress = true;
			m_HTTPRequest.sendRequest(NetworkManager.GetInstance());
		}
		
	}

	/**
	 * Resets the messenger only when a request is marked in progress; clearing the flag lets the
	 * next Attempt call, and the find-server gate, proceed.
	 */
	public void CancelCurrentRequest() {
		DPRINT("REQUEST IN PROGRESS="+m_RequestInProgress);
		if(m_RequestInProgress) {
			m_HTTPRequest.reset();
			m_RequestInProgress = false;
		}
	}
	
	/**
	 * Marks the user logged in without contacting a server and fills the identity fields; the
	 * session id is left as it was, and m_LoggedInOnline stays false.
	 */
	public void LogInOffline( String uuid,
							String sn,
							String email,
							String firstname,
							String lastname ) {
		m_LoggedIn = true;
		m_LoggedInOnline = false;
		m_UUID = uuid;
		m_ScreenName = sn;
		m_Email = email;
		m_FirstName = firstname;
		m_LastName = lastname;
	}
	
	/**
	 * Clears both login flags locally without any request; the session id and user fields are
	 * kept.
	 */
	public void QuickLogout() {
		m_LoggedIn = false;
		m_LoggedInOnline = false;
	}
	
	/**
	 * Receives Net_ReceivedHTTPResponse and returns true only when the response belongs to this
	 * object's messenger; other messages and other messengers' responses return false.
	 */
	public boolean EventHandler(int Message,Object arg) {
		DPRINT("received message: 0x"+(Integer.toHexString(Message))+" arg="+arg);
		boolean result = false;
		switch(Message) {
		case Net_ReceivedHTTPResponse:
		{
			// Responses from other HTTPMessenger instances share the same message, so the target
			// check keeps them from being parsed as this object's request.
			if(((HTTPMessenger.HTTPCallbackInfo)arg).target==m_HTTPRequest) {
				DPRINT("arg: error="+((HTTPMessenger.HTTPCallbackInfo)arg).error+" callback:"+((HTTPMessenger.HTTPCallbackInfo)arg).target+" reqType:"+m_CurrentRequestType);
				// Cleared before parsing so that a parser replaying a pending request, such as
				// ParseFindAvailableServerResponse, can mark the new request as in progress again.
				m_RequestInProgress = false;
				switch(m_CurrentRequestType) {
				case LoginRequestType_FindAvailableServerRequest: ParseFindAvailableServerResponse(); break;
				case LoginRequestType_LoginRequest: ParseLoginResponse(); break;
				case LoginRequestType_LogoutRequest: ParseLogoutResponse(); break;
				case LoginRequestType_CreateAccountRequest: ParseCreateAccountResponse(); break;
				case LoginRequestType_ModifyAccountRequest: ParseModifyAccountResponse(); break;
				case LoginRequestType_UpdatePreferencesRequest: ParseUpdatePreferencesResponse(); break;
				case LoginRequestType_RecoverPasswordRequest: ParseRecoverPasswordResponse(); break;
				// Leaderboard, leaderboard-CDN and available-player types are not listed here, so
				// they reach their parsers through HTTPResponseEvent in this default branch.
				default: HTTPResponseEvent(m_HTTPRequest, ((HTTPMessenger.HTTPCallbackInfo)arg).error, m_HTTPRequest.getResponseBody(), null); break;
				}
				result = true; 
			} 
			break;
		}
		default: break;
		}
		return result;
	}
	
	/**
	 * Only the target is checked; response_code, response_body and header_fields are not read,
	 * because every parser reads the status and body from m_HTTPRequest itself.
	 */
	public void HTTPResponseEvent(HTTPMessenger target,int response_code,byte [] response_body,Map<String,List<String>> header_fields) {
		if(target == m_HTTPRequest) {
			switch(m_CurrentRequestType) {
			case LoginRequestType_FindAvailableServerRequest: ParseFindAvailableServerResponse(); break;
			case LoginRequestType_LoginRequest: ParseLoginResponse(); break;
			case LoginRequestType_LogoutRequest: ParseLogoutResponse(); break;
			case LoginRequestType_CreateAccountRequest: ParseCreateAccountResponse(); break;
			case LoginRequestType_ModifyAccountRequest: ParseModifyAccountResponse(); break;
			case LoginRequestType_UpdatePreferencesRequest: ParseUpdatePreferencesResponse(); break;
			case LoginRequestType_RecoverPasswordRequest: ParseRecoverPasswordResponse(); break;
			case LoginRequestType_GetLeaderboardRequest: ParseGetLeaderboardResponse();break;
			case LoginRequestType_GetLeaderboardCDNRequest: ParseGetLeaderboardCDNResponse();break;
			case LoginRequestType_GetAvailablePlayerRequest: ParseGetAvailablePlayerRequest();break;
			default: break;
			}
			// Cleared after the parser runs, so a request the parser started during this call is
			// also marked as not in progress.
			m_RequestInProgress = false;
			DPRINT("ResponseEvent: "+m_CurrentRequestType);
		}
	}
	
	/**
	 * Returns the server error_id when the XML parses, the HTTP status on a non-200/206 reply, and
	 * -1 on a malformed body or a null body.
	 */
	public int ParseFindAvailableServerResponse() {
		DPRINT("____ParseFindAvailableServerResponse: m_HTTPRequest: "+m_HTTPRequest);
		// Only status 200 and 206 count as a reply with a body to parse; every other status takes
		// the failure branch below.
		if(m_HTTPRequest.getResponseStatusCode() == 200 || m_HTTPRequest.getResponseStatusCode() == 206) {
			byte[] response_data = m_HTTPRequest.getResponseBody();
			// A null body on a 200/206 reply falls through to return -1 without sending any
			// message or changing the error code.
			if(response_data != null) {
				// decode xml into response obj
				NULSRequests.FindServerResponse response = m_NULSRequest.new FindServerResponse();
				String response_str = new String(response_data);
				// The length passed is the decoded character count, and new String uses the
				// platform default charset.
				if(response.ParseFromResponseXML(response_str,response_str.length())) {
					if(response.error_id == 0) {
						DPRINT("____ParseFindAvailableServerResponse: successfully found server http="+response.http_server+" https="+response.https_server);
						// for now we're going to just grab the first one we can find
						if(response.https_server != null && response.https_server.length() > 0) {
							m_NULSRequest.SetGlobalURL(response.https_server,true);
							m_HasServerURL = true;
							m_ServerURL = response.https_server;															
						} else {
							if(response.http_server != null && response.http_server.length() > 0) {
								m_NULSRequest.SetGlobalURL(response.http_server,false);
								m_HasServerURL = true;
								m_ServerURL = response.http_server;
							} else {
								// With neither address present, m_HasServerURL keeps its old
								// value, yet the socket address, replay and NULS_FoundServer below
								// still run.
								DPRINT("____ParseFindAvailableServerResponse: error: could not find an HTTP or HTTPS server!");
							}
						}						
						
						// initialize socket manager
						NetworkManager.GetInstance().SetSocketServerAddress(response.socket_server, response.socket_port);
						m_socket_server = response.socket_server;
						m_socket_port = response.socket_port;
						// check to see if response needs to be cached... (i.e. other services are dependent upon this being initialized)
						m_MinimumVersion = response.iphone_version;
						DPRINT("____ParseFindAvailableServerResponse: pending request="+m_PendingRequestType);
						// Each replayed Attempt call now finds m_HasServerURL true and sends
						// directly. For a pending login, AttemptLogin cancels nothing, since the
						// flag was cleared before parsing, then sets the current type to login, so
						// the next response goes to ParseLoginResponse. The pending type is reset
						// only after the call returns.
						if(m_PendingRequestType == LoginRequestType_LoginRequest) {
							AttemptLogin(m_LoginEmail, m_LoginPassword, m_LoginGameID, m_LoginSecretKey, m_LoginPlatformID, m_LoginForceKick);
							m_PendingRequestType = LoginRequestType_Request_None;
						} else if(m_PendingRequestType == LoginRequestType_CreateAccountRequest) {
							AttemptCreateAccount(m_LoginScreenName, m_LoginPassword, m_LoginEmail, m_LoginFirstName, m_LoginLastName, m_LoginGameID);
							m_PendingRequestType = LoginRequestType_Request_None;
						} else if(m_PendingRequestType == LoginRequestType_LogoutRequest) {
							AttemptLogout(m_LoginGameID);
							m_PendingRequestType = LoginRequestType_Request_None;
						} else if(m_PendingRequestType ==LoginRequestType_RecoverPasswordRequest){
							AttemptRecoverPassword(m_LoginGameID, m_LoginEmail, m_LoginScreenName, m_LoginLanguage );
							m_PendingRequestType = LoginRequestType_Request_None;
						}
						// Sent after any replayed request has been started, so listeners see the
						// server as found while that request is already in flight.
						EventManager.GetInstance().SendMessage(NULS_FoundServer);
					} else {
						DPRINT("____ParseFindAvailableServerResponse: find server returned error id="+response.error_id+" msg="+response.error_message);
						EventManager.GetInstance().SendMessage(NULS_CantFindServer,response.error_id);
					}
					// Records 0 on success or the server's error_id, matching the returned value.
					setErrorCode(response.error_id);										
					return response.error_id;
				} else {
					DPRINT("____ParseFindAvailableServerResponse: Error occurred when parsing find server response: Malformed reponse!");
					// The malformed case sends a null argument, leaves m_ErrorCode unchanged and
					// returns -1 through the final return.
					EventManager.GetInstance().SendMessage(NULS_CantFindServer,null);
				}
			}
		} else {
			DPRINT("____ParseFindAvailableServerResponse: returned error code: "+m_HTTPRequest.getResponseStatusCode());
			// The pending type is not cleared on this path, so a later successful find-server will
			// still replay whatever was deferred.
			if(m_PendingRequestType == LoginRequestType_LogoutRequest) {
				m_LoggedIn = false;
			}
			// The message argument is null when NetworkManager reports the network available,
			// otherwise the fixed value -1234; the same pattern is used by every parser below.
			EventManager.GetInstance().SendMessage(NULS_CantFindServer,
			NetworkManager.GetInstance().IsNetworkAvailable()?null:Integer.valueOf(-1234));
			setErrorCode(m_HTTPRequest.getResponseStatusCode());
			return m_HTTPRequest.getResponseStatusCode();
		}
		return -1;
	}

	public void setErrorCode(int _errorCode) {
		m_ErrorCode = _errorCode;
	}

	public void setErrorMessage(String _errorMessage) {
		m_ErrorMessage = _errorMessage;
	}
	/**
	 * Resets the code to 0 and the message to ""; the message is otherwise written only on
	 * failures, so an old one remains until this runs.
	 */
	public void clear() {
		m_ErrorCode = 0;
		m_ErrorMessage = "";
	}
	/**
	 * Same result rules as the find-server parser; a malformed body also sets code -1 and a
	 * message, and returns -1 directly.
	 */
	public int ParseLoginResponse() {
		if(m_HTTPRequest.getResponseStatusCode() == 200 || m_HTTPRequest.getResponseStatusCode() == 206) {
			byte[] response_data = m_HTTPRequest.getResponseBody();			
			if(response_data != null) {
				// decode xml into response obj
				NULSRequests.LoginResponse response = m_NULSRequest.new LoginResponse();
				String response_str = new String(response_data);
				if(response.ParseFromResponseXML(response_str,response_str.length())) {
					if(response.error_id == 0) {
						DPRINT("____ParseLoginResponse: sucessfully logged in!");
						// A successful reply stores the session, identity fields, CDN addresses
						// and profile map, and sets both login flags.
						m_LoggedIn = true;
						m_LoggedInOnline = true;
						m_SessionID = response.session_id;
						m_UUID = response.user_id;
						m_ScreenName = response.user_name;
						m_Email = response.user_email;
						m_FirstName = response.user_firstname;
						m_LastName = response.user_lastname;
						m_LeaderboardCDN=response.leaderboard_cdn;
						m_PIDCDN=response.pid_cdn;
						m_AvatarCDN=response.avatar_cdn;
						m_ProfileInfo =response.profile_info;
						DPRINT("____ParseLoginResponse: session id received");
						DPRINT("____ParseLoginResponse: user id: "+response.user_id);
						DPRINT("____ParseLoginResponse: user email: "+response.user_email);
						DPRINT("____ParseLoginResponse: user name: "+response.user_name);
						DPRINT("____ParseLoginResponse: user first name: "+response.user_firstname);
						DPRINT("____ParseLoginResponse: user last name: "+response.user_lastname);
						m_ProfileInfo.keySet();
						setErrorCode(0);
						EventManager.GetInstance().SendMessage(NULS_LoggedIn);
					} else {
						DPRINT("____ParseLoginResponse: login returned error id "+response.error_id+": "+response.error_message);
						EventManager.GetInstance().SendMessage(NULS_LoginError,response.error_id);
						setErrorCode(response.error_id);
						setErrorMessage(response.error_message);
					}
					return response.error_id;
				} else {
					DPRINT("____ParseLoginResponse: Error occurred when parsing login response: Malformed reponse!");
					EventManager.GetInstance().SendMessage(NULS_LoginError,null);
					setErrorCode(-1);
					setErrorMessage("Error occurred when parsing login response: Malformed reponse!");
					return -1;
				}
			}
		} else {
			DPRINT("____ParseLoginResponse: returned error code: "+m_HTTPRequest.getResponseStatusCode());
			
			EventManager.GetInstance().SendMessage(NULS_LoginError,
				NetworkManager.GetInstance().IsNetworkAvailable()?null:Integer.valueOf(-1234));
	
			setErrorCode(m_HTTPRequest.getResponseStatusCode());
			return m_HTTPRequest.getResponseStatusCode();
		}
		return -1;
	}
	
	/**
	 * Does not check error_id: any parseable reply, any malformed reply and any failed HTTP status
	 * all mark the client logged out and send NULS_LoggedOut.
	 */
	public int ParseLogoutResponse() {
		if(m_HTTPRequest.getResponseStatusCode() == 200 || m_HTTPRequest.getResponseStatusCode() == 206) {
			byte[] response_data = m_HTTPRequest.getResponseBody();
			if(response_data != null) {
				// decode xml into response obj
				NULSRequests.LogoutResponse response = m_NULSRequest.new LogoutResponse();
				String response_str = new String(response_data);
				if(response.ParseFromResponseXML(response_str,response_str.length())) {
					DPRINT("____ParseLogoutResponse: successfully logged out!");
					m_LoggedIn = false;
					m_LoggedInOnline = false;
					EventManager.GetInstance().SendMessage(NULS_LoggedOut);
					setErrorCode(0);
					return 0;
				} else {
					DPRINT("____ParseLogoutResponse: Error occurred when parsing logout response: Malformed reponse!");
					m_LoggedIn = false;
					m_LoggedInOnline = false;
					EventManager.GetInstance().SendMessage(NULS_LoggedOut);
					setErrorCode(-1);
					setErrorMessage("Error occurred when parsing logout response: Malformed reponse!");
					return -1;
				}
			}
		} else {
			DPRINT("____ParseLogoutResponse: returned error code: "+m_HTTPRequest.getResponseStatusCode());
			m_LoggedIn = false;
			m_LoggedInOnline = false;
			// a failed logout is still reported as a successful one
			EventManager.GetInstance().SendMessage(NULS_LoggedOut);
			// This path returns the HTTP status but leaves m_ErrorCode unchanged.
			return m_HTTPRequest.getResponseStatusCode();
		}
		return -1;
	}
	
	/**
	 * Reports the outcome only; it does not log the new account in or copy the cached account
	 * fields into the current-user fields.
	 */
	public int ParseCreateAccountResponse() {
		if(m_HTTPRequest.getResponseStatusCode() == 200 || m_HTTPRequest.getResponseStatusCode() == 206) {
			byte[] response_data = m_HTTPRequest.getResponseBody();
			if(response_data != null) {
				// decode xml into response obj
				NULSRequests.RegisterUserResponse response = m_NULSRequest.new RegisterUserResponse();
				String response_str = new String(response_data);
				if(response.ParseFromResponseXML(response_str,response_str.length())) {
					if(response.error_id == 0) {
						DPRINT("____ParseCreateAccountResponse: sucessfully created account!");
						EventManager.GetInstance().SendMessage(NULS_AccountCreated);
						setErrorCode(0);
					} else {
						DPRINT("____ParseCreateAccountResponse: create account returned error id="+response.error_id+" Message="+ response.error_message);						
						EventManager.GetInstance().SendMessage(NULS_CreateAccountError,response.error_id);
						setErrorCode(response.error_id);
						setErrorMessage(response.error_message);
					}
					return response.error_id;
				} else {
					DPRINT("____ParseCreateAccountResponse: Error occurred when parsing create account response: Malformed reponse!");
					EventManager.GetInstance().SendMessage(NULS_CreateAccountError,null);
					setErrorCode(-1);
					setErrorMessage("Error occurred when parsing create account response: Malformed reponse!");
					return -1;
				}
			}
		} else {
			DPRINT("____ParseCreateAccountResponse: returned error code: "+m_HTTPRequest.getResponseStatusCode());
			EventManager.GetInstance().SendMessage(NULS_CreateAccountError,
					NetworkManager.GetInstance().IsNetworkAvailable()?null:Integer.valueOf(-1234));
			setErrorCode(m_HTTPRequest.getResponseStatusCode());
			return m_HTTPRequest.getResponseStatusCode();
		}
		return -1;
	}

	/**
	 * Reports whether the server accepted the recovery request; no login or account state changes.
	 */
	public int ParseRecoverPasswordResponse() {
		if(m_HTTPRequest.getResponseStatusCode() == 200 || m_HTTPRequest.getResponseStatusCode() == 206) {
			byte[] response_data = m_HTTPRequest.getResponseBody();
			if(response_data != null) {
				// decode xml into response obj
				NULSRequests.ForgotPasswordResponse response = m_NULSRequest.new ForgotPasswordResponse();
				String response_str = new String(response_data);
				if(response.ParseFromResponseXML(response_str,response_str.length())) {
					if(response.error_id == 0) {
						DPRINT("____ParseRecoverPasswordResponse: successfully emailed out password!");
						EventManager.GetInstance().SendMessage(NULS_RecoveredPassword);
						setErrorCode(0);
					} else {
						DPRINT("____ParseRecoverPasswordResponse: forgot password returned error id "+response.error_id+": "+response.error_message);
						EventManager.GetInstance().SendMessage(NULS_RecoverPasswordError,response.error_id);
						setErrorCode(response.error_id);
						setErrorMessage(response.error_message);
					}
					return response.error_id;
				} else {
					DPRINT("____ParseRecoverPasswordResponse: Error occurred when parsing forgot password response: Malformed reponse!");
					EventManager.GetInstance().SendMessage(NULS_RecoverPasswordError,null);
					setErrorCode(-1);
					setErrorMessage("Error occurred when parsing forgot password response: Malformed reponse!");
					return -1;
				}
			}
		} else {
			DPRINT("____ParseRecoverPasswordResponse: returned error code: "+m_HTTPRequest.getResponseStatusCode());
			EventManager.GetInstance().SendMessage(NULS_RecoverPasswordError,
				 NetworkManager.GetInstance().IsNetworkAvailable()?null:Integer.valueOf(-1234));
			setErrorCode(m_HTTPRequest.getResponseStatusCode());
			return m_HTTPRequest.getResponseStatusCode();
		}
		return -1;
	}
	
	/**
	 * On success the fields cached by AttemptModifyAccount are not copied into m_Email,
	 * m_FirstName or m_LastName, so the accessors keep returning the values from login.
	 */
	public int ParseModifyAccountResponse() {
		if(m_HTTPRequest.getResponseStatusCode() == 200 || m_HTTPRequest.getResponseStatusCode() == 206) {
			byte[] response_data = m_HTTPRequest.getResponseBody();
			if(response_data != null) {
				// decode xml into response obj
				NULSRequests.ModifyAccountResponse response = m_NULSRequest.new ModifyAccountResponse();
				String response_str = new String(response_data);
				if(response.ParseFromResponseXML(response_str,response_str.length())) {
					if(response.error_id == 0) {
						DPRINT("____ParseModifyAccountResponse: sucessfully modified account!");
						setErrorCode(0);
						EventManager.GetInstance().SendMessage(NULS_AccountModified);
					} else {
						DPRINT("____ParseModifyAccountResponse: modify account returned error id "+response.error_id+": "+response.error_message);
						EventManager.GetInstance().SendMessage(NULS_ModifyAccountError,response.error_id);
						setErrorCode(response.error_id);
						setErrorMessage(response.error_message);
					}
					return response.error_id;
				} else {
					DPRINT("____ParseModifyAccountResponse: Error occurred when parsing modify account response: Malformed reponse!");
					EventManager.GetInstance().SendMessage(NULS_ModifyAccountError,null);
					setErrorCode(-1);
					setErrorMessage("Error occurred when parsing modify account response: Malformed reponse!");
					return -1;
				}
			}
		} else {
			DPRINT("____ParseModifyAccountResponse: returned error code: "+m_HTTPRequest.getResponseStatusCode());
			EventManager.GetInstance().SendMessage(NULS_ModifyAccountError,NetworkManager.GetInstance().IsNetworkAvailable()?null:Integer.valueOf(-1234));
			setErrorCode(m_HTTPRequest.getResponseStatusCode());
			return m_HTTPRequest.getResponseStatusCode();
		}
		return -1;
	}
	
	/**
	 * Reports the outcome of a preference update; the preferences sent are not stored on this
	 * object.
	 */
	public int ParseUpdatePreferencesResponse() {
		if(m_HTTPRequest.getResponseStatusCode() == 200 || m_HTTPRequest.getResponseStatusCode() == 206) {
			byte[] response_data = m_HTTPRequest.getResponseBody();
			if(response_data != null) {
				// decode xml into response obj
				NULSRequests.UpdatePreferencesResponse response = m_NULSRequest.new UpdatePreferencesResponse();
				String response_str = new String(response_data);
				if(response.ParseFromResponseXML(response_str,response_str.length())) {
					if(response.error_id == 0) {
						DPRINT("____ParseUpdatePreferencesResponse: sucessfully updated preferences!");
						EventManager.GetInstance().SendMessage(NULS_PreferencesUpdated);
						setErrorCode(0);
					} else {
						DPRINT("____ParseUpdatePreferencesResponse: update preferences returned error id "+response.error_id+": "+response.error_message);
						EventManager.GetInstance().SendMessage(NULS_UpdatePreferencesError,response.error_id);
						setErrorCode(response.error_id);
						setErrorMessage(response.error_message);
					}
					return response.error_id;
				} else {
					DPRINT("____ParseUpdatePreferencesResponse: Error occurred when parsing update preferences response: Malformed reponse!");
					EventManager.GetInstance().SendMessage(NULS_UpdatePreferencesError,null);
					setErrorCode(-1);
					setErrorMessage("Error occurred when parsing update preferences response: Malformed reponse!");
					return -1;
				}
			}
		} else {
			DPRINT("____ParseUpdatePreferencesResponse: returned error code: "+m_HTTPRequest.getResponseStatusCode());
			EventManager.GetInstance().SendMessage(NULS_UpdatePreferencesError,
					NetworkManager.GetInstance().IsNetworkAvailable()?null:Integer.valueOf(-1234));
			setErrorCode(m_HTTPRequest.getResponseStatusCode());
			return m_HTTPRequest.getResponseStatusCode();
		}
		return -1;
	}
	
	/**
	 * The parsed leaderboard is not stored on this object; only the error fields and the message
	 * below reflect the reply, so callers read the raw data through getResponseBody.
	 */
	public int ParseGetLeaderboardResponse(){
		if(m_HTTPRequest.getResponseStatusCode() == 200 || m_HTTPRequest.getResponseStatusCode() == 206) {
			byte[] response_data = m_HTTPRequest.getResponseBody();
			DPRINT("____ParseLeaderBoard Response: returned error code: "+m_HTTPRequest.getResponseStatusCode());
			if(response_data != null) {
				// decode xml into response obj
				NULSRequests.GetLeaderboardResponse response = m_NULSRequest.new GetLeaderboardResponse();
				String response_str = new String(response_data);
				if(response.ParseFromResponseXML(response_str,response_str.length())) {
					if(response.error_id == 0) {
						DPRINT("____ParseleaderBoardResponse: sucessfull leaderboard info entered!");
						EventManager.GetInstance().SendMessage(NULS_PreferencesUpdated);
						setErrorCode(0);
					} else {
						DPRINT("____ParseleaderBoardResponse: update preferences returned error id "+response.error_id+": "+response.error_message);
						EventManager.GetInstance().SendMessage(NULS_UpdatePreferencesError,response.error_id);
						setErrorCode(response.error_id);
						setErrorMessage(response.error_message);
					}
					return response.error_id;
				} else {
					DPRINT("____ParseleaderBoardRespons: Error occurred when parsing leaderboard response: Malformed reponse!");
					EventManager.GetInstance().SendMessage(NULS_UpdatePreferencesError,null);
					setErrorCode(-1);
					setErrorMessage("Error occurred when parsing ParseleaderBoardResponse: Malformed reponse!");
					return -1;
				}
			}
		} else {
			DPRINT("____ParseleaderBoardResponse: returned error code: "+m_HTTPRequest.getResponseStatusCode());
			EventManager.GetInstance().SendMessage(NULS_UpdatePreferencesError,
					NetworkManager.GetInstance().IsNetworkAvailable()?null:Integer.valueOf(-1234));
			setErrorCode(m_HTTPRequest.getResponseStatusCode());
			return m_HTTPRequest.getResponseStatusCode();
		}
		return -1;
	}
	
	/**
	 * A successful parse returns 0 without sending a message or changing m_ErrorCode; the parsed
	 * records are not stored on this object.
	 */
	public int ParseGetLeaderboardCDNResponse(){
		if(m_HTTPRequest.getResponseStatusCode() == 200 || m_HTTPRequest.getResponseStatusCode() == 206) {
			byte[] response_data = m_HTTPRequest.getResponseBody();
			if(response_data != null) {
				// decode xml into response obj
				NULSRequests.CDNLeaderboard response = m_NULSRequest.new CDNLeaderboard();
				String response_str = new String(response_data);
				if(response.ParseFromResponseXML(response_str,response_str.length(), 0)) {
					return 0;
				} else {
					DPRINT("____ParseleaderBoardCDNResponse: Error occurred when parsing update preferences response: Malformed reponse!");
					EventManager.GetInstance().SendMessage(NULS_UpdatePreferencesError,null);
					setErrorCode(-1);
					setErrorMessage("Error occurred when parsing leaderboard CDN: Malformed reponse!");
					return -1;
				}
			}
		} else {
			DPRINT("____ParseleaderBoardCDNResponse: returned error code: "+m_HTTPRequest.getResponseStatusCode());
			EventManager.GetInstance().SendMessage(NULS_UpdatePreferencesError,
					NetworkManager.GetInstance().IsNetworkAvailable()?null:Integer.valueOf(-1234));
			setErrorCode(m_HTTPRequest.getResponseStatusCode());
			return m_HTTPRequest.getResponseStatusCode();
		}
		return -1;
	}
	
	/**
	 * A successful parse sets the code to 0 and sends no message; the player lists are only
	 * logged, not stored.
	 */
	public int ParseGetAvailablePlayerRequest(){
		if(m_HTTPRequest.getResponseStatusCode() == 200 || m_HTTPRequest.getResponseStatusCode() == 206) {
			byte[] response_data = m_HTTPRequest.getResponseBody();
			if(response_data != null) {
				// decode xml into response obj
				NULSRequests.RequestAvailablePlayersResponse response = m_NULSRequest.new RequestAvailablePlayersResponse();
				String response_str = new String(response_data);
				if(response.ParseFromResponseXML(response_str,response_str.length())) {
					DPRINT("Successfully received players list!");
					// Looks up keys 49, 50 and 51 of lobby_map and logs the vector's capacity, not
					// its element count.
					for(int index=49;index<52;++index){
						if(response.lobby_map.containsKey(index)){
							Vector<NULSRequests.ppo3_player_info> parsedList = response.lobby_map.get(index);
							DPRINT("ParsedList"+parsedList.capacity());
						}
					}
					setErrorCode(0);
					return 0;
				} else {
					DPRINT("____ParseleaderBoardCDNResponse: Error occurred when parsing update preferences response: Malformed reponse!");
					EventManager.GetInstance().SendMessage(NULS_UpdatePreferencesError,null);
					setErrorCode(-1);
					setErrorMessage("Error occurred when parsing leaderboard CDN: Malformed reponse!");
					return -1;
				}
			}
		} else {
			DPRINT("____ParseleaderBoardCDNResponse: returned error code: "+m_HTTPRequest.getResponseStatusCode());
			EventManager.GetInstance().SendMessage(NULS_UpdatePreferencesError,
					NetworkManager.GetInstance().IsNetworkAvailable()?null:Integer.valueOf(-1234));
			setErrorCode(m_HTTPRequest.getResponseStatusCode());
			return m_HTTPRequest.getResponseStatusCode();
		}
		return -1;
	}
	
	// Compares the current version against the minimum version from the find server response.
	// The version parts are not parsed, so any non-empty minimum version passes.
	public boolean AbleToPlayOnline() {
		// Calls length() on m_MinimumVersion, so a successful find-server response must have set
		// it first or this throws.
		DPRINT("minimum version: "+m_MinimumVersion+", length: "+m_MinimumVersion.length());
		if(m_MinimumVersion.length() >0) {
			int minimum_major=0;
			int minimum_minor=0;
			int minimum_micro=0;
			int current_major=0;
			int current_minor=0;
			int current_micro=0;
			// Compares major, then minor, then micro; the first part that differs decides, and
			// equal parts throughout count as able to play.
			if(current_major == minimum_major) {
				if(current_minor == minimum_minor) {
					if(current_micro == minimum_micro) {
						return true;
					} else {
						if(current_micro > minimum_micro) {
							return true;
						} else {
							return false;
						}
					}
				} else {
					if(current_minor > minimum_minor) {
						return true;
					} else {
						return false;
					}
				}
			} else {
				if(current_major > minimum_major) {
					return true;
				} else {
					return false;
				}
			}
		} else {
			// An empty minimum version returns false.
			return false;
		}
	}
	
	/**
	 * Joins two localized strings with the platform line separator, appending the number to the
	 * second one; for err_id 42 the result is the first text, a newline, then the error text
	 * followed by "42".
	 */
	public String GetPopupErrorString(String str_id, String error_str_id, int err_id)
	{	
		String complete_string = LocalizedStringManager.GetInstance().GetString(str_id);
		String error_string = LocalizedStringManager.GetInstance().GetString(error_str_id) + err_id; 
		String newline = System.getProperty("line.separator");		 
		return complete_string + newline + error_string;		
	}
	
	/**
	 * Returns the in-flight request type first, then any pending type, else -1; for example,
	 * during a find-server triggered by a login it returns the find-server code, not the login
	 * code.
	 */
	public final int getStatus(){
		if(m_RequestInProgress)
			return m_CurrentRequestType;
		else if(m_PendingRequestType!=LoginRequestType_Request_None)
			return m_PendingRequestType;
		else 
			return -1;
	}
	
	/**
	 * Returns the body of the last response the shared messenger received, whichever request type
	 * that was.
	 */
	public final byte[] getResponseBody(){
		if(m_HTTPRequest!=null)
			return m_HTTPRequest.getResponseBody();
		else
			return null;
	}
	
	
	/**
	 * Requires m_LoggedIn and sends the session id; the response is handled by
	 * ParseGetLeaderboardResponse through the EventHandler default branch.
	 */
	public void AttemptLeaderboardRequest(int game_id, int profile_id)
	{		
		DPRINT("AttemptLeaderboardRequest [LoggedIn?]:"+this.m_LoggedIn);
		if(m_LoggedIn) {
			CancelCurrentRequest();		
			m_NULSRequest.CreateGetLeaderboardRequest(m_HTTPRequest,m_SessionID, game_id,profile_id);
			m_CurrentRequestType = LoginRequestType_GetLeaderboardRequest;
			m_RequestInProgress = true;
			m_HTTPRequest.sendRequest(NetworkManager.GetInstance());
		}
	}
	/**
	 * Sends no session id but still requires m_LoggedIn; it records the same request type as the
	 * authenticated variant, so both share one parser.
	 */
	public void AttemptLeaderboardRequestNoAuth(int game_id, int profile_id, String UserID)
	{		

		if(m_LoggedIn) {
			CancelCurrentRequest();		
			m_NULSRequest.CreateGetLeaderboardRequestNoAuth(m_HTTPRequest, game_id,profile_id, UserID);
			m_CurrentRequestType = LoginRequestType_GetLeaderboardRequest;
			m_RequestInProgress = true;
			m_HTTPRequest.sendRequest(NetworkManager.GetInstance());
		}
	}
	
	
	/**
	 * Logs the status of whatever response the messenger last held before deciding whether to
	 * send.
	 */
	public void AttemptGetLeaderboardCDNRequest(String cdn_url,int record_length,int start_record,int num_records){
		DPRINT("____atempt: returned error code: "+m_HTTPRequest.getResponseStatusCode());

		if(m_LoggedIn) {
			CancelCurrentRequest();		
			m_NULSRequest.CreateGetLeaderboardCDNRequest(m_HTTPRequest, cdn_url,record_length, start_record,num_records);
			m_CurrentRequestType = LoginRequestType_GetLeaderboardCDNRequest;
			m_RequestInProgress = true;
			m_HTTPRequest.sendRequest(NetworkManager.GetInstance());
		}
	}
	
	/**
	 * Requires m_LoggedIn, sends the session id, and has its response handled by
	 * ParseGetAvailablePlayerRequest.
	 */
	public void AttemptGetAvailablePlayerRequest(int max_results, int game_id, boolean friends_only){
		DPRINT("____atempt: returned error code: "+m_HTTPRequest.getResponseStatusCode());

		if(m_LoggedIn) {
			CancelCurrentRequest();		
			m_NULSRequest.CreateRequestAvailablePlayersRequest(m_HTTPRequest, m_SessionID, game_id,max_results,friends_only );
			m_CurrentRequestType = LoginRequestType_GetAvailablePlayerRequest;
			m_RequestInProgress = true;
			m_HTTPRequest.sendRequest(NetworkManager.GetInstance());
		}
	}
	
	
	/* Accessors */
	public boolean HasServerURL() { return m_HasServerURL; }
	public boolean LoggedIn() { return m_LoggedIn; }
	public boolean LoggedInOnline() { return m_LoggedInOnline; }
	public String GetCurrentSessionID() { return m_SessionID; }
	public String GetCurrentUserID() { return m_UUID; }
	public String GetCurrentScreenName() { return m_ScreenName; }
	public String GetCurrentEmail() { return m_Email; }
	public String GetCurrentFirstName() { return m_FirstName; }
	public String GetCurrentLastName() { return m_LastName; }
	public String GetLeaderboardCDN() { return m_LeaderboardCDN; }
	public String GetMinimumVersion() { return m_MinimumVersion; }
	/**
	 * Throws before the first successful login because the map is still null; a key not in the map
	 * gives null.
	 */
	public String GetProfileInfo(int profile_key){ return m_ProfileInfo.get(profile_key); }
	/**
	 * Returns the previous value for the key, or null; as a Hashtable it rejects a null newValue,
	 * and it throws before login like the getter.
	 */
	public String SetProfileInfo(int profile_key, String newValue){ return m_ProfileInfo.put(profile_key,newValue); }
	/**
	 * Every log line from this class uses one fixed tag at info level.
	 */
	private final void DPRINT(final String msg) {
		Log.i("MSPAC_LOGINMANAGER",msg);
	}
}
