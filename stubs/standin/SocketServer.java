// Stand-in for the game centre's socket server, which GameCentre announces in its find-server reply.
// It accepts connections on loopback and reads frames as com.PelvoDor.OGCLite.TCPHeader writes them:
// a 92-byte big-endian header (u32 body length, u8 routing, u8 encryption, u64 session, 36-byte
// sender id, 36-byte recipient id, u16 game id, u8 game version, u8 hop count, u16 server id), then
// the body, which it passes on as it came. A frame whose session GameCentre did not hand out is
// answered with a kick (0xFD) and the connection closed. Register (0xFE) keeps the connection under
// the session's user id and is acknowledged (0xFC); client to client (0x00) goes to the connection
// registered under the recipient id, or back as undeliverable (0xFF); client to group (0x01) goes to
// every other registered connection; anything else is acknowledged with its body.
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SocketServer {
	public static final int HEADER = 92;
	static final byte TO_CLIENT = 0x00, TO_GROUP = 0x01, ACK = (byte) 0xFC, KICK = (byte) 0xFD, REGISTER = (byte) 0xFE,
			UNDELIVERABLE = (byte) 0xFF;

	// user id -> the connection registered under it
	public final Map<String, OutputStream> users = new ConcurrentHashMap<String, OutputStream>();
	private final ServerSocket listener;
	private final GameCentre centre;

	SocketServer(GameCentre centre) throws IOException {
		this.centre = centre;
		listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread accepting = new Thread(this::accept, "stand-in socket server");
		accepting.setDaemon(true);
		accepting.start();
	}

	public int port() {
		return listener.getLocalPort();
	}

	void stop() {
		try {
			listener.close();
		} catch (IOException e) {
		}
	}

	private void accept() {
		try {
			while (true) {
				Socket socket = listener.accept();
				Thread serving = new Thread(() -> serve(socket), "stand-in socket connection");
				serving.setDaemon(true);
				serving.start();
			}
		} catch (IOException closed) {
		}
	}

	private void serve(Socket socket) {
		String user = null;
		OutputStream out = null;
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			out = s.getOutputStream();
			while (true) {
				byte[] header = new byte[HEADER];
				in.readFully(header);
				byte[] body = new byte[ByteBuffer.wrap(header).getInt(0)];
				in.readFully(body);
				GameCentre.Account account = centre.session(String.format("%016x", ByteBuffer.wrap(header).getLong(6)));
				if (account == null) {
					send(out, header, KICK, new byte[0]);
					return;
				}
				OutputStream to = users.get(new String(header, 50, 36, StandardCharsets.US_ASCII).replace("\0", ""));
				if (header[4] == REGISTER) {
					users.put(user = account.uuid, out);
					send(out, header, ACK, new byte[0]);
				} else if (header[4] == TO_CLIENT)
					send(to != null ? to : out, header, to != null ? TO_CLIENT : UNDELIVERABLE, body);
				else if (header[4] == TO_GROUP) {
					for (OutputStream other : users.values())
						if (other != out)
							send(other, header, TO_GROUP, body);
				} else
					send(out, header, ACK, body);
			}
		} catch (IOException ended) {
		} finally {
			if (user != null)
				users.remove(user, out);
		}
	}

	// the frame as it came, with its routing, body and one more hop
	private static void send(OutputStream out, byte[] header, byte routing, byte[] body) throws IOException {
		byte[] frame = new byte[HEADER + body.length];
		System.arraycopy(header, 0, frame, 0, HEADER);
		System.arraycopy(body, 0, frame, HEADER, body.length);
		ByteBuffer.wrap(frame).putInt(0, body.length).put(4, routing).put(89, (byte) (header[89] + 1));
		synchronized (out) {
			out.write(frame);
			out.flush();
		}
	}
}
