/*
 * Checks main's own setup and teardown and how it reports connectivity. connectivityChanges
 * broadcasts the platform's connectivity action and idles the main looper, so any registered
 * receiver runs before the test reads the recorded calls. The lifecycle test shows that a change
 * while main is paused records no network line, and that the input controller present after start
 * is gone after destroy.
 */
package com.zenlelor.namcoworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import com.zenlelor.Engine;
import com.zenlelor.input.NWIC_Type;
import com.zenlelor.input.NwInputControllerLib;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowLooper;

/** main, the framework's start: its views and parts, their lifecycle, and the network observer it runs. */
@DoNotInstrument
public class MainTest extends Engine {

	static void connectivityChanges(boolean connected) {
		// EXTRA_NO_CONNECTIVITY is the inverse of connected.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected));
		// Broadcasts are delivered on the main looper, so the looper is idled before the calls are
		// read.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void buildsItsViewAndPartsAndGoesThroughResumePauseAndDestroy() {
		ActivityController<main> controller = start();
		main activity = controller.get();
		assertSame(activity, main.instance);
		ViewGroup content = activity.findViewById(android.R.id.content);
		// rl is the first child of the content view, so everything main lays out sits under it.
		assertSame(activity.rl, content.getChildAt(0));
		// the GL view, with its renderer, lies over the hidden text entry views and has the focus
		assertSame(activity.mGLView, activity.rl.getChildAt(activity.rl.getChildCount() - 1));
		assertSame(activity.mGLView, activity.mGLView.mRenderer.mGlSurfaceView);
		assertTrue(activity.mGLView.hasFocus());
		assertNotNull(NwInputControllerLib.getInstalledInputController(NWIC_Type.NWIC_TYPE_HID));

		controller.pause();
		connectivityChanges(false);
		// Reads the queue without taking anything off it; the message shows every recorded call if
		// a network line slipped through.
		assertFalse(calls.toString(), calls.toString().contains("network"));

		controller.stop().destroy();
		assertNull(NwInputControllerLib.getInstalledInputController(NWIC_Type.NWIC_TYPE_HID));
	}

	@Test
	public void reportsAConnectivityChangeToTheEngine() throws Exception {
		start();
		// Cleared first so the test can see whether each change sets it again.
		main.m_bTrackNetworkChange = false;
		connectivityChanges(false);
		assertEquals("network false", await("network"));
		// A disconnect reaches the engine but leaves the flag false, while the connect below sets
		// it true.
		assertFalse(main.m_bTrackNetworkChange);
		connectivityChanges(true);
		assertEquals("network true", await("network"));
		assertTrue(main.m_bTrackNetworkChange);
	}
}
