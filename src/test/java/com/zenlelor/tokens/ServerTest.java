/*
 * Serves a TokenServer over HTTP on a free local port and makes it the engine's server address
 * through tokensServer. The test then checks what the engine's callbacks get for balance requests,
 * receipt checks and the purchase POST. purchased decides whether TokenServer counts a receipt as
 * paid, and offlineTokens sets how many tokens the engine reports as used offline. The expected
 * balances are worked out from the offers, receipts and offline counts in the order the test sets
 * them.
 */
package com.zenlelor.tokens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenlelor.Engine;
import com.zenlelor.iap.IAPManager;
import com.zenlelor.namcoworks.mainRenderer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.internal.DoNotInstrument;

import standin.StandInServer;
import standin.TokenServer;

/** Token balance, receipt verification and the purchase server's POST, against the stand-in server. */
@DoNotInstrument
public class ServerTest extends Engine {
	/**
	 * KEY is given both to TokenServer and to each POST.
	 */
	static final String SALT = "YOUR_TOKEN_SERVER_SALT", KEY = "0123456789ABCDEF";

	StandInServer server;
	/**
	 * False until the test sets it, so receipts count as unpaid at first.
	 */
	boolean purchased;
	// the test stands for a purchase that the billing stand-in never makes
	TokenServer tokens = new TokenServer(SALT, KEY) {
		@Override
		protected boolean paid(String receipt) {
			return purchased;
		}
	};
	String address;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which port() reads back for the address.
		server = new StandInServer(0, null);
		server.http.createContext(TokenServer.PATH, tokens);
		// the engine names the server; here it is the stand-in on this machine
		address = "http://" + server.host() + ":" + server.port() + TokenServer.PATH;
		// The Tokens shadow hands this address to the engine whenever it asks.
		tokensServer = address;
		start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void tokenAndReceiptRequestsReachTheEngineAndFailuresItsFailedCallback() throws Exception {
		// Every balance answer begins with this prefix, with the device id as the user.
		String balance = "{\"user\":\"" + mainRenderer.GetUDID() + "\",\"balance\":";
		tokens.offers.put(TokenServer.GIFTING, 5);
		// Offer 12 is worth 30 tokens per unit of amount.
		tokens.offers.put(12, 30);
		TokensBalanceWrapper.JTokensBalanceDoRequest(1);
		// Only the GIFTING offer counts so far, so the balance is 5.
		assertEquals("tokens " + balance + "5}", await("tokens"));
		offlineTokens = 2;
		TokensBalanceWrapper.JTokensBalanceDoRequest(4);
		// The 2 tokens used offline are taken off: 5 - 2 = 3.
		assertEquals("tokens " + balance + "3}", await("tokens"));
		// a made-up receipt: no purchase is behind it
		ReceiptVerifyWrapper.JReceiptVerifyDoRequest("offer_id=12&receipt={\"orderId\":\"A1\"}&amount=2");
		// With purchased still false the receipt is refused; the "receipt" prefix also matches
		// receiptFailed.
		assertEquals("receiptFailed", await("receipt"));
		TokensBalanceWrapper.JTokensBalanceDoRequest(2);
		// A refused receipt leaves the balance at 3.
		assertEquals("tokens " + balance + "3}", await("tokens"));

		purchased = true;
		ReceiptVerifyWrapper.JReceiptVerifyDoRequest("offer_id=12&receipt={\"orderId\":\"A1\"}&amount=2");
		// The paid receipt adds 30 tokens times amount 2: 3 + 60 = 63.
		assertEquals("receipt " + balance + "63}", await("receipt"));

		ReceiptVerifyWrapper.JReceiptVerifyDoRequest("offer_id=12&receipt={\"orderId\":\"A1\"}&amount=2");
		// The same orderId is refused the second time.
		assertEquals("receiptFailed", await("receipt"));
		offlineTokens = 64;
		TokensBalanceWrapper.JTokensBalanceDoRequest(4);
		// 64 used offline is more than the balance of 63, and the request fails.
		assertEquals("tokensFailed", await("tokens"));
	}

	@Test
	public void postSendsItsOrderEncryptedAndTheAnswerOrAFailureReachesTheEngine() throws Exception {
		IAPManager.SetupAppConfig(new String[] { "iap.type", "use.system.alert", "debug", "use.encryption" },
				new String[] { "GOOGLE", "TRUE", "FALSE", "TRUE" });
		IAPManager.SendBufferToServer_POST(address + "order", "{\"sku\":\"full_game\"}", 7, KEY);
		// Operation 7 comes back first, and the answer holds the order that the server read.
		assertEquals("post 7 {\"data\":{\"orderId\":1,\"order\":{\"sku\":\"full_game\"}}}", await("post"));
		// The server's list of orders holds exactly the JSON that was sent, so both ends agree on
		// KEY.
		assertEquals(Arrays.asList("{\"sku\":\"full_game\"}"), tokens.orders);

		// a server that is not the purchase server answers with an error page
		IAPManager.SendBufferToServer_POST("http://" + server.host() + ":" + server.port() + "/shop", "{\"sku\":\"full_game\"}", 8, KEY);
		String failed = await("post");
		// Only the operation and the two ends of the error answer, with ec 666, are checked; the
		// et value in between is not.
		assertTrue(failed, failed.startsWith("post 8 {\"data\":{\"et\":") && failed.endsWith("\"ec\":666}}"));
	}
}
