/*
 * Drives the live link against the simulated box: notify-triggered re-reads, JXY and SRP pushes,
 * idle pings, reopening after silence or an error status, and faults injected through
 * FaultyLinkGatt. The fault switches are static because Robolectric creates the shadow itself.
 * Each test sets them before connecting, and leave() resets them so later tests get a normal link.
 */
package com.brinebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;

import tremorbox.TremorBox;
import tremorbox.TremorBoxGatt;
import vfd.ControlUnitModel;
import vfd.TremorService;

@RunWith(RobolectricTestRunner.class)
public class LiveLinkTest
{
	private static final String BOX = "00:11:22:33:44:01";

	private ActivityController<MainActivity> controller;

	/**
	 * The box's side of the link, with the faults a link has: the box answers a read of one
	 * characteristic with an error, or owes the answer, or offers one without its notify
	 * descriptor; the phone's stack refuses writes to another.
	 */
	@Implements(BluetoothGatt.class)
	public static class FaultyLinkGatt extends TremorBoxGatt
	{
		/**
		 * Volatile because the test thread sets these fields and the link's callback threads read
		 * them.
		 */
		static volatile UUID failed_read = null;
		static volatile UUID owed_read = null;
		static volatile UUID refused_write = null;
		static volatile UUID undescribed = null;
		static volatile boolean owing = false;
		/**
		 * Counts refusals so a test can wait until a refusal has actually happened before it goes
		 * on.
		 */
		static final AtomicInteger refused = new AtomicInteger();

		/**
		 * The shadowed BluetoothGatt, passed back in the injected callback so the app sees its own
		 * gatt object.
		 */
		@RealObject
		private BluetoothGatt gatt;

		@Override
		public void addDiscoverableService(BluetoothGattService service)
		{
			// Clears the chosen characteristic's descriptors before the service is published, so
			// discovery finds that characteristic with no notify descriptor.
			if (undescribed != null) {
				service.getCharacteristic(undescribed).getDescriptors().clear();
			}
			super.addDiscoverableService(service);
		}

		@Implementation
		@Override
		protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic)
		{
			if (characteristic.getUuid().equals(failed_read)) {
				// Returns true after reporting an error status through the callback. The app
				// therefore sees a started read that completed with a failure, not a refused
				// request.
				getGattCallback().onCharacteristicRead(gatt, characteristic, BluetoothGatt.GATT_READ_NOT_PERMITTED);
				return true;
			}
			if (characteristic.getUuid().equals(owed_read)) {
				// Accepts the read but never calls back. The owing flag tells the test that the
				// app is now waiting for an answer.
				owing = true;
				return true;
			}
			return super.readCharacteristic(characteristic);
		}

		@Implementation
		@Override
		protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic)
		{
			if (characteristic.getUuid().equals(refused_write)) {
				refused.incrementAndGet();
				// false means the stack would not start the write, so no write callback follows.
				return false;
			}
			return super.writeCharacteristic(characteristic);
		}
	}

	@After
	public void leave()
	{
		TestSupport.leave(controller);
		// Resets every fault switch and the counter, because static state would otherwise leak
		// into the next test's connection.
		FaultyLinkGatt.failed_read = FaultyLinkGatt.owed_read = FaultyLinkGatt.refused_write = FaultyLinkGatt.undescribed = null;
		FaultyLinkGatt.owing = false;
		FaultyLinkGatt.refused.set(0);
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

		// After LL and Ref arrive, the 300 ms sleep gives a stray re-read time to land. LC must
		// still hold the 5 read at connect, even though the box now holds 7.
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
		// Waits for both pushes to reach the model. JXY is valid and SRP equals 0x313, which is
		// the pushed text "313" read as hex.
		TestSupport.waitFor("JXY and SRP", 5000, () -> model.getJXY().isValid() && model.getSRP() == 0x313);
		assertEquals(1.0, model.getJXY().Xin, 1e-9);
		assertEquals(-1.0, model.getJXY().Yin, 1e-9);
		assertEquals(0.5, model.getJXY().Xout, 1e-9);
		assertEquals(0.0, model.getJXY().Yout, 1e-9);

		// This second payload must make the model's JXY invalid and leave its output X at 0.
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
		// An ApplicationFragment with null arguments, used only as a model listener that counts
		// mode changes.
		model.addListener(new ApplicationFragment(null, null, null) {
			@Override
			public void onModeChanged() { mode_changes.incrementAndGet(); }
		});

		// Past the reader's 5 s silence limit: only Ping and Pong cross the link.
		Thread.sleep(6500);
		// No mode change means the quiet link was never dropped or reopened.
		assertEquals(0, mode_changes.get());
		assertTrue(activity.isRunning());

		// Pausing leaves the app: the engine stops, the activity finishes, the model returns to
		// MODE_NOT_CONNECTED and the title falls back to bt_name.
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

		// The box goes silent. The 10 s wait covers the reader's silence limit plus the failed
		// reopen that raises the "Alert" dialog.
		TremorBox.at(BOX).switchOff();

		TestSupport.waitFor("the alert", 10000, () -> TestSupport.latestDialog() != null
			&& "Connection attempt failed".equals(TestSupport.message(TestSupport.latestDialog())));
		assertEquals("Alert", TestSupport.title(TestSupport.latestDialog()));
		assertEquals(ControlUnitModel.MODE_NOT_CONNECTED, model.getMode());
	}

	@Test
	@Config(shadows = FaultyLinkGatt.class)
	public void aFailedReadOrARefusedWriteDoesNotStallTheLink() throws Exception
	{
		// The box answers the hardware read with an error: the values after it still arrive.
		FaultyLinkGatt.failed_read = UUID.fromString(TremorService.UUID_Hardware);
		controller = TestSupport.connectedApp();
		// The failed hardware read leaves the string empty, yet connectedApp still finished
		// connecting, so the reads after it went on.
		assertEquals("", controller.get().getControlUnitModel().getHardwareString());

		// The stack refuses a write: the next command still reaches the box.
		FaultyLinkGatt.refused_write = UUID.fromString(TremorService.UUID_LL);
		// LL30 is refused by the stack. Ref99 queued after it must still reach the box.
		controller.get().getBackwrite().try_put("LL30");
		TestSupport.waitFor("the refused write", 5000, () -> FaultyLinkGatt.refused.get() > 0);
		controller.get().getBackwrite().try_put("Ref99");
		TestSupport.waitFor("Ref 99", 5000, () -> Integer.valueOf(99).equals(TremorBox.at(BOX).value("Ref")));
	}

	@Test
	@Config(shadows = FaultyLinkGatt.class)
	public void aBoxWithoutTheNotifyDescriptorOnSrpConnectsAndPushesTheRest() throws Exception
	{
		// SRP loses its notify descriptor. Connecting must still finish, and JXY notifications
		// must still arrive.
		FaultyLinkGatt.undescribed = UUID.fromString(TremorService.UUID_SRP);
		controller = TestSupport.connectedApp();
		ControlUnitModel model = controller.get().getControlUnitModel();

		TremorBox.at(BOX).push("JXY", "0064FF9C00320000");
		TestSupport.waitFor("JXY", 5000, () -> model.getJXY().isValid());
	}

	@Test
	public void aLinkLostWithAnErrorStatusIsReopened() throws Exception
	{
		controller = TestSupport.connectedApp();
		ControlUnitModel model = controller.get().getControlUnitModel();
		ShadowBluetoothDevice device = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BOX));

		// The stack reports a supervision timeout (status 8), as when the box goes out of range.
		device.simulateGattConnectionChange(8, BluetoothProfile.STATE_DISCONNECTED);

		TremorBox box = TremorBox.at(BOX);
		// The push is repeated on every poll because a push sent before the new link is up never
		// reaches the model. Two gatt objects on the device show that a second connection was
		// opened.
		TestSupport.waitFor("a push over a new link", 15000, () -> {
			box.push("SRP", "313");
			return device.getBluetoothGatts().size() == 2 && model.getSRP() == 0x313;
		});
	}

	@Test
	@Config(shadows = FaultyLinkGatt.class)
	public void aLinkThatDropsWhileTheBoxOwesAnAnswerIsLetGo() throws Exception
	{
		FaultyLinkGatt.owed_read = UUID.fromString(TremorService.UUID_Firmware);
		// Sets up by hand instead of connectedApp, so the test can stop midway through connecting.
		// The 60 s cookie skips the login, as StartAndLoginTest shows.
		TestSupport.bluetoothReady();
		TestSupport.plantCookie(60 * 1000);
		TremorBox box = TremorBox.switchOn("TKS-Tremor-01", BOX, -60);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.waitFor("the firmware read", 10000, () -> FaultyLinkGatt.owing);

		// The box goes away while the phone waits for its answer; the stack reports it on its own
		// thread.
		Thread drop = new Thread(box::switchOff);
		// The join is bounded at 5 s. A thread still alive after it means switchOff blocked while
		// the app waited for the owed read.
		drop.start();
		drop.join(5000);
		assertFalse("the disconnect is stuck", drop.isAlive());
		TestSupport.waitFor("the alert", 10000, () -> TestSupport.latestDialog() != null
			&& "Connection attempt failed".equals(TestSupport.message(TestSupport.latestDialog())));
	}
}
