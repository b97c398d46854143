package com.brinebex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import tremorbox.TremorBox;

/** Puts the phone in the state a test needs and waits on the app's worker threads. */
final class TestSupport
{
	private TestSupport() {}

	/** Bluetooth LE present and switched on, and the Bluetooth permissions allowed. */
	static void bluetoothReady()
	{
		Application app = RuntimeEnvironment.getApplication();
		// The feature flag, the adapter state and the two runtime permissions are set separately,
		// so a test that needs only part of this must set that part itself.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
	}

	/** A login cookie of the given age, as a successful login leaves it. */
	static File plantCookie(long age_ms) throws Exception
	{
		File cookie = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cookie.txt");
		cookie.createNewFile();
		// The age is carried by the file's modification time alone. connectedApp passes 60 * 1000,
		// a cookie one minute old.
		cookie.setLastModified(System.currentTimeMillis() - age_ms);
		return cookie;
	}

	/**
	 * Switches on a box named TKS-Tremor-01, starts the app behind a fresh login and waits until
	 * the box's values have reached the model.
	 */
	static ActivityController<MainActivity> connectedApp() throws Exception
	{
		bluetoothReady();
		plantCookie(60 * 1000);
		// The address is the one the box is looked up by, and -60 is the signal strength it
		// reports to scans.
		TremorBox.switchOn("TKS-Tremor-01", "00:11:22:33:44:01", -60);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// The title shows the box name with its dashes turned into spaces. A non-empty firmware
		// string shows that the values have been read, not just that the link is up.
		waitFor("the connection", 10000, () -> "TKS Tremor 01".equals(String.valueOf(activity.getTitle()))
			&& activity.getControlUnitModel().getFirmwareString().length() > 0);
		return controller;
	}

	/** Leaves the app as a user does, which stops the engine, and switches the boxes off. */
	static void leave(ActivityController<MainActivity> controller)
	{
		// An activity that is already finishing is not paused again. The boxes are switched off
		// either way.
		if (controller != null && !controller.get().isFinishing()) {
			controller.pause();
		}
		TremorBox.switchAllOff();
	}

	/** The drawing of the screen on show, drawn once so that it knows its size on screen. */
	static VisualFeedbackDrawing drawing(GraphicsDrawingView view)
	{
		// The view must already be laid out, because a width or height of 0 makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return (VisualFeedbackDrawing)view.presentation;
	}

	/**
	 * Drags a finger over the view through the given points, each {x, y} in the drawing's units
	 * from the centre of its circle (1 is the circle's radius, y points up): down at the first,
	 * moves through the others, up at the last.
	 */
	static void drag(GraphicsDrawingView view, float[]... points)
	{
		VisualFeedbackDrawing drawing = drawing(view);
		for (int i = 0; i < points.length; i++) {
			// A single point sends only DOWN, with no UP. Two points send DOWN, then UP, with no
			// MOVE.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : (i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE);
			// This maps drawing units linearly to pixels on each axis, so {0, 0} lands on the
			// circle's centre.
			float x = drawing.ax * (drawing.x_center + points[i][0]) + drawing.bx;
			float y = drawing.ay * (drawing.y_center + points[i][1]) + drawing.by;
			MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/**
	 * Runs the main looper, its clock keeping pace with the worker threads, until the condition
	 * holds; fails after the timeout.
	 */
	static void waitFor(String what, long timeout_ms, Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + timeout_ms;
		while (true) {
			// Each round moves the looper clock by 20 ms while the sleep below lets 20 ms of real
			// time pass, so delays posted on the main thread keep pace with the worker threads.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			// The condition is checked after each idle and before the deadline test, so it still
			// passes if it comes true in the last round.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Presses a dialog button as a user does, and lets the main looper deliver the click. */
	static void press(AlertDialog dialog, int button)
	{
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog latestDialog()
	{
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String title(AlertDialog dialog)
	{
		return String.valueOf(shadowOf(dialog).getTitle());
	}

	static String message(AlertDialog dialog)
	{
		return String.valueOf(shadowOf(dialog).getMessage());
	}
}
