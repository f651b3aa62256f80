/*
 * Calls the renderer's upcalls and PreferenceManager's readers directly, as the engine would, and
 * checks the platform state they leave behind: the device id, orientation, folders, saved
 * preferences, vibration, the soft keyboard, window flags, started activities and dialogs. Each
 * test starts main before it makes any of these calls.
 */
package com.zenlelor.namcoworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.zenlelor.Engine;
import com.zenlelor.game.recovery.PreferenceManager;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** What the engine asks of mainRenderer and game.recovery.PreferenceManager. */
@DoNotInstrument
public class UpcallsTest extends Engine {

	@Test
	public void deviceIdOrientationFoldersAndSavedPreferences() {
		// The qualifier is set before start, so main is created in landscape, which
		// JGetOrientation reports as 2.
		RuntimeEnvironment.setQualifiers("land");
		main activity = start().get();
		// ANDROID_ID is written after main has started, and GetUDID still returns it, so the id is
		// read when GetUDID is called.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", mainRenderer.GetUDID());
		assertEquals(2, mainRenderer.JGetOrientation());

		String internal = mainRenderer.JGetInternalPath();
		// Creates the nested path in one call, and gives false for a folder that already exists.
		assertTrue(mainRenderer.JCreateFolder(internal, "saves/slot1"));
		assertTrue(new File(internal, "saves/slot1").isDirectory());
		assertFalse(mainRenderer.JCreateFolder(internal, "saves/slot1"));

		// commit writes at once, so PreferenceManager reads these values on its next call.
		activity.getSharedPreferences("oldSave", Context.MODE_PRIVATE).edit()
				.putInt("level", 7).putString("name", "Ann").putBoolean("sound", true).commit();
		assertTrue(PreferenceManager.SharedPreferences_Exists("oldSave"));
		assertFalse(PreferenceManager.SharedPreferences_Exists("noSave"));
		assertEquals(7, PreferenceManager.SharedPreferences_GetInt("oldSave", "level", 0));
		assertEquals("Ann", PreferenceManager.SharedPreferences_GetString("oldSave", "name", ""));
		assertTrue(PreferenceManager.SharedPreferences_GetBool("oldSave", "sound", false));
		// A key that is absent gives back the default passed in.
		assertEquals(3, PreferenceManager.SharedPreferences_GetInt("oldSave", "lives", 3));
	}

	@Test
	public void vibrateKeyboardKeepScreenOnStoreLinkAndRateMe() throws Exception {
		main activity = start().get();
		mainRenderer renderer = activity.mGLView.mRenderer;
		renderer.JSetVibrate(250);
		assertEquals(250, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		renderer.JShowHideKeyboard(true);
		// The shadow InputMethodManager records that the soft keyboard was asked to show.
		assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());

		// The window flag changes only after the looper is idled, so each SetSleepMode call is
		// followed by an idle before the flags are read; false sets FLAG_KEEP_SCREEN_ON and true
		// clears it.
		renderer.SetSleepMode(false);
		ShadowLooper.idleMainLooper();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		renderer.SetSleepMode(true);
		ShadowLooper.idleMainLooper();
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mainRenderer.JGoToMarketGamePage();
		Intent store = shadowOf(activity).getNextStartedActivity();
		// The store link is built from the app's own package name.
		assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());

		renderer.PromptRateMe("Enjoying the game?", "Rate it", "Rate now", "Later", "Never");
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Enjoying the game?", shadowOf(dialog).getMessage());
		// The neutral button leads to nativeRateAppLater and closes the dialog.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		// The "rate" prefix matches the recorded "rateLater".
		assertEquals("rateLater", await("rate"));
		assertFalse(dialog.isShowing());
	}
}
