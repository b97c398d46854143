/*
 * Drives BluetoothIOPort over Robolectric's Bluetooth adapter shadow, where bonded devices are
 * faked by address and name and the port must pick the one matching "TKS-Tremor". The first test
 * runs the whole line protocol through LineLink over the shadow socket: it reads what the app
 * writes and feeds a line back until the model shows it. The second test checks the three refusals
 * of checkConnectivity by their exact messages.
 */
package vfd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

@RunWith(RobolectricTestRunner.class)
public class BluetoothIOPortTest
{
	/**
	 * Each test sets the adapter's enabled state and its bonded set itself before it builds a
	 * port.
	 */
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

	private BluetoothDevice paired(String address, String name)
	{
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		return device;
	}

	/**
	 * Replaces the whole bonded set with the given devices, so a later call drops earlier pairs;
	 * the refusal test relies on this when it moves from the headset to two boxes.
	 */
	private void pair(BluetoothDevice... devices)
	{
		Set<BluetoothDevice> bonded = new HashSet<BluetoothDevice>();
		for (BluetoothDevice device : devices) {
			bonded.add(device);
		}
		shadowOf(adapter).setBondedDevices(bonded);
	}

	@Test(timeout = 20000)
	public void theLineProtocolRunsOverTheOnePairedBoxesSerialPort() throws Exception
	{
		shadowOf(adapter).setEnabled(true);
		// A headset is paired beside the box, so the port has to choose by name rather than take
		// the only bonded device.
		pair(paired("00:11:22:33:44:55", "Headset"), paired("00:11:22:33:44:01", "TKS-Tremor-01"));
		BluetoothIOPort port = new BluetoothIOPort("TKS-Tremor");

		LineLink link = new LineLink(port);
		try {
			// port.socket is read directly to reach its shadow, whose sink holds what the app
			// wrote and whose feeder supplies what the app reads.
			ShadowBluetoothSocket box = Shadow.extract((BluetoothSocket)port.socket);
			BufferedReader from_app = new BufferedReader(new InputStreamReader(box.getOutputStreamSink()));
			// Once the port is open the parser queues the pin line and then the list request, and
			// they arrive in that order.
			assertEquals("PinCode743", from_app.readLine());
			assertEquals("List", from_app.readLine());

			PrintStream to_app = new PrintStream(box.getInputStreamFeeder(), true);
			// Lines end in CR LF; Ref changes only after the reader thread has read the bytes and
			// the buffer thread has parsed the line, hence the polling wait.
			to_app.print("Ref:130\r\n");
			LineLink.waitFor("Ref", () -> link.model.getRef() == 130);
		}
		finally {
			// stop returns only after both threads have ended, so none outlives the test.
			link.stop();
		}
	}

	/**
	 * Passes only if checkConnectivity throws with exactly this message; fail throws an
	 * AssertionError, an Error, which the catch of Exception does not swallow.
	 */
	private static void refused(BluetoothIOPort port, String message)
	{
		try {
			port.checkConnectivity(RuntimeEnvironment.getApplication());
			fail("expected: " + message);
		}
		catch (Exception e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void noMatchTwoMatchesAndBluetoothOffAreRefused()
	{
		BluetoothIOPort port = new BluetoothIOPort("TKS-Tremor");
		// Nothing is paired yet, and the refusal names Bluetooth being off rather than the missing
		// box.
		shadowOf(adapter).setEnabled(false);
		refused(port, "Bluetooth is turned off");

		shadowOf(adapter).setEnabled(true);
		pair(paired("00:11:22:33:44:55", "Headset"));
		refused(port, "No 'TKS-Tremor' found in list of paired bluetooth devices");

		pair(paired("00:11:22:33:44:01", "TKS-Tremor-01"), paired("00:11:22:33:44:02", "TKS-Tremor-02"));
		try {
			port.checkConnectivity(RuntimeEnvironment.getApplication());
			fail("two boxes are paired");
		}
		catch (Exception e) {
			String message = e.getMessage();
			// The count is 2 because the headset from the earlier pair call is gone; the header
			// and the list are separated by CR LF.
			assertTrue(message.startsWith("Only one paired 'TKS-Tremor' is allowed.\r\nFound 2 paired items in Bluetooth list:"));
			assertTrue(message.contains("TKS-Tremor-01") && message.contains("TKS-Tremor-02"));
		}
	}
}
