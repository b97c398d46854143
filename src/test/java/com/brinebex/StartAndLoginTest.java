/*
 * Covers the paths taken at startup before any connection: the greyed menu, a device without
 * Bluetooth LE, the permission request, the outcomes of the login dialog and the age of the login
 * cookie. Tests that skip TestSupport.bluetoothReady get the fatal Bluetooth LE error, and the
 * others see the permission, login or scan step that follows.
 */
package com.brinebex;

import static com.brinebex.TestSupport.latestDialog;
import static com.brinebex.TestSupport.message;
import static com.brinebex.TestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import vfd.ControlUnitModel;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest
{
	@Test
	public void startShowsTheMainMenuGreyedBeforeAConnection() throws Exception
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();

		ListView list = activity.findViewById(R.id.listView1);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("DriveMap Adjustment", list.getAdapter().getItem(0));
		assertEquals("Joystick Calibration", list.getAdapter().getItem(3));
		TextView row = (TextView)list.getAdapter().getView(0, null, list);
		// Unconnected rows use the grey #f0f0f0 text color.
		assertEquals(Color.parseColor("#f0f0f0"), row.getCurrentTextColor());

		// Without a running engine a tap opens nothing.
		list.performItemClick(row, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainMenuFragment.class, activity.getFragmentManager().findFragmentById(R.id.container).getClass());

		// A mode change from the link's thread that reaches the menu only after it has gone is
		// dropped.
		Thread link = new Thread(() -> activity.getControlUnitModel().setMode(ControlUnitModel.MODE_CONNECTED));
		link.start();
		link.join();
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void withoutBluetoothLeAFatalErrorEndsTheApp()
	{
		// Without TestSupport.bluetoothReady, the device reports no Bluetooth LE.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		AlertDialog dialog = latestDialog();
		assertEquals("Fatal Error", title(dialog));
		assertEquals("Device does not support Bluetooth LE", message(dialog));
		dialog.dismiss();
		// Idling runs the dismiss handling, which finishes the activity.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void missingPermissionsAreAskedForAndCancelEndsTheApp()
	{
		TestSupport.bluetoothReady();
		// With both permissions denied, a rationale dialog comes first. Pressing positive requests
		// both permissions in this order under PERMISSION_REQUEST_CODE_BT, and the activity stays
		// open.
		shadowOf(application()).denyPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);

		MainActivity asked = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog dialog = latestDialog();
		assertEquals("Permission needed", title(dialog));
		TestSupport.press(dialog, DialogInterface.BUTTON_POSITIVE);
		ShadowActivity.PermissionsRequest request = shadowOf(asked).getLastRequestedPermission();
		assertEquals(ApplicationActivity.PERMISSION_REQUEST_CODE_BT, request.requestCode);
		assertEquals(Manifest.permission.BLUETOOTH_SCAN, request.requestedPermissions[0]);
		assertEquals(Manifest.permission.BLUETOOTH_CONNECT, request.requestedPermissions[1]);
		assertFalse(asked.isFinishing());

		// A second start with the same denials shows the dialog again, and this time pressing
		// negative finishes the activity.
		MainActivity cancelled = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(cancelled.isFinishing());
	}

	private static android.app.Application application()
	{
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	/** Types the entry into the login dialog and presses the given button. */
	private static MainActivity login(String entry, int button)
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog dialog = latestDialog();
		assertEquals("Login Credentials", title(dialog));
		((EditText)shadowOf(dialog).getView()).setText(entry);
		TestSupport.press(dialog, button);
		return activity;
	}

	@Test
	public void aLoginThatIsEmptyWrongOrCancelledEndsTheApp()
	{
		TestSupport.bluetoothReady();

		// Each case ends the app. Empty input gives "NO PASSWORD", "123" and "12ab" give "WRONG
		// PASSWORD", and cancel gives "CANCEL" whatever was typed.
		assertTrue(login("", DialogInterface.BUTTON_POSITIVE).isFinishing());
		assertEquals("NO PASSWORD", ShadowToast.getTextOfLatestToast());

		assertTrue(login("123", DialogInterface.BUTTON_POSITIVE).isFinishing());
		assertEquals("WRONG PASSWORD", ShadowToast.getTextOfLatestToast());

		assertTrue(login("12ab", DialogInterface.BUTTON_POSITIVE).isFinishing());
		assertEquals("WRONG PASSWORD", ShadowToast.getTextOfLatestToast());

		assertTrue(login("123", DialogInterface.BUTTON_NEGATIVE).isFinishing());
		assertEquals("CANCEL", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aStaleLoginCookieIsDeletedAndTheCodeAskedFor() throws Exception
	{
		TestSupport.bluetoothReady();
		// A cookie 11 minutes old counts as stale. It is deleted and the login dialog is shown,
		// while the 60 s cookie in the next test skips the dialog.
		File cookie = TestSupport.plantCookie(11 * 60 * 1000);

		Robolectric.buildActivity(MainActivity.class).setup();

		assertFalse(cookie.exists());
		assertEquals("Login Credentials", title(latestDialog()));
	}

	@Test
	public void aFreshLoginCookieSkipsTheCodeAndWithoutABoxTheScanEndsInAFatalError() throws Exception
	{
		TestSupport.bluetoothReady();
		TestSupport.plantCookie(60 * 1000);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// Right after setup there is no dialog, because the scan runs in the background.
		assertNull(latestDialog());
		// Two scans of 1.2 s find nothing.
		TestSupport.waitFor("the scan to end", 10000, () -> latestDialog() != null);
		assertEquals("Fatal Error", title(latestDialog()));
		assertEquals("Error opening port: \"No Device found during Bluetooth LE Scan\"", message(latestDialog()));
		// After the scan fails, the engine is not running.
		assertFalse(activity.isRunning());
	}
}
