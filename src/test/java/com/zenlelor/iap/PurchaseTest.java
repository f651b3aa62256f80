/*
 * Checks in-app purchase through IAPManager from both sides. Before each test, a ResponseDelegate
 * is installed that adds one text line to told for each callback the host program gets. At the
 * same time, the engine's shadows record the native callbacks in the shared queue. Each step can
 * therefore be checked both in what the host heard and in what the engine heard. The first test
 * runs setup, pricing, a purchase and a restore in turn. The second lets Init build the product
 * list with no SetupProducts call.
 */
package com.zenlelor.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zenlelor.Engine;
import com.zenlelor.namcoworks.IAPManagerFMK;
import com.zenlelor.namcoworks.main;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** In-app purchase through IAPManager, against the billing stand-in, which answers unpaid. */
@DoNotInstrument
public class PurchaseTest extends Engine {
	/**
	 * The product id used as the SharedPreferences key and in every expected line.
	 */
	static final String GAME = "com.PelvoDor.MsPacManDemo.full_game";

	/** What the host program hears from IAPManager. */
	final List<String> told = new ArrayList<String>();
	/**
	 * Set by startMain before each test.
	 */
	main activity;

	@Before
	public void startMain() {
		activity = start().get();
		// Receipt lines keep only the product id, and details lines leave out localIds, currency
		// and the app description, so the assertions never depend on those values.
		IAPManager.setResponseDelegate(new IAPManager.ResponseDelegate() {
			public void callIAPWithNetworkError() { told.add("network error"); }
			public void setIAPPricesAndApplicationDesc(String[] prices, String desc) { told.add("prices " + Arrays.toString(prices)); }
			public void setAllIAPProductDetails(String[] ids, String[] localIds, String[] titles, String[] descriptions,
					String[] prices, String currency, String appDescription) {
				told.add("details " + Arrays.toString(ids) + Arrays.toString(titles) + Arrays.toString(descriptions) + Arrays.toString(prices));
			}
			public void setIAPList(String[] iaps, int length) { told.add("list " + Arrays.toString(iaps)); }
			public void PurchaseResponse(String productId, int state) { told.add("purchase " + productId + " " + state); }
			public void PurchaseReceiptResponse(String productId, String hash) { told.add("receipt " + productId); }
			public void isApplicationInSandboxCallback(boolean inSandbox) { told.add("sandbox " + inSandbox); }
		});
	}

	@Test
	public void setsUpShowsPricesAndAPurchaseFailsUnpaidAndARestoreFindsNothing() throws Exception {
		// a maintained product that an earlier restore had found
		activity.getSharedPreferences("IAP_GOOGLE_V3", 0).edit().putInt(GAME, 1).commit();
		// the engine, at its start
		IAPManagerFMK.Initialize();
		// Keys and values pair up by index.
		IAPManager.SetupAppConfig(new String[] { "iap.type", "use.system.alert", "debug", "use.encryption" },
				new String[] { "GOOGLE", "TRUE", "FALSE", "TRUE" });
		IAPManager.SetupProducts(new String[] { GAME }, new String[] { "full_game" }, new String[] { "maintained" });
		IAPManager.SetupProductsDetails(new String[] { "t" }, new String[] { "d" }, new String[] { "p" });
		// The product check is awaited before GetPricingInfo is called, so pricing only runs after
		// the check has finished.
		assertEquals("productsChecked", await("productsChecked"));
		// The next assertion reads told at once, with no wait, so it relies on the delegate being
		// called before this returns.
		IAPManager.GetPricingInfo();
		// the store has no price for it, so the game keeps its own
		assertEquals("prices []", told.get(told.size() - 1));

		IAPManager.RequestProduct(GAME, "payload");
		// The engine gets the failure with state 5, and the delegate gets the same product and
		// state.
		assertEquals("failed " + GAME + " 5", await("failed"));
		assertEquals("purchase " + GAME + " 5", told.get(told.size() - 1));
		// The failure alert is posted to the main looper, so the looper is idled before the latest
		// dialog is read.
		ShadowLooper.idleMainLooper();
		assertEquals("Purchase failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		IAPManager.RestorePurchases();
		// A restore that finds nothing hands the engine two null arrays, which record prints as
		// "null null".
		assertEquals("restored null null", await("restored"));
		// The 1 written at the start is now 0 rather than removed; a missing key would read back
		// as the default -1.
		assertEquals(0, activity.getSharedPreferences("IAP_GOOGLE_V3", 0).getInt(GAME, -1));
	}

	@Test
	public void shippedSettingsGiveTheProductsTheirDetailsAndTheLicenceCheckRefuses() throws Exception {
		// No SetupProducts call comes before this, so the list and details checked below come from
		// what Init reads itself.
		IAPManager.Init(false);
		// Uses told as the failure message, so a failing run shows every callback the host got.
		assertTrue(told.toString(), told.contains("list [" + GAME + "]"));
		assertTrue(told.toString(), told.contains("details [" + GAME + "][Full game][Unlocks the full game.][0.99]"));
		IAPManager.isApplicationInSandbox();
		// The engine and the delegate both get sandbox true.
		assertEquals("sandbox true", await("sandbox"));
		assertEquals("sandbox true", told.get(told.size() - 1));
	}
}
