/*
 * Keeps an in-memory list of known user accounts (UserMapping records) and copies settings between
 * a record and the UserPreferenceManager singleton. SaveUserData copies the current preferences
 * into the record whose uuid matches the current preference user id, adding a record if none
 * matches. The Load methods find a record by name or uuid, apply it through setCurrentSettings and
 * send MenuMessage_LoadedUserProfile through EventManager with a Boolean telling whether a record
 * was found. SetEmailToUUIDMapping adds or updates records by uuid, and the last user id, email
 * and password let loadLastKnownUser restore the most recent record or fall back to one named
 * "<default>".
 */
package com.PelvoDor.OGCLite;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.Vector;

public class GlobalDataManager {
	
	// Selections
	protected String m_LastUserID;
	protected String m_LastEmail;
	protected String m_LastPassword;
	/**
	 * Changed only through SetLoggedIn; nothing else in this class reads or sets it.
	 */
	protected boolean m_LoggedIn;
	
	// unlock states
	public static final int UNLOCK_CONTENT_INITIAL = 0;
	public static final int UNLOCK_CONTENT_NOT_UNLOCKED = 1;
	public static final int UNLOCK_CONTENT_UNLOCKED = 2;
	protected long m_unlockableContent; 
	
	// list of all registered and locally signed in users
	public class UserMapping // For storing important data for game user, like persistent settings and device local username
	{
		// User identification
		public String m_Name;
		public String m_FirstName;
		public String m_LastName;
		public String m_email;
		public String m_Password;
		/**
		 * Key for FindUserFromUUID and SaveUserData, which compare it case-sensitively, while
		 * SetEmailToUUIDMapping compares it ignoring case.
		 */
		public String m_uuid; // unique user id for the user
		
		// auth login persistent settings
		public boolean m_AskToLogin;
		
		// saved user settings
		public  boolean m_GuideLines;
		public String  m_CurrentRoomSelection;
		public String  m_CurrentCueStickSelection;
		public String  m_CurrentFeltSelection;
		public boolean  m_Sound;
		public boolean  m_Music;
		/**
		 * Copied to and from UserPreferenceManager through SetOwned and GetOwned as one long, so
		 * up to 64 flags fit.
		 */
		public long m_ownedFlag; // bit flags of owned items
		public int  m_Scratch;
		public int	m_RoomSelection; // current room selection saved
		public int	m_CueStickSelection; // current cuestick selection saved
		public int	m_FeltSelection; // current felt selection saved
		public int  m_LastWager;		// saves the last wager placed
		public boolean m_AcceptWagering;
		/**
		 * Filled by AchievementManager.SerializeToDBString in updateMappingInfo and handed back to
		 * DeserializeFromDBString in setCurrentSettings.
		 */
		public String m_AchievementDBString; // loads from this for achievements
		
		public boolean m_VoiceChat;
		public boolean m_BallPopup;
		
		public long m_OfflineownedFlag;
		public int m_OfflineScratch;
		public int m_OfflineScratchSpent;
		
		public int m_AILevel;
		public int m_GameType;
		
		public int randomized_room_idx;
		
		//  Player stats for scoreboards
		public int m_WinsWithoutGuideLines;
		/**
		 * Neither updateMappingInfo nor setCurrentSettings reads or writes any of these statistics
		 * fields.
		 */
		public int m_LegalBallsSunk;
		public int m_OfflineBallsSunk;
		public int m_OnlineBallsSunk;
		public int m_Losses;
		public float m_OnlineBallsSunkPerGame;
		public float m_Online8BallWinRatio;
		public float m_Online9BallWinRatio;
		public float m_OnlineSnookerWinRatio;
		public float m_OnlineTotalWinRatio;
		public float m_OnlineTotalShotRating;
		public int m_Online8BallWins;
		public int m_Online9BallWins;
		public int m_OnlineSnookerWins;
		public int m_OnlineTotalWins;
		public int m_Online8BallLosses;
		public int m_Online9BallLosses;
		public int m_OnlineSnookerLosses;
		public int m_OnlineTotalLosses;
		public int m_Offline8BallWins;
		public int m_Offline9BallWins;
		public int m_OfflineSnookerWins;
		public int m_Offline8BallLosses;
		public int m_Offline9BallLosses;
		public int m_OfflineSnookerLosses;
		public int m_Online8BallDisconnects;
		public int m_Online9BallDisconnects;
		public int m_OnlineSnookerDisconnects;
		public int m_OnlineTotalDisconnects;
		public int m_Online8BallScratch;
		public int m_Online9BallScratch;
		public int m_OnlineSnookerScratch;
		public int m_OnlineTotalScratch;
		public int m_Offline8BallScratch;
		public int m_Offline9BallScratch;
		public int m_OfflineSnookerScratch;
		public int m_OnlineShotCount;
		public int m_OfflineShotAttempts;
		public int m_OfflineSuccessfulShots;
		public int m_OnlineTotalGames;
		public  boolean m_HasCompleted8Ball;
		public  boolean m_HasCompleted9Ball;
		public  boolean m_HasCompletedSnooker;
		public int m_SnookerWins;
		
		/**
		 * Leaves every field at its Java default: strings null, numbers zero, booleans false.
		 */
		public UserMapping()
		{
			
		}
		
	};
	/**
	 * Kept in insertion order; every lookup below scans it from the start and returns the first
	 * match.
	 */
	protected Vector<UserMapping> m_ValidAccounts;
	
	public static GlobalDataManager singleton = null;
	
	protected GlobalDataManager()
	{
		m_LoggedIn = false;
		
		m_LastUserID = "";
		m_LastEmail = "";
		m_LastPassword = "";
		
		 m_unlockableContent = 0;
		 
		 m_ValidAccounts = new Vector<UserMapping>();
		 
		 m_ValidAccounts.clear();
	 }
	
	/**
	 * Creates the instance on the first call and returns that same instance afterwards; the null
	 * check takes no lock.
	 */
	public static GlobalDataManager GetInstance()
	{
		if( singleton == null )
		{
			singleton = new GlobalDataManager();
		}
		
		return singleton;
	}
	
	public void saveData() {
		
	    // Mode 0 is Context.MODE_PRIVATE; commit writes synchronously, but no value is put into
	    // the editor before it.
	    SharedPreferences settings = AppUtil.getInstance().getContext().getSharedPreferences("PPO3_DATA", 0);
		SharedPreferences.Editor editor = settings.edit();
        
        // save global states
        editor.commit();

        DPRINT("GLOBAL DATA SAVED!");
	 
	}
	
	 public void loadData() {
		 
		 // Obtains the same "PPO3_DATA" preferences as saveData but reads no value from them.
		 AppUtil.getInstance().getContext().getSharedPreferences("PPO3_DATA", 0);
		 
		 DPRINT("GLOBAL DATA LOADED!");
	}

	public void SaveUserData()
	{
		// Requires the current preference user id to be non-null, since FindUserFromUUID calls
		// compareTo on it.
		UserMapping um_current = FindUserFromUUID(UserPreferenceManager.GetInstance().GetUserID()); 
		if( um_current == null )
		{
			// add to the list with all data for current settings
			um_current = new UserMapping();
			// The new record gets its uuid from the same preference user id, so the next save
			// finds and updates it instead of adding another.
			updateMappingInfo(um_current);
			m_ValidAccounts.add(um_current);
			
			DPRINT("New user added to valid accounts=" + um_current.m_Name + " id=" + um_current.m_uuid); 
		}
		else
		{
			// update with the current settings
			updateMappingInfo(um_current);
			
			DPRINT("User updated int valid accounts=" + um_current.m_Name + " id=" + um_current.m_uuid + " askLog=" + um_current.m_AskToLogin); 
			
		}
	}
	
	/**
	 * user_name must be non-null because FindUserFromUsername calls equals on it; listeners get
	 * false when no record has that name.
	 */
	public void LoadUserDataFromUsername(String user_name)
	{
		// find the username
		
		UserMapping um_current = FindUserFromUsername(user_name);
		
		if( um_current == null )
		{
			DPRINT("User doesn't exist from FindUserFromUsername=" + user_name);
			
			// Signal whether the user was loaded
			EventManager.GetInstance().SendMessage(EventHandle.MenuMessage_LoadedUserProfile, Boolean.valueOf(false));
		}
		else
		{
			DPRINT("User found via FindUserFromUsername=" + user_name + " loading data...");
			
			// Preferences are applied before the message is sent, so listeners handling
			// MenuMessage_LoadedUserProfile read the loaded values.
			setCurrentSettings( um_current );
			
			// Signal whether the user was loaded
			EventManager.GetInstance().SendMessage(EventHandle.MenuMessage_LoadedUserProfile, Boolean.valueOf(true));
			
		}		
	}
	
	// find the user
	public void LoadUserDataFromUUID(String uuid)
	{
		UserMapping um_current = FindUserFromUUID(uuid);
		if( um_current == null )
		{
			DPRINT("User doesn't exist from FindUserFromUUID=" + uuid);
			
			// Signal whether the user was loaded
			EventManager.GetInstance().SendMessage(EventHandle.MenuMessage_LoadedUserProfile, Boolean.valueOf(false));
		}
		else
		{
			DPRINT("User found via FindUserFromUUID=" + uuid + " loading data...");
			
			setCurrentSettings(um_current);
			
			// Signal whether the user was loaded
			EventManager.GetInstance().SendMessage(EventHandle.MenuMessage_LoadedUserProfile, Boolean.valueOf(true));
		}
	}
	
	/**
	 * A null record changes nothing; otherwise every stored setting is pushed into
	 * UserPreferenceManager, then the last-login fields here are set.
	 */
	public void setCurrentSettings(UserMapping um_current)
	{
		if( um_current != null )
		{
	
			// set the current settings
			UserPreferenceManager.GetInstance().SetName(um_current.m_Name);
			UserPreferenceManager.GetInstance().SetPassword(um_current.m_Password);
			UserPreferenceManager.GetInstance().SetFirstName(um_current.m_FirstName);
			UserPreferenceManager.GetInstance().SetLastName(um_current.m_LastName);
			UserPreferenceManager.GetInstance().SetEmail(um_current.m_email);
			UserPreferenceManager.GetInstance().SetUserID(um_current.m_uuid);
			
			UserPreferenceManager.GetInstance().setMusic(um_current.m_Music);
			UserPreferenceManager.GetInstance().setSound(um_current.m_Sound);
			UserPreferenceManager.GetInstance().SetGuideLines(um_current.m_GuideLines);
			UserPreferenceManager.GetInstance().SetAcceptWagering(um_current.m_AcceptWagering);
			
			UserPreferenceManager.GetInstance().SetVoiceChat(um_current.m_VoiceChat);
			UserPreferenceManager.GetInstance().SetBallPopup(um_current.m_BallPopup);
			
			// Room, cue and felt are each set twice, first from the stored name and then from the
			// stored index, through overloads whose combined effect is decided in
			// UserPreferenceManager.
			UserPreferenceManager.GetInstance().SetRoomSelection(um_current.m_CurrentRoomSelection);
			UserPreferenceManager.GetInstance().SetCueStickSelection(um_current.m_CurrentCueStickSelection);
			UserPreferenceManager.GetInstance().SetFeltSelection(um_current.m_CurrentFeltSelection);
			UserPreferenceManager.GetInstance().SetRoomSelection(um_current.m_RoomSelection);
			UserPreferenceManager.GetInstance().SetCueStickSelection(um_current.m_CueStickSelection);
			UserPreferenceManager.GetInstance().SetFeltSelection(um_current.m_FeltSelection);
			UserPreferenceManager. GetInstance().SetAILevel(um_current.m_AILevel);
			UserPreferenceManager.GetInstance().SetGameType(um_current.m_GameType);
			
			UserPreferenceManager.GetInstance().SetOfflineScratch(um_current.m_OfflineScratch);
			UserPreferenceManager.GetInstance().SetOfflineScratchSpent(um_current.m_OfflineScratchSpent);
			
			UserPreferenceManager.GetInstance().SetScratch(um_current.m_Scratch);
			UserPreferenceManager.GetInstance().m_LastWager = um_current.m_LastWager;
			
			UserPreferenceManager.GetInstance().SetOwned(um_current.m_ownedFlag);
			UserPreferenceManager.GetInstance().m_OfflineownedFlag = um_current.m_OfflineownedFlag;
			
			UserPreferenceManager.GetInstance().randomized_room_idx = um_current.randomized_room_idx;	
			
			UserPreferenceManager.GetInstance().SetAskToLogin(um_current.m_AskToLogin);
			
			// Restores achievement state from the record's serialized string.
			AchievementManager.GetInstance().DeserializeFromDBString(um_current.m_AchievementDBString);
			
			// last known login data
			m_LastEmail = um_current.m_email;
			// m_LastUserID set here is the key loadLastKnownUser looks up next time.
			m_LastPassword = um_current.m_Password;
			m_LastUserID = um_current.m_uuid;
		}
	
	}
	
	// loads points to the latest user
	public void loadLastKnownUser()
	{
		// last user retrieved
		UserMapping um_current = FindUserFromUUID(m_LastUserID);
		// If no record carries the last user id, the record named "<default>" is tried next.
		if( um_current == null )
		{
			DPRINT("Last known user not found=" + m_LastUserID + " trying default user=<default>");
			um_current = FindUserFromUsername("<default>");
			if( um_current == null )
			{
				DPRINT("Default user record does not exist! Using default settings.");
			}
		}
		
		// When neither lookup finds a record, nothing is applied and, unlike the two Load methods,
		// no message is sent.
		if( um_current != null )
		{
			// apply the found record's settings, then signal that the user was loaded
			setCurrentSettings(um_current);
			EventManager.GetInstance().SendMessage(EventHandle.MenuMessage_LoadedUserProfile, Boolean.valueOf(true));
		}	
	}
	
	/**
	 * Inverse of setCurrentSettings: reads each setting back from UserPreferenceManager, taking
	 * room, cue and felt both as names and as indexes; a null mapping is ignored.
	 */
	public void updateMappingInfo( UserMapping mapping )
	{
		if( mapping != null )
		{
			mapping.m_Name = UserPreferenceManager.GetInstance().GetName();
			mapping.m_Password = UserPreferenceManager.GetInstance().GetPassword();
			mapping.m_FirstName = UserPreferenceManager.GetInstance().GetFirstName();
			mapping.m_LastName = UserPreferenceManager.GetInstance().GetLastName();
			mapping.m_email = UserPreferenceManager.GetInstance().GetEmail();
			mapping.m_uuid = UserPreferenceManager.GetInstance().GetUserID();
			
			mapping.m_Music = UserPreferenceManager.GetInstance().getMusic();
			mapping.m_Sound = UserPreferenceManager.GetInstance().getSound();
			mapping.m_GuideLines = UserPreferenceManager.GetInstance().GetGuideLines();
			mapping.m_AcceptWagering = UserPreferenceManager.GetInstance().GetAcceptWagering();
			
			mapping.m_VoiceChat = UserPreferenceManager.GetInstance().GetVoiceChat();
			mapping.m_BallPopup = UserPreferenceManager.GetInstance().GetBallPopup();
			
			mapping.m_CurrentRoomSelection = UserPreferenceManager.GetInstance().GetRoomName();
			mapping.m_CurrentCueStickSelection = UserPreferenceManager.GetInstance().GetCueStickName();
			mapping.m_CurrentFeltSelection = UserPreferenceManager.GetInstance().GetFeltName();
			mapping.m_RoomSelection = UserPreferenceManager.GetInstance().GetRoomSelection();
			mapping.m_CueStickSelection = UserPreferenceManager.GetInstance().GetCueStickSelection();
			mapping.m_FeltSelection = UserPreferenceManager.GetInstance().GetFeltSelection();
			mapping.m_AILevel = UserPreferenceManager.GetInstance().GetAILevel();
			mapping.m_GameType = UserPreferenceManager.GetInstance().GetGameType();
			
			mapping.m_OfflineScratch = UserPreferenceManager.GetInstance().GetOfflineScratch();
			mapping.m_OfflineScratchSpent = UserPreferenceManager.GetInstance().GetOfflineScratchSpent();
			
			mapping.m_Scratch = UserPreferenceManager.GetInstance().GetScratch();
			mapping.m_LastWager = UserPreferenceManager.GetInstance().m_LastWager;
			
			mapping.m_ownedFlag = UserPreferenceManager.GetInstance().GetOwned();
			mapping.m_OfflineownedFlag = UserPreferenceManager.GetInstance().m_OfflineownedFlag;
			
			mapping.randomized_room_idx = UserPreferenceManager.GetInstance().randomized_room_idx;
			
			mapping.m_AskToLogin = UserPreferenceManager.GetInstance().GetAskToLogin();
						
			// Achievement state is stored as a string so the record holds it in one field.
			mapping.m_AchievementDBString =  AchievementManager.GetInstance().SerializeToDBString(); // serialize to string
			
			DPRINT("MAPPING name=" + mapping.m_Name + " id=" + mapping.m_uuid + " askLog=" + mapping.m_AskToLogin);
		}
		
	}
	
	/**
	 * Null email or uuid makes this a no-op apart from the log line.
	 */
	public void SetEmailToUUIDMapping( String email, String uuid )
	{
		DPRINT("UUID MAPPING: uuid=" + uuid + " email=" + email);
		
		if( (email == null) || (uuid == null) )
			return;
		
		// find if we have this account already by its id; if so, update its email
		String uuid_copy = uuid;
		
		boolean found = false;
		for (UserMapping i : m_ValidAccounts)
		{
		        // Case-insensitive match: with a record whose uuid is "abc", a call with "ABC"
		        // updates that record's email instead of adding one, yet FindUserFromUUID("ABC")
		        // would not find it.
		        if (uuid_copy.compareToIgnoreCase(i.m_uuid) == 0)
		        {
		        	i.m_email = new String(email);
		        	found = true;
		        	break;
		        }
		 }
		
		if( found == false )
		{

			// The new record has only email and uuid; its name stays null, so FindUserFromUsername
			// never matches it, and applying it sets null or zero preferences.
			UserMapping new_mapping = new UserMapping();
			new_mapping.m_email = new String(email);
			new_mapping.m_uuid = new String(uuid);
			
			m_ValidAccounts.add(new_mapping);
			
			DPRINT("Added to ValidAccounts. size=" + m_ValidAccounts.size() );
		}
	}
	
	// retrieves the UUID for a given email
	public String GetUUIDForEmail( String email )
	{
		String email_str = email;
		
		for (UserMapping i : m_ValidAccounts) 
		{
	        // Exact, case-sensitive email match; a copy of the first matching record's uuid is
	        // returned, or null when none matches.
	        if( email_str.compareTo(i.m_email) == 0 )
	        {
	        	return new String(i.m_uuid);
	        }
	    }
		
		return null;
	}
	
	public UserMapping FindUserFromUUID( String uuid )
	{
		for( int i=0; i< m_ValidAccounts.size(); i++ )
		{
			UserMapping um = m_ValidAccounts.get(i);
			// uuid must be non-null; returns the first record whose uuid equals it exactly, or
			// null.
			if( uuid.compareTo(um.m_uuid) == 0 )
			{
				DPRINT("User found from GlobalData via UUID. name=" + um.m_Name + " uuid=" + um.m_uuid);
				return um;
			}
		}
		
		return null;
	}
	
	public UserMapping FindUserFromUsername( String username )
	{
		for( int i=0; i< m_ValidAccounts.size(); i++ )
		{
			UserMapping um = m_ValidAccounts.get(i);
			// equals gives an exact, case-sensitive match; records with a null name never match.
			if( username.equals(um.m_Name) )
			{
				DPRINT("User found from GlobalData via username. name=" + um.m_Name + " uuid=" + um.m_uuid);
				return um;
			}
		}
			
		return null;
	}
	
	public void SetLoggedIn( boolean logged_in )
	{
		m_LoggedIn = logged_in;
	}
	
	public boolean GetLoggedIn()
	{
		return m_LoggedIn;
	}
	
	public void SetLastUserID( String new_lastuser )
	{
		// new String throws on null, so each of these three setters needs a non-null argument.
		m_LastUserID = new String(new_lastuser);
	}
	
	public String GetLastUserID()
	{
		return m_LastUserID;
	}
	
	public void SetLastEmail( String new_lastemail )
	{
		m_LastEmail = new String(new_lastemail);
	}
	
	public String GetLastEmail()
	{
		return m_LastEmail;
	}
	
	
	public void SetLastPassword( String new_lastpw )
	{
		m_LastPassword = new String(new_lastpw);
	}
	
	public String GetLastPassword()
	{
		return m_LastPassword;
	}
	
	public void SetAskToLogin( boolean onoff )
	{
		// The ask-to-login flag lives in UserPreferenceManager, and reaches a record only when
		// updateMappingInfo runs.
		UserPreferenceManager.GetInstance().SetAskToLogin(onoff);
	}
	
	public boolean GetAskToLogin()
	{
		return UserPreferenceManager.GetInstance().GetAskToLogin();
	}
	
	
	
	private final void DPRINT( String text )
	{
		// Logs at info level under a fixed tag, so every DPRINT call writes to the Android log.
		Log.i("MSPAC_GLOBALDATAMANAGER", text );
	}


	
}
