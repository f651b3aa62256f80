package com.PelvoDor.MsPacManDemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's start, with Robolectric as the host: it starts the launcher activity (or start.activity), runs its
 * looper, timers and frames as a device would, follows each activity that the running screen starts and prints
 * the name of each screen reached, until a screen starts nothing for start.wait seconds (it waits for the user).
 * It starts the stand-in servers of stubs/standin (the game centre, the ad server) on a free loopback port and
 * points the JVM's proxy settings at them, so the addresses that the code names reach them.
 * A SurfaceView gets a surface with a canvas (Surface below), so the views' own render threads run their frames as on
 * a device, and the media player knows the raw clips, so the sounds play.
 * Settings (-D on the mvn command line):
 *   start.activity  the activity to start (default: the launcher, SplashScreen)
 *   start.tap       view id names that the user taps, in order, each once a screen that holds it has settled
 *   start.wait      seconds without a new screen that count as waiting for the user (default 6)
 *   start.shots     a folder: a PNG of each screen reached is written there
 * Not part of the default test run: mvn -B test -Dtest=StartApp ...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {StartApp.Surface.class, StartApp.GLSurface.class})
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
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// the launcher's splash measures the game's size on the screen: a game screen started first finds it measured
		if (!first.equals(SplashScreen.class.getName()) && first.startsWith(GameData.PACKAGE + ".")) {
			GameData.mRes = res;
			GameData.setGameSize(res.getDisplayMetrics().widthPixels, res.getDisplayMetrics().heightPixels);
		}
		// the host's MediaPlayer.create(context, id) plays android.resource://<package>/<id>: each raw clip is there, as long as its WAV header says
		for (Field clip : R.raw.class.getFields()) {
			int id = clip.getInt(null);
			try (InputStream in = res.openRawResource(id)) {
				ByteBuffer wav = ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
				int at = 12;
				while (wav.getInt(at) != 0x61746164) at += 8 + wav.getInt(at + 4); // the "data" chunk
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + id),
						new ShadowMediaPlayer.MediaInfo((int) (wav.getInt(at + 4) * 1000L / wav.getInt(28)), 0));
			}
		}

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
					below.get().getWindow().getDecorView().setVisibility(View.INVISIBLE); // a stopped activity's window hides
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
				stack.peek().restart().resume().visible();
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
		drawSurfaces(decor, new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Each SurfaceView's last posted frame, where the view is on the screen. */
	static void drawSurfaces(View view, Canvas canvas) {
		Bitmap posted = view instanceof SurfaceView ? ((Surface) Shadow.extract(view)).posted : null;
		if (posted != null) {
			int[] at = new int[2];
			view.getLocationInWindow(at);
			canvas.drawBitmap(posted, at[0], at[1], null);
		}
		if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) drawSurfaces(((ViewGroup) view).getChildAt(i), canvas);
	}

	/**
	 * The host's surface of a SurfaceView: as on a device, it exists while the view is laid out in a shown window
	 * (the holder's callbacks hear surfaceCreated and surfaceChanged, then surfaceDestroyed when the window hides or
	 * goes), and its canvas draws into a bitmap of the view's size; each posted frame is kept for the shots.
	 */
	@Implements(SurfaceView.class)
	public static class Surface extends ShadowSurfaceView {
		volatile Bitmap buffer, posted;
		final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override public Canvas lockCanvas() { Bitmap b = buffer; return b == null ? null : new Canvas(b); }
			@Override public void unlockCanvasAndPost(Canvas canvas) { posted = buffer.copy(Bitmap.Config.ARGB_8888, false); }
			@Override public Rect getSurfaceFrame() { return new Rect(0, 0, realView.getWidth(), realView.getHeight()); }
		};

		@Implementation @Override
		protected SurfaceHolder getHolder() { return holder; }

		/** SurfaceView calls this when its frame, its visibility or its window's visibility changes, and when it leaves the window. */
		@Implementation
		protected void updateSurface() {
			int w = realView.getWidth(), h = realView.getHeight();
			boolean shown = ReflectionHelpers.<Boolean>getField(realView, "mWindowVisibility") && realView.isShown() && w > 0 && h > 0;
			if (!shown && buffer != null) {
				for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceDestroyed(holder);
				buffer = null;
			} else if (shown && (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h)) {
				boolean created = buffer == null;
				buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				if (created) for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
				holder.emitSurfaceChanged(holder.getRequestedFormat(), w, h);
			}
		}
	}

	/** A GLSurfaceView stays as Robolectric's ShadowGLSurfaceView has it: there is no GL here, so it gets no surface. */
	@Implements(GLSurfaceView.class)
	public static class GLSurface extends Surface {
		@Implementation protected void __constructor__(Context context) {}
		@Implementation protected void __constructor__(Context context, AttributeSet attrs) {}
		@Implementation protected void onPause() {}
		@Implementation protected void onResume() {}
		@Implementation @Override protected void updateSurface() {}
	}
}
