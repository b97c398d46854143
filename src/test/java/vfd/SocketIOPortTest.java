/*
 * Tests SocketIOPort against a real TCP server on the loopback interface. The first test runs the
 * line protocol end to end through LineLink; the second checks how the address text is split into
 * host and port, and what opening a port with no listener throws. Servers bind port 0 so the
 * system picks a free one, and a backlog of one is enough for the single connection.
 */
package vfd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class SocketIOPortTest
{
	@Test(timeout = 20000)
	public void theLineProtocolRunsOverATcpConnection() throws Exception
	{
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// The LineLink constructor opens the port and so connects before accept runs; the
			// backlog holds that connection until accept takes it.
			LineLink link = new LineLink(new SocketIOPort("127.0.0.1:" + server.getLocalPort()));
			try (Socket box = server.accept()) {
				BufferedReader from_app = new BufferedReader(new InputStreamReader(box.getInputStream()));
				assertEquals("PinCode743", from_app.readLine());
				assertEquals("List", from_app.readLine());

				PrintStream to_app = new PrintStream(box.getOutputStream(), true);
				to_app.print("LL:12\r\n");
				LineLink.waitFor("LL", () -> link.model.getLL() == 12);
				// The mode is connected while the link runs; the check after the finally block
				// shows stop leaves it not connected again.
				assertEquals(ControlUnitModel.MODE_CONNECTED, link.model.getMode());
			}
			finally {
				link.stop();
			}
			assertEquals(ControlUnitModel.MODE_NOT_CONNECTED, link.model.getMode());
		}
	}

	@Test
	public void theAddressNamesTheHostAndThePortOrTheDefaultPort() throws Exception
	{
		// Surrounding spaces are trimmed, and without a colon the port defaults to 48000.
		SocketIOPort plain = new SocketIOPort(" boxhost ");
		assertEquals("boxhost", plain.ip_address);
		assertEquals(48000, plain.ip_port_no);

		SocketIOPort with_port = new SocketIOPort("boxhost:4711");
		assertEquals("boxhost", with_port.ip_address);
		assertEquals(4711, with_port.ip_port_no);

		// A port above 65535 is not taken: the whole text stays as the host and the default port
		// is used.
		SocketIOPort bad_port = new SocketIOPort("boxhost:70000");
		assertEquals("boxhost:70000", bad_port.ip_address);
		assertEquals(48000, bad_port.ip_port_no);

		int closed_port;
		// Binds a free port and closes it at once, so that number is very likely unused when the
		// connect is tried.
		try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closed_port = probe.getLocalPort();
		}
		SocketIOPort nobody = new SocketIOPort("127.0.0.1:" + closed_port);
		try {
			nobody.open();
			fail("nothing listens there");
		}
		catch (IOException e) {
			// The failed connect surfaces as an IOException naming host and port, and the port
			// stays closed.
			assertEquals("Error connecting to 127.0.0.1:" + closed_port, e.getMessage());
		}
		assertFalse(nobody.isOpen());
	}
}
