package com.brinebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tremorbox.TremorBox;
import vfd.ControlUnitModel;

@RunWith(RobolectricTestRunner.class)
public class LiveLinkTest
{
	private static final String BOX = "00:11:22:33:44:01";

	private ActivityController<MainActivity> controller;

	@After
	public void leave()
	{
		TestSupport.leave(controller);
	}

	@Test
	public void aNotifyFromTheBoxReReadsJustTheFlaggedValues() throws Exception
	{
		controller = TestSupport.connectedApp();
		ControlUnitModel model = controller.get().getControlUnitModel();
		TremorBox box = TremorBox.at(BOX);

		box.set("LL", 22);
		box.set("LC", 7);
		box.set("Ref", 99);
		// Bits 1 (LL) and 6 (Ref).
		box.push("Notify", 0x42);

		TestSupport.waitFor("LL and Ref", 5000, () -> model.getLL() == 22 && model.getRef() == 99);
		Thread.sleep(300);
		assertEquals(5, model.getLC());
	}

	@Test
	public void joystickAndStatusPushesReachTheModel() throws Exception
	{
		controller = TestSupport.connectedApp();
		ControlUnitModel model = controller.get().getControlUnitModel();
		TremorBox box = TremorBox.at(BOX);

		box.push("JXY", "0064FF9C00320000");
		box.push("SRP", "313");
		TestSupport.waitFor("JXY and SRP", 5000, () -> model.getJXY().isValid() && model.getSRP() == 0x313);
		assertEquals(1.0, model.getJXY().Xin, 1e-9);
		assertEquals(-1.0, model.getJXY().Yin, 1e-9);
		assertEquals(0.5, model.getJXY().Xout, 1e-9);
		assertEquals(0.0, model.getJXY().Yout, 1e-9);

		box.push("JXY", "8000800000320000");
		TestSupport.waitFor("JXY disabled", 5000, () -> !model.getJXY().isValid());
		assertEquals(0.0, model.getJXY().Xout, 1e-9);
	}

	@Test
	public void pingsKeepTheQuietLinkUpAndLeavingTheAppStopsTheEngine() throws Exception
	{
		controller = TestSupport.connectedApp();
		MainActivity activity = controller.get();
		ControlUnitModel model = activity.getControlUnitModel();
		AtomicInteger mode_changes = new AtomicInteger();
		model.addListener(new ApplicationFragment(null, null, null) {
			@Override
			public void onModeChanged() { mode_changes.incrementAndGet(); }
		});

		// Past the reader's 5 s silence limit: only Ping and Pong cross the link.
		Thread.sleep(6500);
		assertEquals(0, mode_changes.get());
		assertTrue(activity.isRunning());

		controller.pause();
		assertFalse(activity.isRunning());
		assertTrue(activity.isFinishing());
		assertEquals(ControlUnitModel.MODE_NOT_CONNECTED, model.getMode());
		assertEquals(activity.getString(R.string.bt_name), String.valueOf(activity.getTitle()));
	}

	@Test
	public void aSilentLinkIsReopenedAndAFailedReopenIsAlerted() throws Exception
	{
		controller = TestSupport.connectedApp();
		ControlUnitModel model = controller.get().getControlUnitModel();

		TremorBox.at(BOX).switchOff();

		TestSupport.waitFor("the alert", 10000, () -> TestSupport.latestDialog() != null
			&& "Connection attempt failed".equals(TestSupport.message(TestSupport.latestDialog())));
		assertEquals("Alert", TestSupport.title(TestSupport.latestDialog()));
		assertEquals(ControlUnitModel.MODE_NOT_CONNECTED, model.getMode());
	}
}
