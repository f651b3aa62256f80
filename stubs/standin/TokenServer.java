// Stand-in for the token (wallet) server and the purchase server that com.zenlelor talks to, which
// can't be had here. The engine names their address; a test points it at StandInServer and registers
// this handler there (http.createContext(TokenServer.PATH, ...)).
//   GET requestWallet.php  the user's balance
//   GET processOffer.php   an offer: 93 gifts tokens, 94 spends "amount" tokens, any other offer
//                          redeems a purchase "receipt" for its tokens ("amount" times); no purchase
//                          can be made here, so paid() refuses every receipt; only a test that
//                          stands for a purchase overrides it
//   POST (any other path)  json=<document>, or json=<{"i":IV hex,"v":AES/CBC hex}> when encrypted:
//                          the order is kept and answered, encrypted the same way, with its number
// Each GET is signed with MD5 over its values and the salt that the server shares with the client; a
// bad signature, an unknown offer, an unpaid or spent receipt or too few tokens gets an error status. It keeps
// the offers, balances, receipts and orders that it is told about, and answers from them.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TokenServer implements HttpHandler {
	public static final String PATH = "/tokens/";
	public static final int GIFTING = 93, USE_TOKENS = 94;

	// offer id -> tokens that it grants
	public final Map<Integer, Integer> offers = new HashMap<Integer, Integer>();
	// user id -> tokens
	public final Map<String, Integer> balances = new HashMap<String, Integer>();
	public final Set<String> receipts = new HashSet<String>();
	public final List<String> orders = new ArrayList<String>();

	private final String salt;
	private final byte[] orderKey;
	private final SecureRandom random = new SecureRandom();

	public TokenServer(String salt, String orderKey) {
		this.salt = salt;
		this.orderKey = orderKey.getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if ("POST".equals(exchange.getRequestMethod())) {
			order(exchange, GameCentre.parseForm(exchange.getRequestBody()).get("json"));
			return;
		}
		Map<String, String> q = GameCentre.parseQuery(exchange.getRequestURI().getRawQuery());
		String user = q.get("ext_user_id"), signed = q.get("app_id") + q.get("app_id_type") + user + q.get("ext_user_id_type");
		int balance = balances.getOrDefault(user, 0);
		if (path.endsWith("/requestWallet.php")) {
			if (!signed(q, signed)) {
				reply(exchange, 403, "{\"error\":\"bad signature\"}");
				return;
			}
		} else if (path.endsWith("/processOffer.php")) {
			int offer = Integer.parseInt(q.getOrDefault("offer_id", "0"));
			String amount = q.getOrDefault("amount", "");
			String receipt = q.get("receipt");
			if (receipt != null)
				signed += offer + receipt + ("0".equals(amount) ? "" : amount) + q.get("sandbox");
			else
				signed += offer + amount;
			int count = amount.isEmpty() ? 0 : Integer.parseInt(amount);
			if (!signed(q, signed)) {
				reply(exchange, 403, "{\"error\":\"bad signature\"}");
				return;
			}
			if (offer == USE_TOKENS) {
				if (count > balance) {
					reply(exchange, 409, "{\"error\":\"not enough tokens\"}");
					return;
				}
				balance -= count;
			} else if (!offers.containsKey(offer)) {
				reply(exchange, 404, "{\"error\":\"no such offer\"}");
				return;
			} else if (receipt != null && !paid(receipt)) {
				reply(exchange, 402, "{\"error\":\"no purchase behind the receipt\"}");
				return;
			} else if (receipt != null && !receipts.add(receipt)) {
				reply(exchange, 409, "{\"error\":\"receipt already redeemed\"}");
				return;
			} else
				balance += offers.get(offer) * Math.max(1, count);
			balances.put(user, balance);
		} else {
			reply(exchange, 404, "{\"error\":\"not found\"}");
			return;
		}
		reply(exchange, 200, "{\"user\":\"" + user + "\",\"balance\":" + balance + "}");
	}

	/** The purchase check: the billing stand-in ends every purchase unpaid, so no receipt is paid. */
	protected boolean paid(String receipt) {
		return false;
	}

	private boolean signed(Map<String, String> q, String values) {
		return md5(values + salt).equals(q.get("sig"));
	}

	private void order(HttpExchange exchange, String json) throws IOException {
		Matcher envelope = json == null ? null
				: Pattern.compile("\\{\"i\":\"([0-9A-Fa-f]{32,})\",\"v\":\"([0-9A-Fa-f]+)\"\\}").matcher(json);
		boolean encrypted = envelope != null && envelope.matches();
		String document = json;
		if (encrypted)
			try {
				document = new String(aes(Cipher.DECRYPT_MODE, envelope.group(1).substring(0, 32), envelope.group(2)), StandardCharsets.UTF_8);
			} catch (Exception e) {
				document = null;
			}
		if (document == null || document.isEmpty()) {
			reply(exchange, 400, "{\"error\":{\"code\":400,\"message\":\"no readable order\"}}");
			return;
		}
		orders.add(document);
		String answer = "{\"data\":{\"orderId\":" + orders.size() + ",\"order\":" + document + "}}";
		if (encrypted)
			try {
				byte[] iv = new byte[16];
				random.nextBytes(iv);
				String ivHex = HexFormat.of().formatHex(iv);
				answer = "{\"response\":\"" + HexFormat.of().formatHex(aes(Cipher.ENCRYPT_MODE, ivHex, answer)) + "\",\"iv\":\"" + ivHex + "\"}";
			} catch (Exception e) {
				throw new IOException(e);
			}
		reply(exchange, 200, answer);
	}

	private byte[] aes(int mode, String ivHex, String data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(orderKey, "AES"), new IvParameterSpec(HexFormat.of().parseHex(ivHex)));
		return cipher.doFinal(mode == Cipher.DECRYPT_MODE ? HexFormat.of().parseHex(data) : data.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		GameCentre.respond(exchange, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	static String md5(String s) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
