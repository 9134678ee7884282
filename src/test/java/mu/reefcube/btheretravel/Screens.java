/*
 * Helpers for screen tests under Robolectric. waitFor idles the main looper in short steps while
 * real time passes for background threads. open and next bring screens up and record them so
 * closeAll can tear them down after each test. texts and png capture what a screen shows, and
 * gpsWaitStopsItsUpdates checks a page's GPS waits against the shadowed LocationManager.
 */
package mu.reefcube.btheretravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import mu.reefcube.btheretravel.database.DBHelper;

/**
 * Drives screens under Robolectric: the app's network work runs on threads that post back to the
 * main looper, so waiting means idling that looper until a condition holds.
 */
public class Screens {

	/**
	 * Runs the main looper, its clock moving on with real time, until cond holds or seconds pass;
	 * returns cond's last value.
	 */
	public static boolean waitFor(BooleanSupplier cond, int seconds) {
		// The deadline is wall-clock time, not looper time, since the threads being waited on run
		// in real time.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (true) {
			// Runs the tasks due within the next 50 ms of looper time, so delayed posts such as
			// timers also fire.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (cond.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			try {
				// The pause gives background threads real time to finish and post their results.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a failure.
				return false;
			}
		}
	}

	/**
	 * Static and shared by every test in the JVM; closeAll empties it.
	 */
	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** Brings up a screen with the intent (null for none). */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup takes the activity through create, start, postCreate, resume and visible.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/**
	 * Closes every screen opened here: HomePage's banner timers and the screens' threads go on
	 * posting after a test, and must find no window left to lay out in the next one.
	 */
	public static void closeAll() {
		for (ActivityController<?> controller : opened) {
			try {
				// A screen the app already finished may reject a lifecycle step; that one is
				// skipped and the rest still close.
				controller.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already closed by the app
			}
		}
		opened.clear();
	}

	/** Waits for the next activity that from starts and brings it up. */
	public static <T extends Activity> T next(Activity from, Class<T> type, int seconds) {
		final Intent[] started = new Intent[1];
		// Each getNextStartedActivity call takes the next intent off the queue, so the lambda
		// keeps it in the array for use after the wait.
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, seconds);
		if (started[0] == null)
			throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
		// The class name check gives a clear error when a different screen was started.
		if (!type.getName().equals(started[0].getComponent().getClassName()))
			throw new AssertionError("started " + started[0].getComponent().getClassName());
		return open(type, started[0]);
	}

	/** The texts of the visible text views under root, one a line. */
	public static String texts(View root) {
		StringBuilder out = new StringBuilder();
		collect(root, out);
		return out.toString();
	}

	private static void collect(View v, StringBuilder out) {
		// INVISIBLE and GONE views are skipped together with their whole subtree.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Empty text views add no line.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** Draws the activity's window to a PNG. */
	public static void png(Activity activity, File file) throws IOException {
		View decor = activity.getWindow().getDecorView();
		// The decor view must already be laid out, since its size sets the bitmap's size.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream os = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
	}

	/** DBHelper keeps one instance for the process; each test starts with a fresh one. */
	public static void resetDatabase() {
		DBHelper.dbHelper = null;
	}

	/**
	 * With GPS on, a wait for a fix started by the first button stops its updates when it times out
	 * and offers the settings; one started by the second stops them when the screen closes.
	 */
	public static void gpsWaitStopsItsUpdates(ActivityController<? extends Activity> controller, int first, int second) {
		Activity page = controller.get();
		// Marks the device as having GPS and the GPS provider as enabled before either button is
		// pressed.
		shadowOf(page.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
		LocationManager locations = (LocationManager) page.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		page.findViewById(first).performClick();
		// Exactly one listener means the first wait registered for updates and nothing else was
		// listening.
		assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
		// Moves the looper clock past the wait's time limit so its timeout runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("GPS is disabled in your device. Would you like to enable it?", shadowOf(prompt).getMessage().toString());
		prompt.dismiss();
		// After the timeout no update listener may remain.
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());

		page.findViewById(second).performClick();
		assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
		// Closing the screen while the second wait is still running must unregister its listener
		// too.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
	}
}
