package com.brinebex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.io.File;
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
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
	}

	/** A login cookie of the given age, as a successful login leaves it. */
	static File plantCookie(long age_ms) throws Exception
	{
		File cookie = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cookie.txt");
		cookie.createNewFile();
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
		TremorBox.switchOn("TKS-Tremor-01", "00:11:22:33:44:01", -60);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		waitFor("the connection", 10000, () -> "TKS Tremor 01".equals(String.valueOf(activity.getTitle()))
			&& activity.getControlUnitModel().getFirmwareString().length() > 0);
		return controller;
	}

	/** Leaves the app as a user does, which stops the engine, and switches the boxes off. */
	static void leave(ActivityController<MainActivity> controller)
	{
		if (controller != null && !controller.get().isFinishing()) {
			controller.pause();
		}
		TremorBox.switchAllOff();
	}

	/** Runs the main looper until the condition holds; fails after the timeout. */
	static void waitFor(String what, long timeout_ms, Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + timeout_ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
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
