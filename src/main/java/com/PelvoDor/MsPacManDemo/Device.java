package com.PelvoDor.MsPacManDemo;

/**
 * Build-specific values. Same-named statics here hide those in DeviceDefault rather than override
 * them, so Device.X and DeviceDefault.X can differ. Which one is used depends on the class named
 * at the reference.
 */
public class Device extends DeviceDefault {

	/** Ms. Pac-Man build */
	public static final boolean MSPACMAN = true;

	/** Use DPAD controls or regular touch controls */
	public static final boolean NAVIGATION_TYPE_DPAD = false;
	/** Enables support for a dynamic window to hide navigation controls */
	public static final boolean ENABLE_NAVIGATION_CONTROLS = true;
	/** use trackpad (touchscreen) or trackball movement */
	public static final boolean TRACKPAD_NOT_TRACKBALL = false;

	/** Force Landscape support only - no Portrait mode */
	public static final boolean SUPPORT_LANDSCAPE_ONLY = false;

	/** Time-frame adjustment for individual devices */
	public static final int ADJUST_TIME_FRAME = 0;

	/** Never use the back navigation button in landscape mode */
	public static final boolean NO_BACK_IN_LANDSCAPE = false;

	/** ------- AT&T UPS VALUES ------- */
	public static final boolean ATT_LIVE_SERVER = true;
	/**
	 * Final constants like these are copied into the callers when they compile, so after a change
	 * every user must be recompiled.
	 */
	public static final boolean ENABLE_ATT_DBA_MRC = false;
	public static final String ATT_MRC_IID = "ATT_MRC_IID_PLACEHOLDER";
	public static final String ATT_DBA_IID = "ATT_DBA_IID_PLACEHOLDER";
	public static final String USER_AGENT_STRING = "MOT-MB300/";

	
}
