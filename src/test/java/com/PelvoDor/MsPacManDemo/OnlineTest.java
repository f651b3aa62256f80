/*
 * Runs the online account screens end to end against a local HTTP server, which is created on
 * first use, kept in a static field and reached through the JVM proxy properties. setUp resets the
 * login client, the server address and the achievements, gives each test a new screen name and
 * email, and registers an event recorder. Tests then open screens with Robolectric, type into
 * fields, tap buttons, and poll with waitFor until replies from other threads have been handled on
 * the main looper. tearDown destroys every opened screen and logs out.
 */
package com.PelvoDor.MsPacManDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.PelvoDor.OGCLite.AchievementManager;
import com.PelvoDor.OGCLite.EventHandle;
import com.PelvoDor.OGCLite.EventManager;
import com.PelvoDor.OGCLite.LoginManager;
import com.PelvoDor.OGCLite.NULSRequests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.AdServer;
import standin.GameCentre;
import standin.StandInServer;

/** The online game-centre screens run as a user would, against the stand-in server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
	/**
	 * Shared by every test in the JVM. Port 0 lets the system choose a free port.
	 */
	static StandInServer server;
	/**
	 * Makes each test's account name unique, since the server keeps its accounts across tests.
	 */
	static int serial;

	/**
	 * Every screen this class opens, so that tearDown can destroy them.
	 */
	final List<ActivityController<?>> screens = new ArrayList<>();
	/**
	 * Synchronized so the recorder can add to it from another thread while waitFor reads it.
	 */
	final List<Integer> events = Collections.synchronizedList(new ArrayList<Integer>());
	String name, email;

	@Before
	public void setUp() throws Exception {
		if (server == null) server = new StandInServer(0, "ADVERT_ENCRYPTION_KEY");
		// the hosts that the code names reach the stand-in through the JVM's proxy settings
		System.setProperty("http.proxyHost", server.host());
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// a fresh client, as at app start: it looks for its server again
		LoginManager.instance = null;
		NULSRequests.m_NULSURL = "";
		AchievementManager.GetInstance().Reset();
		// ++serial gives player1, player2 and so on, one per test.
		name = "player" + (++serial);
		email = name + "@mail.test";
		EventHandle recorder = new EventHandle() {
			public boolean EventHandler(int id, Object arg) { events.add(id); return false; }
			public void destroy() { }
		};
		// listening before the screens do, it sees these results first
		EventManager.GetInstance().ListenForMessage(recorder, 623963494);
		EventManager.GetInstance().ListenForMessage(recorder, 1112318410);
	}

	@After
	public void tearDown() {
		// Pauses, stops and destroys each opened screen, in lifecycle order.
		for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
		// the test classes that follow start from a client that is not logged in
		LoginManager.GetInstance().QuickLogout();
	}

	@Test
	public void registerFromTheMainMenu() {
		MainMenu menu = open(MainMenu.class, null);
		tap(menu.findViewById(R.id.main_menu_ogc_button));
		// started waits for the intent, and passing it to open builds the login screen as it was
		// started.
		OgcLogin login = open(OgcLogin.class, started(OgcLogin.class));
		tap(login.ogcCreateButton);

		OgcRegister register = open(OgcRegister.class, started(OgcRegister.class));
		// With an empty screen name, Done on the password field and the Register tap both give the
		// same screen-name alert.
		fill(register, "", email, "secret1");
		assertTrue(alertText().contains("screen name"));
		tap(register.ogcAcceptButton);
		assertTrue(alertText().contains("screen name"));

		// typed, then Register tapped without the keyboard's Done
		register.m_Textbox_ScreenName.setText(name);
		register.m_Textbox_Email.setText(email);
		register.m_Textbox_Password.setText("secret1");
		// Tapping Register directly must also send the typed values.
		tap(register.ogcAcceptButton);
		assertTrue(alertText().contains("Your account has been created"));

		// The same name with a new email is rejected as a name already in use.
		fill(register, name, "other" + email, "secret1");
		tap(register.ogcAcceptButton);
		assertTrue(alertText().contains("The Username you have chosen is already in use"));
	}

	@Test
	public void loginMergesTheAccountsAchievementsAndAFailedOneLeavesThem() throws Exception {
		long unlocked = 1700000000000L;
		// Of the 25 comma-separated values, the second is the unlock time in milliseconds, which
		// should appear on achievement 1 after login.
		String saved = "0," + unlocked + ",0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0";
		GameCentre.Account account = account("secret1");
		// Stored under profile key 57; after a successful login, the client's achievements reflect
		// it.
		account.profiles.put(57, saved);

		OgcLogin login = open(OgcLogin.class, null);
		login.m_Textbox_Email.setText(email);
		fill(login.m_Textbox_Password, "wrong1");
		tap(login.ogcLoginButton);
		// The failed-login alert hides its accept button.
		Activity alert = open(OgcAlert.class, started(OgcAlert.class));
		assertTrue(((TextView) alert.findViewById(R.id.ogc_alert_view)).getText().toString().contains("problem logging in"));
		assertEquals(View.INVISIBLE, alert.findViewById(R.id.ogc_accept_button).getVisibility());

		fill(login.m_Textbox_Password, "secret1");
		tap(login.ogcLoginButton);
		started(MainMenu.class);
		assertTrue(LoginManager.GetInstance().LoggedInOnline());
		assertEquals(name, LoginManager.GetInstance().GetCurrentScreenName());
		// toMillis(false) gives back the stored millisecond value, so the two can be compared
		// exactly.
		assertEquals(unlocked, AchievementManager.GetInstance().GetAchievementWithVal(1).unlock_date.toMillis(false));

		// logged in, the player opens the login screen again and gives a wrong password
		for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
		screens.clear();
		assertTrue(LoginManager.GetInstance().LoggedIn());
		login = open(OgcLogin.class, null);
		login.m_Textbox_Email.setText(email);
		fill(login.m_Textbox_Password, "wrong1");
		tap(login.ogcLoginButton);
		assertTrue(alertText().contains("problem logging in"));
		// A failed login while already logged in leaves the client logged out.
		assertFalse(LoginManager.GetInstance().LoggedIn());
		// Gives any request still in flight time to reach the server before the stored profile is
		// checked as unchanged.
		Thread.sleep(500);
		assertEquals(saved, account.profiles.get(57));
	}

	@Test
	public void passwordRequest() {
		account("secret1");
		OgcPwdRequest request = open(OgcPwdRequest.class, null);
		fill(request.m_Textbox_Email, email);
		tap(request.ogcAcceptButton);
		// For a known email, success shows up as the recorded event, and no alert screen starts.
		waitFor(() -> events.contains(623963494));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		fill(request.m_Textbox_Email, "nobody" + email);
		tap(request.ogcAcceptButton);
		assertTrue(alertText().contains("Your password cannot be retrieved"));
	}

	@Test
	public void leaderboardAfterLogin() {
		GameCentre.Score score = new GameCentre.Score();
		score.account = account("secret1");
		score.value = 12340;
		// Scores are kept per leaderboard id, here 1, and the list is created on first use.
		server.gameCentre.scores.computeIfAbsent(1, k -> new ArrayList<>()).add(score);
		// Logs in directly, without the login screens, and then waits for the result.
		LoginManager.GetInstance().AttemptLogin(email, "secret1", 21, "YOUR-OGC-APP-ID", "02", true);
		waitFor(() -> LoginManager.GetInstance().LoggedIn());

		LeaderboardMenu menu = open(LeaderboardMenu.class, null);
		// the leaderboards' replies each rebuild the table, which takes the place of the one before
		waitFor(() -> !menu.m_Leaderboards[0].GetRequestInProgress() && menu.m_Leaderboards[0].GetPage(0) != null
				&& !menu.m_Leaderboards[0].GetPage(0).isEmpty() && menu.m_lobby_table[0].getParent() != null);
		// The first row of page 0 of leaderboard 0 is this account's score, with name and score
		// held as strings.
		NULSRequests.leaderboard_lite_entry row = menu.m_Leaderboards[0].GetPage(0).get(0);
		assertEquals(name, row.user_name);
		assertEquals("12340", row.score);
	}

	@Test
	public void adBarShowsWhatTheAdServerAnswers() throws Exception {
		int closed;
		// The port is taken and released at once, so nothing listens on it and requests sent
		// through the proxy fail.
		try (java.net.ServerSocket free = new java.net.ServerSocket(0)) { closed = free.getLocalPort(); }
		System.setProperty("http.proxyPort", String.valueOf(closed));
		View bar = bar(open(MainMenu.class, null));
		// Gives the failing ad request time to end, then runs the main looper's posted work. With
		// no answer, the bar is absent or hidden.
		Thread.sleep(2500);
		ShadowLooper.idleMainLooper();
		assertTrue(bar == null || !bar.isShown());

		// The advert body carries this test's unique name, so the final check can tell it apart
		// from any other page.
		server.ads.addAdvert(AdServer.CROSS_PROMOTION, 1, "<p>" + name + "</p>");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		View shown = bar(open(DifficultyMenu.class, null));
		// The bar gains a WebView child once the ad server answers.
		waitFor(() -> shown.isShown() && ((ViewGroup) shown).getChildCount() > 0);
		WebView page = (WebView) ((ViewGroup) shown).getChildAt(0);
		waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null && ("<p>" + name + "</p>").equals(shadowOf(page).getLastLoadDataWithBaseURL().data));
	}

	/** The ad bar that the screen's onResume moved into its own layout, or null. */
	static View bar(Activity screen) {
		ViewGroup content = screen.findViewById(android.R.id.content);
		// The last child of the content frame holds the bar, and an empty holder means there is no
		// bar.
		ViewGroup last = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		return last.getChildCount() == 0 ? null : last.getChildAt(0);
	}

	/**
	 * Adds an account with this test's name and email to the server, and derives the uuid from the
	 * name.
	 */
	GameCentre.Account account(String password) {
		GameCentre.Account a = new GameCentre.Account();
		a.name = name;
		a.email = email;
		a.password = password;
		a.uuid = name + "-id";
		server.gameCentre.accounts.add(a);
		return a;
	}

	<T extends Activity> T open(Class<T> type, Intent intent) {
		// setup runs the create, start and resume steps, so the returned screen is already
		// showing.
		ActivityController<T> screen = Robolectric.buildActivity(type, intent);
		screens.add(screen);
		return screen.setup().get();
	}

	/** Waits until the screen's network reply has started the given screen, and returns its intent. */
	Intent started(Class<?> type) {
		Intent[] next = new Intent[1];
		// Each call takes the next intent off the application's started-activity queue, so an
		// intent read here is not seen by a later check.
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	String alertText() {
		Activity alert = open(OgcAlert.class, started(OgcAlert.class));
		return ((TextView) alert.findViewById(R.id.ogc_alert_view)).getText().toString();
	}

	static void waitFor(BooleanSupplier done) {
		// Allows 10000 ms, after which the assertion fails with "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Runs the work that background threads posted to the main looper, so their results
			// show.
			ShadowLooper.idleMainLooper();
			SystemClock.sleep(0);
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	/** Types the text and presses the keyboard's action key, as the fields want. */
	static void fill(EditText field, String text) {
		field.setText(text);
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	static void fill(OgcRegister register, String name, String email, String password) {
		register.m_Textbox_ScreenName.setText(name);
		register.m_Textbox_Email.setText(email);
		fill(register.m_Textbox_Password, password);
	}

	static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		// A DOWN then an UP at (1,1), 50 ms apart, makes a tap. Running the looper afterwards lets
		// the click handler and anything it posted finish.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		ShadowLooper.idleMainLooper();
	}
}
