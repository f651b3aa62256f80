package com.PelvoDor.MsPacManDemo;

/**
 * The game's shared state: the level a new game starts on, kept with PreferenceManager.level.
 */
public class MsPacMan {
	// PreferenceManager.loadPrefs has run in BaseActivity.onCreate before any screen reads this.
	public static int gameLevel = PreferenceManager.level;
}
