package com.PelvoDor.MsPacManDemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start, with Robolectric as the host: it starts the launcher activity (or start.activity), runs its
 * looper, timers and frames as a device would, follows each activity that the running screen starts and prints
 * the name of each screen reached, until a screen starts nothing for start.wait seconds (it waits for the user).
 * It starts the stand-in servers of stubs/standin (the game centre, the ad server) on a free loopback port and
 * points the JVM's proxy settings at them, so the addresses that the code names reach them.
 * Settings (-D on the mvn command line):
 *   start.activity  the activity to start (default: the launcher, SplashScreen)
 *   start.tap       view id names that the user taps, in order, each once a screen that holds it has settled
 *   start.wait      seconds without a new screen that count as waiting for the user (default 6)
 *   start.shots     a folder: a PNG of each screen reached is written there
 * Not part of the default test run: mvn -B test -Dtest=StartApp ...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	static final long FRAME_MS = 16;

	@Test
	public void start() throws Exception {
		String first = System.getProperty("start.activity", SplashScreen.class.getName());
		Deque<String> taps = new ArrayDeque<>();
		String tapList = System.getProperty("start.tap", "");
		if (!tapList.isEmpty()) taps.addAll(Arrays.asList(tapList.split(",")));
		long waitMs = (long) (Double.parseDouble(System.getProperty("start.wait", "6")) * 1000);
		String shots = System.getProperty("start.shots");
		if (shots != null) new File(shots).mkdirs();
		standin.StandInServer server = new standin.StandInServer(0, "ADVERT_ENCRYPTION_KEY");
		System.setProperty("http.proxyHost", server.host());
		System.setProperty("http.proxyPort", String.valueOf(server.port()));

		Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
		Intent next = new Intent().setClassName(RuntimeEnvironment.getApplication(), first);
		int shot = 0;
		while (true) {
			if (next != null) {
				ActivityController<? extends Activity> below = stack.peek();
				if (below != null) below.pause();
				@SuppressWarnings("unchecked")
				Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				stack.push(Robolectric.buildActivity(type, next).setup());
				if (below != null) {
					below.stop();
					if (below.get().isFinishing()) { below.destroy(); stack.remove(below); }
				}
				System.out.println("screen: " + type.getSimpleName());
				next = null;
			}
			ActivityController<? extends Activity> current = stack.peek();
			Activity activity = current.get();
			long shown = System.currentTimeMillis();
			boolean tapped = false;
			while (next == null && !activity.isFinishing() && System.currentTimeMillis() - shown < waitMs) {
				frame(activity);
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (!tapped && !taps.isEmpty() && System.currentTimeMillis() - shown > 1000) {
					int id = activity.getResources().getIdentifier(taps.peek(), "id", activity.getPackageName());
					View view = id == 0 ? null : activity.findViewById(id);
					if (view != null) { taps.pop(); tap(activity, view); tapped = true; shown = System.currentTimeMillis(); }
				}
			}
			if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (shots != null) save(activity, new File(shots, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName())));
			if (next != null) continue;
			if (activity.isFinishing()) {
				current.pause().stop().destroy();
				stack.pop();
				if (stack.isEmpty()) { System.out.println("the app has closed"); return; }
				System.out.println("back to: " + stack.peek().get().getClass().getSimpleName());
				stack.peek().restart().resume();
				continue;
			}
			System.out.println(activity.getClass().getSimpleName() + " waits for the user");
			return;
		}
	}

	/** One frame: the window is drawn, then the looper and the clock move on as on a device. */
	static void frame(Activity activity) throws InterruptedException {
		View decor = activity.getWindow().getDecorView();
		if (decor.getWidth() > 0) decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
		// the game's surface gives its render thread no canvas here: the host runs the game's frame on the back buffer
		GameScreenView game = activity.findViewById(R.id.gamescreen);
		if (game != null) { game.update(); game.paint(GameScreenView.backCanvas); }
		Thread.sleep(FRAME_MS);
		ShadowLooper.idleMainLooper(FRAME_MS, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	static void tap(Activity activity, View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	static void save(Activity activity, File file) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		if (activity.findViewById(R.id.gamescreen) != null) new Canvas(bitmap).drawBitmap(GameScreenView.backBuffer, 0, 0, null);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
