// Stand-in for the ad server behind com.syravan.advert.AdvertView's ad bar. The bar asks for its
// configuration by GET (the query AES-encrypted with the bar's key when encryption is on) and gets
// x-nad-* headers naming the adverts to rotate, with the page of the cross-promotion bar as body.
// This keeps the adverts it is given and the sessions it opens with the device details sent, and
// answers from them.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AdServer implements HttpHandler {
	public static final String PATH = "/adbar_v2";
	// source ids as the bar reads them: 1 is the ad network, 100000 and up the cross-promotion bar
	public static final int AD_NETWORK = 1, CROSS_PROMOTION = 100000;

	public static final class Advert {
		public int source, timeoutSeconds;
		public String html;
	}

	public static final class Session {
		public String id;
		public Map<String, String> device;
		int shown;
	}

	public final List<Advert> adverts = new ArrayList<Advert>();
	public final Map<String, Session> sessions = new HashMap<String, Session>();
	private final String key;

	AdServer(String key) {
		// the bar pads its key with '0' or cuts it to the 16 bytes of an AES-128 key
		this.key = key == null ? null : (key + "0000000000000000").substring(0, 16);
	}

	public synchronized void addAdvert(int source, int timeoutSeconds, String html) {
		Advert a = new Advert();
		a.source = source;
		a.timeoutSeconds = timeoutSeconds;
		a.html = html;
		adverts.add(a);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = GameCentre.parseQuery(exchange.getRequestURI().getRawQuery());
		if (query.containsKey("v"))
			query = decrypt(query);
		if (query == null) {
			exchange.sendResponseHeaders(400, -1);
			exchange.close();
			return;
		}
		Session session = sessions.get(query.get("sessionid"));
		if (session == null) {
			session = new Session();
			session.id = UUID.randomUUID().toString();
			session.device = query;
			sessions.put(session.id, session);
		}
		exchange.getResponseHeaders().set("x-nad-sessionid", session.id);
		List<Advert> bars = new ArrayList<Advert>();
		for (int i = 0; i < adverts.size(); i++) {
			Advert a = adverts.get(i);
			exchange.getResponseHeaders().set("x-nad-adsource" + (i + 1), String.valueOf(a.source));
			exchange.getResponseHeaders().set("x-nad-timeout" + (i + 1), String.valueOf(a.timeoutSeconds));
			if (a.source >= CROSS_PROMOTION)
				bars.add(a);
		}
		// each configuration fetch of a session gets the next cross-promotion page
		byte[] body = bars.isEmpty() ? new byte[0] : bars.get(session.shown++ % bars.size()).html.getBytes(StandardCharsets.UTF_8);
		GameCentre.respond(exchange, 200, "text/html; charset=utf-8", body);
	}

	// p=protocol, i=IV (its first 16 bytes), g=game id, v=AES/CBC of the plain query plus "&sig=..."
	private Map<String, String> decrypt(Map<String, String> query) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
					new IvParameterSpec(HexFormat.of().parseHex(query.get("i").substring(0, 32))));
			return GameCentre.parseQuery(new String(cipher.doFinal(HexFormat.of().parseHex(query.get("v"))), StandardCharsets.UTF_8));
		} catch (Exception e) {
			return null;
		}
	}
}
