/*
 * Opens each screen the way a user does (menu rows, options items, drags on the drawing views,
 * button presses) against a connected simulated box. Each step then waits until the box holds the
 * written value and the model has it back. Drag points are float pairs in the drawing's own units,
 * with the comments giving where lines and rings sit.
 */
package com.brinebex;

import static com.brinebex.TestSupport.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tremorbox.TremorBox;
import vfd.ControlUnitModel;

/** Each screen, opened as a user opens it, changes the box. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest
{
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private ControlUnitModel model;
	private TremorBox box;

	@After
	public void leave()
	{
		TestSupport.leave(controller);
	}

	private void connect() throws Exception
	{
		controller = TestSupport.connectedApp();
		activity = controller.get();
		model = activity.getControlUnitModel();
		box = TremorBox.at("00:11:22:33:44:01");
	}

	private Fragment screen()
	{
		// Idling the main looper runs any pending fragment transaction before the container is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getFragmentManager().findFragmentById(R.id.container);
	}

	/** Opens a main menu row (0 to 3) with a tap. */
	private Fragment tapRow(int row)
	{
		ListView list = activity.findViewById(R.id.listView1);
		// The row is passed as both position and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return screen();
	}

	private GraphicsDrawingView openRow(int row, int view_id)
	{
		tapRow(row);
		return activity.findViewById(view_id);
	}

	/** Waits until the box holds the value and the model has it back. */
	private void boxAndModel(String name, Object value, Callable<Boolean> model_has_it) throws Exception
	{
		// Both conditions must hold in the same poll. The value is compared with equals, so its
		// boxed type must match what box.value returns.
		TestSupport.waitFor(name + " " + value, 5000, () -> value.equals(box.value(name)) && model_has_it.call());
	}

	@Test
	public void theMainMenuRowsOpenTheirScreensAndBackReturns() throws Exception
	{
		connect();
		Class<?>[] screens = {DriveMapAdjustmentFragment.class, OffsetCorrectionFragment.class,
			PerimeterStopFragment.class, JoystickCalibrationFragment.class};
		// After each row, Back must bring back MainMenuFragment, which checks the back-stack entry
		// showScreen adds.
		for (int row = 0; row < 4; row++) {
			assertEquals(screens[row], tapRow(row).getClass());
			activity.onBackPressed();
			assertEquals(MainMenuFragment.class, screen().getClass());
		}
	}

	@Test
	public void dragsOnTheDriveMapWriteTheLinesAndTheDeadband() throws Exception
	{
		connect();
		GraphicsDrawingView view = openRow(0, R.id.graphicsDrawingView1);

		// RR (at 0.8) let go beyond the band: nothing is written.
		drag(view, new float[] {0.8f, 0}, new float[] {1.0f, 0}, new float[] {1.15f, 0});
		// These numbers keep to 25 per drawing unit. LL is 20 at -0.8, so -0.61 gives 15, and the
		// deadband is 5 at radius 0.2, so 0.41 gives 10.
		drag(view, new float[] {-0.8f, 0}, new float[] {-0.7f, 0.1f}, new float[] {-0.61f, 0});
		boxAndModel("LL", 15, () -> model.getLL() == 15);
		// LC (at -0.2) is held inside LL.
		drag(view, new float[] {-0.2f, 0}, new float[] {-0.81f, 0});
		// -0.81 would give 20, but LC is held one below LL, which is 15, so 14 is written.
		boxAndModel("LC", 14, () -> model.getLC() == 14);
		// The deadband ring (radius 0.2).
		drag(view, new float[] {0, 0.2f}, new float[] {0, 0.41f});
		boxAndModel("Deadband", 10, () -> model.getDeadband() == 10);
		// RR still holds its connect value of 20, which shows that the first drag wrote nothing.
		assertEquals(20, box.value("RR"));
	}

	@Test
	public void draggingTheOffsetLineWritesXCorrHeldTo89() throws Exception
	{
		connect();
		GraphicsDrawingView view = openRow(1, R.id.graphicsDrawingView2);

		// 20 equals LL, which must not stop the write.
		drag(view, new float[] {0, 0.5f}, new float[] {0.205f, 0.5f});
		boxAndModel("XCorr", 20, () -> model.getXCorr() == 20);
		// At 100 per unit, 0.97 would give 97, but the write is held to 89.
		drag(view, new float[] {0.2f, 0.5f}, new float[] {0.6f, 0.5f}, new float[] {0.97f, 0.5f});
		boxAndModel("XCorr", 89, () -> model.getXCorr() == 89);
	}

	@Test
	public void dragsOnReducedSpeedWriteTheRingsAndTheSlider() throws Exception
	{
		connect();
		GraphicsDrawingView view = openRow(2, R.id.graphicsDrawingView3);

		// At 100 per unit, RS moves from 40 at 0.4 to 30 at 0.305. ZS dragged to 0.2 would be 20,
		// but it is held at one above RS, so 31.
		drag(view, new float[] {0.4f, 0}, new float[] {0.305f, 0});
		boxAndModel("RS", 30, () -> model.getRS() == 30);
		// ZS dropped inside RS stays one above it.
		drag(view, new float[] {0.6f, 0}, new float[] {0.2f, 0});
		boxAndModel("ZS", 31, () -> model.getZS() == 31);
		// The RSF slider under the circle, at 50 %.
		drag(view, new float[] {0, -1.2f}, new float[] {0.51f, -1.2f});
		boxAndModel("RSF", 75, () -> model.getRSF() == 75);
	}

	@Test
	public void theCalibrationButtonsStepGainAndRef() throws Exception
	{
		connect();
		tapRow(3);
		TextView gain = activity.findViewById(R.id.textViewGain);
		TextView ref = activity.findViewById(R.id.textViewRef);
		assertEquals("2.3", gain.getText().toString());
		assertEquals("120", ref.getText().toString());

		// The box stores Gain in tenths: +1 takes the shown 2.3 to 3.3 and the box to 33, and then
		// -0.1 gives 32. Ref steps are whole units.
		press(R.id.button_gp1, "Gain", 33, gain, "3.3");
		press(R.id.button_gm01, "Gain", 32, gain, "3.2");
		press(R.id.button_rp10, "Ref", 130, ref, "130");
		press(R.id.button_rm1, "Ref", 129, ref, "129");
	}

	/** Presses a calibration button and waits for the box, the model and the screen. */
	private void press(int button, String name, int value, TextView shown, String text) throws Exception
	{
		activity.findViewById(button).performClick();
		TestSupport.waitFor(name + " " + value, 5000, () -> Integer.valueOf(value).equals(box.value(name))
			&& text.equals(shown.getText().toString()));
	}

	@Test
	public void withoutAConnectionTheCalibrationShowsNoValuesAndSendsNothing() throws Exception
	{
		// Not connected, so the screen is opened through onMainMenuClick(4) directly, since a row
		// tap does nothing without a running engine.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		activity.onMainMenuClick(4);
		screen();

		// With no box, question-mark placeholders are shown instead of values.
		assertEquals("??.?", ((TextView)activity.findViewById(R.id.textViewGain)).getText().toString());
		assertEquals("???", ((TextView)activity.findViewById(R.id.textViewRef)).getText().toString());
		// On the default 320 dp screen all eight buttons show their words, four to a row.
		View root = activity.findViewById(R.id.RelativeLayout1);
		for (int id : new int[] {R.id.button_gm1, R.id.button_gm01, R.id.button_gp01, R.id.button_gp1,
			R.id.button_rm10, R.id.button_rm1, R.id.button_rp1, R.id.button_rp10})
		{
			Button button = activity.findViewById(id);
			float word = button.getPaint().measureText(button.getText().toString());
			// Each button's inner width must fit its text, and its right edge must stay inside the
			// root's padding.
			assertTrue(button.getText() + " shows", button.getWidth() - button.getTotalPaddingLeft()
				- button.getTotalPaddingRight() >= word && button.getRight() <= root.getWidth() - root.getPaddingRight());
		}
		activity.findViewById(R.id.button_gp1).performClick();
		activity.findViewById(R.id.button_rm10).performClick();
		// Without a connection, the presses queue no commands.
		assertEquals(0, activity.getBackwrite().size());

		// A gain that the model reports after the screen has stopped, but before its view is
		// gone, is not shown on the gone view.
		controller.pause().stop();
		// The test passes if idling the looper after destroy raises nothing.
		model = activity.getControlUnitModel();
		model.setGain(1.5);
		controller.destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theEfixScreenShowsTheWheelchairStatusAndTheSpeedBarWritesSpeed() throws Exception
	{
		connect();
		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_efix));
		assertEquals(EFixFragment.class, screen().getClass());
		GraphicsDrawingView view = activity.findViewById(R.id.graphicsDrawingView4);

		// The box reports its status (SRP) only by notification.
		box.push("SRP", "333");
		TestSupport.waitFor("SRP 333", 5000, () -> model.getSRP() == 0x333);
		// The status text is taken from the drawing calls, not from a view's text.
		assertTrue(textsDrawn(view).contains("Running"));
		box.push("SRP", "313");
		TestSupport.waitFor("SRP 313", 5000, () -> model.getSRP() == 0x313);
		assertTrue(textsDrawn(view).contains("Busy"));

		// The bar under the circle: speed 200 of 255 sits at 78 %.
		drag(view, new float[] {0.56f, -1.2f}, new float[] {0.2f, -1.2f});
		// The numbers keep to 50 % per unit around the centre: 0.56 is 78 %, and 0.2 is 60 %, and
		// 60 % of 255 is 153.
		boxAndModel("Speed", 153, () -> model.getSpeed() == 153);
	}

	/** The words the screen's drawing writes. */
	private static List<String> textsDrawn(GraphicsDrawingView view)
	{
		List<String> texts = new ArrayList<String>();
		// A Canvas that records each drawText string instead of drawing it. The bitmap only gives
		// the canvas the view's size.
		Canvas recorder = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		};
		// Drawing the presentation directly means the test does not wait for the view to be
		// invalidated.
		view.presentation.drawTo(recorder);
		return texts;
	}

	@Test
	public void theDefaultValuesButtonReturnsTheBoxToItsDefaults() throws Exception
	{
		connect();
		// RSA is turned off first, so the default-values button can be seen turning it back to 1.
		shadowOf(activity).clickMenuItem(R.id.action_reduced_speed_active);
		boxAndModel("RSA", 0, () -> !model.getRSA());

		shadowOf(activity).clickMenuItem(R.id.action_reset);
		assertEquals(ProfileFragment.class, screen().getClass());
		activity.findViewById(R.id.button_default_values).performClick();
		boxAndModel("RSA", 1, () -> model.getRSA());
	}

	@Test
	public void theOptionsSwitchTheBoxAndTheDrawingsAndAboutShowsTheBox() throws Exception
	{
		connect();
		Menu menu = shadowOf(activity).getOptionsMenu();
		// DriveMap is checked because the box's map of 1, read at connect, is the tremor map.
		assertTrue(menu.findItem(R.id.action_drivemap).isChecked());
		assertTrue(menu.findItem(R.id.action_efix).isVisible());
		assertTrue(menu.findItem(R.id.action_joystik_xy).isVisible());

		shadowOf(activity).clickMenuItem(R.id.action_drivemap);
		boxAndModel("DriveMap", 0, () -> model.getDriveMap() == 0);
		shadowOf(activity).clickMenuItem(R.id.action_reduced_speed_active);
		boxAndModel("RSA", 0, () -> !model.getRSA());
		shadowOf(activity).clickMenuItem(R.id.action_efix_active_joystick);
		boxAndModel("EFIX", 0, () -> !model.getEFIX());
		// The menu refresh goes through runOnUiThread after the model changes, so the check is
		// waited for, not read at once.
		TestSupport.waitFor("the menu", 5000, () -> !shadowOf(activity).getOptionsMenu().findItem(R.id.action_drivemap).isChecked());
		menu = shadowOf(activity).getOptionsMenu();
		assertFalse(menu.findItem(R.id.action_reduced_speed_active).isChecked());
		assertFalse(menu.findItem(R.id.action_efix_active_joystick).isChecked());
		shadowOf(activity).clickMenuItem(R.id.action_drivemap);
		boxAndModel("DriveMap", 1, () -> model.getDriveMap() == 1);

		UserSettings settings = activity.getUserSettings();
		shadowOf(activity).clickMenuItem(R.id.action_joystik_xy);
		// Turning on the input cursor also turns on the scatter plot and leaves the output cursor
		// off.
		assertTrue(settings.draw_input_cursor && settings.draw_input_scatter_plot);
		assertFalse(settings.draw_output_cursor);
		shadowOf(activity).clickMenuItem(R.id.action_joystick_center);
		assertTrue(settings.draw_output_cursor);
		shadowOf(activity).clickMenuItem(R.id.action_joystik_xy);
		assertFalse(settings.draw_input_cursor || settings.draw_input_scatter_plot);

		shadowOf(activity).clickMenuItem(R.id.action_about);
		String about = TestSupport.message(TestSupport.latestDialog());
		assertTrue(about, about.contains("Box HW: TKS-HW 2.1") && about.contains("Box SW: TKS-SW 1.4")
			&& about.contains("Box FW: TKS-FW 3.0"));
	}
}
