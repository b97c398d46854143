/*
 * The start command: runs the app in its host, Robolectric, as a user runs it on a phone with
 * Bluetooth LE on, the Bluetooth permissions allowed and a TKS-Tremor box (the stand-in in
 * stubs/tremorbox) switched on nearby, and prints what the screen shows. The login stays in force:
 * without -Dcode=... it stops at the code dialog; with it, it types the code into the dialog,
 * presses OK and prints the result. Not a test: `mvn test` leaves it out, the README runs it.
 */
package com.brinebex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import tremorbox.TremorBox;

@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	private static void show(String when, MainActivity activity)
	{
		System.out.println();
		System.out.println("=== Screen " + when + " ===");
		System.out.println("Title:  " + activity.getTitle());
		AlertDialog dialog = TestSupport.latestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + TestSupport.title(dialog) + ": " + TestSupport.message(dialog));
		}
		ListView list = activity.findViewById(R.id.listView1);
		ListAdapter rows = list == null ? null : list.getAdapter();
		for (int row = 0; rows != null && row < rows.getCount(); row++) {
			TextView view = (TextView)rows.getView(row, null, list);
			boolean greyed = view.getCurrentTextColor() == android.graphics.Color.parseColor("#f0f0f0");
			System.out.println("Menu:   " + view.getText() + (greyed ? "  (greyed)" : ""));
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("Toast:  " + ShadowToast.getTextOfLatestToast());
		}
		if (activity.isFinishing()) {
			System.out.println("The app has ended.");
		}
		System.out.println();
	}

	@Test
	public void start() throws Exception
	{
		TestSupport.bluetoothReady();
		TremorBox.switchOn("TKS-Tremor-01", "00:11:22:33:44:01", -60);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		show("at start", activity);

		String code = System.getProperty("code", "");
		AlertDialog login = TestSupport.latestDialog();
		if (code.isEmpty() || login == null || !"Login Credentials".equals(TestSupport.title(login))) {
			System.out.println("Pass your login code as -Dcode=... to log in.");
			TestSupport.leave(controller);
			return;
		}

		((EditText)org.robolectric.Shadows.shadowOf(login).getView()).setText(code);
		TestSupport.press(login, DialogInterface.BUTTON_POSITIVE);
		try {
			TestSupport.waitFor("the connection", 15000, () -> activity.isFinishing()
				|| !login.equals(TestSupport.latestDialog())
				|| (activity.isRunning() && !activity.getString(R.string.bt_name).equals(String.valueOf(activity.getTitle()))));
		}
		catch (AssertionError timed_out) {
			System.out.println("No connection within 15 s.");
		}
		show("after the login", activity);
		TestSupport.leave(controller);
	}
}
