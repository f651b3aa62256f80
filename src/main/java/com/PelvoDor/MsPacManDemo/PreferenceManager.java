/*
 * Keeps the game's settings, progress, scores, launch counters and purchase flags in static fields
 * and mirrors them to one private shared-preferences file named by a string resource. loadPrefs
 * reads every value with a default and passes the stored achievement and high-score strings to the
 * achievement and leaderboard managers, which rebuild their state from them. savePrefs works the
 * other way: it asks those managers for fresh strings and writes everything in one commit. Until
 * loadPrefs has run the fields hold Java defaults, so sound reads as off and controlType as null.
 */
package com.PelvoDor.MsPacManDemo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.PelvoDor.OGCLite.AchievementManager;

public final class PreferenceManager 
{
	/**
	 * Read by the menus to decide whether to play sounds; loadPrefs makes it true when nothing is
	 * stored.
	 */
	public static boolean isSoundOn;
	public static boolean isVibrateOn;
	public static String controlType;
	public static int difficulty;
	public static int highscores_difficulty;
	public static int level;
	public static int scoreEasy;
	public static int scoreNormal;
	public static int scoreOriginal;
	public static int fruitCount;
	public static int ghostCount;
	public static int maxLevel;
	public static boolean isFirstLaunch;
	public static boolean isFirstGameStart;
	
	//DB data
	public static String m_AchievementDBString;	
	/**
	 * Each field holds the last string read from or written to storage for one leaderboard table;
	 * savePrefs overwrites them with fresh serializations.
	 */
	public static String m_HighscoresEasyDBString;
	public static String m_HighscoresNormalDBString;
	public static String m_HighscoresOriginalDBString;
	
	//DRM info
	public static boolean mrcGraceRun;
	public static boolean mrcFullPurchase;
	/**
	 * Stored under the literal keys appLaunch and gameLaunch rather than resource strings. Both
	 * methods must use the same literal, or the saved count is lost.
	 */
	public static int timesAppLaunched;
	public static int timesGameLaunched;
	public static int drmGraceRun;
	
	public static void loadPrefs(Context context) 
	{		
		Resources r = context.getResources();
		// Key names come from string resources, so renaming a resource changes the stored key and
		// the old value is no longer found.
		SharedPreferences settings = context.getSharedPreferences(r.getString(R.string.global_prefs), Context.MODE_PRIVATE);
	    isSoundOn = settings.getBoolean(r.getString(R.string.pref_options_sound), true);
  	    isVibrateOn = settings.getBoolean(r.getString(R.string.pref_options_vibrate), true);
  	    controlType = settings.getString(r.getString(R.string.pref_options_controls), r.getString(R.string.controls_swipe));
  	    // The defaults shape the first run: difficulty starts at 0 and level at 1, and fruitCount
  	    // and maxLevel both start at 1 while the other counts start at 0.
  	    difficulty = settings.getInt(r.getString(R.string.pref_play_game_difficulty), 0);
  	    level = settings.getInt(r.getString(R.string.pref_play_game_level), 1);
  	    scoreEasy = settings.getInt(r.getString(R.string.pref_high_score_easy), 0);
  	    scoreNormal = settings.getInt(r.getString(R.string.pref_high_score_normal), 0);
  	    scoreOriginal = settings.getInt(r.getString(R.string.pref_high_score_original), 0);
  	    fruitCount = settings.getInt(r.getString(R.string.pref_fruit_count), 1);
  	    ghostCount = settings.getInt(r.getString(R.string.pref_ghost_count), 0);
  	    maxLevel = settings.getInt(r.getString(R.string.pref_max_level), 1);
  	    isFirstLaunch = settings.getBoolean(r.getString(R.string.pref_is_first_launch), true);
  	    isFirstGameStart = settings.getBoolean(r.getString(R.string.pref_is_first_game_start), true);
  	    
  	    //Achievements
  	    m_AchievementDBString = settings.getString(r.getString(R.string.pref_achievements), "");
  	    // On first run the key is absent, and the manager is handed the empty default.
  	    AchievementManager.GetInstance().DeserializeFromDBString(m_AchievementDBString);
  	    
  	    //High scores
  	    m_HighscoresEasyDBString = settings.getString(r.getString(R.string.pref_highscores_easy), "");
  	    // The second argument picks the table: 0 for easy, 1 for normal and 2 for original, the
  	    // same indexes savePrefs uses. Swapping them would load one difficulty's scores into
  	    // another's table.
  	    LeaderboardManager.GetInstance().DeserializeFromDBString(m_HighscoresEasyDBString, 0);
  	    m_HighscoresNormalDBString = settings.getString(r.getString(R.string.pref_highscores_normal), "");
  	    LeaderboardManager.GetInstance().DeserializeFromDBString(m_HighscoresNormalDBString, 1);
  	    m_HighscoresOriginalDBString = settings.getString(r.getString(R.string.pref_highscores_original), "");
  	    LeaderboardManager.GetInstance().DeserializeFromDBString(m_HighscoresOriginalDBString, 2);
  	    
	    //DRM info
  	    mrcGraceRun = settings.getBoolean(r.getString(R.string.pref_mrc_grace_run), false);
  	    mrcFullPurchase =  settings.getBoolean(r.getString(R.string.pref_mrc_full_purchase), false);
  	    timesAppLaunched = settings.getInt("appLaunch", 0);
  	    timesGameLaunched = settings.getInt("gameLaunch", 0);
  	    drmGraceRun = settings.getInt(r.getString(R.string.pref_drm_grace_run), 0);
	} 
	
	/**
	 * Every change is staged in a single editor and applied together by the commit at the end.
	 */
	public static void savePrefs(Context context)
	{
	    SharedPreferences settings = context.getSharedPreferences(context.getResources().getString(R.string.global_prefs), Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putBoolean(context.getResources().getString(R.string.pref_options_sound), isSoundOn);
	    editor.putBoolean(context.getResources().getString(R.string.pref_options_vibrate), isVibrateOn);
	    editor.putString(context.getResources().getString(R.string.pref_options_controls), controlType);
	    editor.putInt(context.getResources().getString(R.string.pref_play_game_difficulty), difficulty);
	    editor.putInt(context.getResources().getString(R.string.pref_play_game_level), level);
	    editor.putInt(context.getResources().getString(R.string.pref_high_score_easy), scoreEasy);
	    editor.putInt(context.getResources().getString(R.string.pref_high_score_normal), scoreNormal);
	    editor.putInt(context.getResources().getString(R.string.pref_high_score_original), scoreOriginal);
	    editor.putInt(context.getResources().getString(R.string.pref_fruit_count), fruitCount);
	    editor.putInt(context.getResources().getString(R.string.pref_ghost_count), ghostCount);
	    editor.putInt(context.getResources().getString(R.string.pref_max_level), maxLevel);
	    editor.putBoolean(context.getResources().getString(R.string.pref_is_first_launch), isFirstLaunch);
	    editor.putBoolean(context.getResources().getString(R.string.pref_is_first_game_start), isFirstGameStart);
	    
	    //Achievements
	    m_AchievementDBString = AchievementManager.GetInstance().SerializeToDBString();
	    editor.putString(context.getResources().getString(R.string.pref_achievements), m_AchievementDBString);
	    
	    //high scores
	    m_HighscoresEasyDBString = LeaderboardManager.GetInstance().SerializeToDBString(0);
	    editor.putString(context.getResources().getString(R.string.pref_highscores_easy), m_HighscoresEasyDBString);
	    m_HighscoresNormalDBString = LeaderboardManager.GetInstance().SerializeToDBString(1);
	    editor.putString(context.getResources().getString(R.string.pref_highscores_normal), m_HighscoresNormalDBString);
	    m_HighscoresOriginalDBString = LeaderboardManager.GetInstance().SerializeToDBString(2);
	    editor.putString(context.getResources().getString(R.string.pref_highscores_original), m_HighscoresOriginalDBString);
	    
	    //DRM info
	    editor.putBoolean(context.getResources().getString(R.string.pref_mrc_grace_run), mrcGraceRun);
	    editor.putBoolean(context.getResources().getString(R.string.pref_mrc_full_purchase), mrcFullPurchase);
	    editor.putInt("appLaunch", timesAppLaunched);
	    editor.putInt("gameLaunch", timesGameLaunched);
	    editor.putInt(context.getResources().getString(R.string.pref_drm_grace_run), drmGraceRun);
	    
	    // commit writes synchronously on the calling thread, so calling this from the UI thread
	    // blocks it until the file is written.
	    editor.commit();
	}
}
