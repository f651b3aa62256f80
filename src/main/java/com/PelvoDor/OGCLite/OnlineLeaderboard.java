/*
 * Fetches leaderboard pages from the online server over HTTP and caches them by page number. The
 * constructor registers for the HTTP-response and server-found events and at once asks for the
 * player's own page. Every load method reuses the one HTTPMessenger and checks the in-progress
 * flag first, so a new request is sent only after the previous one has been answered. When the
 * matching response event arrives, EventHandler calls ParseGetLeaderboardXML, which stores the
 * page, updates the current page, page count and record count, and broadcasts either
 * NULS_LeaderboardInfoReceived or NULS_GetLeaderboardError. destroy removes both listeners, and
 * finalize calls it if it has not already run.
 */
package com.PelvoDor.OGCLite;

import android.util.Log;

import java.util.HashMap;
import java.util.Vector;

/**
 * Loads leaderboard pages from the online server.
 *
 * This class listens for the HTTP response event and the available-server event.
 *
 * The class instance also keeps the HTTPMessenger instance that issues the leaderboard request,
 * and processes its response.
 */
public class OnlineLeaderboard implements EventHandle
{
    /**
     * Runs destroy only if it has not already run, so the listeners are not removed a second time,
     * then logs the finalize marker.
     */
    @Override
    public void finalize()
    {
        if (!is_destroyed)
        {
            destroy();
        }
        AppUtil.EPRINT(_____ONLINELEADERBOARD_FINALIZE);
    }

    /**
     * Removes both listeners registered by the constructor and marks the object destroyed so that
     * finalize skips this step.
     */
    @Override
    public void destroy()
    {
        UnlistenForMessage(Net_ReceivedHTTPResponse);
        UnlistenForMessage(NULS_FoundServer);

        is_destroyed = true;
    }

    /**
     * Resets all page state and then immediately requests the page holding the player, sorted
     * descending.
     */
    public OnlineLeaderboard(int game_id, int leaderboard_id)
    {

        m_Leaderboard.clear();
        m_LeaderboardInfo = new NULSRequests().new GetLeaderboardLiteResponse();
        m_GameID = game_id;
        m_LeaderboardID = leaderboard_id;

        m_WaitingForServerInfo = false;
        m_HasLeaderboardInfo = false;
        m_LastUpdatedTimestamp = 0L;

        // -1 means "not known yet"; LoadEntriesCenteredOnPlayer sends its request only while
        // m_PlayerPage is still negative.
        m_PlayerPage = -1;
        m_CurrentPage = -1;
        m_MaxPage = -1;
        m_MaxRecords = -1;

        // The listeners are registered before the first request is sent, so the response event
        // reaches this object.
        ListenForMessage( Net_ReceivedHTTPResponse );
        ListenForMessage( NULS_FoundServer );

        LoadEntriesCenteredOnPlayer(true);
    }

    /**
     * With a server URL and a logged-in user, this asks for page 0 with 50 records, centred on the
     * player and sorted descending, and marks the request as a user-page request. With a server
     * URL but no login, it does nothing. Without a server URL, it asks LoginManager to find a
     * server for m_GameID. The NULS_FoundServer handler only clears the waiting flag and does not
     * resend anything.
     */
    public void LoadInfo()
    {
        if (m_LeaderboardRequestInProgress) return; // Another request is already in progress -- do nothing
        if ( LoginManager.GetInstance().HasServerURL() )
        {
            if ( LoginManager.GetInstance().LoggedIn() )
            {
                m_RequestType = REQTYPE_USERPAGE;
                
                DPRINT("LoadInfo:  req="+m_LeaderboardRequest+" sessionID="+LoginManager.GetInstance().GetCurrentSessionID()+" gameID=21 leaderboardID="+m_LeaderboardID);

                NULSRequests.CreateGetLeaderboardLiteRequest(m_LeaderboardRequest,
                        LoginManager.GetInstance().GetCurrentSessionID(),
                        21, m_LeaderboardID, 0, 50, true,true);
                m_LeaderboardRequestInProgress = true;

                m_LeaderboardRequest.sendRequest(NetworkManager.GetInstance());
                DPRINT("LoadInfo LOGIN LB REQUEST");
            }
        }
        else //Request the online server for that game ID
        {
            LoginManager.GetInstance().AttemptFindAvailableServer(m_GameID);

            m_WaitingForServerInfo = true;
        }
    }

    /**
     * Pages already in the map are never requested again. This request is not centred on the
     * player and leaves m_RequestType unchanged, so a reply updates m_CurrentPage but not
     * m_PlayerPage.
     */
    public void LoadEntries(int page_num, boolean sort_descending)
    {
        if( m_Leaderboard.containsKey(page_num)){ DPRINT("PAGE #"+page_num+" already exist!"); }
        else
        {
            if(!m_LeaderboardRequestInProgress)
            {
                NULSRequests.CreateGetLeaderboardLiteRequest(m_LeaderboardRequest, LoginManager.GetInstance().GetCurrentSessionID(), 21,
                        m_LeaderboardID, page_num, 50, false, sort_descending);

                m_LeaderboardRequestInProgress = true;
                m_LeaderboardRequest.sendRequest(NetworkManager.GetInstance());
            }
            else
            {
                DPRINT("Request in progress. Cannot load PAGE #" + page_num);
            }
        }
    }

    /**
     * This has an effect only until a user-page reply has set m_PlayerPage. After that, further
     * calls send nothing.
     */
    public void LoadEntriesCenteredOnPlayer( boolean sort_descending )
    {
        if (m_PlayerPage < 0)
        {
            if (!m_LeaderboardRequestInProgress)
            {// Not found yet on first
                NULSRequests.CreateGetLeaderboardLiteRequest(m_LeaderboardRequest, LoginManager.GetInstance().GetCurrentSessionID(), 21,
                        m_LeaderboardID, 0, 50, true, sort_descending);
                m_RequestType = REQTYPE_USERPAGE;
                m_LeaderboardRequestInProgress = true;

                m_LeaderboardRequest.sendRequest(NetworkManager.GetInstance());
            }
        }
    }

    public void LoadPreviousPage(int num_recs_per_page, boolean sort_descending)
    {
        //Assmption you are on current page, do you have the previous page?
        if(!m_LeaderboardRequestInProgress)
        {
            boolean request_prev_page = true;
            // A page counts as cached only when its number is below the count of cached pages and
            // the map holds it. For example, with pages 0 and 1 cached and current page 1, page 0
            // passes 0 < 2 and no request is sent. Before any page has loaded, m_CurrentPage is
            // -1, so the request asks for page -2.
            if(m_CurrentPage - 1 >= 0 && m_CurrentPage - 1 < m_Leaderboard.size())
            {
                if( m_Leaderboard.get(m_CurrentPage-1) != null)
                    request_prev_page = false;  //If page in range already exist, dont send request
            }
            if(request_prev_page)
            {
                NULSRequests.CreateGetLeaderboardLiteRequest(m_LeaderboardRequest,LoginManager.GetInstance().GetCurrentSessionID(),21,
                        m_LeaderboardID, m_CurrentPage - 1, num_recs_per_page, true, sort_descending);

                DPRINT("LoadPrevPage. getLBLite");
                m_LeaderboardRequestInProgress = true;
                m_LeaderboardRequest.sendRequest(NetworkManager.GetInstance());
            }
        }
    }

    public void LoadNextPage(int num_recs_per_page, boolean sort_descending)
    {
        //Assmption you are on current page, do you have the next page?
        if(!m_LeaderboardRequestInProgress)
        {
            boolean request_next_page = true;
            // The same cache test as LoadPreviousPage, one page ahead. Before any page has loaded,
            // m_CurrentPage is -1, so this requests page 0.
            if(m_CurrentPage + 1 >= 0 && m_CurrentPage + 1 < m_Leaderboard.size())
            {
                if( m_Leaderboard.get(m_CurrentPage+1) != null)
                    request_next_page=false;  //If page in range already exist, dont send request
            }

            if(request_next_page)
            {
                NULSRequests.CreateGetLeaderboardLiteRequest(m_LeaderboardRequest,LoginManager.GetInstance().GetCurrentSessionID(),21,
                        m_LeaderboardID, m_CurrentPage + 1, num_recs_per_page, true, sort_descending);

                DPRINT("LoadNextPage. getLBLite");
                m_LeaderboardRequestInProgress = true;
                m_LeaderboardRequest.sendRequest(NetworkManager.GetInstance());
            }
        }
    }

    public boolean HasLeaderboardInfo()
    {
        return m_HasLeaderboardInfo;
    }

    //Get the number of loaded pages.
    public int GetNumEntries()
    {
        return m_Leaderboard.size();
    }

    //Returns the loaded page, or null if it is not loaded.
    public Vector<NULSRequests.leaderboard_lite_entry> GetPage(int page_idx)
    {
        if(m_Leaderboard.size() > 0 && m_Leaderboard.containsKey(page_idx))
            return m_Leaderboard.get(page_idx);

        return null;
    }

    public int GetRequestNumRecords()
    {
        // Stays -1 until the first successful response.
        return m_MaxRecords;
    }

    public int GetMaxNumPages()
    {
        return m_MaxPage;
    }

    public boolean GetRequestInProgress() { return m_LeaderboardRequestInProgress;}

    public int GetPlayerPage() { return m_PlayerPage; }
    /**
     * Returns false in every case, including for the two messages it handles.
     */
    @Override
    public boolean EventHandler(int msg, Object data)
    {
        switch(msg)
        {
            case NULS_FoundServer:
                if( m_WaitingForServerInfo )
                {
                    m_WaitingForServerInfo = false;
                }
                break;

            case Net_ReceivedHTTPResponse:
                HTTPMessenger.HTTPCallbackInfo info = (HTTPMessenger.HTTPCallbackInfo)data;
                // Responses to other messengers share this event and are ignored here.
                if( info.target == m_LeaderboardRequest )
                {
                    DPRINT("Leaderboard request - HTTP Response received. ProfileID="+m_LeaderboardID);
                    // A response that arrives when no request is flagged as in progress is dropped
                    // without parsing.
                    if (m_LeaderboardRequestInProgress)
                    {
                        ParseGetLeaderboardXML();
                        m_LeaderboardRequestInProgress = false;
                        // ParseGetLeaderboardXML resets the request type only on success, so this
                        // line also covers the error paths.
                        m_RequestType = REQTYPE_GENERAL;
                    }
                }
                break;
            default: return false;
        }
        return false;
    }

    public void ListenForMessage(int message) { EventManager.GetInstance().ListenForMessage(this, message); }

    public void UnlistenForMessage(int message) { EventManager.GetInstance().UnlistenForMessage(this,message); }

    /**
     * Only status 200 or 206 counts as success. Any other status sends NULS_GetLeaderboardError,
     * with -1234 as data when the network is unavailable and null otherwise.
     */
    public void ParseGetLeaderboardXML()
    {
        if (m_LeaderboardRequest.getResponseStatusCode() != 200 &&
                m_LeaderboardRequest.getResponseStatusCode() != 206) {
            int code = -1234;
            // The error code is only sent when the network is off
            EventManager.GetInstance().SendMessage(NULS_GetLeaderboardError,
                    !NetworkManager.GetInstance().IsNetworkAvailable() ? Integer.valueOf(code) : null);
        }
        else
        {
            byte [] xml = m_LeaderboardRequest.getResponseBody();

            if (xml != null)
            {
                int data_length = xml.length;

                // The body is decoded with the platform default charset, and its byte length is
                // passed along with it.
                if (m_LeaderboardInfo.ParseFromResponseXML(new String(xml), data_length))
                {
                    DPRINT("BODY="+xml+" m_LeaderboardInfo ERROR CODE="+m_LeaderboardInfo.error_id+" msg="+
                            m_LeaderboardInfo.error_message+" profileID="+m_LeaderboardID);
                    if (m_LeaderboardInfo.error_id == 0)
                    {
                        m_HasLeaderboardInfo = true;
                        // The page is stored under the page number the server reports, replacing
                        // any earlier entry for that number.
                        m_Leaderboard.put(m_LeaderboardInfo.m_page, m_LeaderboardInfo.current_page);

                        // Only replies to player-centred requests update the player's page.
                        if(m_RequestType ==  REQTYPE_USERPAGE)
                        {
                            m_PlayerPage = m_LeaderboardInfo.m_page;
                        }

                        m_CurrentPage = m_LeaderboardInfo.m_page;
                        m_MaxPage = m_LeaderboardInfo.m_MaxPage;
                        m_MaxRecords = m_LeaderboardInfo.m_MaxRecords;
                        DPRINT("ENTERED> page="+m_LeaderboardInfo.m_page + " num_entries="+m_LeaderboardInfo.current_page.size());

                        EventManager.GetInstance().SendMessage(NULS_LeaderboardInfoReceived, null);
                        m_RequestType = REQTYPE_GENERAL;
                    }
                    else
                    {
                        // The server's nonzero error_id is forwarded as the message data.
                        EventManager.GetInstance().SendMessage(NULS_GetLeaderboardError, Integer.valueOf(m_LeaderboardInfo.error_id));
                    }
                } else {
                    EventManager.GetInstance().SendMessage(NULS_GetLeaderboardError, null);
                }
            } else {
                EventManager.GetInstance().SendMessage(NULS_GetLeaderboardError, null);
            }
        }
    }

    private final void DPRINT(String debug_string) {
        Log.i(getClass().getSimpleName(), debug_string);
    }

    static final String                                 _____ONLINELEADERBOARD_FINALIZE = "_____ONLINELEADERBOARD FINALIZE" ;
    /**
     * One messenger serves every request type, which is why the in-progress flag guards every
     * send.
     */
    protected HTTPMessenger 				              m_LeaderboardRequest = new com.PelvoDor.OGCLite.HTTPMessenger();
    protected boolean 									  m_LeaderboardRequestInProgress;
    private boolean is_destroyed = false;

    /**
     * Maps a server page number to that page's entries.
     */
    protected HashMap<Integer, Vector<NULSRequests.leaderboard_lite_entry>>
                                                          m_Leaderboard = new HashMap<Integer, Vector<NULSRequests.leaderboard_lite_entry>>();
    protected NULSRequests.GetLeaderboardLiteResponse     m_LeaderboardInfo;
    protected int 										  m_LeaderboardID;
    protected int 										  m_GameID;
    protected boolean									  m_WaitingForServerInfo;

    protected boolean m_HasLeaderboardInfo;
    protected long m_LastUpdatedTimestamp;
    protected int m_PlayerPage;
    protected int m_CurrentPage;
    protected int m_MaxPage;
    protected int m_MaxRecords;

    /**
     * Set to REQTYPE_USERPAGE before player-centred requests and read when the reply is parsed.
     */
    protected int m_RequestType;
    public static final int REQTYPE_GENERAL = 0;
    public static final int REQTYPE_USERPAGE = 1;



}
