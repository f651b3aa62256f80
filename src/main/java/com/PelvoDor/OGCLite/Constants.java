/*
 * Holds the program's fixed settings as static fields: debug switches, timings, byte sizes, scene
 * and state ids, screen coordinates for menus and online panels, profile field ids, server error
 * codes, message text and foul codes. Every field is final and nothing here changes at run time;
 * other classes read the fields by name. Several id groups are built by adding steps to a base
 * field, so changing a base moves every id chained from it. All fields but one are compile-time
 * constants, so their values are fixed whatever order they are declared in.
 */
package com.PelvoDor.OGCLite;

/**
 * Only static final fields. Constant values are copied into each class that reads them when that
 * class is compiled, so after editing a value here the reading classes must be rebuilt as well, or
 * they keep the old number.
 */
public class Constants 
{
	/*
	 * super useful macro defintions
	 */
	public static final float M_PI			= 3.1415927f;
			
	//define some debugging macros for overall game functionality
	public static final boolean ENABLE_DEBUG_LOGGING	= true;

	/**
	 * These boolean switches are compile-time constants, so an if that tests one whose value is
	 * false lets javac leave the guarded code out of the reading class; flipping one only takes
	 * effect in classes rebuilt afterwards.
	 */
	public static final boolean ENABLE_DEBUG_SHOT_INPUT	= true;
	
	public static final int DEBUG_FORCE_BREAK_PLAYER_ID	= 0;
	
	public static final boolean DEBUG_RENDERING_TESTS = false;
	/**
	 * A null initializer is not a constant expression, so unlike its neighbours this field is read
	 * at run time rather than copied into readers. As it stands, a reader that dereferences it
	 * without a null check throws NullPointerException.
	 */
	public static final String DEBUG_SCREEN_OVERLAY_MESSAGE = null;
	
	public static final boolean OGC_LITE = true;
	
	public static final boolean ENABLE_ONLINE_PLAY = true;
	
	public static final String MdlVersion = "MDL1.6";

	/**
	 * Kept as a String so the leading zero survives; parsed as an int it would become 2 and print
	 * as "2".
	 */
	public static final String PLATFORM_ID = "02";
	
	/*
	 * SECURITY CONSIDERATIONS
	 */
	public static final String MSPAC_KEY = "YOUR-APP-KEY";
	
	public static final String MNG_URL = "http://www.games-portal.example";
	public static final int MNG_FRAME_TRANSITION_TIME = 100;
	public static final int MNG_NAMCO_IDLE_TIME = 2000;
	
	/**
	 * Both factors are float literals, so the product is computed in float and comes out as
	 * exactly 30000.0f.
	 */
	public static final float POSTING_TIMER = 1000.0f * 30.f; // ms to wait between Wager Posting (30 secs)
	
	/**
	 * 1000 * 5 is int arithmetic that is widened to long only after the multiply, giving 5000. It
	 * stays exact only while 1000 times the seconds factor stays below Integer.MAX_VALUE, which is
	 * about 2.1 million seconds.
	 */
	public static final long OGC_TIMED_CLOSE	= 1000 * 5; // ms to auto-close OGC (multiply by desired number of seconds)
	
	public static final int SIZEOF_BYTE = 1;
	/**
	 * Character.SIZE is 16 bits, so this is 16 / 8 = 2, the width of one UTF-16 code unit rather
	 * than one byte per character.
	 */
	public static final int SIZEOF_CHAR = (Character.SIZE / Byte.SIZE);
	public static final int SIZEOF_COLOR = 16;
	/**
	 * Derived from the wrapper class bit widths, which the JVM fixes: 64 / 8 = 8 for double, and
	 * likewise 4 for float, 4 for int, 8 for long and 2 for short.
	 */
	public static final int SIZEOF_DOUBLE = (Double.SIZE / Byte.SIZE);
	public static final int SIZEOF_FLOAT = (Float.SIZE / Byte.SIZE);
	public static final int SIZEOF_INT = (Integer.SIZE / Byte.SIZE);
	public static final int SIZEOF_LONG = (Long.SIZE / Byte.SIZE);
	public static final int SIZEOF_SHORT = (Short.SIZE / Byte.SIZE);
	/**
	 * A literal 12, the same figure that SIZEOF_VERTEX3 reaches by summing three int widths.
	 */
	public static final int SIZEOF_VERTEX2 = 12;
	/**
	 * 4 + 4 + 4 = 12 bytes, built from SIZEOF_INT rather than written as a literal.
	 */
	public static final int SIZEOF_VERTEX3 = (SIZEOF_INT + SIZEOF_INT + SIZEOF_INT); // alignment cannot generally be assumed
	/**
	 * A shift left by one doubles SIZEOF_FLOAT, so 4 << 1 = 8 bytes.
	 */
	public static final int SIZEOF_UV = (SIZEOF_FLOAT << 1);
    
	/**
	 * Neither vibration value is 0, so a zero setting matches neither VIBRATION_OFF nor
	 * VIBRATION_ON.
	 */
	public static final int	VIBRATION_OFF				= 1;
	public static final int	VIBRATION_ON				= 2;

	/**
	 * The sound values 1, 2 and 4 are separate bits, so they can be combined with OR and tested
	 * with AND; for example SOUND_MUSIC | SOUND_SFX = 6, and 6 & SOUND_SFX is nonzero.
	 */
	public static final int SOUND_OFF					= 1;
	public static final int SOUND_MUSIC					= 2;
	public static final int SOUND_SFX					= 4;
	
	
	// SPLASH SCREENS
	public static final int	SPLASH_UNITESDK_DURATION 			= 4000;
	public static final int SPLASH_UNITESDK_FADE_DURATION 		= 500;
	public static final int	SOAK_TIME_NAMCO_LOGO				= 10000;
	public static final int	SOAK_TIME_PPO3_TITLE				= 0;
	public static final int	TOUCH_SCREEN_BLINK_DURATION			= 2;
	
	// Scene IDs
	public static final int	SCENE_INITIAL_LAUNCH	= 0;
	/**
	 * Scene ids run 0 to 4 without gaps, so an array of five entries can be indexed directly by
	 * scene id.
	 */
	public static final int	SCENE_SPLASH			= 1;
	public static final int	SCENE_MAIN_MENU			= 2;
	public static final int SCENE_GAME				= 3;
	public static final int	SCENE_OGC				= 4;
	
	// Scene Statuses
	public static final int SCENE_STATUS_CHANGING	= 0;
	public static final int SCENE_STATUS_PAUSED		= 1;
	public static final int SCENE_STATUS_RESUME		= 2;
	public static final int SCENE_STATUS_RUNNING	= 3;
	public static final int SCENE_STATUS_DONE		= 4;
	/**
	 * INIT is -1, outside the 0 to 4 range of the other statuses, so it cannot be confused with
	 * any of them.
	 */
	public static final int SCENE_STATUS_INIT		= -1;
	
	// OnlineGameCenter Constants
	public static final int	STATE_OGC_LOGIN 			= 0;
	/**
	 * OGC states are chained in steps of 10 from STATE_OGC_LOGIN = 0, giving NAMEPASS 10,
	 * CONNECTING 20, ERROR 30 and CREATE_ACCOUNT 40; changing any link shifts every state after
	 * it.
	 */
	public static final int	STATE_OGC_NAMEPASS 			= STATE_OGC_LOGIN + 10;
	public static final int	STATE_OGC_CONNECTING		= STATE_OGC_NAMEPASS + 10;
	public static final int STATE_OGC_ERROR				= STATE_OGC_CONNECTING + 10;
	public static final int	STATE_OGC_CREATE_ACCOUNT 	= STATE_OGC_ERROR + 10;
	/**
	 * 40 + 20 = 60. The larger step leaves 50 free, which STATE_OGC_MODIFY takes on the next line.
	 */
	public static final int STATE_OGC_UPDATE 			= STATE_OGC_CREATE_ACCOUNT + 20;
	/**
	 * 40 + 10 = 50.
	 */
	public static final int STATE_OGC_MODIFY 			= STATE_OGC_CREATE_ACCOUNT + 10;
	/**
	 * Chained from MODIFY rather than UPDATE: 50 + 20 = 70.
	 */
	public static final int	STATE_OGC_RECOVER_PASSWORD  = STATE_OGC_MODIFY + 20;
	/**
	 * A literal 99 rather than part of the chain, so edits to the chained states never move it.
	 */
	public static final int STATE_OGC_LOGOUT 			= 99;

	/**
	 * -1 lies below every state id in these groups, so it never equals a real state.
	 */
	public static final int STATE_NONE					= -1;

	/**
	 * The value 0 is also used by STATE_OGC_LOGIN, STATE_GAME_LOADING and
	 * STATE_MENU_SINGLE_PLAYER_8BALL, so a state number only has meaning together with the group
	 * it was taken from.
	 */
	public static final int STATE_MAIN_MENU 			= 0;
	public static final int STATE_MENU_ITEM_SINGLE_PLAYER 	= 20;
	/**
	 * 20 + 10 = 30, and the item below is 30 + 10 = 40.
	 */
	public static final int STATE_MENU_ITEM_MULTI_PLAYER 	= STATE_MENU_ITEM_SINGLE_PLAYER + 10;
	public static final int STATE_MENU_ITEM_PRO_SHOP 	= STATE_MENU_ITEM_MULTI_PLAYER + 10;
	/**
	 * A literal 10, placed below SINGLE_PLAYER's 20 and outside the chain, so it does not move
	 * when the chain changes.
	 */
	public static final int	STATE_MENU_ITEM_BUY			= 10;
	public static final int STATE_MENU_ITEM_OPTIONS 	= 50;
	/**
	 * 50 + 10 = 60, and LOGIN below is 60 + 10 = 70.
	 */
	public static final int STATE_MENU_ITEM_MNG			= STATE_MENU_ITEM_OPTIONS + 10;
	public static final int	STATE_MENU_ITEM_LOGIN		= STATE_MENU_ITEM_MNG + 10;
	/**
	 * The single-player game types step by 1, giving 0, 1 and 2, so they can index a three-entry
	 * array.
	 */
	public static final int	STATE_MENU_SINGLE_PLAYER_8BALL 	= 0;
	public static final int	STATE_MENU_SINGLE_PLAYER_9BALL 	= STATE_MENU_SINGLE_PLAYER_8BALL + 1;
	public static final int	STATE_MENU_SINGLE_PLAYER_SNOOK 	= STATE_MENU_SINGLE_PLAYER_9BALL + 1;
	
	public static final int	STATE_GAME_LOADING 			= 0;
	/**
	 * Loading is 0 and playing is 10.
	 */
	public static final int STATE_GAME_PLAYING 			= 10;
	
	// SPLASH STATES
	public static final int STATE_SPLASH_NAMCO 			= 10;
	/**
	 * 10 + 10 = 20, and TITLE_PROMPT is 20 + 10 = 30.
	 */
	public static final int STATE_SPLASH_TITLE 			= STATE_SPLASH_NAMCO + 10;
	public static final int STATE_SPLASH_TITLE_PROMPT   = STATE_SPLASH_TITLE + 10;
	
	// MEM MANAGEMENT IDS
	public static final int	NUM_OF_QUAD_VERTICES	= 6;
	/**
	 * QUAD_V0 to QUAD_V5 are the indices 0 to 5, covering exactly NUM_OF_QUAD_VERTICES = 6 slots,
	 * so an array sized by that count can be indexed with any of them.
	 */
	public static final int	QUAD_V0					= 0;
	public static final int	QUAD_V1					= 1;
	public static final int	QUAD_V2					= 2;
	public static final int	QUAD_V3					= 3;
	public static final int	QUAD_V4					= 4;
	public static final int	QUAD_V5					= 5;
	
	// Menu Options
	public static final float kMenuHeaderTargetX		= -10.0f;
	public static final float kMenuHeaderTargetY		= 49.0f;
	
	public static final float kMenuHeaderX				= 4.0f;
	/**
	 * Copies the target, so the header's starting Y already equals its target Y of 49; only X
	 * differs (4 versus -10).
	 */
	public static final float kMenuHeaderY				= kMenuHeaderTargetY;
	
	public static final float kMenuHeaderItemTextOffsetX = 40.0f;
	public static final float kMenuItemTextOffsetX		= 54.0f;
	public static final float kMenuPlayButtonX			= 354.0f;
	
	public static final float kMenuBackButtonX			= 8.0f;
	public static final float kMenuBackButtonY			= 277.0f;

	public static final float kMenuBackButtonTextOffsetX = 45.0f;
		
	public static final float kMenuBarLeftX				= 7.0f;
	public static final float kMenuBarTopY				= 72.0f;
	public static final float kMenuP2PBarTopY			= 90.0f;
	public static final float kMenuBarDy				= 41.0f;
	
	public static final float kMenuTableX				= 11.0f;
	public static final float kMenuTableY				= 86.0f;
	public static final float kMenuTableHeaderH			= 33.0f;
	public static final float kMenuTableMiddleH			= 10.0f;
	/**
	 * The top, middle and bottom heights 127, 10 and 73 match kOGCTableTopH, kOGCTableMiddleH and
	 * kOGCTableBottomH, so editing one set alone makes the two tables differ.
	 */
	public static final float kMenuTableTopH			= 127.0f;
	public static final float kMenuTableBottomH			= 73.0f;
	public static final float kMenuTableFooterH			= 19.0f;
	public static final float kMenuTableFooterMiddleH	= 13.0f;
	public static final float kMenuTableW				= 691.0f;
	public static final float kMenuTableHeaderX			= 11.0f;
	public static final float kMenuTableHeaderY			= 60.0f;
	public static final float kMenuTableTitleY			= 37.0f;

	public static final float kMenuSliderWidth			= 354.0f;
	public static final float kMenuSliderSpriteWidth	= 471.0f;
	public static final float kMenuSliderPipOffset		= -20.0f;
	public static final float kMenuSliderFontOffset		= 40.0f;
	public static final float kMenuProgressBarWidth		= 300.0f;
	
	public static final float kMenuHorizSliderTextItemTopY	= 232.0f;
	public static final float kMenuHorizSliderTextItemLeftX	= 151.0f;
	public static final float kMenuHorizSliderTextItemDx	= 46.0f;
	public static final float kMenuHorizSliderTextItemTextOffsetY		= 0.0f;
	public static final float kMenuHorizSliderTextItemStarOffsetY		= 35.0f;
	public static final float kMenuHorizSliderBarItemX		= 163.0f;
	public static final float kMenuHorizSliderBarItemY		= 291.0f;

	public static final float kMenuVertSliderTextItemLeftX	= 12.0f;
	public static final float kMenuVertSliderTextItemTopY	= 89.0f;
	public static final float kMenuVertSliderTextItemDy		= 56.0f;
	public static final float kMenuVertSliderTextItemTextOffsetX	= 51.0f;
	public static final float kMenuVertSliderTextItemTutorialDy		= 38.0f;
	public static final float kMenuVertSliderBarItemX		= 23.0f;
	public static final float kMenuVertSliderBarItemY		= 87.0f;
		

	public static final float kMenuBulletinBoardButtonY				= 211.0f;
	public static final float kMenuBulletinBoardLeftButtonX			= 63.0f;
	public static final float kMenuBulletinBoardMiddleButtonX		= 187.0f;
	public static final float kMenuBulletinBoardRightButtonX		= 294.0f;
	public static final float kMenuBulletinBoardTextY				= 80.0f;
	
	public static final float kMenuBulletinBoardHeight				= 260.0f;
	public static final float kMenuBulletinBoardWidth				= 400.0f;	

	public static final float kMenuActivityIndicatorX				= 207.0f;
	public static final float kMenuActivityIndicatorY				= 135.0f;
	/**
	 * 15 frames at 0.1 s each means one pass through the indicator's frames takes 1.5 s.
	 */
	public static final float kMenuActivityIndicatorNumFrames		= 15.0f;
	public static final float kMenuActivityIndicatorSecPerFrame		= 0.1f;
	
	// Pause Menu Strings
	public static final float kPauseMenuBarTopY		= 26.0f; 
	
	// Multiplayer Menu Strings
	public static final float kMultiplayerMenuBarTopY				= 100.0f;
	
	
	// LEADERBOARD 
	public final static float kLeaderboardTitleX	= Constants.SCREEN_WIDTH / 2.0f;
	/**
	 * A title X of SCREEN_WIDTH / 2.0f evaluates to 240.0f, the horizontal middle of the 480-wide
	 * screen; the same expression sets the other centered X values below.
	 */
	public final static float kLeaderboardTitleY	= 37.0f;	
	
	public final static float kLeaderboardBeadsX	= 57.0f;
	public final static float kLeaderboardBeadsY	= 38.0f;	

	public final static float kLeaderboardLeftSegmentX	= 141.0f;
	public final static float kLeaderboardLeftSegmentY	= 71.0f;
	
	public final static float kLeaderboardRightSegmentX	= 240.0f;
	public final static float kLeaderboardRightSegmentY	= 71.0f;
	
	public final static float kLeaderboardSubHeadX		= 17.0f;
	public final static float kLeaderboardSubHeadY		= 71.0f;	
	
	public final static float kLeaderboardTableViewX 	= 40.0f;
	/**
	 * X 40 plus width 400 spans 40 to 440, which is centered on 240.
	 */
	public final static float kLeaderboardTableViewY 	= 97.0f;

	public final static float kLeaderboardTableViewW 	= 400.0f;
	public final static float kLeaderboardTableViewH 	= 164.0f;
	
	public final static float kLeaderboardScrollViewX 	= 40.0f;
	/**
	 * The scroll view uses the same rectangle as the table view above (40, 97, 400 by 164), so
	 * both must be edited together to stay aligned.
	 */
	public final static float kLeaderboardScrollViewY 	= 97.0f;

	public final static float kLeaderboardScrollViewW 	= 400.0f;
	public final static float kLeaderboardScrollViewH 	= 164.0f;
	
	public final static float kLeaderboardTableTopX		= 10.0f;
	public final static float kLeaderboardTableTopY		= 24.0f;

	// COMING SOON, LOADING, ETC. GO IN HERE
	public final static float	kLeaderboardActivityIconX		= Constants.SCREEN_WIDTH / 2.0f;
	public final static float	kLeaderboardActivityIconY		= 145.0f;
	
	public final static float	kLeaderboardSortLeftX			= 24.0f;
	public final static float	kLeaderboardSortLeftY			= 155.0f;
	
	public final static float	kLeaderboardSortRightX			= 444.0f;
	public final static float	kLeaderboardSortRightY			= 155.0f;
	
	/**
	 * A base of 186 plus the span of 108 reaches 294, so the page control runs from 186 to 294,
	 * centered on 240.
	 */
	public final static float	kLeaderboardPageControlBaseX	= 186.0f;
	public final static float	kLeaderboardPageControlY		= 300.0f;
	/**
	 * The span equals (kLeaderboardNumPages − 1) × kLeaderboardPageControlXOffset = 4 × 27 = 108.
	 */
	public final static float	kLeaderboardPageControlXSpan	= 108.0f;
	
	public static final float	kLeaderboardPageControlXOffset	= 27.0f;
	
	/**
	 * Stored as a float although it counts pages. With LEADERBOARD_RECORDS_PER_PAGE = 50, five
	 * pages cover 250 records.
	 */
	public final static float	kLeaderboardNumPages			= 5.0f;
	
	public final static float	kLeaderboardCellW				= 400.0f;
	/**
	 * The cell width of 400 equals kLeaderboardTableViewW, so a cell fills the table's full width.
	 */
	public final static float	kLeaderboardCellH				= 23.0f;
	
	public final static float	kLeaderboardNameLabelX			= 100.f;
	public final static float	kLeaderboardNameLabelW			= 131.0f;
	
	public final static float	kLeaderboardRankLabelX			= 30.f;
	public final static float	kLeaderboardRankLabelW			= 131.0f;
	
	public final static float	kLeaderboardRecordLabelX		= 270.0f;
	public final static float	kLeaderboardRecordlabelW		= 131.0f;
	
	public final static float	kLeaderboardLoadingX			= 100.f;
	public final static float	kLeaderboardLoadingW			= 131.0f;
	
	public final static float	kLeaderboardLoadingIconX		= 30.0f;
	
	public final static float kLeaderboardFontSize				= 14.0f;
	
	// achievement string identifiers
	public static final String IDS_ACHIEVEMENT_TITLE_0  = "Beginner's Luck";
	/**
	 * The titles are numbered 0 to 24, 25 strings in all.
	 */
	public static final String IDS_ACHIEVEMENT_TITLE_1  = "They Meet";
	public static final String IDS_ACHIEVEMENT_TITLE_2  = "The Chase";
	public static final String IDS_ACHIEVEMENT_TITLE_3  = "Junior";
	public static final String IDS_ACHIEVEMENT_TITLE_4  = "There and Back Again";
	public static final String IDS_ACHIEVEMENT_TITLE_5  = "No Better Blues";
	public static final String IDS_ACHIEVEMENT_TITLE_6  = "Full Circle";
	public static final String IDS_ACHIEVEMENT_TITLE_7  = "Fifty k Streak";
	public static final String IDS_ACHIEVEMENT_TITLE_8  = "One Hundred k Run";
	public static final String IDS_ACHIEVEMENT_TITLE_9  = "Ms. Marathon";
	public static final String IDS_ACHIEVEMENT_TITLE_10 = "Cherry Champ";
	public static final String IDS_ACHIEVEMENT_TITLE_11 = "Berry Good";
	public static final String IDS_ACHIEVEMENT_TITLE_12 = "I Didn\u2019t Say Banana";
	public static final String IDS_ACHIEVEMENT_TITLE_13 = "What a Twist!";
	public static final String IDS_ACHIEVEMENT_TITLE_14 = "Keeps the Doctor Away";
	public static final String IDS_ACHIEVEMENT_TITLE_15 = "A Single Pear";
	public static final String IDS_ACHIEVEMENT_TITLE_16 = "Very Appealing";
	public static final String IDS_ACHIEVEMENT_TITLE_17 = "Fruitastic!";
	public static final String IDS_ACHIEVEMENT_TITLE_18 = "Ms. Fruit Finder";
	public static final String IDS_ACHIEVEMENT_TITLE_19 = "Ms. Fruit Fanatic";
	public static final String IDS_ACHIEVEMENT_TITLE_20 = "Ms. Power Pellet Pro";
	public static final String IDS_ACHIEVEMENT_TITLE_21 = "Ms. Mean Streak";
	public static final String IDS_ACHIEVEMENT_TITLE_22 = "Ms. Ghost Gourmand";
	public static final String IDS_ACHIEVEMENT_TITLE_23 = "Ms. Ghost Glutton";
	public static final String IDS_ACHIEVEMENT_TITLE_24 = "Ms. Ghost Gorger";

	public final static int LEADERBOARD_RECORDS_PER_PAGE	= 50;
	
	// NULS, etc.
	public static final String	SAVEFILE_STATS 			= "PPO3_STATS";
	public static final String	SAVEFILE_GLOBALDATA		= "PPO3_DATA";
	public static final String	SAVEFILE_ACHIEVEMENTS 	= "PPO3_CHEEV";
	public static final String	SAVEFILE_PREFERENCES 	= "PPO3_PREFS";
	
	// XML field names
	public static final int	NULS_Protocol_Version       = 1;                 // (Integer)
		/**
		 * An offset of 0 gives the same number as the base itself, 1.
		 */
		public static final int	NULS_avatar                 = NULS_Protocol_Version + 0;  	// (String)
		public static final int	NULS_scratch				= NULS_Protocol_Version + 1;   	// (Integer)
		/**
		 * guide is 6, voicechat 7 and points 9, so the offsets leave 3, 4, 5 and 8 unassigned in
		 * this list.
		 */
		public static final int	NULS_guide					= NULS_Protocol_Version + 5;    // (Boolean)
		public static final int	NULS_voicechat				= NULS_Protocol_Version + 6;    // (Boolean)
		public static final int	NULS_points					= NULS_Protocol_Version + 8;	// (Integer)
		public static final int	NULS_rivals					= NULS_Protocol_Version + 9;	// (Integer)
		public static final int	NULS_random_pool_hall		= NULS_Protocol_Version + 10;	// (Integer)
		public static final int	NULS_combined_win_count		= NULS_Protocol_Version + 11;	// (Integer)
		public static final int	NULS_combined_loss_count 	= NULS_Protocol_Version + 12;	// (Integer)
		public static final int	NULS_combined_disconnect_count = NULS_Protocol_Version + 13;	// (Integer)
		public static final int	NULS_total_number_of_games	= NULS_Protocol_Version + 14;	// (Integer)
		/**
		 * The 8-ball win, loss and draw ids are 16, 17 and 18; the 9-ball ids follow at 19, 20 and
		 * 21.
		 */
		public static final int	NULS_wins_8ball 			= NULS_Protocol_Version + 15;	// (Integer)
		public static final int	NULS_losses_8ball 			= NULS_Protocol_Version + 16;	// (Integer)
		public static final int	NULS_draws_8ball 			= NULS_Protocol_Version + 17;	// (Integer)
		public static final int	NULS_wins_9ball 			= NULS_Protocol_Version + 18;	// (Integer)
		public static final int	NULS_losses_9ball 			= NULS_Protocol_Version + 19;	// (Integer)
		public static final int	NULS_draws_9ball 			= NULS_Protocol_Version + 20;	// (Integer)
		public static final int	NULS_GameID					= NULS_Protocol_Version + 20;	// (Integer)
		/**
		 * Snooker takes 22, 23 and 24, and billiards takes 25, 26 and 27 on the following lines.
		 */
		public static final int	NULS_wins_snooker			= NULS_Protocol_Version + 21;	// (Integer)
		public static final int	NULS_losses_snooker			= NULS_Protocol_Version + 22;	// (Integer)
		public static final int	NULS_draws_snooker			= NULS_Protocol_Version + 23;	// (Integer)
		public static final int	NULS_wins_billiards			= NULS_Protocol_Version + 24;	// (Integer)
		public static final int	NULS_losses_billiards		= NULS_Protocol_Version + 25;	// (Integer)
		public static final int	NULS_draws_billiards		= NULS_Protocol_Version + 26;	// (Integer)
		/**
		 * shot_rating is 28 and shot_count 29, then total_balls_sunk is 30 and balls_sunk_per_game
		 * 31.
		 */
		public static final int	NULS_shot_rating			= NULS_Protocol_Version + 27;	// (Integer)
		public static final int	NULS_shot_count				= NULS_Protocol_Version + 28;	// (Integer)
		public static final int	NULS_total_balls_sunk		= NULS_Protocol_Version + 29;	// (Integer)
		public static final int 	NULS_balls_sunk_per_game 	= NULS_Protocol_Version + 30;	// (Integer)
		/**
		 * The five ratio ids run from 32 to 36.
		 */
		public static final int	NULS_combined_win_ratio		= NULS_Protocol_Version + 31;	// (Double) SQL Database only
		public static final int	NULS_8ball_ratio			= NULS_Protocol_Version + 32;	// (Double) SQL Database only
		public static final int	NULS_9ball_ratio			= NULS_Protocol_Version + 33;	// (Double) SQL Database only
		public static final int	NULS_snooker_ratio			= NULS_Protocol_Version + 34;	// (Double) SQL Database only
		public static final int	NULS_billiards_ratio		= NULS_Protocol_Version + 35;	// (Double) SQL Database only
	/**
	 * A literal 37, one above billiards_ratio (1 + 35 = 36), so it is not derived from the base;
	 * it stays 37 if the base changes.
	 */
	public static final int	NULS_combined_win_ratio_leaderboard	= 37;		// (Integer)	
	/**
	 * The has_completed ids below add 1 to 3, giving 58, 59 and 60.
	 */
	public static final int	NULS_achievements               = 57;            // (compressed blob)
		public static final int	NULS_has_completed_8ball	= NULS_achievements + 1;	// (Boolean)
		public static final int	NULS_has_completed_9ball	= NULS_achievements + 2;	// (Boolean)
		public static final int	NULS_has_completed_snooker	= NULS_achievements + 3;	// (Boolean)

	/**
	 * A literal 1, numerically equal to NULS_Protocol_Version but not derived from it.
	 */
	public static final int	NULS_overall_leaderboard            = 1;
	/**
	 * The lobby ids run 49 to 52 without gaps.
	 */
	public static final int	NULS_8ball_lobby					= 49;
	public static final int	NULS_9ball_lobby                    = 50;
	public static final int	NULS_snooker_lobby                  = 51;
	public static final int	NULS_billiards_lobby                = 52;

		/**
		 * Literals continuing from 60, running 61 to 75.
		 */
		public static final int	NULS_total_balls_sunk_offline 	= 61;			// (Integer)
		public static final int	NULS_games_won_with_guide_lines_off = 62;		// (Integer)
		public static final int	NULS_number_of_snooker_wins		= 63;			// (Integer)
		public static final int	NULS_number_of_losses 			= 64;			// (Integer)
		public static final int NULS_auto_login 				= 65;			// (Boolean)
		public static final int NULS_allow_wagering				= 66;			// (Boolean)
		public static final int NULS_current_environment		= 67;			// (String)
		public static final int NULS_current_cue				= 68;			// (String)
		public static final int NULS_current_difficulty			= 69;			// (String)
		public static final int NULS_current_gametype			= 70;			// (String)
		public static final int NULS_last_wager					= 71;			// (Integer)
		public static final int NULS_current_table				= 72;			// (String)
		public static final int NULS_current_felt				= 73;			// (String)
		public static final int NULS_accept_wager				= 74;			// (Boolean)
		public static final int	NULS_owned_items				= 75;			// (String)		
		/**
		 * A literal 48, just below the lobby ids starting at 49 rather than in the 61 to 75 run
		 * above.
		 */
		public static final int	NULS_notify_result				= 48;			// (Boolean)
	
	// UniteSDK Constants
	// UpdateStatus enums
	public static final int UpdateStatus_Active		= 0;
	/**
	 * Only two update statuses are defined, 0 and 1.
	 */
	public static final int UpdateStatus_Done		= 1;
	
	
	// New Community Constants
	
	/* EULA */
	public static final String IDS_EULA = "Thanks for joining our community.\nYour account has been created.\nTo check out more games utilizing the\nUniteSDK, please visit\nwww.community-sdk.example.";
	
	/* ERROR STRINGS */
	public static final String IDS_ERR_LOGIN_SERVER_PROBLEM = " There has been a problem with the Login server\nPlease try again later.";
	/**
	 * Each embedded \n starts a new line within the message text.
	 */
	public static final String IDS_ERR_EMAIL_INVALID = " Please check your email address.\nThe address provided does not appear to be valid.";
	public static final String IDS_ERR_USERNAME_IN_USE = " Please select a different Username.\nThe Username you have chosen is already in use.";
	public static final String IDS_ERR_CANT_REGISTER_ACCOUNT = " There has been a problem registering your account.\nPlease try again later.";
	/**
	 * The 3 to 16 character limit here matches IDS_SCREENNAME_STANDARDS.
	 */
	public static final String IDS_ERR_USERNAME_INVALID = " Please select a different Username.\nUsernames must be 3-16 characters long\nand may only contain A-Z, 0-9, ., and _ .";
	public static final String IDS_ERR_EMAIL_IN_USE = " Please select a different email address.\nThe address provided is already in use.";
	public static final String IDS_ERR_FIRST_NAME_INVALID = " Your first name must be 2-50 characters long\nand may only contain A-Z, ', _, and - .";
	public static final String IDS_ERR_LAST_NAME_INVALID = " Your last name must be 2-50 characters long\nand may only contain A-Z, ', _, and - .";
	/**
	 * The 4 to 30 character limit matches IDS_PASSWORD_STANDARDS.
	 */
	public static final String IDS_ERR_PASSWORD_INVALID = " Your password must be 4-30 characters long\nand may only contain\nA-Z, 0-9, ., _, -, @, #, $, %, !, and * .";
	public static final String IDS_ERR_CANT_MODIFY_ACCOUNT = " Your information cannot be changed at this time.\nPlease try again later.";
	public static final String IDS_ERR_CANT_RETRIEVE_PASSWORD = " Your password cannot be retrieved.\nPlease check your information and try again.";
	public static final String IDS_ERR_NO_NEW_INFORMATION = " Your information has not been changed.\nNo new information was provided.";
	public static final String IDS_ERR_PROBLEM_LOGGING_IN = "There has been a problem logging in. Please check your information and try again.";
	public static final String IDS_ERR_SERVER_PROBLEM = "There has been a problem with the server.\nPlease try again later.";
	public static final String IDS_ERR_AVATAR = " There has been a problem with your Avatar.\nPlease try again later.";
	public static final String IDS_ERR_PRO_SHOP = " There has been a problem with the Pro Shop.\nPlease try again later.";
	public static final String IDS_ERR_GAME_SERVER = " There has been a problem with the Game server.\nPlease try again later.";
	public static final String IDS_ERR_LEADERBOARD = "There has been a problem with the Leaderboard.\nPlease try again later.";
	public static final String IDS_ERR_NOT_ENOUGH_SCRATCH = " You do not have enough Scratch.";
	public static final String IDS_ERR_ONLY_ITEMS_PURCHASED = " You may only sell items you have purchased.";
	public static final String IDS_ERR_GAME_NOT_AVAILABLE = " This game is no longer available.";
	public static final String IDS_ERR_CANT_VERIFY_RESULT = " The results of this game could not be verified.\nAny wagered Scratch has been returned.";
	public static final String IDS_ERR_ALREADY_LOGGED_IN = " You are already logged in.";
	public static final String IDS_ERR_ACCOUNT = " There has been a problem with your account.\nPlease try again later.";
	public static final String IDS_PASSWORD_RETRIEVAL_ERROR = " Error retrieving password.  Please try again.";
	
	/* RETRIEVING STRINGS */
	public static final String IDS_RETRIEVING_PASSWORD = " Retrieving Password...";
	
	/* REGISTRATION STRINGS */
	public static final String IDS_EMAIL_STANDARDS = "Please enter an e-mail address that is between 4 and 256 characters long.";
	public static final String IDS_PASSWORD_STANDARDS = "Please enter a password that is between 4 and 30 characters long.";
	public static final String IDS_SCREENNAME_STANDARDS = "Please enter a screen name that is between 3 and 16 characters long.";
	
	/* LOGIN MESSAGES */
	public static final String IDS_LOGGING_IN = "Logging in...";
	public static final String IDS_NO_INTERNET_CONNECTION = "Unable to connect to the network.  Please\nensure that you have an active internet\nconnection and try again.";
	public static final String IDS_NOT_LOGGED_IN = "You are currently not logged in to a user profile. Your progress will not be saved unless you login. Would you like to log in now?";
	/**
	 * Carries the literal tokens [USER_NAME] and [PASSWORD]; nothing in this class replaces them.
	 */
	public static final String IDS_FORGOT_PASSWORD_EMAIL_NEW = "Dear [USER_NAME],\nWe have received a password retrieval request from UniteSDK account associated with this email address. Your password is: [PASSWORD]\nPlease do not reply to this email. If you need further assistance, please visit our support center at http://support.games-portal.example We hope you enjoy your time playing UniteSDK!\n\nSincerely,\nPublisher Customer Support\nSample Publisher Ltd.";
	public static final String IDS_PASSWORD_RETRIEVAL_SUCCESS = "Your password has been sent to the email address you provided during registration.\nIf the email does not appear in your inbox please make sure the following email address is in your safe senders list:\nno-reply@games-portal.example.";
	/**
	 * A shorter form of IDS_PASSWORD_RETRIEVAL_SUCCESS, with extra \n breaks for narrower layouts.
	 */
	public static final String IDS_PASSWORD_RETRIEVAL_SUCCESS_SHORT = "An email containing your password has\nbeen sent to the address that was\nprovided. Please make sure the\nfollowing email address is in your safe\nsenders list: no-reply@games-portal.example.";
	
	// UI Control TAGs
	public static final int	input_error_email	      = 100;           // Indicates the email was invalid
	/**
	 * The tags are 100, 101, 102 and 104; no tag uses 103.
	 */
	public static final int	input_error_password	  = 101;           // Indicates the password was invalid
	public static final int	input_error_screen_name   = 102;           // Indicates the screen name was invalid
	public static final int	error_not_logged_in   = 104;           // The app is not logged into UniteSDK
	
	/*
	 * GENERAL return codes
	 */
	public static final int Error_NetworkUnavailable = -1234;

	/*
	 * General Error Codes ( 2000 - 2999 )
	 */
	public static final int Error_General_SystemError	= 2000;
	/**
	 * The negative Error_NetworkUnavailable (-1234) lies outside every positive code range in this
	 * class, so it cannot equal a server code.
	 */
	public static final int Error_General_CurlFailure	= 2001;
	public static final int Error_General_XML			= 2002;
	public static final int Error_General_InvalidSession = 2003;
	public static final int Error_General_InvalidInput	= 2004;
	
	/*
	 * NULS Error Codes ( 1000 - 1999 )
	 */
	public static final int Error_NULS_Default				= 1000;
	/**
	 * NULS codes run from 1000 to 1016 without gaps.
	 */
	public static final int Error_NULS_NotRegistered		= 1001;
	public static final int Error_NULS_InvalidPermission	= 1002;
	public static final int Error_NULS_ProfileDoesntExist	= 1003;
	public static final int Error_NULS_DB					= 1004;
	public static final int Error_NULS_DB_Query				= 1005;
	public static final int Error_NULS_DB_NoResults			= 1006;
	public static final int	Error_NULS_AppNotFree			= 1007;
	public static final int Error_NULS_UserInvalid			= 1008;
	public static final int	Error_NULS_NonNumeric			= 1009;
	public static final int	Error_NULS_CantBeNegative		= 1010;
	public static final int Error_NULS_MultipleIdenticalUsers= 1011;
	public static final int Error_NULS_OnlineStatusUnavailable= 1012;
	public static final int Error_NULS_GameDoesntExist		= 1013;
	public static final int Error_NULS_InvalidRelationStatus= 1014;
	public static final int Error_NULS_UserDoesntExist		= 1015;
	public static final int Error_NULS_NoCDNResult			= 1016;
	
	/*
	 * Login System Error Codes ( 3000 - 3199 )
	 */
	public static final int Error_LoginSystem_Default			= 3000;
	/**
	 * The login system codes run from 3001 to 3010.
	 */
	public static final int Error_LoginSystem_LDAP_Connect		= 3001;
	public static final int Error_LoginSystem_LDAP_Set			= 3002;
	public static final int Error_LoginSystem_LDAP_Bind			= 3003;
	public static final int Error_LoginSystem_LDAP_Search		= 3004;
	public static final int Error_LoginSystem_LDAP_Generic		= 3005;
	public static final int Error_LoginSystem_NoConnection		= 3006;
	public static final int Error_LoginSystem_MySQL				= 3007;
	public static final int Error_LoginSystem_XML				= 3008;
	public static final int Error_LoginSystem_Curl				= 3009;
	public static final int Error_LoginSystem_NULS				= 3010;
	
	/*
	 * Verify Session Error Codes ( 3100 - 3199 )
	 */
	public static final int Error_VerifySession_Default			= 3100;
	/**
	 * Here and in the logout, forgot-password, register and modify groups, after the x00 default
	 * the next code is x02; no x01 code is defined.
	 */
	public static final int Error_VerifySession_Fail			= 3102;
	
	/*
	 * Login Error Codes ( 3200 - 3299 )
	 */
	public static final int Error_Login_Default					= 3200;
	/**
	 * The login codes after 3202 run up to 3206 without gaps.
	 */
	public static final int Error_Login_Authentication			= 3202;
	public static final int Error_Login_AlreadyLoggedIn			= 3203;
	public static final int Error_Login_EmailInvalid			= 3204;
	public static final int Error_Login_PasswordInvalid			= 3205;
	public static final int Error_Login_KeyInvalid				= 3206;
	
	/*
	 * Logout Error Codes ( 3300 - 3399 )
	 */
	public static final int Error_Logout_Default				= 3300;
	public static final int Error_Logout_Fail					= 3302;
	
	/*
	 * Forgot Password Error Codes ( 3400 - 3499 )
	 */
	public static final int Error_ForgotPassword_Default		= 3400;
	public static final int Error_ForgotPassword_Fail			= 3402;
	/**
	 * 3403 follows Fail at 3402.
	 */
	public static final int	Error_ForgotPassword_InvalidInput	= 3403;
	
	/*
	 * Register Error Codes ( 3500 - 3599 )
	 */
	public static final int Error_RegisterUser_Default			= 3500;
	public static final int Error_RegisterUser_Fail				= 3502;
	/**
	 * The register codes continue without gaps from 3503 to 3509.
	 */
	public static final int Error_RegisterUser_UserNameUnavailable = 3503;
	public static final int Error_RegisterUser_UserNameInvalid	= 3504;
	public static final int Error_RegisterUser_EmailUnavailable	= 3505;
	public static final int Error_RegisterUser_EmailInvalid		= 3506;
	public static final int Error_RegisterUser_FirstNameInvalid	= 3507;
	public static final int Error_RegisterUser_LastNameInvalid	= 3508;
	public static final int Error_RegisterUser_PasswordInvalid	= 3509;	
	
	/*
	 * Modify User Error Codes ( 3600 - 3699 )
	 */
	public static final int Error_ModifyUser_Default			= 3600;
	public static final int Error_ModifyUser_Fail				= 3602;
	/**
	 * The modify codes continue without gaps from 3603 to 3610.
	 */
	public static final int Error_ModifyUser_InvalidSession		= 3603;
	public static final int Error_ModifyUser_NoData				= 3604;
	public static final int Error_ModifyUser_UserNotFound		= 3605;
	public static final int Error_ModifyUser_EmailInvalid		= 3606;
	public static final int Error_ModifyUser_EmailUnavailable	= 3607;
	public static final int Error_ModifyUser_FirstNameInvalid	= 3608;
	public static final int Error_ModifyUser_LastNameInvalid	= 3609;
	public static final int Error_ModifyUser_PasswordInvalid	= 3610;
	
	
	/**
	 * X 10 plus width 460 ends at 470, leaving 10 units on each side of the 480-wide screen.
	 */
	public static final float kOGCTableX			= 10.0f;
	public static final float kOGCTableW			= 460.0f;
	public static final float kOGCTableTopH			= 127.0f;
	public static final float kOGCTableMiddleH		= 10.0f;
	public static final float kOGCTableBottomH		= 73.0f;
	/**
	 * The header (69) and footer (27) heights differ from the menu table's 33 and 19, while the
	 * top, middle and bottom heights match it.
	 */
	public static final float kOGCTableHeaderH		= 69.0f;
	public static final float kOGCTableFooterH		= 27.0f;
	public static final float kOGCTitleYOffset		= 20.0f;
	
	public static final float kOGCItemY				= -10.0f;
	/**
	 * 56.5 + 367 / 2 = 240, so the beads are centered horizontally on the screen.
	 */
	public static final float kOGCBeadsX			= 56.5f;
	public static final float kOGCBeadsW			= 367.0f;
	
	public static final float kOGCButtonTextX		= 390.0f;
	public static final float kOGCButtonNameY		= 0.0f;	
	public static final float kOGCButtonScratchY	= 17.0f;	
	
	/**
	 * Item X positions fall in steps of 75 (315, 240, 165, 90, 15), the same figure as
	 * kOGCItemXOffset.
	 */
	public static final float kOGCItemX1			= 315.0f;
	public static final float kOGCItemX2			= 240.0f;
	public static final float kOGCItemX3			= 165.0f;
	public static final float kOGCItemX4			= 90.0f;
	public static final float kOGCItemX5			= 15.0f;
	public static final float kOGCItemXOffset		= 75.0f;
	
	/**
	 * The five twinkle points pair by index with kTwinkleY1 to kTwinkleY5, for example (132, 20)
	 * and (146, -3).
	 */
	public static final float kTwinkleX1			= 132.0f;
	public static final float kTwinkleX2			= 135.0f;
	public static final float kTwinkleX3			= 143.0f;
	public static final float kTwinkleX4			= 155.0f;
	public static final float kTwinkleX5			= 146.0f;
	
	public static final float kTwinkleY1			= 20.0f;
	public static final float kTwinkleY2			= 3.0f;
	public static final float kTwinkleY3			= 11.0f;
	public static final float kTwinkleY4			= 18.0f;
	public static final float kTwinkleY5			= -3.0f;
	
	public static final float kTwinkleXOffset	= 50.0f;
	public static final float kTwinkleYOffset	= 8.0f;
	
	/**
	 * These times are floats, unlike kMenuAnimationDelayTime, which counts frames as an int.
	 */
	public static final float kOGCMenuOpenTime				= 0.3f;		
	public static final float kOGCMenuTwinkleTime			= 0.2f;		
	
	/**
	 * The touch area is 310 by 50.
	 */
	public static final float kOGCTouchAreaWidth			= 310.0f;		
	public static final float kOGCTouchAreaHeight			= 50.0f;		
	
	// LOGIN CONSTANTS
	public final static float kLoginTitleX = Constants.SCREEN_WIDTH / 2.0f;
	public final static float kLoginTitleY = 37.0f;
	
	public final static float kLoginBeadsX = 56.0f;
	public final static float kLoginBeadsY = 38.0f;
	
	/**
	 * Login table view: X 21 plus width 440 spans 21 to 461.
	 */
	public final static float kLoginTableTopX = 10.0f;
	public final static float kLoginTableTopY = 24.0f;

	public final static float kLoginTableViewX = 21.0f;
	public final static float kLoginTableViewY = 72.0f;
	
	public final static float kLoginTableViewW = 440.0f;
	public final static float kLoginTableViewH = 191.0f;
	
	/**
	 * SCREEN_WIDTH is declared near the end of the class, yet this reads 240.0f, not 0, because a
	 * reference to a constant variable is replaced by its value at compile time. If SCREEN_WIDTH
	 * were made non-constant, centered fields like this would read 0 during class initialization.
	 */
	public final static float kLoginPromptTextX	= Constants.SCREEN_WIDTH / 2.0f;
	public final static float kLoginPromptTextY = 85.0f;
	
	/**
	 * The create and forgot buttons share Y 217 and sit 200 apart in X (38 and 238).
	 */
	public final static float kLoginCreateButtonX = 38.0f;
	public final static float kLoginCreateButtonY = 217.0f;
	
	public final static float kLoginForgotButtonX = 238.0f;
	public final static float kLoginForgotButtonY = 217.0f;

	////////
	// Options Menu Header define
	public final static float kMainOptionsMenuHeaderX = 4.0f;
	/**
	 * The options header keeps kMenuHeaderX (4) but sits higher, at Y 28 instead of 49.
	 */
	public final static float kMainOptionsMenuHeaderY = 28.0f;	
	public final static float kMainOptionsMenuBarTopY = 72.0f;
	
	////////
	// WAGERING
	public static final float kResultsTitleX	= Constants.SCREEN_WIDTH / 2.0f;
	public static final float kResultsTitleY	= 19.0f;		
	
	/**
	 * X 40 plus width 440 reaches 480, the right edge of the screen.
	 */
	public static final float kResultsTableViewX = 40.0f;
	public static final float kResultsTableViewY = 85.0f;
	
	public static final float kResultsTableViewW = 440.0f;
	public static final float kResultsTableViewH = 141.0f;
	
	public static final float kResultsTableHeaderY = 60.0f;
	public static final float kResultsTableTopY = 86.0f;
	
	public static final float kResultsCellW = 400.0f;
	public static final float kResultsCellH = 23.0f;
	
	/**
	 * The name width (300) plus the value width (100) equals kResultsCellW (400).
	 */
	public static final float kResultsNameLabelW = 300.0f;
	public static final float kResultsValueLabelW = 100.0f;

	public static final float kResultsFirstRowXOffset = 5.0f;
	public static final float kResultsRowXOffset = 25.0f;
	
	/**
	 * A negative offset; the uppercase F suffix is the same float literal as f.
	 */
	public static final float kResultsValueLabelOffsetFromLeft = -110.0F;

	public static final float kResultsLabelFontSize = 14.0f;	
	
	public static final float kResultsScratchEarnedX = 50.0f;
	public static final float kResultsScratchEarnedY = 233.0f;

	public static final float kResultsScratchBoxX = 23.0f;
	public static final float kResultsScratchBoxY = 227.0f;

	public static final float kResultsScratchEarnedValueX = 430.0f;
	public static final float kResultsScratchEarnedValueY = 236.0f;
		
	////
	////
	////
	public static final float kWagerOpponentNameY	= 225.f;
	public static final float kWagerScratchValueY	= 255.f;
				   
	/**
	 * With width 300, the box spans X 140 to 440.
	 */
	public static final float kWagerInfoBoxX		= 140.f;
	public static final float kWagerInfoBoxY		= 223.f;
				   
	public static final float kWagerInfoBoxW		= 300.f;
	/**
	 * Centered at 240, whereas the info box itself is centered at 290.
	 */
	public static final float kWagerInfoTextX		= Constants.SCREEN_WIDTH / 2.0f;
				   
	public static final float kWagerSliderX			= 4.5f;
	public static final float kWagerSliderY 		= 110.f;
	public static final float kWagerMaxLabelY		= 240.f;
	
	public static final float kWagerMenuTitleX		= Constants.SCREEN_WIDTH / 2.0f;
	public static final float kWagerMenuTitleY		= 60.f;
	
	public static final float kWagerMenuOpponentY	= 30.f;
	
	public static final float	kMenuTransitionTime			= 0.2f;
	/**
	 * Counted in frames, so its real duration depends on the frame rate, unlike the float times in
	 * seconds.
	 */
	public static final int	kMenuAnimationDelayTime	= 5;		// frames
		
	// GAME CONSTANTS
	public static final float	kTouchToStartX		= 50.0f;
	public static final float	kTouchToStartY		= 256.0f;

	public static final float	kChatTitleX	= Constants.SCREEN_WIDTH / 2.0f;
	public static final float	kChatTitleY	= 37.0f;	

	/**
	 * The chat table view repeats the login table rectangle (21, 72, 440 by 191), and the chat
	 * beads and table top below also repeat the login values.
	 */
	public static final float	kChatTableViewX 	= 21.0f;
	public static final float	kChatTableViewY 	= 72.0f;

	public static final float	kChatTableViewW 	= 440.0f;
	public static final float	kChatTableViewH 	= 191.0f;

	public static final float	kChatTableTopX		= 10.0f;
	public static final float	kChatTableTopY		= 24.0f;

	public static final float 	kChatBeadsX				= 56.0f;
	public static final float 	kChatBeadsY				= 38.0f;		

	public static final float	kChatFontSize				= 13.0f;	
	/**
	 * The message starts at 12 with width 426, ending at 438.
	 */
	public static final float 	kChatMessageX				= 12.0f;
	public static final float 	kChatMessageW			= 426.0f;	
	
	public static final float 	kChatNewMsgX			= 426.0f;
	public static final float 	kChatNewMsgY			= 274.0f;
	
	public static final float	kFriendsTitleX		= Constants.SCREEN_WIDTH / 2.0f;
	public static final float	kFriendsTitleY		= 37.0f;

	public static final float kFriendsBeadsX	= 56.0f;
	public static final float kFriendsBeadsY	= 38.0f;	

	/**
	 * The segment and subhead positions (141, 240, 17 at Y 71) repeat the leaderboard values
	 * exactly.
	 */
	public static final float kFriendsLeftSegmentX	= 141.0f;
	public static final float kFriendsLeftSegmentY	= 71.0f;

	public static final float kFriendsRightSegmentX	= 240.0f;
	public static final float kFriendsRightSegmentY	= 71.0f;

	public static final float kFriendsSubHeadX		= 17.0f;
	public static final float kFriendsSubHeadY		= 71.0f;	

	public static final float kFriendsTableViewX 	= 40.0f;
	public static final float kFriendsTableViewY 	= 95.0f;

	public static final float kFriendsTableViewW 	= 400.0f;
	public static final float kFriendsTableViewH 	= 167.0f;

	public static final float kFriendsTableTopX		= 10.0f;
	public static final float kFriendsTableTopY		= 24.0f;	
	
	/**
	 * Friends cells keep the 400 width of leaderboard cells but are taller, 40 instead of 23.
	 */
	public final static float	kFriendsCellW				= 400.0f;
	public final static float	kFriendsCellH				= 40.0f;	
	
	public static final float	kFriendsNameLabelX			= 12.0f;
	public static final float	kFriendsNameLabelW			= 200.0f;
	public static final float	kFriendsNameFontSize		= 16.0f;
	
	public static final float	kFriendsStatusLabelX		= 210.0f;
	public static final float	kFriendsNameStatusSize		= 14.0f;
	public static final float	kFriendsStatusLabelW		= 190.0f;
	
	/**
	 * The small add, decline and block buttons share X 122 and stack at Y 133, 158 and 180.
	 */
	public static final float	kFriendsSmallAddButtonX		= 122.0f;
	public static final float	kFriendsSmallAddButtonY		= 133.0f;
	
	public static final float	kFriendsSmallBlockButtonX	= 122.0f;
	public static final float	kFriendsSmallBlockButtonY	= 180.0f;
	
	public static final float 	kFriendsSmallDeclineButtonX	= 122.0f;
	public static final float	kFriendsSmallDeclineButtonY	= 158.0f;

	/**
	 * The add and delete buttons share Y 70 and sit at opposite ends of the 480-wide screen (437
	 * and 15).
	 */
	public static final float 	kFriendsAddButtonX			= 437.0f;
	public static final float 	kFriendsAddButtonY			= 70.0f;

	public static final float	kFriendsDeleteButtonX		= 15.0f;
	public static final float	kFriendsDeleteButtonY		= 70.0f;
	
	public static final float	kFriendsDeleteVertLineX		= 27.0f;
	public static final float	kFriendsDeleteVertLineY		= 77.0f;
	
	public static final float	kFriendsDeleteHorizLineX	= 23.0f;
	public static final float	kFriendsDeleteHorizLineY	= 81.0f;
	
	public static final float	kFriendsMultiReqX			= 240.0f;
	public static final float	kFriendsMultiReqY			= 97.0f;

	public static final float	kFriendsRequestCellNameX			= 12.0f;
	public static final float	kFriendsRequestCellNameW			= 200.0f;
	public static final float	kFriendsRequestCellW				= 440.0f;
	/**
	 * The request buttons sit at 210, 258 and 307, starting where the 200-wide name field that
	 * begins at 12 ends, plus or minus a few units.
	 */
	public static final float 	kFriendsRequestAddButtonX			= 210.0f;
	public static final float	kFriendsRequestBlockButtonX			= 258.0f;
	public static final float	kFriendsRequestDeclineButtonX		= 307.0f;
			
	public static final float	kFriendsSingleReqX			= 240.0f;
	public static final float	kFriendsSingleReqY			= 97.0f;

	public static final float	kFriendsSingleNameX			= 240.0f;
	public static final float	kFriendsSingleNameY			= 134.0f;
	
	/**
	 * Accept, decline and block sit at 165, 240 and 315, 75 apart and centered on 240.
	 */
	public static final float	kFriendsAcceptSingleX		= 165.0f;
	public static final float	kFriendsAcceptSingleY		= 187.0f;
	
	public static final float	kFriendsDeclineSingleX		= 240.0f;
	public static final float	kFriendsDeclineSingleY		= 187.0f;
	
	public static final float	kFriendsBlockSingleX		= 315.0f;
	public static final float	kFriendsBlockSingleY		= 187.0f;
	
	/**
	 * The multi-request buttons share X 155 and stack at Y 134, 159 and 181.
	 */
	public static final float	kFriendsAcceptMultiX		= 155.0f;
	public static final float	kFriendsAcceptMultiY		= 134.0f;
	
	public static final float	kFriendsDeclineMultiX		= 155.0f;
	public static final float	kFriendsDeclineMultiY		= 159.0f;
	
	public static final float	kFriendsBlockMultiX			= 155.0f;
	public static final float	kFriendsBlockMultiY			= 181.0f;
	
	/**
	 * These sit at 151, 225 and 299, 74 apart, with decline in the middle.
	 */
	public static final float	kFriendsAcceptButtonX		= 151.0f;
	public static final float	kFriendsAcceptButtonY		= 156.0f;
	
	public static final float	kFriendsDeclineButtonX		= 225.0f;
	public static final float	kFriendsDeclineButtonY		= 156.0f;
	
	public static final float	kFriendsBlockButtonX		= 299.0f;
	public static final float	kFriendsBlockButtonY		= 156.0f;
	
	/**
	 * 0.7 scales the small buttons to 70% of full size.
	 */
	public static final float	kFriendsSmallButtonScale	= 0.7f;
	
	// ANIMATION DEFINITION AND COUNTS
	public static final float	SKIPICON_X	= 70.f;
	public static final float	SKIPICON_Y	= 20.f;
	
	public static final float	CAMERAICON_X	= 25.f;
	public static final float	CAMERAICON_Y	= 20.f;
	
	
	
	/**
	 * Difficulties run 0 to 3 without gaps, so they can index a four-entry array.
	 */
	public static final int DIFFICULTY_EASY		= 0;
	public static final int DIFFICULTY_MED		= 1;
	public static final int DIFFICULTY_HARD		= 2;
	public static final int DIFFICULTY_PRO		= 3;
	
	// Fouls
	public static final int FOUL_LEGAL							= 0; // legal shot
	public static final int FOUL_NO_LEGALSHOT					= 1; // not a legal shot
	public static final int FOUL_OBJECTBALL_OUTOFTABLE			= 2; // an object ball went off the table
	public static final int FOUL_WRONGBALL_FIRST				= 3; // first ball contacted was the wrong ball
	public static final int FOUL_NORAIL_AFTER_CONTACT			= 4; // first ball contacted no rail
	public static final int FOUL_CUEBALL_SCRATCHED				= 5; // cue ball pocketd
	public static final int FOUL_CUEBALL_OUTOFTABLE				= 6; // cue ball dropped off table
	public static final int FOUL_8BALL_POCKETED_ILLEGALLY		= 7; // 8-ball pocket before legal time
	public static final int FOUL_NOREDBALL_POCKETED				= 8; // at least one red ball must be pocketed
	public static final int FOUL_NOCOLORED_POCKETED				= 9; // at least one colored ball must be pocketed
	public static final int FOUL_WRONGBALL_POCKETED				= 10; // wrong ball pocketed
	public static final int FOUL_LEGALBREAK						= 11; // ball placement invalid on break shot
	public static final int FOUL_NO_LEGALBREAK					= 12; // at least four balls must hit the rail after 7-ball() break
	public static final int FOUL_NO4BALLRAIL_ON_BREAK			= 13; // 4 or more balls must hit rail on 7-ball() break
	public static final int FOUL_8BALL_POCKETED_ON_BREAK		= 14; // 8-ball pocketd on break
	public static final int FOUL_CUEBALL_SCRATCHED_ON_BREAK		= 15; // cue ball scratched on break
	public static final int FOUL_OBJECTBALL_OUTOFTABLE_ON_BREAK	= 16; // object ball dropped off table on break
	public static final int FOUL_SCRATCHED_ON_LEGALBREAK		= 17; // fouled on a legal break
	public static final int FOUL_8BALL_OUTOFTABLE				= 18; // 8-ball dropped off table
	public static final int FOUL_NO_FIRSTBALL_CONTACT			= 19; // no first ball contacted
	public static final int FOUL_NO_SECONDBALL_CONTACT			= 20; // no second ball contacted
	public static final int FOUL_INSUFFICIENT_RAIL_CONTACT		= 21; // after contact, insufficient balls hit rail
	public static final int FOUL_JUMPSHOT						= 22; // illegal shot, ball intentionally jumped
	public static final int FOUL_TIMEOUT						= 23; // shot making took too long
	
	// Rendering constants
	public static final int	SCREEN_WIDTH	= 480;
	/**
	 * With SCREEN_WIDTH at 480 the screen is 480 by 320, a 3:2 ratio; half the height is 160.
	 */
	public static final int	SCREEN_HEIGHT	= 320;
	
	// RANDOM
	public static final float	RAND_MAX		= 32767.0f;	

	
}
