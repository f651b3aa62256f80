/*
 * Makes OGCLite client calls against one StandInServer, reached through the JVM's HTTP proxy
 * settings, and checks what comes back. Tests add accounts and scores straight into the server's
 * game centre, log in through LoginManager, make a call and wait by polling: waitFor spins for up
 * to 10 s, while event and frames take matching entries from the list that the recorder fills for
 * the ids registered in setUp. setUp clears the client's login, server URL and achievements so
 * each test starts as at app start; tearDown unregisters the recorder and disconnects. One test
 * drives HTTPMessenger against a slow connection to check that reset returns while a request runs.
 */
package com.PelvoDor.OGCLite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameCentre;
import standin.StandInServer;

/** OGCLite's calls that no screen makes, as a caller makes them, against the stand-in server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class OnlineCallsTest {
	/**
	 * Built in the first setUp and kept for the class, so accounts and scores from earlier tests
	 * stay on it.
	 */
	static StandInServer server;
	/**
	 * Only increases, so each account() gets a name and email not yet used on the shared server.
	 */
	static int serial;

	final List<Object[]> events = new ArrayList<>();
	/**
	 * Each event is stored with its argument; a NetworkMessage is stored as a new NetworkMessage
	 * built from it, not as the object passed in. The lock pairs with until, which scans and
	 * removes entries while polling.
	 */
	final EventHandle recorder = new EventHandle() {
		public boolean EventHandler(int id, Object arg) {
			synchronized (events) {
				events.add(new Object[] { id, arg instanceof NetworkMessage ? new NetworkMessage((NetworkMessage) arg) : arg });
			}
			return false;
		}
		public void destroy() { }
	};
	NULSRequests requests = new NULSRequests();

	@Before
	public void setUp() throws Exception {
		// Port 0 asks for a free port, and the proxy properties are set before each test so the
		// client's HTTP requests reach this server.
		if (server == null) server = new StandInServer(0, null);
		System.setProperty("http.proxyHost", server.host());
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// a fresh client, as at app start: it looks for its server again
		LoginManager.instance = null;
		NULSRequests.m_NULSURL = "";
		// Clears achievements so one test's local unlocks don't carry into the next.
		AchievementManager.GetInstance().Reset();
		// Subscribes the recorder to each id that a test waits for; tearDown's ClearHandle removes
		// it, so the EventManager singleton doesn't keep feeding an earlier test's list.
		for (int id : new int[] { 585869002, -29889045, 1422677563, -338725544, -521093153,
				-2142915955, 169682110, -1208256316 })
			EventManager.GetInstance().ListenForMessage(recorder, id);
	}

	@After
	public void tearDown() {
		EventManager.GetInstance().ClearHandle(recorder);
		NetworkManager.GetInstance().Disconnect();
	}

	@Test
	public void logoutEndsTheSession() {
		logIn(account("secret1"), "secret1");
		// LoggedIn must be false right after the call, before the logout event is awaited.
		LoginManager.GetInstance().AttemptLogout(21);
		assertFalse(LoginManager.GetInstance().LoggedIn());
		event(585869002);
		// the server no longer knows the session that the client still holds
		new OnlineLeaderboard(21, 1);
		assertEquals(2003, event(-521093153));
	}

	@Test
	public void modifyAccountChangesTheLogin() {
		GameCentre.Account other = account("secret1");
		GameCentre.Account mine = account("secret1");
		String email = "new." + mine.email;
		logIn(mine, "secret1");
		// The first change asks for the other account's email and must fail with error id 3607;
		// the second uses an unused email and sets the first name.
		LoginManager.GetInstance().AttemptModifyAccount("secret2", other.email, null, null, 21);
		assertEquals(3607, event(1422677563));
		LoginManager.GetInstance().AttemptModifyAccount("secret2", email, "Ann", null, 21);
		event(-29889045);

		// A new LoginManager logs in with the changed email and password, so the first name must
		// come back from the server.
		LoginManager.instance = null;
		LoginManager.GetInstance().AttemptLogin(email, "secret2", 21, "YOUR-OGC-APP-ID", "02", true);
		waitFor(() -> LoginManager.GetInstance().LoggedIn());
		assertEquals("Ann", LoginManager.GetInstance().GetCurrentFirstName());
	}

	@Test
	public void syncedAchievementsComeBackAtTheNextLogin() {
		// A fixed unlock time in milliseconds, placed in the second comma-separated field of the
		// device's achievement string with every other field 0.
		long unlocked = 1700000000000L;
		GameCentre.Account account = account("secret1");
		// the achievements kept on this device
		AchievementManager.GetInstance().DeserializeFromDBString("0," + unlocked + ",0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0");
		logIn(account, "secret1");
		UserPreferenceManager.GetInstance().SyncUserPrefsWithServer();
		event(-338725544);

		// Local achievements and the login are both cleared, so the unlock time can only come back
		// through profile field 57 at the next login.
		AchievementManager.GetInstance().Reset();
		LoginManager.instance = null;
		logIn(account, "secret1");
		AchievementManager.GetInstance().DeserializeFromDBString(LoginManager.GetInstance().GetProfileInfo(57));
		assertEquals(unlocked, AchievementManager.GetInstance().GetAchievementWithVal(1).unlock_date.toMillis(false));
	}

	@Test
	public void postedScoreShowsOnTheLeaderboard() {
		logIn(account("secret1"), "secret1");
		// The score request is built by NULSRequests and sent on a bare HTTPMessenger; once any
		// body arrives, its XML must parse with error id 0.
		HTTPMessenger post = new HTTPMessenger();
		requests.CreatePostScoreRequest(post, LoginManager.GetInstance().GetCurrentSessionID(), 21, 2, 4560, "level 3");
		post.sendRequest(NetworkManager.GetInstance());
		waitFor(() -> post.getResponseBody() != null);
		NULSRequests.PostScoreResponse posted = requests.new PostScoreResponse();
		assertTrue(posted.ParseFromResponseXML(new String(post.getResponseBody()), post.getResponseBody().length));
		assertEquals(0, posted.error_id);

		// Constructing the board starts its request; once it is no longer in progress, page 0's
		// first entry must hold the posted score as the string "4560".
		OnlineLeaderboard board = new OnlineLeaderboard(21, 2);
		waitFor(() -> !board.GetRequestInProgress());
		assertEquals("4560", board.GetPage(0).get(0).score);
	}

	@Test
	public void fullLeaderboardNamesItsRecordsOnTheCdn() {
		GameCentre.Account first = account("secret1"), second = account("secret1");
		// Scores go straight into the server's list for board 3, the board requested below: 900
		// ranks above 700, so the second account is rank 2 of 2.
		score(first, 900);
		score(second, 700);
		logIn(second, "secret1");
		LoginManager.GetInstance().AttemptLeaderboardRequest(21, 3);
		event(-338725544);
		NULSRequests.GetLeaderboardResponse info = requests.new GetLeaderboardResponse();
		assertTrue(info.ParseFromResponseXML(new String(body()), body().length));
		assertEquals(2, info.current.total_records);
		assertEquals(2, info.current.rank);

		// the second record alone, by byte range
		LoginManager.GetInstance().AttemptGetLeaderboardCDNRequest(info.current.cdn, info.current.record_length, 1, 1);
		waitFor(() -> LoginManager.GetInstance().getStatus() == -1 && body() != null);
		NULSRequests.CDNLeaderboard records = requests.new CDNLeaderboard();
		records.ParseFromResponseXML(new String(body()), body().length, 2);
		assertEquals(1, records.leaderboard.size());
		assertEquals(second.name, records.leaderboard.get(0).user_name);
		assertEquals("700", records.leaderboard.get(0).score);

		// The request without a session names the first account by uuid and reuses the parser,
		// which must now read rank 1.
		LoginManager.GetInstance().AttemptLeaderboardRequestNoAuth(21, 3, first.uuid);
		event(-338725544);
		assertTrue(info.ParseFromResponseXML(new String(body()), body().length));
		assertEquals(1, info.current.rank);
	}

	@Test
	public void availablePlayersAreTheOthersOnline() {
		GameCentre.Account other = account("secret1"), mine = account("secret1");
		logIn(other, "secret1");
		// The second login replaces the first in the client, which is why logIn also matches the
		// email; lobby 0 must then list the other account but not the caller.
		logIn(mine, "secret1");
		LoginManager.GetInstance().AttemptGetAvailablePlayerRequest(100, 21, false);
		waitFor(() -> LoginManager.GetInstance().getStatus() == -1 && body() != null);
		NULSRequests.RequestAvailablePlayersResponse players = requests.new RequestAvailablePlayersResponse();
		assertTrue(players.ParseFromResponseXML(new String(body()), body().length));
		List<String> names = new ArrayList<>();
		for (NULSRequests.ppo3_player_info p : players.lobby_map.get(0)) names.add(p.name);
		assertTrue(names.contains(other.name));
		assertFalse(names.contains(mine.name));
	}

	@Test
	public void socketMessagesGoThroughTheServer() {
		GameCentre.Account account = account("secret1");
		logIn(account, "secret1");
		NetworkManager network = NetworkManager.GetInstance();
		byte[] me = account.uuid.getBytes(StandardCharsets.US_ASCII);
		// The account's uuid bytes serve as this client's id, and the frames loop runs until the
		// connect event arrives.
		network.SetSessionProperties(LoginManager.GetInstance().GetCurrentSessionID(), me, (short) 21, (byte) 1);
		assertTrue(network.AttemptConnect());
		frames(-2142915955);

		assertTrue(network.m_nnai_messenger.sendMessage(network.m_stream, null, 0, TCPHeader.ROUTING_REGISTER_USER, TCPHeader.ENCRYPTION_NONE, null));
		assertEquals(TCPHeader.ROUTING_SERVER_ACK, ((NetworkMessage) frames(169682110)).header.getRoutingType());
		byte[] hello = Serialization.serialize_string("hello");
		// A client-to-client message addressed to the sender's own id must come back through the
		// server, and only the first me.length bytes of the header's sender id are compared.
		network.m_nnai_messenger.sendMessage(network.m_stream, hello, hello.length, TCPHeader.ROUTING_CLIENT_TO_CLIENT, TCPHeader.ENCRYPTION_NONE, me);
		NetworkMessage received = (NetworkMessage) frames(169682110);
		assertEquals("hello", Serialization.deserialize_string(received.data, 0));
		assertArrayEquals(me, java.util.Arrays.copyOf(received.header.getSenderID(), me.length));
	}

	GameCentre.Account account(String password) {
		GameCentre.Account a = new GameCentre.Account();
		a.name = "caller" + (++serial);
		a.email = a.name + "@mail.test";
		a.password = password;
		a.uuid = UUID.randomUUID().toString();
		// Added straight to the server's account list, so the account can log in with no sign-up
		// call.
		server.gameCentre.accounts.add(a);
		return a;
	}

	@Test
	public void aResetWaitsForTheRunningRequestAndItsCallback() throws Exception {
		HTTPMessenger messenger = new HTTPMessenger();
		List<Integer> codes = new CopyOnWriteArrayList<>();
		// the server answers an error status while the caller cancels: the callback still gets it
		SlowReply error = new SlowReply(404);
		messenger.m_request = error;
		messenger.sendRequest((target, code) -> codes.add(code));
		// The latch opens once the messenger's thread is inside the slow reply, so the reset below
		// lands while the request runs.
		error.reading.await();
		resetWithin(messenger);
		// The 404 must reach the callback exactly once even though the reset cuts in.
		assertEquals(List.of(404), codes);
		// a callback that starts the next request, as LoginManager's do, while the caller cancels
		SlowReply found = new SlowReply(200);
		messenger.m_request = found;
		// This callback resets the messenger itself while the outer reset runs; both must finish,
		// with 200 recorded once.
		messenger.sendRequest((target, code) -> { codes.add(code); target.reset(); });
		found.reading.await();
		resetWithin(messenger);
		assertEquals(List.of(404, 200), codes);
		// the same request sent again while it runs
		SlowReply again = new SlowReply(200);
		messenger.m_request = again;
		messenger.sendRequest((target, code) -> { });
		again.reading.await();
		// A second send while the first still runs; the reset after it must still return.
		messenger.sendRequest((target, code) -> { });
		resetWithin(messenger);
	}

	/**
	 * Reset runs on its own thread, joined for at most 5 s, so a hang fails the test instead of
	 * stalling the run.
	 */
	static void resetWithin(HTTPMessenger messenger) throws InterruptedException {
		Thread reset = new Thread(messenger::reset);
		reset.start();
		reset.join(5000);
		assertFalse("reset hangs", reset.isAlive());
	}

	/** A server that is slow to answer: the body, or for an error the status line, comes after 300 ms. */
	static class SlowReply extends HttpURLConnection {
		/**
		 * Opened when the reply starts, so the test can place its reset inside the 300 ms sleep.
		 */
		final CountDownLatch reading = new CountDownLatch(1);

		SlowReply(int code) throws Exception {
			super(new URL("http://localhost/"));
			responseCode = code;
		}

		public void connect() { }
		public void disconnect() { }
		public boolean usingProxy() { return false; }

		public InputStream getInputStream() throws FileNotFoundException {
			// At 400 or above the body read fails at once and the delay moves to getResponseCode;
			// otherwise a one-byte body comes after the delay.
			if (responseCode >= 400) throw new FileNotFoundException();
			slow();
			return new ByteArrayInputStream(new byte[1]);
		}

		public int getResponseCode() {
			if (responseCode >= 400) slow();
			return responseCode;
		}

		void slow() {
			reading.countDown();
			try { Thread.sleep(300); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	void score(GameCentre.Account account, long value) {
		GameCentre.Score s = new GameCentre.Score();
		s.account = account;
		s.value = value;
		// The list for board 3 is made on first use.
		server.gameCentre.scores.computeIfAbsent(3, k -> new ArrayList<>()).add(s);
	}

	void logIn(GameCentre.Account account, String password) {
		LoginManager.GetInstance().AttemptLogin(account.email, password, 21, "YOUR-OGC-APP-ID", "02", true);
		// LoggedIn alone could still be true from an earlier login, so the current email must
		// match too.
		waitFor(() -> LoginManager.GetInstance().LoggedIn() && account.email.equals(LoginManager.GetInstance().GetCurrentEmail()));
	}

	byte[] body() {
		return LoginManager.GetInstance().getResponseBody();
	}

	/** Waits for the event and takes it; returns its argument (an error event's is the error id). */
	Object event(int id) {
		return until(id, () -> { });
	}

	/** Runs frames, as the game's renderer does, until the event comes. */
	Object frames(int id) {
		// Marks the renderer ready; each poll then runs one Update.update step of 0.02f.
		AppUtil.getInstance().renderer_ready = true;
		return until(id, () -> Update.update(0.02f));
	}

	Object until(int id, Runnable frame) {
		Object[] found = new Object[1];
		waitFor(() -> {
			frame.run();
			synchronized (events) {
				for (Object[] e : events)
					if ((int) e[0] == id) {
						// Removing and returning at once leaves the loop before the iterator moves
						// again, and takes only the first entry of that id, so a repeat waits for
						// the next call.
						events.remove(e);
						found[0] = e[1];
						return true;
					}
			}
			return false;
		});
		return found[0];
	}

	static void waitFor(BooleanSupplier done) {
		// Polls every 10 ms for up to 10 s; the assertion fails the test on timeout, and an
		// interrupt becomes a RuntimeException.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}
}
