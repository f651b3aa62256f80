package com.PelvoDor.MsPacManDemo;

/**
 * Default build settings. Device hides some of these with its own values, while non-hidden names
 * such as flurryKey still resolve here through Device.
 */
public class DeviceDefault {
	public static final boolean DEBUG_MODE = false;

	/** GLOBAL BUILD OPTIONS */
	public static final boolean SLEEP_IN_GAME = true;

	public static final boolean ENABLE_HIGHSCORE = true;

	public static final boolean FLURRY_ENABLED = true;

	/** The new artwork and sound effects instead of the original ones */
	public static final boolean UPGRADED_ART = true;

	public static final boolean ORIGINAL_MODE_ONLY = false;

	/** Enable Google DRM (Digital Rights Management) */
	public static final boolean ENABLE_GOOGLE_DRM = true;

	public static final boolean OGC_MENU = true;

	/** BUILD VARIABLES */
	public static boolean EXTRA_LARGE = true;

	/** If QA_BUILD = false then LIVE BUILD */
	public static final boolean QA_BUILD = false;

	/** If AMAZON_BUILD = false then Google version */
	public static final boolean AMAZON_BUILD = false;

	/** EVENTS */
	public static String flurryKey = "FLURRY_KEY_PLACEHOLDER";
	/**
	 * DemoTimeOverScreen starts its session with flurryKey, not with this one.
	 */
	public static final String flurryKeyDemo = "FLURRY_DEMO_KEY_PLACEHOLDER";

	/** Vibration */
	public static boolean DISABLE_VIBRATION = false;

	/** Prompt for enhanced sound for sound effects */
	public static final boolean ENABLE_SOUND_PROMPT = false;

	/** Framerate */
	public static int MAIN_FRAME_RATE = 50;
	public static final int CB_FRAME_RATE = 35;

	public static final boolean EXTRA_MENU_SFX = true;

	/** Enables support for a dynamic window to hide navigation controls */
	public static final boolean ENABLE_NAVIGATION_CONTROLS = true;

	/** Use DPAD controls or regular touch controls */
	public static final boolean NAVIGATION_TYPE_DPAD = false;

	/** use trackpad (touchscreen) or trackball movement */
	public static final boolean TRACKPAD_NOT_TRACKBALL = false;

	/** Hide progress bar on the game board */
	public static boolean HIDE_LOADING_BAR = true;

	/** Hide progress bar on splash screen */
	public static boolean HIDE_LOADING_BAR_SPLAH = true;

	public static final boolean DUAL_ORIENTATION_MESSAGE = false;

	/** Splash time delay adjustment */
	public static final int ADJUST_SPLASH_TIME = 0;
	/** Attract mode time adjustment */
	public static final int ADJUST_ATTRACT_MODE = -20;

	public static final int SPLASH_ALPHA_VALUE = 2;

	// MSPAC ONLY - Remove: ghost sirens from Game Scenes.
	public static boolean DISABLE_SIREN_SFX = false;

	public static final boolean STAGE_CHEAT = false;

	public static final boolean DRAW_FRUIT_HACK = false;

	/**
	 * Mutable, unlike the final flags, so it can be switched at run time. Final booleans are
	 * inlined when callers compile, so they cannot change without a rebuild.
	 */
	public static boolean USE_FIXED_FRAMERATE = false;

	/** AT&T Media Manager */
	public static final boolean ENABLE_ATT_MNG = false;

	public static final boolean ENABLE_MORE_NAMCO_GAMES = true;

	/**
	 * Device hides these two with its own values, so code that names Device never sees these.
	 */
	public static final String ATT_MRC_IID = " ";
	public static final String ATT_DBA_IID = " ";

	public static final boolean ATT_LIVE_SERVER = false;
	public static final boolean ENABLE_ATT_DBA_MRC = false;

}
