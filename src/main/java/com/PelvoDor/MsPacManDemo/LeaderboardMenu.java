/*
 * Shows a scrollable table of 20 ranked highscores for the difficulty stored in
 * PreferenceManager.highscores_difficulty, with a matching difficulty badge and a back button that
 * closes the activity. onCreate sets up per-leaderboard arrays of size LeaderboardMax with one
 * OnlineLeaderboard in each and registers with EventManager. It then fills an adapter through
 * ExpandLeaderboardList and builds the ListView through CreateTable. Messages arrive in
 * EventHandler, where a leaderboard-info message repeats that fill-then-build pair and login or
 * server errors open OgcAlert. CreateTable posts its layout change to mHandler, and destroy
 * unregisters messages and releases the leaderboards, with is_destroyed stopping finalize from
 * repeating it.
 */
package com.PelvoDor.MsPacManDemo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.PelvoDor.OGCLite.AchievementManager;
import com.PelvoDor.OGCLite.AppUtil;
import com.PelvoDor.OGCLite.EventHandle;
import com.PelvoDor.OGCLite.EventManager;
import com.PelvoDor.OGCLite.GlobalDataManager;
import com.PelvoDor.OGCLite.LoginManager;
import com.PelvoDor.OGCLite.NULSRequests;
import com.PelvoDor.OGCLite.OnlineLeaderboard;
import com.PelvoDor.OGCLite.UserPreferenceManager;
import com.flurry.android.FlurryAgent;
import com.syravan.advert.AdvertView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class LeaderboardMenu extends BaseActivity implements EventHandle
{
	// Our loading states
	public static final int LeaderboardLoading_CreateContainers = 0;
	public static final int LeaderboardLoading_CreateTables = 1;
	public static final int LeaderboardLoading_Finish = 2;
	public static final int LeaderboardLoading_Done = 3;
	
	// Groups and leaderboard count
	public static final int LeaderboardAllGroup = 0; // All users
	public static final int LeaderboardOverall = 0;
	/**
	 * LeaderboardMax sizes every per-leaderboard array built in onCreate, and
	 * highscores_difficulty becomes the index into them, so that preference must stay between 0
	 * and 2 or the array accesses throw ArrayIndexOutOfBoundsException.
	 */
	public static final int LeaderboardMax = 3;
	
	/**
	 * Records which direction the last scroll-triggered page request went; the scroll listener
	 * writes it per leaderboard and onCreate starts every entry at LEADERBOARD_UPDATE_NEXT.
	 */
	public static final int LEADERBOARD_UPDATE_NONE = 0;
	public static final int LEADERBOARD_UPDATE_PREV = 1;
	public static final int LEADERBOARD_UPDATE_NEXT = 2;
	
	public static final int LeaderboardScoreTypeScoreOnly = 0;
	public static final int LeaderboardScoreTypeScorePlusRecord = 1;
	
	protected Handler mHandler;
	protected LayoutInflater inflater;
	
	/**
	 * One adapter per leaderboard, null until ExpandLeaderboardList fills the slot of the current
	 * one; CreateTable leaves the ListView without an adapter while its slot is null.
	 */
	protected SimpleAdapter[] player_data;
	protected int m_CurrentGroup;
	/**
	 * First visible row per table, updated on every scroll and passed to setSelection when
	 * CreateTable rebuilds that table, so a rebuild keeps the user's place.
	 */
	protected int[] m_CurrentScrollPosition;
	protected String[] m_Titles = new String[LeaderboardMax];
	
	protected OnlineLeaderboard[] m_Leaderboards; // All users
	
	protected int m_CurrentLeaderboard; // Current leaderboard being viewed
	protected int m_LoadingState; // Loading state
	/**
	 * Both page arrays start at zero from array creation; with a lowest page of 0 or 1 the
	 * previous-page request never fires, and the next-page request asks for the highest page plus
	 * one.
	 */
	protected int[] m_LowestPage; // Lowest leaderboard page being viewed
	protected int[] m_HighestPage; // Highest leaderboard page being viewed
	protected float m_ElapsedTime;
	
	protected boolean m_ShouldGoBack;
	protected boolean m_ShouldLaunchOGC;
	
	protected boolean m_MustLoginToViewFriends;
	protected boolean m_FinishedSliding;
	protected boolean m_ShowChallengeWhenLoaded;
	protected boolean m_ShowChallengeWithdrawnWhenLoaded;
	protected boolean m_ShowSissyChallengeWhenLoaded;
	protected Vector<NULSRequests.leaderboard_lite_entry>[] m_full_leaderboard_list;
	
	protected int[] m_PlayerPosition;
	protected int[] m_table_expansion_type;
	
	protected boolean[] m_first_data_received;
	
	// The tables for each leaderboard
	protected ListView[] m_lobby_table;
	
    Button menuBackButton;
    
	// Menu layout and objects
	protected FrameLayout	menuFrameLayout;
	
	OgcAlert ogcAlert;
	OgcLogin ogcLogin;
	
	public String[] pagecontrol_names = {"1_ball"};
	public String[] titles = {"IDS_OVERALL_LEADERBOARD"};
	/**
	 * Indexed by leaderboard 0 to LeaderboardMax - 1 in onCreate, so it needs at least three
	 * entries; each value becomes the id of that OnlineLeaderboard.
	 */
	public int[] leaderboard_ids = {1, 1, 1};
	public int[] leaderboard_types = {1, 1, 1};
    
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		mHandler = new Handler();
		
		// Register this activity as the current context
		AppUtil.getInstance().setContext(this);
		
		menuFrameLayout = new FrameLayout(this);
		setContentView(menuFrameLayout);
		
		inflater = getLayoutInflater();
		LinearLayout menuLinearLayout = new LinearLayout(this);
		inflater.inflate(R.layout.leaderboard, menuLinearLayout);
		menuFrameLayout.addView(menuLinearLayout);
		
		// Values outside 0 to 2 leave the badge with whatever background the layout gives it.
		if( PreferenceManager.highscores_difficulty == 0 ){
			ImageView difficulty = ((ImageView)this.findViewById(R.id.leaderboard_difficulty));
			difficulty.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_leaderboards_easy));
		}
		else if( PreferenceManager.highscores_difficulty == 1 ){
			ImageView difficulty = ((ImageView)this.findViewById(R.id.leaderboard_difficulty));
			difficulty.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_leaderboards_normal));
		}
		else if( PreferenceManager.highscores_difficulty == 2 ){
			ImageView difficulty = ((ImageView)this.findViewById(R.id.leaderboard_difficulty));
			difficulty.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_leaderboards_hard));
		}
		
		// Initialize our variables
		m_CurrentGroup = LeaderboardMenu.LeaderboardAllGroup;
		m_CurrentLeaderboard = 0;
		m_lobby_table = new ListView[LeaderboardMax];
		m_CurrentScrollPosition = new int[LeaderboardMax];
		player_data = new SimpleAdapter[LeaderboardMax];
		m_LowestPage = new int[LeaderboardMax];
		m_HighestPage = new int[LeaderboardMax];
		m_LoadingState = LeaderboardLoading_CreateContainers;
		m_Leaderboards = null;
		m_ElapsedTime = 0;
		m_ShouldGoBack = false;
		m_ShouldLaunchOGC = false;
		m_MustLoginToViewFriends = true;
		m_FinishedSliding = false;
		
		// Set the player position
		m_PlayerPosition = new int[LeaderboardMax];
		m_Leaderboards = new OnlineLeaderboard[LeaderboardMax];
		m_full_leaderboard_list = new Vector[LeaderboardMax];
		m_table_expansion_type = new int[LeaderboardMax];
		m_first_data_received = new boolean[LeaderboardMax];
		for( int i = 0; i < LeaderboardMax; i++) {
			m_table_expansion_type[i] = LEADERBOARD_UPDATE_NEXT;
			m_first_data_received[i] = false;
			m_full_leaderboard_list[i] = new Vector<NULSRequests.leaderboard_lite_entry>();
			// Each OnlineLeaderboard gets the same first argument, 21, and its id from
			// leaderboard_ids; destroy later calls destroy on every slot, so none may be left
			// null.
			m_Leaderboards[i] = new OnlineLeaderboard(21, leaderboard_ids[i]);
		}
		// m_CurrentLeaderboard is still 0 at this point, so leaderboard 0 is the one asked to load
		// its info, whatever difficulty is selected.
		m_Leaderboards[m_CurrentLeaderboard].LoadInfo();
		DPRINT("+++++++++++ Loaded leaderboard info");
		
		// Listen for messages
        ListenForMessage(MenuMessage_ScrollViewPageChange);
        ListenForMessage(MenuMessage_ReadyToGo);
        ListenForMessage(NULS_LeaderboardUpdated);
        ListenForMessage(NULS_FriendLeaderboardUpdated);
        ListenForMessage(NULS_LeaderboardInfoReceived);
        ListenForMessage(NULS_GetLeaderboardError);
        ListenForMessage(NULS_LoggedIn);
        ListenForMessage(NULS_CantFindServer);
        ListenForMessage(NULS_LoginError);
        ListenForMessage(NULS_PreferencesUpdated);
        ListenForMessage(NULS_UpdatePreferencesError);
        ListenForMessage(ClosePauseMenuDueToOnlineEvent);
        ListenForMessage(MenuMessage_ChallengeReceived);
        ListenForMessage(MenuMessage_SissyChallengeReceived);
        ListenForMessage(MenuMessage_ChallengeAccepted);
        ListenForMessage(MenuMessage_ChallengeDeclined);
        ListenForMessage(MenuMessage_ChallengeCountered);
        ListenForMessage(MenuMessage_ChallengeBusy);
        ListenForMessage(MenuMessage_ChallengeWithdrawn);
        ListenForMessage(MenuMessage_DisconnectFromLobby);
        
        int easyScore = PreferenceManager.scoreEasy * 10;
        int normalScore = PreferenceManager.scoreNormal * 10;
        int originalScore = PreferenceManager.scoreOriginal * 10;
        
		// Must be set before ExpandLeaderboardList, which reads highscores for and writes the
		// adapter slot of m_CurrentLeaderboard; CreateTable then picks that adapter up for the
		// same index.
		m_CurrentLeaderboard = PreferenceManager.highscores_difficulty;
		
		ExpandLeaderboardList();
		CreateTable(m_CurrentGroup, m_CurrentLeaderboard);
		
		menuBackButton = (Button)findViewById(R.id.menu_back_button);
		menuBackButton.setOnClickListener(mOnClickListener);
		menuBackButton.setOnFocusChangeListener(mFocusListener);
		// Returning true consumes every touch, so a tap never reaches mOnClickListener; this
		// listener repeats its sound, highlight and finish steps on ACTION_DOWN, while the click
		// listener still serves key presses.
		menuBackButton.setOnTouchListener(new Button.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event){
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					if(v.hasFocus()||v.isFocusable()||v.isFocusableInTouchMode()){
						if(PreferenceManager.isSoundOn){
							SoundManager.stopFGFX();
							SoundManager.loadFGFX(LeaderboardMenu.this, R.raw.ms_coin);
							SoundManager.startFGFX();
						}
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_back_on));
						v.requestFocus();
						finish();
					}
				}
				return true;
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		RelativeLayout rl = new RelativeLayout(this);
		// Set in onResume so the fullscreen, no-limits window flags are applied again each time
		// the activity comes back to the front.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		
		// Each resume replaces the previous full-size overlay holding the ad view on top of the
		// existing content.
		AdvertView.reload(rl, RelativeLayout.ALIGN_PARENT_TOP);
        AdvertView.setAdvertVisible(true);
        addAdvertLayer(rl);
        
		// Clearing focus makes mFocusListener switch the back button to its unlit drawable, so a
		// button left focused does not stay highlighted.
		if( this.menuBackButton != null ) menuBackButton.clearFocus();
	}

	public void goToScreen(View view){}
	
	@Override
    public void onStart() {
        super.onStart();
        // The Flurry session opened here is closed in onStop, so each visible period forms one
        // session.
        FlurryAgent.onStartSession(this, Device.flurryKey);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
	
	
	private boolean is_destroyed = false;

	@Override
	public void onDestroy()
	{
		// destroy makes the Activity's super.onDestroy call itself, so this override must not call
		// it again.
		destroy();
	}

	@Override
	public void destroy()
    {
        super.onDestroy();
        
        // Remove any event listeners
        UnlistenForMessage(MenuMessage_ScrollViewPageChange);
        UnlistenForMessage(MenuMessage_ReadyToGo);
        UnlistenForMessage(NULS_LeaderboardUpdated);
        UnlistenForMessage(NULS_FriendLeaderboardUpdated);
        UnlistenForMessage(NULS_LeaderboardInfoReceived);
        UnlistenForMessage(NULS_GetLeaderboardError);
        UnlistenForMessage(NULS_GetFriendLeaderboardError);
        UnlistenForMessage(NULS_LoggedIn);
        UnlistenForMessage(NULS_CantFindServer);
        UnlistenForMessage(NULS_LoginError);
        UnlistenForMessage(MenuMessage_SyncSuccess);
        UnlistenForMessage(MenuMessage_SyncError);
        UnlistenForMessage(NULS_PreferencesUpdated);
        UnlistenForMessage(NULS_UpdatePreferencesError);
        UnlistenForMessage(MenuMessage_ChallengeReceived);
        UnlistenForMessage(MenuMessage_SissyChallengeReceived);
        UnlistenForMessage(MenuMessage_ChallengeAccepted);
        UnlistenForMessage(MenuMessage_ChallengeDeclined);
        UnlistenForMessage(MenuMessage_ChallengeCountered);
        UnlistenForMessage(MenuMessage_ChallengeBusy);
        UnlistenForMessage(MenuMessage_ChallengeWithdrawn);
        UnlistenForMessage(MenuMessage_DisconnectFromLobby);
        UnlistenForMessage(ClosePauseMenuDueToOnlineEvent);
        
        // Release all resources
        for( int i = 0; i < LeaderboardMax; i++) {
        }
        
        // After this loop m_Leaderboards is null, so GetLeaderboard and the scroll listener must
        // not run once destroy has finished.
        for( int i = 0; i < LeaderboardMax; i++) {
        	m_Leaderboards[i].destroy();
        }
        m_Leaderboards = null;
        
        // finalize checks this flag so the teardown runs only when the object is collected without
        // onDestroy having run.
        is_destroyed = true;
		DPRINT("_____DESTRUCTOR COMPLETE!");
    }
    
    @Override
    public void finalize()
    {
		if( !is_destroyed ) destroy();
        AppUtil.EPRINT("_____LEADERBOARDSMENU FINALIZE");
    }
	
    // Create a table for the given page index
	public synchronized void CreateTable( final int group, final int page ) // Scrollable Table
	{
		// synchronized so two calls never interleave their read and replace of
		// m_lobby_table[page]; each call builds a fresh ListView and wrapper rather than updating
		// the old one.
		DPRINT("CreateTable group=" + group + " page=" + page);
		String uid = UserPreferenceManager.GetInstance().GetUserID();
		DPRINT("User=" + uid);
		
		// The old table is kept so the posted runnable can remove the wrapper layout it sits in;
		// on the first call for a page it is null and nothing is removed.
		final ListView old_table = m_lobby_table[page];
		m_lobby_table[page] = new ListView(this);
		
		if( group == LeaderboardAllGroup ) {
			// Set adapter information
			if( player_data[page] != null) {
				m_lobby_table[page].setAdapter(player_data[page]);
				DPRINT("Set Adapter (all)=" + player_data[page]);
			}
		}
		
		m_lobby_table[page].setSelected(true);
		m_lobby_table[page].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		m_lobby_table[page].setFocusable(false);
		m_lobby_table[page].setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		m_lobby_table[page].setBackgroundColor(Color.TRANSPARENT);
		
		// setScrollbarFadingEnabled is looked up by reflection and called with false so the
		// scrollbar stays visible; if lookup or call fails the exception is printed and the table
		// is still built.
		try{
		    Method method = View.class.getDeclaredMethod("setScrollbarFadingEnabled", boolean.class);
		    method.setAccessible(true);
		    method.invoke(m_lobby_table[page], false);
		}
		catch( Exception e)
		{
		    e.printStackTrace();            
		}
		
		// Rows are separated by a 2-pixel opaque black line.
		ColorDrawable dw = new ColorDrawable(0xFF000000);
		m_lobby_table[page].setDivider(dw);
		m_lobby_table[page].setDividerHeight(2);
		
		m_lobby_table[page].setSelection(m_CurrentScrollPosition[page]);
		// A transparent cache hint stops the list from painting a solid color behind rows while
		// scrolling, so the layout background shows through.
		m_lobby_table[page].setCacheColorHint(Color.TRANSPARENT);
		
		// Add a scroll listener to check if we should load more pages
		if( group == LeaderboardAllGroup ) {
			m_lobby_table[page].setOnScrollListener(new AbsListView.OnScrollListener() {
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					m_CurrentScrollPosition[page] = firstVisibleItem;
					
					// Reaching the top row asks for the page below the lowest one loaded; e.g.
					// with m_LowestPage 3 it loads page 2, and at page 1 or 0 nothing is
					// requested.
					if( firstVisibleItem<= (0) ) {
						DPRINT("SCROLL-LOAD PREVIOUS PAGE");
						
						m_table_expansion_type[page] = LEADERBOARD_UPDATE_PREV;
						
						if ( m_LowestPage[page] > 1 ) {
							m_Leaderboards[page].LoadEntries( m_LowestPage[page] - 1, true );
						}
					}
					else if( firstVisibleItem+visibleItemCount > totalItemCount ) {
						DPRINT("SCROLL-LOAD NEXT PAGE");
						
						m_table_expansion_type[page] = LEADERBOARD_UPDATE_NEXT;
						
						if ( m_HighestPage[page] < m_Leaderboards[page].GetMaxNumPages() )
						{
							m_Leaderboards[page].LoadEntries( m_HighestPage[page] + 1, true );
						}
					}
				}
				public void onScrollStateChanged(AbsListView view, int scrollState) { }
			});
		}
		
		// Posted to mHandler, created in onCreate, so the view is added on the UI thread after
		// this call returns. It adds the table made by this call: the replies of the leaderboards
		// call this from their own threads, one at a time.
		final ListView table = m_lobby_table[page];
		mHandler.post(new Runnable() {
			public void run() {
				// Add the table to the layout with screen-relative padding
				DPRINT("display m_lobby_table[page]" + m_lobby_table[page]);
				// menuFrameLayout holds the LinearLayout wrapper added by an earlier call, not the
				// table itself, so the old table's parent is what gets removed.
				if( old_table != null && old_table.getParent() != null ) menuFrameLayout.removeView((View)old_table.getParent());
				LinearLayout ll = new LinearLayout(AppUtil.getInstance().getContext());
				// Padding is a share of the screen: 28% top, 18% bottom, 14% each side; on 480 by
				// 800 that gives 224 top, 144 bottom and 67 left and right, since the int cast
				// truncates 67.2.
				float top_margin = (28.0f * (float)AppUtil.getInstance().getHeight()/100.0f);
				float bottom_margin = (18.0f * (float)AppUtil.getInstance().getHeight()/100.0f);
				float left_margin = (14.0f * (float)AppUtil.getInstance().getWidth()/100.0f);
				float right_margin = (14.0f * (float)AppUtil.getInstance().getWidth()/100.0f);
				ll.setPadding((int)left_margin, (int)top_margin, (int)right_margin, (int)bottom_margin);
				ll.addView(table);
				menuFrameLayout.addView(ll);
				menuFrameLayout.invalidate();
			}
		});
	}
	
    public void ListenForMessage(int Message)
    {
    	EventManager.GetInstance().ListenForMessage(this, Message);
    }
    
	public void UnlistenForMessage(int Message)
	{
		EventManager.GetInstance().UnlistenForMessage(this, Message);
	}
    
	@Override
	public boolean EventHandler(int Message, Object Arg)
	{
		// Returns true for messages it fully handles, and cases that break fall through to the
		// final false; a non-Integer Arg in the casts throws ClassCastException, which the catch
		// passes to DPRINT before returning false.
		try
		{
			switch(Message)
			{
				case ClosePauseMenuDueToOnlineEvent:
				{
					return true;
				}
				case NULS_LeaderboardUpdated:
				{
					((Integer)Arg).intValue();
					if( m_CurrentGroup == LeaderboardAllGroup ) { }
					break;
				}
				case MenuMessage_NextPage:
				{
					return true;
				}
				case NULS_UpdatePreferencesError:
				{
					if( Arg != null )
					{
						Integer index = (Integer)Arg;
					}
					return true;
				}
				case NULS_CantFindServer:
				{
					// Arg -1234 is copied into OgcAlert.m_current_alert before the alert opens;
					// any other value opens the alert with m_current_alert unchanged.
					if( Arg != null && ((Integer)Arg).intValue() == -1234 )
					{
						OgcAlert.m_current_alert = -1234;
						Intent i  = new Intent(this, OgcAlert.class);
						startActivity(i);
					}
					else{
						Intent i  = new Intent(this, OgcAlert.class);
						startActivity(i);
					}
					return true;
				}
				case MenuMessage_ScrollViewPageChange:
				{
					break;
				}
				case NULS_GetLeaderboardError:
				case NULS_PreferencesUpdated:
				case MenuMessage_PrevPage:
				case MenuMessage_Page1Selected:
				{
					return true;
				}
				case MenuMessage_Achievements:
				{
					EventManager.GetInstance().SendMessage(MenuMessage_CreateNewAchievements, null);
					return true;
				}
				case MenuMessage_OGCMenu:
				{
					EventManager.GetInstance().SendMessage(MenuMessage_CreateNewOGCMenu, null);
					return true;
				}
				case MenuMessage_Page3Selected:
				{
					return true;
				}
				case MenuMessage_Leaderboards:
				{
					return
							false;
				}
				case MenuMessage_CloseMustLogIn:
				case MenuMessage_Page2Selected:
				{
					return true;
				}
				case NULS_LoggedIn:
				{
					// Make sure we are logged in
					GlobalDataManager.GetInstance().SetLoggedIn(true);
					UserPreferenceManager.GetInstance().LoadFromOnlineProfile(false);
					AchievementManager.GetInstance().DeserializeFromDBString(LoginManager.GetInstance().GetProfileInfo(57));
					
					// Once the profile-based preferences and achievements are loaded, ogcAlert and
					// ogcLogin are closed when either is set.
					if( ogcAlert != null ) ogcAlert.finish();
					if( ogcLogin != null ) ogcLogin.finish();
					return
							true;
				}
				case NULS_LeaderboardInfoReceived:
				{
					if( Arg != null )
					{
						((Integer)Arg).intValue();
					}
					
					// Expand the leaderboard list
					ExpandLeaderboardList();
					
					DPRINT("LeaderboardInfoReceived: Creating table..");
					CreateTable( m_CurrentGroup, m_CurrentLeaderboard );
					break;
				}
				case MenuMessage_Page4Selected:
				{
					return true;
				}
				case MenuMessage_ReadyToGo:
				{
					// Only a ReadyToGo whose argument is this activity counts as handled.
					if( Arg == this ) return true;
					break;
				}
				case MenuMessage_Page5Selected:
				{
					return true;
				}
				case NULS_LoginError:
				{
					if( Arg != null && ((Integer)Arg).intValue() == -1234 )
					{
						OgcAlert.m_current_alert = -1234;
						Intent i  = new Intent(this, OgcAlert.class);
						startActivity(i);
					}
					else{
						Intent i  = new Intent(this, OgcAlert.class);
						startActivity(i);
					}
					
					// Login offline
					LoginManager.GetInstance().LogInOffline(UserPreferenceManager.GetInstance().GetUserID(),
							UserPreferenceManager.GetInstance().GetName(),
							UserPreferenceManager.GetInstance().GetEmail(),
							UserPreferenceManager.GetInstance().GetFirstName(),
							UserPreferenceManager.GetInstance().GetLastName());
					// Make sure we are logged in
					GlobalDataManager.GetInstance().SetLoggedIn(true);
					return true;
				}
				default:
				{
					return false;
				}
			}
		}
		catch (Exception e )
		{
			DPRINT("msg=" + Message + " arg=" + Arg + " ex=" + e.toString());
		}
		
		return false;
	}
	
	/**
	 * index must be 0 to LeaderboardMax - 1 and destroy must not have run; the null check only
	 * covers an empty slot.
	 */
	public OnlineLeaderboard GetLeaderboard( int index )
	{
		// Return the leaderboard for this tab
		if( m_Leaderboards[index] != null )
		{
			return m_Leaderboards[index];
		}
		return null;
	}


	/**
	 * Builds 20 rows ranked 1 to 20, each showing LeaderboardManager's highscore at slot x of the
	 * current leaderboard, e.g. rank 1 shows slot 0; only the adapter slot of m_CurrentLeaderboard
	 * is replaced, and the screen changes once CreateTable runs.
	 */
	public void ExpandLeaderboardList() // Expand the leaderboard list when we receive new info
	{
    	ArrayList<HashMap<String,String>> mylist = new ArrayList<HashMap<String,String>>();
    	
    	int rank = 0;
  	
    	float f;
    	
		for( int x=0;x<20;x++ ){
			HashMap<String,String> map = new HashMap<String,String>();
			rank++;
			
			String	data = "-1";
			f = Float.valueOf(data);
			int temp = (int)(f*10.0f);
			f = temp/10.0f;
			
			map.put("rank", String.valueOf(rank));
			// The keys rank and data match the from-array of the SimpleAdapter below, which binds
			// them to LB_RANK_CELL and LB_DATA_CELL of each leaderboardrow.
			map.put("data", String.valueOf(LeaderboardManager.GetInstance().getHighscore(m_CurrentLeaderboard, x)) );
			
			mylist.add(map);
		}
    	
    	
		System.out.println("who is null "+AppUtil.getInstance().getContext() + " " + mylist + " " + this.player_data);
		
		// The context comes from AppUtil, which onCreate set to this activity.
		player_data[m_CurrentLeaderboard] = new SimpleAdapter(
	    		AppUtil.getInstance().getContext(),
	    		mylist,
	    		R.layout.leaderboardrow,
	            new String[] { "rank", "data"},
	            new int[] { R.id.LB_RANK_CELL, R.id.LB_DATA_CELL } );
		
		DPRINT("ExpandLeaderboardList low=" + m_LowestPage + " high=" + m_HighestPage);
		
		return;
	}

	// Debug output is disabled
	private final void DPRINT(String s)
    {
    }
    
    /**
     * The back button shows ms_menu_back_on while focused and ms_menu_back otherwise; onResume
     * relies on this when it clears focus.
     */
    private View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
          if (hasFocus) {
            if( v == menuBackButton){
            	menuBackButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_back_on));
            }
          } else {
              if( v == menuBackButton){
              	menuBackButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_back));
              }
          }
        }
      };

      /**
       * For the back button this repeats the touch listener's sound, highlight and finish steps;
       * any other view is handed to goToScreen.
       */
      private View.OnClickListener mOnClickListener = new View.OnClickListener() {
          @Override
          public void onClick(View v) {	
        	  if(v == menuBackButton){
	         	 if(v.hasFocus()||v.isFocusable()){
	         		if(PreferenceManager.isSoundOn){
						SoundManager.stopFGFX();
						SoundManager.loadFGFX(LeaderboardMenu.this, R.raw.ms_coin);
						SoundManager.startFGFX();
					}
	        		 v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_back_on));
	        		 v.requestFocus();
	        		 finish();
	         	 }
	          }			else{
				goToScreen(v);
	          }
          }
        };
}
