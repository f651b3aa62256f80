/*
 * Records each native call that the app makes into the engine as one line of text in a shared
 * queue, and answers the engine's queries from static fields that tests set. When app code calls
 * one of these native methods, Robolectric routes it to the matching @Implementation here.
 * record() formats the call and queues it, and a test's await() polls the queue for a prefix. The
 * queue and the answer fields are static and shared by every test class that extends Engine.
 * forgetCalls empties the queue before each test, but nothing here resets tokensServer,
 * offlineTokens or reminderSeconds, so a test that relies on them sets them itself.
 */
package com.zenlelor;

import static org.junit.Assert.fail;

import com.zenlelor.iap.IAPManager;
import com.zenlelor.namcoworks.main;
import com.zenlelor.namcoworks.mainRenderer;
import com.zenlelor.network.NetworkObserver;
import com.zenlelor.tokens.ReceiptVerifyWrapper;
import com.zenlelor.tokens.TokensBalanceWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowActivity;

/**
 * The native engine's side, for the tests. The engine is not in this project: Robolectric instruments
 * com.zenlelor (robolectric.properties), so its native methods return their type's default. These shadows
 * stand in that place for the calls that the tests watch: each records the call as a line of text, and
 * the engine's answers (server address, offline tokens, reminder time) are what a test sets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Engine.Renderer.class, Engine.Main.class, Engine.Network.class, Engine.Iap.class,
		Engine.Tokens.class, Engine.Receipts.class })
@DoNotInstrument
public abstract class Engine {
	// A blocking queue, so a call recorded on any thread reaches the test thread's await. It is
	// unbounded, so add never blocks.
	protected static final BlockingQueue<String> calls = new LinkedBlockingQueue<String>();
	// Returned whenever the engine asks for the token server address; it stays null until a test
	// sets it.
	protected static String tokensServer;
	// offlineTokens answers nativeGetOfflineTokensUsed and reminderSeconds answers
	// nativeGetTournamentTimeReminder; both are 0 until set.
	protected static int offlineTokens, reminderSeconds;

	// Every controller that start() made in the current test, kept so destroyMain can tear down
	// any main the test left running.
	private final List<ActivityController<main>> started = new ArrayList<ActivityController<main>>();

	@Before
	public void forgetCalls() {
		// Without this, a call left over from an earlier test could satisfy this test's await.
		calls.clear();
	}

	/** main, started by the host as a launch would: created, started and resumed. */
	protected ActivityController<main> start() {
		// setup() drives main through create, start, postCreate, resume and visible, so main is
		// fully up when the test gets it.
		ActivityController<main> controller = Robolectric.buildActivity(main.class).setup();
		started.add(controller);
		return controller;
	}

	@After
	public void destroyMain() {
		// Skips any main that a test already destroyed itself, as
		// padSticksStillReachTheEngineWhenMainIsMadeAgain does, so each main is destroyed only
		// once.
		for (ActivityController<main> controller : started)
			if (!controller.get().isDestroyed())
				controller.destroy();
	}

	/** The next engine call that starts with prefix, skipping others; fails after 10 s. */
	protected static String await(String prefix) throws InterruptedException {
		// Calls that don't match are taken off the queue and lost. Each poll waits up to 10 s, so
		// the total wait can run longer while unrelated calls keep arriving. For example, with
		// "touch 0 0 12.0 34.0" and then "key 1037 0 true" queued, await("key") drops the touch
		// line and returns the key line.
		for (String call; (call = calls.poll(10, TimeUnit.SECONDS)) != null;)
			if (call.startsWith(prefix))
				return call;
		// fail throws, so the return below exists only to satisfy the compiler.
		fail("no engine call " + prefix + " within 10 s");
		return null;
	}

	// Joins the parts with single spaces, and an Object[] part is printed with Arrays.toString.
	// For example, record("key", 1037, 0, true) gives "key 1037 0 true", and record("restored",
	// null, null) gives "restored null null".
	static void record(Object... parts) {
		StringBuilder call = new StringBuilder();
		for (Object part : parts)
			call.append(call.length() == 0 ? "" : " ").append(part instanceof Object[] ? Arrays.toString((Object[]) part) : part);
		calls.add(call.toString());
	}

	@Implements(value = mainRenderer.class, isInAndroidSdk = false)
	@DoNotInstrument
	public static class Renderer {
		@Implementation
		protected void nativeKeyboardText(int code, int ch, boolean pressed) {
			record("key", code, ch, pressed);
		}

		@Implementation
		protected void nativeTouchEvent(int pointer, int state, float x, float y) {
			record("touch", pointer, state, x, y);
		}

		@Implementation
		protected void nativeRateAppLater() {
			record("rateLater");
		}

		/**
		 * The engine's reminder query gets reminderSeconds, which is 0 unless a test set it.
		 */
		@Implementation
		protected int nativeGetTournamentTimeReminder() {
			return reminderSeconds;
		}
	}

	@Implements(value = main.class, isInAndroidSdk = false)
	@DoNotInstrument
	public static class Main extends ShadowActivity {
		@Implementation
		protected void nativeOnStateEvent(int event, int value, boolean flag) {
			record("state", event, value, flag);
		}
	}

	@Implements(value = NetworkObserver.class, isInAndroidSdk = false)
	@DoNotInstrument
	public static class Network {
		@Implementation
		protected static void nativeNetworkStatusChanged(boolean connected) {
			record("network", connected);
		}
	}

	@Implements(value = IAPManager.class, isInAndroidSdk = false)
	@DoNotInstrument
	public static class Iap {
		@Implementation
		protected static void nativeFailedTransactionCallback(String productId, int state) {
			record("failed", productId, state);
		}

		@Implementation
		protected static void nativeCheckProductsStateSuccesCallback() {
			record("productsChecked");
		}

		@Implementation
		protected static void nativeRestoreReceiptsCallback(String[] productIds, String[] receipts) {
			// Each array is cast to Object so that it becomes one part. A bare String[] would be
			// taken as the varargs array itself and spread into separate parts. A null array
			// prints as "null".
			record("restored", (Object) productIds, (Object) receipts);
		}

		@Implementation
		protected static void nativeIsApplicationInSandbox(boolean inSandbox) {
			record("sandbox", inSandbox);
		}

		@Implementation
		protected static void nativeProcessResponsePOST(String response, int operation) {
			// The operation is recorded before the response, so a test can tell two POSTs apart by
			// the prefix alone, as in "post 7" and "post 8".
			record("post", operation, response);
		}
	}

	@Implements(value = TokensBalanceWrapper.class, isInAndroidSdk = false)
	@DoNotInstrument
	public static class Tokens {
		@Implementation
		protected static String nativeGetTokensServerAddress() {
			return tokensServer;
		}

		@Implementation
		protected static int nativeGetOfflineTokensUsed() {
			return offlineTokens;
		}

		/**
		 * The "tokens" prefix also matches "tokensFailed", so await("tokens") returns whichever of
		 * the two comes first.
		 */
		@Implementation
		protected static void nativeProcessResponse(String data) {
			record("tokens", data);
		}

		@Implementation
		protected static void nativeRequestFailed() {
			record("tokensFailed");
		}
	}

	@Implements(value = ReceiptVerifyWrapper.class, isInAndroidSdk = false)
	@DoNotInstrument
	public static class Receipts {
		/**
		 * As with Tokens, await("receipt") matches both "receipt ..." and "receiptFailed".
		 */
		@Implementation
		protected static void nativeProcessResponse(String data) {
			record("receipt", data);
		}

		@Implementation
		protected static void nativeRequestFailed() {
			record("receiptFailed");
		}
	}
}
