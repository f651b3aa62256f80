// Stand-in for the outside servers that the game talks to, which can't be had here: the online game
// centre (GameCentre, with its socket server SocketServer on a port of its own) and the ad server
// behind the ad bar (AdServer). One small HTTP server on this machine's loopback address. The game
// keeps the addresses that its code names; the JVM's proxy settings (http.proxyHost, http.proxyPort)
// send those hosts here, and requests are told apart by their path.
//   java -cp <classes> standin.StandInServer [port] [advert.html ...]
// port 0 (the default) takes a free port; each HTML file becomes a cross-promotion advert; the
// ad bar's encryption key comes from -Dstandin.adKey.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class StandInServer {
	public final HttpServer http;
	public final GameCentre gameCentre;
	public final AdServer ads;

	public StandInServer(int port, String adKey) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		gameCentre = new GameCentre(host(), port());
		ads = new AdServer(adKey);
		http.createContext(GameCentre.FIND_SERVER, gameCentre);
		http.createContext(GameCentre.BASE, gameCentre);
		http.createContext(AdServer.PATH, ads);
		http.start();
	}

	public String host() {
		return http.getAddress().getAddress().getHostAddress();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		gameCentre.sockets.stop();
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
				System.getProperty("standin.adKey"));
		for (int i = 1; i < args.length; i++)
			server.ads.addAdvert(AdServer.CROSS_PROMOTION + i, 15,
					new String(Files.readAllBytes(Paths.get(args[i])), StandardCharsets.UTF_8));
		System.out.println("stand-in server on " + server.host() + " port " + server.port() + ", socket server port "
				+ server.gameCentre.sockets.port());
	}
}
