/*
 * Keeps one shared record of a pool player's settings, ownership bits, currency and account
 * fields, and maps room, cue and felt selections to asset file names. Item ownership is kept as
 * bit masks in two longs: one that persists and one that collects offline unlocks until MergeOwned
 * folds them in. Selections are small integers in which 0 means "random". The getters turn a
 * selection into a name by indexing parallel arrays, and the random room index they share keeps
 * table, sky, windows, reflection and loading screen consistent. Every field is written to and
 * read from Android SharedPreferences by saveData and loadData, and several setters post events
 * through EventManager.
 */
package com.PelvoDor.OGCLite;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

import java.math.BigInteger;

public class UserPreferenceManager
{
	/**
	 * All 64 bits are set, so ANDing it with any non-zero ownership mask gives a non-zero result.
	 * It fills the random and default slots so that positions in the *_INDEX arrays line up with
	 * selection numbers.
	 */
	final static public long OWN_PREOWN = -1;
	/**
	 * Bit 32. Every premium felt, cue and hall below has this same value, so owning any one of
	 * them sets the same bit as owning all of them.
	 */
	final static public long OWN_PREMIUM1 = 0x100000000L;

	/**
	 * Felts use bits 11 to 25, cues use bits 0 to 10 and halls use bits 26 to 31, so all three
	 * families fit in one long without overlapping. OWN_FELT_BASE and OWN_FELT_DEFAULT are both
	 * bit 11.
	 */
	final static public long OWN_FELT_BASE = 0x800;
	final static public long OWN_FELT_MIDNIGHT = 0x2000;
	final static public long OWN_FELT_ORCHID = 0x4000;
	final static public long OWN_FELT_ROSE = 0x8000;
	final static public long OWN_FELT_ROYAL = 0x10000;
	final static public long OWN_FELT_BURGUNDY = 0x20000;
	final static public long OWN_FELT_STEELPLATE = 0x40000;
	final static public long OWN_FELT_GLACIER = 0x80000;
	final static public long OWN_FELT_YINYANG = 0x100000;
	final static public long OWN_FELT_WATER = 0x200000;
	final static public long OWN_FELT_TAHITIAN = 0x400000;
	final static public long OWN_FELT_GRAFFITI = 0x800000;
	final static public long OWN_FELT_BLAZE = 0x1000000;
	final static public long OWN_FELT_MILLIONAIRE = 0x2000000;
	final static public long OWN_FELT_BASIC = 0x1000;	
	final static public long OWN_FELT_CORAL = 0x100000000L;
	final static public long OWN_FELT_GUNS = 0x100000000L;
	final static public long OWN_FELT_KOI = 0x100000000L;
	final static public long OWN_FELT_LIGHTNING = 0x100000000L;	

	final static public long OWN_FELT_DEFAULT = 0x800;
	/**
	 * Position k is the ownership bit for felt selection k. Slot 0 is random and slot 1 is
	 * default, and both are OWN_PREOWN. Slots 2 to 15 pair with Felts[k-2]; for example, selection
	 * 3 is midnight, so Felts[1] and bit 0x2000.
	 */
	final static public long[] OWN_FELTS_INDEX = {OWN_PREOWN,OWN_PREOWN, OWN_FELT_BASIC, OWN_FELT_MIDNIGHT, OWN_FELT_ORCHID,
		OWN_FELT_ROSE, OWN_FELT_ROYAL, OWN_FELT_BURGUNDY, OWN_FELT_STEELPLATE, 
		OWN_FELT_GLACIER, OWN_FELT_YINYANG, OWN_FELT_WATER, OWN_FELT_TAHITIAN,OWN_FELT_GRAFFITI,
		OWN_FELT_BLAZE, OWN_FELT_MILLIONAIRE};
	
	final static public int NUM_BASIC_FELT = 15;
	
	// Pool cues
	final static public long OWN_CUE_CLASSIC = 0x01;
	final static public long OWN_CUE_FIBERGLASS = 0x02;
	final static public long OWN_CUE_WATER = 0x04;
	final static public long OWN_CUE_STEELPLATE = 0x08;
	final static public long OWN_CUE_GLACIER = 0x010;
	final static public long OWN_CUE_JUNGLE = 0x020;
	final static public long OWN_CUE_YINYANG = 0x040;
	final static public long OWN_CUE_TAHIHIAN = 0x080;	
	final static public long OWN_CUE_BLAZE = 0x100;
	final static public long OWN_CUE_GRAFFITI = 0x200;
	final static public long OWN_CUE_MILLIONAIRE = 0x400;
	final static public long OWN_CUE_LIGHTNING = 0x100000000L;
	final static public long OWN_CUE_TURTLE= 0x100000000L;
	final static public long OWN_CUE_GUNS = 0x100000000L;
	final static public long OWN_CUE_KOI = 0x100000000L;

	final static public long OWN_CUE_BASE = 0x01;
	/**
	 * Position k is the ownership bit for cue selection k. Slot 0 is the random placeholder, and
	 * slots 1 to 11 pair with CueSticks[k-1]; for example, selection 2 is CueSticks[1], the
	 * fiberglass file, with bit 0x02.
	 */
	final static public long[] OWN_CUES_INDEX = {OWN_PREOWN, OWN_CUE_BASE, OWN_CUE_FIBERGLASS, OWN_CUE_WATER, OWN_CUE_STEELPLATE,
		OWN_CUE_GLACIER, OWN_CUE_JUNGLE, OWN_CUE_YINYANG, OWN_CUE_TAHIHIAN, 
		OWN_CUE_BLAZE, OWN_CUE_GRAFFITI, OWN_CUE_MILLIONAIRE};

	public final static int NUM_BASIC_CUE = 11;
	
	// Halls
	final static public long OWN_HALL_NAMCO = 0x04000000;
	final static public long OWN_HALL_LOGCABIN = 0x08000000;
	final static public long OWN_HALL_SOUTHPACIFIC = 0x010000000;
	final static public long OWN_HALL_SPAIN = 0x020000000;
	final static public long OWN_HALL_VENETIAN = 0x040000000;
	/**
	 * The L suffix matters. Without it, 0x080000000 is an int literal with its sign bit set, and
	 * widening it to long would also set bits 32 to 63, colliding with the premium bit.
	 */
	final static public long OWN_HALL_NEWENGLAND = 0x080000000L;
	
	//Premium Hall #1's
	final static public long OWN_HALL_MODERN = 0x100000000L;
	final static public long OWN_HALL_HANGER = 0x100000000L;
	final static public long OWN_HALL_PAGODA= 0x100000000L;
	final static public long OWN_HALL_KENJI= 0x100000000L;
	final static public long OWN_HALL_BASE = OWN_HALL_NAMCO;
	
	/**
	 * Position k is the ownership bit for room selection k. Slot 0 is random, and slots 1 to 6
	 * pair with Rooms[k-1]. Its length of 7 is also the upper bound that SetRoomSelection(int)
	 * accepts.
	 */
	final static public long[] OWN_HALLS_INDEX = {OWN_PREOWN,OWN_HALL_NAMCO, OWN_HALL_LOGCABIN, OWN_HALL_SOUTHPACIFIC, OWN_HALL_SPAIN, OWN_HALL_VENETIAN,
		OWN_HALL_NEWENGLAND};
	
	public final static int NUM_BASIC_HALL = 6;
	
    public final static String[] RoomExtra = {"Table Hanger.xml", 
    								     "Table Pagoda.xml", 
    									 "Table Modern.xml",
    									 "Table Basic.xml"
    									};
    
	/**
	 * The per-hall arrays that follow (sky domes, transparents, loading screens, reflections,
	 * tables and snooker tables) run parallel to this one. Position i belongs to room selection
	 * i+1, and to randomized_room_idx i.
	 */
	public final static String[] Rooms = {"Namco Room.mdl", 
									     "LogCabin.mdl", 
										 "SouthPacific.jet",
										 "Spain.mdl",
										 "venetian.jet",
										 "NewEngland.mdl"
										};	
	/**
	 * Extra rooms follow the six base rooms. Room selection 7 to 10 maps to position selection-7
	 * here and in the other *Extra arrays.
	 */
	public final static String[] RoomsExtra = {"hangar.mdl", 
	    									 "pagoda.mdl", 
	    									 "modern.mdl",
	    									 "Kenji_room.mdl"
	    									};	
	
	/**
	 * A null entry means that hall has no sky dome, and GetSkyDome passes that null to its caller.
	 */
	public final static String[] SkyDomes = {"Namco skybox.mdl", 
		     									"Sky_LogCabin.mdl",
												"southpacific_sky.mdl",
												null,
												null,
												null
												};
	public final static String[] SkyDomesExtra = {null, 
		    									"pagoda_sky.mdl",
		    									"modern_sky.mdl",
		    									null
												};	
	/**
	 * The fifth hall has no transparent model, so GetRoomTransParent returns null for it.
	 */
	public final static String[] RoomTransparents = {"Namco_Windows.mdl", 
		     									"logcabin_window.mdl",											
												"southpacific_windows.mdl",
												"spain_window.mdl",
												null,
												"newengland_window.mdl"
												};
	
	public final static String[] RoomTransparentsExtra = {"transparent_models.mdl", 
		    									null,											
		    									"modern_windows.mdl",
		    									null
												};	
	
	
	public final static String[] LoadingScreens = {"Loading_Screen01_Namco.png",
                                                    "Loading_Screen02_LogCabin.png",                               
                                                    "Loading_Screen03_SouthPacific.png",
                                                    "Loading_Screen04_Spain.png",
                                                    "Loading_Screen05_Venetian.png",
                                                    "Loading_Screen06_NewEngland.png"
	                                            };
	
	public final static String[] LoadingScreensExtra = {"Loading_Screen07_Hanger.tga",
                                                    "Loading_Screen08_Pagoda.tga",                               
													"Loading_Screen09_Modern.tga",
                                                    "Loading_Screen10_Kenji.tga"
                                                };
	public final static String[] BallReflections = {"namco_reflection.xml",
        "logcabin_reflection.xml",
        "southpacific_reflection.xml",
        "spain_reflection.xml",
        "venetian_reflection.xml",
        "newengland_reflection.xml"
	};

	public final static String[] BallReflectionsExtra = {"hangar_reflection.xml",
		"pagoda_reflection.xml",
		"modern_reflection.xml",
		"kenjis_reflection.xml",
		};
	
	/**
	 * Parallel to OWN_CUES_INDEX shifted by one: CueSticks[i] is owned when bit
	 * OWN_CUES_INDEX[i+1] is set.
	 */
	public final static String[] CueSticks = {"Pool Stick Classic.xml", 
        "Pool Stick Fiberglass.xml",
        "Pool Cue Water.xml",                               
        "Pool Cue Steelplate.xml",
        "Pool Cue Glacier.xml",
        "Poolstick Jungle.xml",
        "Pool Cue Yinyang.xml",
        "Pool Cue Tahitian.xml"
    	,"Pool Cue Blaze.xml"
    	,"Pool Cue Graffiti.xml"
    	,"Pool Cue Millionaire.xml"
    
	};
	/**
	 * GetCueStickName(int) reaches these entries with indices 11 to 14.
	 */
	public final static String[] CueSticksExtra = {"Pool Cue Guns.xml", 
	    "Pool Cue Koi.xml",
	    "Pool Cue Lightning.xml",                               
	    "Poolstick Turtle.xml"                         
	};
	
	public final static String[] Tables = {"namco_8ball.mdl", 
										   "logcabin_8ball.mdl",
										   "cabana_8ball.mdl",
										   "Spanish_8ball.mdl",
										   "venetian_8ball.mdl",
										   "newengland_8ball.mdl"
										};
	public final static String[] SnookerTables = {"namco_snooker.mdl", 
		   										"logcabin_snooker.mdl",
		   										"cabana_snooker.mdl",
		   										"spain_snooker.mdl",
		   										"venetian_snooker.mdl",
		   										"newengland_snooker.mdl"
												};
	public final static String[] SnookerTablesExtra = {"hangar_snooker.mdl", 
		"pagoda_snooker.mdl",
		"modern_snooker.mdl",
		"basic_snooker.mdl",
		};
	public final static String[] TablesExtra = {"Hangar_8ball.mdl", 
		"pagoda_8ball.mdl",
		"modern_8ball.mdl",
		"basic_8ball.mdl",
		};	
	
	/**
	 * Felts[i] is owned when bit OWN_FELTS_INDEX[i+2] is set. Felts[0] is also what the "default"
	 * selection (1) resolves to.
	 */
	public final static String[] Felts = {"feltdiffusemap_basic_8ball.tga", 
		"feltdiffusemap_midnight_8ball.tga",
		"feltdiffusemap_orchid_8ball.tga",
		"feltdiffusemap_rose_8ball.tga",
		"feltdiffusemap_royal_8ball.tga",
		"feltdiffusemap_burgundy_8ball.tga",
		"feltdiffusemap_steelplate_8ball.tga",
		"feltdiffusemap_glacier_8ball.tga",
		"feltdiffusemap_yinyang_8ball.tga",
		"feltdiffusemap_water_8ball.tga",
		"feltdiffusemap_tahitian_8ball.tga",
		"feltdiffusemap_graffiti_8ball.tga",
		"feltdiffusemap_blaze_8ball.tga",
		"feltdiffusemap_millionaire_8ball.tga"};
	
	/**
	 * GetFeltName(int) reaches these entries with indices 14 to 18.
	 */
	public final static String[] FeltsExtra = {"feltdiffusemap_Coral_8ball.tga", 
		"feltdiffusemap_guns_8ball.tga",
		"feltdiffusemap_koi_8ball.tga",
		"feltdiffusemap_lightning_8ball.tga",
		"feltdiffusemap_bansai_8ball.tga"};
		
	
		/**
		 * Index into Rooms chosen by GetRoomName() when the room selection is random. The table,
		 * sky, window, reflection and loading-screen getters read it, so GetRoomName() must run
		 * first for those getters to match the room it picked. It is also persisted.
		 */
		protected int randomized_room_idx;
		protected boolean m_Music;
		protected boolean m_Sound;
		/**
		 * Written only by Reset, loadData and MergeOwned, so ClearOwned can never remove bits held
		 * here.
		 */
		protected long m_ownedFlag; //what you own online 
		protected long m_OfflineownedFlag; // what you own offline
		protected boolean m_GuideLines;
		protected boolean m_AcceptWagering;
		protected boolean m_AskToLogin;
		protected boolean m_VoiceChat;
		protected boolean m_BallPopup;
		/**
		 * Holds the name resolved when the selection was set; it is "random" while m_RoomSelection
		 * is 0.
		 */
		protected String m_CurrentRoomSelection;
		protected String m_CurrentCueStickSelection;
		protected String m_CurrentFeltSelection;
		/**
		 * 0 means random; k from 1 to 6 means Rooms[k-1].
		 */
		protected int m_RoomSelection;
		protected int m_CueStickSelection;
		/**
		 * 0 means random, 1 means default (Felts[0]), and k from 2 to 15 means Felts[k-2].
		 */
		protected int m_FeltSelection;
		protected int m_AILevel;
		protected int m_GameType;
	    /**
	     * Running total of positive offline amounts; negative amounts accumulate in
	     * m_OfflineScratchSpent instead.
	     */
	    protected int m_OfflineScratch;
		protected int m_OfflineScratchSpent;
		
		protected int m_Scratch;		
		protected int m_LastWager;
		protected String m_UserID;
		protected String m_Name;
		protected String m_Email;
		protected String m_Password;
		protected String m_FirstName;
		protected String m_LastName;
		protected Configuration m_config;
		/**
		 * Not written by saveData or read by loadData, so it holds only for the life of the
		 * process.
		 */
		public boolean m_cheev_unlocked;
		
		/**
		 * Creates the instance on first call. Because the constructor runs Reset, a fresh instance
		 * holds defaults until loadData is called.
		 */
		public static UserPreferenceManager GetInstance()
		{
			if (instance == null)
			{
				instance = new UserPreferenceManager();
			}
			return instance;
		}
		
		protected UserPreferenceManager()
		{
			Reset();
		}

		/**
		 * Builds a Configuration reset to framework defaults; it is not filled from the running
		 * context.
		 */
		public void getDeviceConfiguration()
		{
			m_config = null;
			m_config = new Configuration();
			m_config.setToDefaults();	
		}
		/**
		 * Writes every persisted field under its own field name. Returns true in every case and
		 * does not look at the boolean that commit returns.
		 */
		public boolean saveData()
		{
			// Mode 0 is Context.MODE_PRIVATE. loadData must use the same file name to see these
			// values.
			SharedPreferences settings = AppUtil.getInstance().getContext().getSharedPreferences("PPO3_PREFS", 0);
			SharedPreferences.Editor editor = settings.edit();
	
			editor.putBoolean("m_Music", m_Music);
			editor.putBoolean("m_Sound", m_Sound);
			editor.putBoolean("m_GuideLines", m_GuideLines);
			editor.putBoolean("m_AcceptWagering", m_AcceptWagering);
			editor.putBoolean("m_AskToLogin", m_AskToLogin);
			editor.putBoolean("m_VoiceChat", m_VoiceChat);
			editor.putBoolean("m_BallPopup", m_BallPopup);
			
			editor.putString("m_CurrentRoomSelection", m_CurrentRoomSelection);
			editor.putString("m_CurrentCueStickSelection", m_CurrentCueStickSelection);
			editor.putString("m_CurrentFeltSelection", m_CurrentFeltSelection);
			
			editor.putInt("m_RoomSelection", m_RoomSelection);
			editor.putInt("m_CueStickSelection", m_CueStickSelection);
			editor.putInt("m_FeltSelection", m_FeltSelection);
			editor.putInt("m_AILevel", m_AILevel);
			editor.putInt("m_GameType", m_GameType);
			
			editor.putInt("m_OfflineScratch", m_OfflineScratch);
			editor.putInt("m_OfflineScratchSpent", m_OfflineScratchSpent);
			
			editor.putInt("m_Scratch", m_Scratch);
			editor.putInt("m_LastWager", m_LastWager);
			
			editor.putString("m_UserID", m_UserID);
			editor.putString("m_Name", m_Name);
			editor.putString("m_Email", m_Email);
			editor.putString("m_Password", m_Password);
			editor.putString("m_FirstName", m_FirstName);
			editor.putString("m_LastName", m_LastName);
			editor.putLong("m_ownedFlag", m_ownedFlag);
			editor.putLong("m_OfflineownedFlag", m_OfflineownedFlag);
			
			editor.putInt("randomized_room_idx", randomized_room_idx);
			
			// commit writes synchronously, so the values are on disk when this method returns.
			editor.commit();
			
			
			DPRINT("USER DATA SAVED!");
	        return true;
						
		}
		
		/**
		 * Restores the fields written by saveData. Call it after GetInstance, since the defaults
		 * from Reset serve as the fallbacks.
		 */
		public boolean loadData()
		{
			SharedPreferences settings = AppUtil.getInstance().getContext().getSharedPreferences("PPO3_PREFS", 0);
			// Each read passes the field's current value as the default, so a key missing from the
			// file leaves that field as it was.
			m_Music = settings.getBoolean("m_Music", m_Music);
			m_Sound = settings.getBoolean("m_Sound", m_Sound);
			m_GuideLines = settings.getBoolean("m_GuideLines", m_GuideLines);
			m_AcceptWagering = settings.getBoolean("m_AcceptWagering", m_AcceptWagering);
			
			m_AskToLogin = settings.getBoolean("m_AskToLogin", m_AskToLogin);
			m_VoiceChat = settings.getBoolean("m_VoiceChat", m_VoiceChat);
			m_BallPopup = settings.getBoolean("m_BallPopup", m_BallPopup);
			
			m_CurrentRoomSelection = settings.getString("m_CurrentRoomSelection", m_CurrentRoomSelection);
			m_CurrentCueStickSelection = settings.getString("m_CurrentCueStickSelection", m_CurrentCueStickSelection);
			m_CurrentFeltSelection = settings.getString("m_CurrentFeltSelection", m_CurrentFeltSelection);
			
			m_RoomSelection = settings.getInt("m_RoomSelection", m_RoomSelection);
			m_CueStickSelection = settings.getInt("m_CueStickSelection", m_CueStickSelection);
			m_FeltSelection = settings.getInt("m_FeltSelection", m_FeltSelection);
			
			m_AILevel = settings.getInt("m_AILevel", m_AILevel);
			m_GameType = settings.getInt("m_GameType", m_GameType);
			
			m_OfflineScratch = settings.getInt("m_OfflineScratch", m_OfflineScratch);
			m_OfflineScratchSpent = settings.getInt("m_OfflineScratchSpent", m_OfflineScratchSpent);
			
			m_Scratch = settings.getInt("m_Scratch", m_Scratch);
			m_LastWager = settings.getInt("m_LastWager", m_LastWager);
			
			m_UserID = settings.getString("m_UserID", m_UserID);
			m_Name = settings.getString("m_Name", m_Name);
			m_Email = settings.getString("m_Email", m_Email);
			m_Password = settings.getString("m_Password", m_Password);
			m_FirstName = settings.getString("m_FirstName", m_FirstName);
			m_LastName = settings.getString("m_LastName", m_LastName);	
			
			m_ownedFlag = settings.getLong("m_ownedFlag", m_ownedFlag);
			m_OfflineownedFlag = settings.getLong("m_OfflineownedFlag", m_OfflineownedFlag);	
			
			randomized_room_idx = settings.getInt("randomized_room_idx", randomized_room_idx);
			
			DPRINT("USER DATA LOADED!");
	        return true;
			
		}
		public void setSound(boolean onoff) {m_Sound = onoff;}
	    public boolean getSound() {return m_Sound;}
	    
	    public void setMusic(boolean onoff) {m_Music = onoff;}
	    public boolean getMusic() {return m_Music;}
	    
	    public void SetGuideLines(boolean onoff)
	    {
	    	m_GuideLines = onoff;
	    }
	    
	    public boolean GetGuideLines()
	    {
	    	return m_GuideLines;
	    }
	    
	    public void SetAcceptWagering(boolean onoff)
	    {
	    	m_AcceptWagering = onoff;
	    }
	    
	    public boolean GetAcceptWagering()
	    {
	    	return m_AcceptWagering;
	    }
	    
	    public void SetBallPopup(boolean onoff)
	    {
	    	m_BallPopup = onoff;
	    }
	    
	    public boolean GetBallPopup()
	    {
	    	return m_BallPopup;
	    }
	    
	    public void SetVoiceChat(boolean onoff)
	    {
	    	m_VoiceChat = onoff;
	    }
	    
	    public boolean GetVoiceChat()
	    {
	    	return m_VoiceChat;
	    }
	    
	    
		/**
		 * Logs both ownership masks, then copies the login screen name through SetName, which also
		 * posts the name-changed event.
		 */
		public void LoadFromOnlineProfile(boolean full_overwrite)
		{
			DPRINT("owned flag: "+m_ownedFlag +" --offline owned flag: "+ m_OfflineownedFlag);
			SetName(LoginManager.GetInstance().GetCurrentScreenName());
		}
		
		public void SetSFXVolume(float volume)
		{
		}
		
		public void SetBGMVolume(float volume)
		{
		}
		
		public float GetBGMVolume()
		{
			return 0.f;
		}
		
		/**
		 * A null name is stored as the empty string; any other name is stored as a new String
		 * copy.
		 */
		public void SetRoomSelection(String pRoomName)
		{
			if (pRoomName == null || pRoomName == "")
			{
				m_CurrentRoomSelection = "";
			}
			else
				m_CurrentRoomSelection = new String (pRoomName);
		}
		
		/**
		 * A value of 0 or less selects random. A value from 1 to 6 stores the index and resolves
		 * the name through GetRoomName(k-1); for example, 2 gives "LogCabin.mdl". Any larger value
		 * returns false and changes nothing. Ownership is not checked here.
		 */
		public boolean SetRoomSelection(int RoomIndex)
		{
			if(RoomIndex <= 0)
			{
				m_RoomSelection = 0;
				m_CurrentRoomSelection = "random";	
				return true;
			}
			else
			{
				if (RoomIndex < this.OWN_HALLS_INDEX.length)
				{
					m_RoomSelection = RoomIndex;
					m_CurrentRoomSelection = this.GetRoomName(m_RoomSelection-1);
					return true; 
				}
			}
			return false;
		}
		
		/**
		 * For random, a new room is drawn on every call and randomized_room_idx is overwritten.
		 * Otherwise it returns the name stored by SetRoomSelection.
		 */
		public String GetRoomName()
		{
			if (m_RoomSelection==0)
			{
				// Pick random rooms until one that is owned comes up
				for (;;)
				{
					// The loop exits only when a drawn index maps to an owned hall bit; the
					// default mask from Reset includes the first hall.
					randomized_room_idx = AppUtil.getInstance().getRandom()%Rooms.length;
					// The +1 skips the random placeholder at slot 0. For example, index 1 checks
					// OWN_HALLS_INDEX[2], the log cabin bit.
					if ((this.GetOwned() & OWN_HALLS_INDEX[randomized_room_idx+1]) != 0)
						break;
				}
				return Rooms[randomized_room_idx];
			}
			else
			{
				return m_CurrentRoomSelection;
			}
		}
		
		/**
		 * Indices 0 to 5 read Rooms, and 6 to 9 read RoomsExtra at index-6. Any higher index
		 * returns null.
		 */
		public String GetRoomName(int RoomIndex)
		{
			if (RoomIndex < this.Rooms.length)
				return Rooms[RoomIndex];
			
			RoomIndex -= this.Rooms.length;
			if (RoomIndex < this.RoomsExtra.length)
				return this.RoomsExtra[RoomIndex];
			
			return null;
		}
		
		
		public int GetRoomSelection()
		{
			return m_RoomSelection;
		}
		/**
		 * For random, uses the index drawn by the last GetRoomName(). Selection 1 to 6 reads
		 * RoomTransparents[k-1], and 7 or more reads RoomTransparentsExtra[k-7]. The sky dome,
		 * loading screen, table and reflection getters use the same branching.
		 */
		public String GetRoomTransParent()
		{
			return m_RoomSelection<=0 ? 
					RoomTransparents[this.randomized_room_idx] : 
					(m_RoomSelection<this.Rooms.length+1?
							RoomTransparents[m_RoomSelection-1] : 
							RoomTransparentsExtra[m_RoomSelection-1-this.Rooms.length]);
		}
		
		public String GetSkyDome()
		{
			return m_RoomSelection<=0 ? 
					SkyDomes[this.randomized_room_idx] : 
					(m_RoomSelection<this.Rooms.length+1?
							SkyDomes[m_RoomSelection-1] : 
							SkyDomesExtra[m_RoomSelection-1-this.Rooms.length]);
		}
		
		public String GetLoadingScreen()
		{
			return m_RoomSelection<=0 ? 
					LoadingScreens[this.randomized_room_idx] : 
					(m_RoomSelection<this.Rooms.length+1?
							LoadingScreens[m_RoomSelection-1] : 
							LoadingScreensExtra[m_RoomSelection-1-this.Rooms.length]);
		}
		
		public void SetCueStickSelection(String pCueStickName)
		{
			if (pCueStickName == null || pCueStickName == "")
			{
				m_CurrentCueStickSelection = "";
			}
			else
				m_CurrentCueStickSelection = new String (pCueStickName);
		}
		/**
		 * Same scheme as SetRoomSelection(int), bounded by the 12-entry OWN_CUES_INDEX, so 1 to 11
		 * are accepted and 12 or more return false.
		 */
		public boolean SetCueStickSelection(int CueStickIndex)
		{
			if(CueStickIndex <= 0)
			{
				m_CueStickSelection = 0;
				m_CurrentCueStickSelection = "random";	
				return true;
			}
			else
			{
				if (CueStickIndex < this.OWN_CUES_INDEX.length)
				{
					m_CueStickSelection = CueStickIndex;
					m_CurrentCueStickSelection = this.GetCueStickName(m_CueStickSelection-1);
					return true; 
				}
			}
			return false;
		}
		/**
		 * For random, every call draws again. Otherwise it indexes CueSticks[k-1] directly and
		 * does not use m_CurrentCueStickSelection.
		 */
		public String GetCueStickName()
		{
			if (m_CueStickSelection==0)
			{
				// Pick random cues until one that is owned comes up
				int randomized_cue_idx=0;
				for (;;)
				{
					randomized_cue_idx = AppUtil.getInstance().getRandom()%CueSticks.length;
					DPRINT("RANDOM STICK="+randomized_cue_idx);
					// The +1 skips slot 0. Cue index 0 checks bit 0x01, which Reset always grants,
					// so that cue is always in the pool.
					if ((this.GetOwned() & OWN_CUES_INDEX[randomized_cue_idx+1]) != 0)
						break;
				}
			
				return CueSticks[randomized_cue_idx];
			}
			else
			{
				return CueSticks[m_CueStickSelection-1];
			}
			
		}
		
		/**
		 * Indices 0 to 10 read CueSticks, and 11 to 14 read CueSticksExtra at index-11. Any higher
		 * index returns null.
		 */
		public String GetCueStickName(int CueStickIndex)
		{
			if (CueStickIndex < this.CueSticks.length)
				return CueSticks[CueStickIndex];
			
			CueStickIndex -= this.CueSticks.length;
			if (CueStickIndex < this.CueSticksExtra.length)
				return this.CueSticksExtra[CueStickIndex];
			
			return null;
		}
		
		
		public int GetCueStickSelection()
		{
			return m_CueStickSelection;
		}
		/**
		 * Picks from all base cues without checking ownership, so an opponent may use a cue the
		 * player does not own.
		 */
		public String GetOpponentsCueStick()
		{
			int randomized_cue_idx=0;
			randomized_cue_idx = AppUtil.getInstance().getRandom()%(CueSticks.length);
			return CueSticks[randomized_cue_idx];
		}
		
		/**
		 * Gives the 8-ball table model for the current hall; for example, selection 3 gives
		 * Tables[2], "cabana_8ball.mdl".
		 */
		public String GetTable()
		{
			return m_RoomSelection<=0 ? 
					Tables[this.randomized_room_idx] : 
					(m_RoomSelection<this.Rooms.length+1?
						Tables[m_RoomSelection-1] : 
						TablesExtra[m_RoomSelection-1-this.Rooms.length]);
		}
		
		/**
		 * Gives the snooker counterpart of GetTable, using the same hall index.
		 */
		public String GetSnookerTable()
		{
			return m_RoomSelection<=0 ? 
					SnookerTables[this.randomized_room_idx] : 
					(m_RoomSelection<this.Rooms.length+1?
							SnookerTables[m_RoomSelection-1] : 
							SnookerTablesExtra[m_RoomSelection-1-this.Rooms.length]);
		}	
		
		/**
		 * Positive amounts add to earnings. Zero and negative amounts add to the spent total,
		 * which therefore stays 0 or below. For example, +500 then -200 gives earned 500, spent
		 * -200 and a balance of 300. It posts ScratchChanged on every call.
		 */
		public void AddOfflineScratch(int add_amount)
		{
			if(add_amount > 0)
			{
				m_OfflineScratch += add_amount;
			}
			else
			{
				m_OfflineScratchSpent += add_amount;
			}
			
			// scratch changed
			EventManager.GetInstance().SendMessage(EventHandle.MenuMessage_ScratchChanged);
			
			// Fires at exactly 1,000,000 or more on the combined online and offline balance.
			if (this.GetNetScratch() >= 1000000)
			{
				// scratch over a million
				EventManager.GetInstance().SendMessage(EventHandle.Achieved_IDidntSayBanana);
			}
		}
		
		/**
		 * Adds the spent total, which is negative, to the earnings, so the result is the offline
		 * balance and not the sum of the two magnitudes.
		 */
		public int GetOfflineScratch()
		{
			return ( m_OfflineScratch + m_OfflineScratchSpent ); 
		}
		
		public int GetOfflineScratchEarned()
		{
			return m_OfflineScratch;
		}
		
		public void SetOfflineScratchSpent(int spent)
		{
			m_OfflineScratchSpent = spent;
		}
		
		public int GetOfflineScratchSpent()
		{
			return m_OfflineScratchSpent;
		}
		
		public void SetOfflineScratch(int offline_scratch)
		{
			m_OfflineScratch = offline_scratch;
		}

		public void SetFeltSelection(String pFeltName)
		{
			if (pFeltName == null || pFeltName == "")
			{
				m_CurrentFeltSelection = "";
			}
			else
				m_CurrentFeltSelection = new String (pFeltName);
		}
		
		/**
		 * Selection 1 is "default" and is handled before the range check. From 2 to 15 the name
		 * comes from GetFeltName(k-2); for example, 4 gives Felts[2], orchid. A value of 16 or
		 * more returns false.
		 */
		public boolean SetFeltSelection(int FeltIndex)
		{
			if(FeltIndex <= 0)
			{
				m_FeltSelection = 0;
				m_CurrentFeltSelection = "random";	
				return true;
			}
			else if(FeltIndex == 1)
			{
				m_FeltSelection = 1;
				m_CurrentFeltSelection = "default";
				return true;
			}
			else 
			{
				
				if (FeltIndex < this.OWN_FELTS_INDEX.length)
				{
					m_FeltSelection = FeltIndex;
					m_CurrentFeltSelection = this.GetFeltName(m_FeltSelection-2);
					return true; 
				}
			}
			return false;
		}
		/**
		 * For random, it draws an owned felt on every call and overwrites m_CurrentFeltSelection
		 * with it. For default, it stores Felts[0]. For any other selection it returns the stored
		 * name as set by SetFeltSelection.
		 */
		public String GetFeltName()
		{
				if (m_FeltSelection==0)
				{
					
					int randomized_felt_idx;
					for (;;)
					{
						randomized_felt_idx = AppUtil.getInstance().getRandom()%Felts.length;
						// The +2 skips the random and default slots. Felt index 0 checks
						// OWN_FELT_BASIC, which Reset grants.
						if ((this.GetOwned() & OWN_FELTS_INDEX[randomized_felt_idx +2]) != 0)
							break;
					}
					m_CurrentFeltSelection = GetFeltName(randomized_felt_idx);
				}
				else if (m_FeltSelection==1)
				{
					m_CurrentFeltSelection = GetFeltName(0);
				}
				return m_CurrentFeltSelection;
		}
		
		
		/**
		 * Indices 0 to 13 read Felts, and 14 to 18 read FeltsExtra at index-14. Any higher index
		 * returns null.
		 */
		public String GetFeltName(int FeltIndex)
		{
			if (FeltIndex < this.Felts.length)
				return Felts[FeltIndex];
			
			FeltIndex -= this.Felts.length;
			if (FeltIndex < this.FeltsExtra.length)
				return this.FeltsExtra[FeltIndex];
			
			return null;
		}
		public int GetFeltSelection()
		{
			return m_FeltSelection;
		}	
		
		/**
		 * Picks the ball reflection map for the current hall, using the same index rules as
		 * GetTable.
		 */
		public String GetBallReflection()
		{
			return m_RoomSelection<=0 ? 
					BallReflections[this.randomized_room_idx] : 
					(m_RoomSelection<this.Rooms.length+1?
							BallReflections[m_RoomSelection-1] : 
							BallReflectionsExtra[m_RoomSelection-1-this.Rooms.length]);

		}

		/**
		 * Like the other string setters below, it turns null into the empty string and otherwise
		 * stores a new String copy.
		 */
		public void SetUserID(String new_user)
		{
			if (new_user == null || new_user == "")
			{
				m_UserID = "";
			}
			else
				m_UserID = new String (new_user);
		}
		
		public String GetUserID()
		{
			return m_UserID;
		}
		
		public void SetEmail(String new_email)
		{
			if (new_email == null || new_email == "")
			{
				m_Email = "";
			}
			else
				m_Email = new String (new_email);
		}
		
		public String GetEmail()
		{
			return m_Email;
		}
		
		public void SetPassword(String new_password)
		{
			if (new_password == null || new_password == "")
			{
				m_Password = "";
			}
			else
				m_Password = new String (new_password);
		}
		
		public String GetPassword()
		{
			return m_Password;
		}
		
		public void SetFirstName(String new_firstname)
		{
			if (new_firstname == null || new_firstname == "")
			{
				m_FirstName = "";
			}
			else
				m_FirstName = new String (new_firstname);
		}
		
		public String GetFirstName()
		{
			return m_FirstName;
		}
		
		public void SetLastName(String new_lastname)
		{
			if (new_lastname == null || new_lastname == "")
			{
				m_LastName = "";
			}
			else
				m_LastName = new String (new_lastname);
		}
		
		public String GetLastName()
		{
			return m_LastName;
		}
		
		/**
		 * Replaces the online balance, posts ScratchChanged, then checks the combined balance
		 * against the million mark.
		 */
		public void SetScratch(int scratch)
		{
			m_Scratch = scratch;
			// scratch changed
			EventManager.GetInstance().SendMessage(EventHandle.MenuMessage_ScratchChanged);
			//Basic check for if a scratch update causes the player to go over a million
			BigInteger bi_Scratch = BigInteger.valueOf(m_Scratch);	
			BigInteger bi_offlinescratch = BigInteger.valueOf(this.GetOfflineScratch());
			
			// The sum is taken as BigInteger so that two large ints cannot wrap before the
			// comparison.
			BigInteger overflow_check = bi_Scratch.add(bi_offlinescratch);
			
			// A strict comparison: a combined balance of exactly 1,000,000 does not fire the event
			// here.
			if (overflow_check.compareTo(BigInteger.valueOf(1000000))>0)
			{
				// scratch over a million
				EventManager.GetInstance().SendMessage(EventHandle.Achieved_IDidntSayBanana);
			}
		}
		
		public int GetScratch()
		{
			return m_Scratch;
		}
		
		/**
		 * Adds the online balance and the offline balance (earned plus the negative spent total).
		 */
		public int GetNetScratch()
		{
			BigInteger bi_Scratch = BigInteger.valueOf(m_Scratch);	
			BigInteger bi_offlinescratch = BigInteger.valueOf(this.GetOfflineScratch());
			BigInteger temp = bi_Scratch.add(bi_offlinescratch);
			
			// intValue keeps only the low 32 bits, so a sum above Integer.MAX_VALUE comes back
			// negative.
			return temp.intValue();
		}
		
		/**
		 * Posts ChangeBGTable with the new type as its argument.
		 */
		public void SetGameType(int gametype)
		{
			m_GameType = gametype;
			// game type changed
			EventManager.GetInstance().SendMessage(EventHandle.MenuMessage_ChangeBGTable, m_GameType);
		}
		
		public int GetGameType()
		{
			return m_GameType;
		}
		
		public void SetAILevel(int level)
		{
			m_AILevel = level;
		}
		
		public int GetAILevel()
		{
			return m_AILevel;
		}
		
		/**
		 * Zeroes both offline counters, so GetOfflineScratch returns 0 afterwards.
		 */
		public void ClearOfflineScratch()
		{
			m_OfflineScratch = 0;
			m_OfflineScratchSpent = 0;
			// scratch changed
			EventManager.GetInstance().SendMessage(EventHandle.MenuMessage_ScratchChanged);
		}
		
		/**
		 * Grants bits only in the offline mask; they become persistent ownership only after
		 * MergeOwned.
		 */
		public void SetOwned(long flag)
		{

			m_OfflineownedFlag |=flag;
		}
		
		public void ClearOwned(long flag)
		{
			// XOR with all ones is bitwise NOT, so the AND clears just the given bits. For
			// example, offline 0x3000 with flag 0x1000 leaves 0x2000.
			flag ^= 0xFFFFFFFFFFFFFFFFL;
			m_OfflineownedFlag &= flag;
		}
		
		public void ClearOwned()
		{
			m_OfflineownedFlag = 0;
		}
		
		public long GetOwned()
		{
			//Combined ownership from online and offline play
			return (m_ownedFlag | m_OfflineownedFlag);
		}
		/**
		 * Any later ClearOwned cannot remove bits after they have been merged.
		 */
		public void MergeOwned()//anything earned offline is merged into the persistent ownership value
		{
			m_ownedFlag |= m_OfflineownedFlag;
			m_OfflineownedFlag = 0;
		}
		public void SetAskToLogin(boolean askLogin)
		{
			m_AskToLogin = askLogin;
		}
		
		public boolean GetAskToLogin()
		{
			return m_AskToLogin;
		}		
		
		/**
		 * Sends the serialized achievements as the first of ten field-value rows. Rows 1 to 9 stay
		 * as the two-null arrays that the allocation created.
		 */
		public void SyncUserPrefsWithServer()
		{
			String [][]persistant_field_values = new String[10][2];
			persistant_field_values[0] = new String[] { "57", AchievementManager.GetInstance().SerializeToDBString() };
			LoginManager.GetInstance().AttemptUpdatePreferences(21, persistant_field_values);
		}
		
		/**
		 * Posts UserNameChanged after storing the name, including when the name becomes empty.
		 */
		public void SetName(String new_name)
		{
			if (new_name == null || new_name == "")
			{
				m_Name = "";
			}
			else
				m_Name = new String (new_name);
			
			// name changed
			EventManager.GetInstance().SendMessage(EventHandle.MenuMessage_UserNameChanged);
		}
		public String GetName()
		{
			return m_Name;
		}
		
		/**
		 * Restores the first-run state. It does not reset m_OfflineScratchSpent or
		 * randomized_room_idx.
		 */
		public void Reset()
		{
			m_Music = true;
			m_Sound = true;
			m_GuideLines = true;
			m_AcceptWagering = true;
			m_AskToLogin = true;
			
			m_VoiceChat = true;
			m_BallPopup = true;
			
			//set the default room, cue, and felt as selectable in the main menu
			SetRoomSelection(1);
			SetCueStickSelection(1);
			SetFeltSelection(1);
						
			m_AILevel=1;
			m_GameType=0;
			
			m_OfflineScratch = 0;
			
			m_Scratch = 0;
			m_LastWager = 0;
			// DefaultName is a static field initialised from a constant string, so it is already
			// set when the constructor calls Reset.
			m_UserID = DefaultName;
			m_Name = DefaultName;
			m_Email = "";
			m_Password = "";
			// 0x01 | 0x800 | 0x1000 | 0x04000000 = 0x04001801: the first cue, both starting felts
			// and the first hall.
			m_ownedFlag = OWN_CUE_BASE | OWN_FELT_DEFAULT | OWN_FELT_BASIC | OWN_HALL_BASE;
			m_OfflineownedFlag = 0;
			
			// Replaces m_config with a fresh default Configuration on every reset.
			getDeviceConfiguration();
		}
		
		/**
		 * Logs at info level, tagged with the runtime class's simple name.
		 */
		private final void DPRINT(String print)
		{
			Log.i(getClass().getSimpleName(), print);
		}
		
		/**
		 * Lazily filled by GetInstance.
		 */
		protected static UserPreferenceManager instance;
		final static public String DefaultName = "<default>";
}
