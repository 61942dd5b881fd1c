/*
 * Helpers that act as the phone and its user in Robolectric tests: they click and touch views, let
 * the paused main looper and worker threads run, and read back toasts and on-screen text. Nearly
 * every action ends in waitFor, which moves the looper's virtual clock in 50 ms steps and sleeps a
 * little in real time so network threads can deliver. next then takes the activity the last step
 * started and builds it. Mic makes each take a file whose size follows the virtual time between
 * start and stop, and audioLasts sets the length the media player reports, so tests can make the
 * two agree or differ.
 */
package com.jalrodex.ad.pigai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** What the phone and its user do in the tests: the server stand-in up, waiting on the network, taps, the next screen. */
public final class Phone {
	private Phone() {
	}

	public static void serverUp() {
		standin.Server.start();
	}

	/** Lets the main looper and the network threads run until the condition holds (10 s at most). */
	public static boolean waitFor(BooleanSupplier condition) {
		// The deadline is on the wall clock, so the 10 s bound holds even though each round moves
		// the virtual clock 50 ms and a full wait can push virtual time well past 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// The looper idles before the first check, so waitFor(() -> true) runs exactly one 50
			// ms step of posted work and returns; the tap helpers use it that way.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				// Idling the looper does not run worker threads, so this real sleep is what gives
				// them time to post their results.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as if it had timed out.
				return false;
			}
		}
		return false;
	}

	/**
	 * Lets the requests a test left running land in it, then ends the rest and the image loads, so that none of them
	 * lands in the next test. Only requests made with a context can be cancelled, so the others are waited for.
	 */
	public static void settle() {
		// The cast needs the client's pool to be a ThreadPoolExecutor, since getActiveCount is how
		// in-flight requests are seen.
		ThreadPoolExecutor requests = (ThreadPoolExecutor) ConstantValue.client.getThreadPool();
		// The result is ignored: whatever is still running after 10 s is cancelled next.
		waitFor(() -> requests.getActiveCount() == 0);
		ConstantValue.client.cancelAllRequests(true);
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().stop();
		}
		// Ten rounds of 30 ms virtual idle and 20 ms real sleep, about 300 ms of virtual time,
		// drain callbacks that finished or cancelled work posted to the main thread.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Waits for the screen that the activity starts and opens it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		// A one-element array lets the lambda hand the intent out; getNextStartedActivity removes
		// what it returns, so each call to next consumes one started screen.
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		if (started[0] == null) {
			return null;
		}
		try {
			// An implicit intent is resolved through the package manager, and the copy built below
			// gets that component, so the activity is always created from an explicit intent.
			android.content.ComponentName to = started[0].getComponent() != null ? started[0].getComponent()
					: started[0].resolveActivity(from.getPackageManager());
			if (to == null) {
				throw new AssertionError("no screen of the app answers " + started[0]);
			}
			// Because of the unchecked cast, a caller expecting the wrong screen type fails with
			// ClassCastException where it assigns the result.
			Class<T> type = (Class<T>) Class.forName(to.getClassName());
			return Robolectric.buildActivity(type, started[0].getComponent() != null ? started[0] : new Intent(started[0]).setComponent(to)).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// One looper step lets the click's posted work run before the test looks.
		waitFor(() -> true);
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Drags the list down from its top and lets go: a pull list refreshes. */
	public static void pull(ListView list) {
		long t = System.currentTimeMillis();
		// Four points from y 10 to 600 at x 100, 50 ms apart, then the lift at 250 ms with the
		// same down time: one 590 px downward drag.
		float[] ys = { 10, 200, 400, 600 };
		for (int i = 0; i < ys.length; i++) {
			// onTouchEvent is called directly, so dispatch and any parent interception are
			// skipped.
			list.onTouchEvent(MotionEvent.obtain(t, t + i * 50, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 100, 600, 0));
		waitFor(() -> true);
	}

	/** Taps the list's footer ("查看更多" of a pull list). */
	public static void tapFooter(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// The footer is taken to be the last position; getView with a null convertView builds a
		// fresh row, so the click acts only through handling that getView itself sets up.
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
		waitFor(() -> true);
	}

	/** Taps the list row at this position (headers count). */
	public static void tapRow(ListView list, int position) {
		// The position doubles as the row id, and the row passed is a fresh one, so only the
		// list's item-click listener decides what happens.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		waitFor(() -> true);
	}

	/** A finger pressed on the view and lifted, for views that act on touch rather than on click. */
	public static void press(Activity activity, int id) {
		View view = activity.findViewById(id);
		// Down and up share this virtual uptime as down time, the lift 50 ms later, without any
		// real waiting.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 0, 0, 0));
		waitFor(() -> true);
	}

	/** Every sound file the phone's media player opens plays for this long. */
	public static void audioLasts(int ms) {
		// The provider is static and gives every data source this length in milliseconds with no
		// preparation delay, so it also covers players created later in the test.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(ms, 0));
	}

	/** The phone's microphone: on stop the recorder has written an AMR file as long as the take (use with @Config(shadows = Phone.Mic.class)). */
	@Implements(MediaRecorder.class)
	public static class Mic extends ShadowMediaRecorder {
		/** While set, the recorder fails to start, as it does when the microphone is denied. */
		public static boolean denied;
		private long started;

		@Implementation
		@Override
		protected void start() {
			if (denied) {
				throw new IllegalStateException("start failed");
			}
			super.start();
			started = SystemClock.uptimeMillis();
		}

		@Implementation
		@Override
		protected void stop() {
			super.stop();
			// 6 header bytes plus one 32-byte frame per whole 20 ms: a 20 s take is 6 + 1000 × 32
			// = 32006 bytes, and a take under 20 ms is the 6-byte header alone.
			byte[] frames = new byte[6 + (int) (SystemClock.uptimeMillis() - started) / 20 * 32];
			System.arraycopy("#!AMR\n".getBytes(), 0, frames, 0, 6);
			for (int i = 6; i < frames.length; i += 32) {
				frames[i] = 0x3c;
			}
			// getOutputPath is the file the app set on the recorder; a write failure comes out as
			// IllegalStateException.
			try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
				out.write(frames);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts a user sees on the screen, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		// A view that is invisible or gone hides its whole subtree, so recursion stops here.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			// Children in index order, depth first, so the list follows the layout tree rather
			// than screen position.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	/** Draws the screen at 480x800 into target/screens/NAME.png (needs GraphicsMode NATIVE). */
	public static void photograph(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Exact specs make the picture independent of the emulated display size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
