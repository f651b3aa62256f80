/*
 * A difficulty-selection screen. The easy, normal and hard buttons each write a level into the
 * static PreferenceManager fields and log a Flurry event. Then, depending on the static
 * redirectToGame flag, they either start the game or open LeaderboardMenu. Starting goes through
 * startGame, which spawns at most one StartGameThread while gameStarted is true. That thread loads
 * the game screen and then, unless its isInterrupted flag has been set by the back button, the
 * back key or onPause, finishes this activity and opens GameScreen. The touch listeners return
 * true for every event, so touches never reach mOnClickListener, which serves only non-touch
 * clicks such as key presses.
 */
package com.PelvoDor.MsPacManDemo;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.syravan.advert.AdvertView;

import java.util.HashMap;

public class DifficultyMenu extends BaseActivity {

	/**
	 * Assigned in onCreate from the layout. The listeners tell buttons apart by comparing the view
	 * against these references.
	 */
	Button difficultyMenuEasy, difficultyMenuNormal, difficultyMenuOriginal,
			difficultyMenuBack;

	/**
	 * Null until startGame first runs. Back handling and onPause set its isInterrupted flag to
	 * cancel the hand-off to GameScreen.
	 */
	StartGameThread startGameThread;

	/**
	 * Static, so it is shared across instances and survives this activity. When true, a choice
	 * starts the game. When false, a choice opens LeaderboardMenu and the flag is set back to
	 * true, so the leaderboard path happens once per false setting.
	 */
	public static boolean redirectToGame = true;

	/**
	 * Guards startGame so repeated selections do not spawn a second loader thread. It is cleared
	 * again in onPause when the activity pauses without finishing.
	 */
	public boolean gameStarted;
	
	public static boolean pausedBeforeStarted;

	/**
	 * Gives the focused button its highlighted drawable (red, or "on" for back) and restores the
	 * plain drawable when focus leaves.
	 */
	private View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				if (v == difficultyMenuBack) {
					difficultyMenuBack.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.ms_menu_back_on));
				} else if (v == difficultyMenuEasy) {
					difficultyMenuEasy.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.ms_difficulty_easy_red));
				} else if (v == difficultyMenuNormal) {
					difficultyMenuNormal.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.ms_difficulty_normal_red));
				} else if (v == difficultyMenuOriginal) {
					difficultyMenuOriginal.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.ms_difficulty_hard_red));
				}
			} else {
				if (v == difficultyMenuBack) {
					difficultyMenuBack.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.ms_menu_back));
				} else if (v == difficultyMenuEasy) {
					difficultyMenuEasy.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.ms_difficulty_easy));
				} else if (v == difficultyMenuNormal) {
					difficultyMenuNormal.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.ms_difficulty_normal));
				} else if (v == difficultyMenuOriginal) {
					difficultyMenuOriginal.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.ms_difficulty_hard));
				}
			}
		}
	};

	/**
	 * Reached only by non-touch clicks, because every button's touch listener consumes all motion
	 * events.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == difficultyMenuBack) {
				// A Button is focusable by default, so this normally passes.
				if (v.hasFocus() || v.isFocusable()) {
					SoundManager.stopFGFX();
	            	SoundManager.loadFGFX(DifficultyMenu.this,R.raw.ms_coin);
	            	SoundManager.startFGFX();
					difficultyMenuBack.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.ms_menu_back_on));
					v.requestFocus();
					redirectToGame = true;
					if (startGameThread != null) {
						// Only stops the loader from finishing this activity and opening
						// GameScreen afterwards; the loading call already in progress still runs
						// to completion.
						startGameThread.isInterrupted = true;
					}
					finish();
					// finish() only schedules teardown, so this line still runs.
					GameData.message_box = false;
				}

			} else if (v == difficultyMenuEasy) {
				SoundManager.stopFGFX();
            	SoundManager.loadFGFX(DifficultyMenu.this,R.raw.ms_coin);
            	SoundManager.startFGFX();

				v.requestFocus();
				// 0, 1 and 2 match the easy, normal and hard drawables and Flurry labels used for
				// the three buttons.
				PreferenceManager.difficulty = 0; 
				PreferenceManager.highscores_difficulty = 0;
				
				HashMap<String, String> flurry_game_difficulty_mode = new HashMap<String, String>();
				flurry_game_difficulty_mode.put("game_difficulty_mode_mspac: ", "difficulty_easy");
				FlurryAgent.onEvent("game_difficulty_mode_mspac: ", flurry_game_difficulty_mode);

				// Detaching the touch and click listeners from all three difficulty buttons after
				// the first key-driven choice stops a later press from overwriting the difficulty
				// or starting the game again. The back button keeps its listeners.
				difficultyMenuEasy.setOnTouchListener(null);
				difficultyMenuNormal.setOnTouchListener(null);
				difficultyMenuOriginal.setOnTouchListener(null);

				difficultyMenuEasy.setOnClickListener(null);
				difficultyMenuNormal.setOnClickListener(null);
				difficultyMenuOriginal.setOnClickListener(null);

				if (redirectToGame) {
					startGame();
					System.out.println("started from easy2");
				} else {
					redirectToGame = true;
					GameData.message_box = false;
					Intent intent = new Intent(DifficultyMenu.this,
							LeaderboardMenu.class);
					startActivity(intent);
					finish();
				}

			} else if (v == difficultyMenuNormal) {
				SoundManager.stopFGFX();
            	SoundManager.loadFGFX(DifficultyMenu.this,R.raw.ms_coin);
            	SoundManager.startFGFX();

				v.requestFocus();
				PreferenceManager.difficulty = 1;
				PreferenceManager.highscores_difficulty = 1;
				
				HashMap<String, String> flurry_game_difficulty_mode = new HashMap<String, String>();
				flurry_game_difficulty_mode.put("game_difficulty_mode_mspac: ", "difficulty_normal");
				FlurryAgent.onEvent("game_difficulty_mode_mspac: ", flurry_game_difficulty_mode);

				difficultyMenuEasy.setOnTouchListener(null);
				difficultyMenuNormal.setOnTouchListener(null);
				difficultyMenuOriginal.setOnTouchListener(null);

				difficultyMenuEasy.setOnClickListener(null);
				difficultyMenuNormal.setOnClickListener(null);
				difficultyMenuOriginal.setOnClickListener(null);

				if (redirectToGame) {
					startGame();
					System.out.println("started from normal2");
				} else {
					redirectToGame = true;
					GameData.message_box = false;
					Intent intent = new Intent(DifficultyMenu.this,
							LeaderboardMenu.class);
					startActivity(intent);
					finish();
				}

			} else if (v == difficultyMenuOriginal) {
				SoundManager.stopFGFX();
            	SoundManager.loadFGFX(DifficultyMenu.this,R.raw.ms_coin);
            	SoundManager.startFGFX();

				v.requestFocus();
				PreferenceManager.difficulty = 2;
				PreferenceManager.highscores_difficulty = 2;
				
				HashMap<String, String> flurry_game_difficulty_mode = new HashMap<String, String>();
				flurry_game_difficulty_mode.put("game_difficulty_mode_mspac: ", "difficulty_hard");
				FlurryAgent.onEvent("game_difficulty_mode_mspac: ", flurry_game_difficulty_mode);

				difficultyMenuEasy.setOnTouchListener(null);
				difficultyMenuNormal.setOnTouchListener(null);
				difficultyMenuOriginal.setOnTouchListener(null);

				difficultyMenuEasy.setOnClickListener(null);
				difficultyMenuNormal.setOnClickListener(null);
				difficultyMenuOriginal.setOnClickListener(null);

				if (redirectToGame) {
					startGame();
					System.out.println("started from original2");
				} else {
					redirectToGame = true;
					GameData.message_box = false;
					Intent intent = new Intent(DifficultyMenu.this,
							LeaderboardMenu.class);
					startActivity(intent);
					finish();
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		GameData.message_box = false;
		gameStarted = false;
		pausedBeforeStarted = false;
		setContentView(R.layout.difficultymenu);

		difficultyMenuEasy = (Button) findViewById(R.id.menu_easy_button);

		// Runs before layout, so both sizes print as 0 here.
		System.out.println("diff menu " + difficultyMenuEasy.getWidth() + " " + difficultyMenuEasy.getHeight());

		difficultyMenuEasy.setOnClickListener(mOnClickListener);
		difficultyMenuEasy.setOnFocusChangeListener(mFocusListener);
		// Acts on ACTION_DOWN only, so a choice takes effect the moment the finger lands rather
		// than on release.
		difficultyMenuEasy.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// If all three checks are false, as after onSelect, the press is ignored but still
				// consumed.
				if (event.getAction() == MotionEvent.ACTION_DOWN
						&& (v.hasFocus() || v.isFocusable() || v
								.isFocusableInTouchMode())) {
					SoundManager.stopFGFX();
	            	SoundManager.loadFGFX(DifficultyMenu.this,R.raw.ms_coin);
	            	SoundManager.startFGFX();

					// Once a game load has started, the highlight is left unchanged.
					if (!gameStarted)
						v.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.ms_difficulty_easy_red));
					v.requestFocus();
					PreferenceManager.difficulty = 0; 
					PreferenceManager.highscores_difficulty = 0;
					
					HashMap<String, String> flurry_game_difficulty_mode = new HashMap<String, String>();
					flurry_game_difficulty_mode.put("game_difficulty_mode_mspac: ", "difficulty_easy");
					FlurryAgent.onEvent("game_difficulty_mode_mspac: ", flurry_game_difficulty_mode);

					// Unlike the click path, the touch path keeps its listeners, so later touches
					// still overwrite the difficulty while the loader runs. startGame will not
					// spawn another thread, though, because gameStarted is already true.
					if (redirectToGame) {
						System.out.println("started from easy1");
						startGame();
					} else {
						redirectToGame = true;
						GameData.message_box = false;
						Intent intent = new Intent(DifficultyMenu.this,
								LeaderboardMenu.class);
						startActivity(intent);
						finish();
					}
				}

				// Returning true consumes every event, so the button's own click handling never
				// runs for touches.
				return true;
			}
		});

		difficultyMenuNormal = (Button) findViewById(R.id.menu_normal_button);

		difficultyMenuNormal.setOnClickListener(mOnClickListener);
		difficultyMenuNormal.setOnFocusChangeListener(mFocusListener);
		difficultyMenuNormal.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
						&& (v.hasFocus() || v.isFocusable() || v
								.isFocusableInTouchMode())) {
					SoundManager.stopFGFX();
	            	SoundManager.loadFGFX(DifficultyMenu.this,R.raw.ms_coin);
	            	SoundManager.startFGFX();

					if (!gameStarted)
						v.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.ms_difficulty_normal_red));
					v.requestFocus();
					PreferenceManager.difficulty = 1; 
					PreferenceManager.highscores_difficulty = 1;
					
					HashMap<String, String> flurry_game_difficulty_mode = new HashMap<String, String>();
					flurry_game_difficulty_mode.put("game_difficulty_mode_mspac: ", "difficulty_normal");
					FlurryAgent.onEvent("game_difficulty_mode_mspac: ", flurry_game_difficulty_mode);

					if (redirectToGame) {
						startGame();
						System.out.println("started from normal1");
					} else {
						redirectToGame = true;
						GameData.message_box = false;
						Intent intent = new Intent(DifficultyMenu.this,
								LeaderboardMenu.class);
						startActivity(intent);
						finish();
					}
				}

				return true;
			}
		});

		difficultyMenuOriginal = (Button) findViewById(R.id.menu_original_button);

		difficultyMenuOriginal.setOnClickListener(mOnClickListener);
		difficultyMenuOriginal.setOnFocusChangeListener(mFocusListener);
		difficultyMenuOriginal.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
						&& (v.hasFocus() || v.isFocusable() || v
								.isFocusableInTouchMode())) {
					SoundManager.stopFGFX();
	            	SoundManager.loadFGFX(DifficultyMenu.this,R.raw.ms_coin);
	            	SoundManager.startFGFX();

					if (!gameStarted)
						v.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.ms_difficulty_hard_red));
					v.requestFocus();
					PreferenceManager.difficulty = 2; 
					PreferenceManager.highscores_difficulty = 2;
					
					HashMap<String, String> flurry_game_difficulty_mode = new HashMap<String, String>();
					flurry_game_difficulty_mode.put("game_difficulty_mode_mspac: ", "difficulty_hard");
					FlurryAgent.onEvent("game_difficulty_mode_mspac: ", flurry_game_difficulty_mode);

					if (redirectToGame) {
						startGame();
						System.out.println("started from original1");
					} else {
						redirectToGame = true;
						GameData.message_box = false;
						Intent intent = new Intent(DifficultyMenu.this,
								LeaderboardMenu.class);
						startActivity(intent);
						finish();
					}
				}

				return true;
			}
		});

		difficultyMenuBack = (Button) findViewById(R.id.menu_cancel_button);

		difficultyMenuBack.setOnClickListener(mOnClickListener);
		difficultyMenuBack.setOnFocusChangeListener(mFocusListener);

		// The cast assumes the back button's parent in the layout is a LinearLayout. With SCRN_H
		// of 800, the margin is (int)(800 / 1.2) = 666 pixels.
		LinearLayout.LayoutParams buttonlp4 = (LinearLayout.LayoutParams) difficultyMenuBack
				.getLayoutParams();
		buttonlp4.topMargin = (int) (GameData.SCRN_H / 1.2);

		difficultyMenuBack.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
						&& (v.hasFocus() || v.isFocusable() || v
								.isFocusableInTouchMode())) {
					SoundManager.stopFGFX();
	            	SoundManager.loadFGFX(DifficultyMenu.this,R.raw.ms_coin);
	            	SoundManager.startFGFX();
					v.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.ms_menu_back_on));
					v.requestFocus();
					// The back touch also finishes the activity that GameScreenView holds
					// statically, if one has been set, so leaving here tears down a game screen
					// opened before.
					if (GameScreenView.mActivity != null) {
						GameScreenView.mActivity.finish();
					}
					
					// Cancels a pending hand-off so the loader will not open GameScreen after this
					// screen has closed.
					if (startGameThread != null) {
						startGameThread.isInterrupted = true;
					}
						
					finish();
					GameData.message_box = false;
				}

				return true;
			}
		});
	}

	/**
	 * Starts the loader thread only on the first call. gameStarted is set after the check, so
	 * later calls leave the existing thread alone.
	 */
	public void startGame() {
		System.out.println(" startGame() ");
		if (!gameStarted) {
			startGameThread = new StartGameThread();
			startGameThread.start();
		}

		gameStarted = true;

	}

	@Override
	public void onResume() {
		super.onResume();

		// A new full-screen RelativeLayout replaces the previous one over the menu on each resume
		// to hold the advert.
		RelativeLayout rl = new RelativeLayout(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		// Anchors the advert to the top of the new layout before addAdvertLayer adds it to the
		// screen.
		AdvertView.reload(rl, RelativeLayout.ALIGN_PARENT_TOP);
		AdvertView.setAdvertVisible(true);

		addAdvertLayer(rl);

		System.out.println("Difficulty menu onresume");
		if (difficultyMenuEasy != null)
			System.out.println("diff menu resume" + difficultyMenuEasy.getWidth() + " " + difficultyMenuEasy.getHeight());
	}

	/**
	 * Makes all four buttons unfocusable in both key and touch modes. After that, the touch
	 * listeners' focus condition is false on each press, so touches are swallowed without effect.
	 */
	private void onSelect(View view) {
		difficultyMenuBack.setFocusable(false);
		difficultyMenuEasy.setFocusable(false);
		difficultyMenuOriginal.setFocusable(false);
		difficultyMenuNormal.setFocusable(false);

		difficultyMenuBack.setFocusableInTouchMode(false);
		difficultyMenuEasy.setFocusableInTouchMode(false);
		difficultyMenuNormal.setFocusableInTouchMode(false);
		difficultyMenuOriginal.setFocusableInTouchMode(false);
	}

	@Override
	public void onStart() {
		super.onStart();
		
		System.out.println("Difficulty menu onstart");
		FlurryAgent.onStartSession(this, Device.flurryKey);
	}

	@Override
	public void onStop() {
		super.onStop();
		
		System.out.println("Difficulty menu onstop");
		FlurryAgent.onEndSession(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				System.out.println("pressed back in difficulty menu");
				// Finishes any game activity held statically by GameScreenView before closing this
				// menu.
				if (GameScreenView.mActivity != null) {
					GameScreenView.mActivity.finish();
				}
									
				if (startGameThread != null) {
					startGameThread.isInterrupted = true;
				}
									
				finish();
				handled = true;
				break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}

		return handled;
	}

	/**
	 * Loads the game screen off the UI thread, then switches activities unless it has been
	 * cancelled in the meantime.
	 */
	class StartGameThread extends Thread {
		
		/**
		 * Volatile so that a write from the UI thread is seen by this thread when it checks the
		 * flag after loading.
		 */
		public volatile boolean isInterrupted = false;
		
		@Override
		public void run() {
			System.out.println("StartGameThread run() ");
			GameData.message_box = false;
			// Blocks this thread until loading returns; the flag is checked only afterwards, so a
			// cancel cannot cut the load short.
			GameScreenView.loadGameScreen(DifficultyMenu.this, 0);
			System.out.println("after loading game screen"); 
			if (!isInterrupted) {
				// Finishing before startActivity removes the menu from the back stack, so back on
				// the game screen does not return here.
				DifficultyMenu.this.finish();
				Intent intent = new Intent(DifficultyMenu.this, GameScreen.class);
				// Passes the continue count as a byte 0 for a fresh game, so the receiver must
				// read it as a byte extra.
				intent.putExtra("gamescreen_continue_count",(byte) 0);
				startActivity(intent);
				System.out.println("started intent"); 
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		System.out.println("Difficulty menu onpause");
		
		if (!isFinishing() && gameStarted)
		{
			if (startGameThread != null) {
				startGameThread.isInterrupted = true;
			}
			gameStarted = false;
		}
	}

}
