/*
 * Runs a full connection through TestSupport.connectedApp while a second box is also switched on.
 * The test checks which box was chosen, that the menu rows lost their grey and that the model
 * holds the chosen box's values. The PinCode values show that only the chosen box was written to.
 */
package com.brinebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import tremorbox.TremorBox;
import vfd.ControlUnitModel;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest
{
	private ActivityController<MainActivity> controller;

	@After
	public void leave()
	{
		TestSupport.leave(controller);
	}

	@Test
	public void theAppConnectsToTheNearestBoxAndReadsItsValues() throws Exception
	{
		// A second box with a -90 signal. The toast and the PinCode checks below show that the box
		// ending in 01 is the one connected.
		TremorBox further = TremorBox.switchOn("TKS-Tremor-02", "00:11:22:33:44:02", -90);
		controller = TestSupport.connectedApp();
		MainActivity activity = controller.get();

		assertEquals("Connected to TKS Tremor 01", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isRunning());
		assertTrue(activity.service_has_JXYAttribute());
		assertTrue(activity.service_has_EFIXAttribute());

		ListView list = activity.findViewById(R.id.listView1);
		// Each of the four rows must differ from the grey #f0f0f0 text that the unconnected menu
		// uses (see StartAndLoginTest).
		for (int row = 0; row < 4; row++) {
			TextView view = (TextView)list.getAdapter().getView(row, null, list);
			assertNotEquals(Color.parseColor("#f0f0f0"), view.getCurrentTextColor());
		}

		ControlUnitModel model = activity.getControlUnitModel();
		// The values read into the model at connect must equal what the simulated box holds for
		// each name.
		assertEquals(ControlUnitModel.MODE_CONNECTED, model.getMode());
		assertEquals(1, model.getDriveMap());
		assertEquals(20, model.getLL());
		assertEquals(5, model.getLC());
		assertEquals(5, model.getCR());
		assertEquals(20, model.getRR());
		assertEquals(120, model.getRef());
		assertEquals(2.3, model.getGain(), 1e-9);
		assertEquals(5, model.getDeadband());
		assertEquals(0, model.getXCorr());
		assertTrue(model.getRSA());
		assertEquals(60, model.getZS());
		assertEquals(40, model.getRS());
		assertEquals(50, model.getRSF());
		assertTrue(model.getEFIX());
		assertEquals(200, model.getSpeed());
		assertEquals("TKS-HW 2.1", model.getHardwareString());
		assertEquals("TKS-SW 1.4", model.getSoftwareString());
		assertEquals("TKS-FW 3.0", model.getFirmwareString());
		// Only the connected box receives a PinCode. The other box keeps 0.
		assertEquals(743, TremorBox.at("00:11:22:33:44:01").value("PinCode"));
		assertEquals(0, further.value("PinCode"));
	}
}
