/*
 * Checks that IOPortReader.reopen_port can run again and again while another thread keeps taking
 * and releasing the read lock as the read loop does, and that the write lock is free after each
 * reopen. The port is an in-memory stub whose open flag is its only state, so only the locking is
 * exercised; the timeout turns a reopen that never gets the read lock into a failure.
 */
package vfd;

import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class IOPortReaderTest
{
	/** A port over streams in memory. */
	private static IOPort memoryPort()
	{
		// Reads see an empty stream at once and writes go to a fresh buffer on each call, so
		// nothing is sent or received.
		return new IOPort("memory") {
			private boolean open = false;
			@Override public void checkConnectivity(Object context) {}
			@Override public void open() { open = true; }
			@Override public void close() { open = false; }
			@Override public boolean isOpen() { return open; }
			@Override public InputStream getInputStream() { return new ByteArrayInputStream(new byte[0]); }
			@Override public OutputStream getOutputStream() { return new ByteArrayOutputStream(); }
			@Override public boolean isValid() { return true; }
		};
	}

	@Test(timeout = 10000)
	public void reopeningTakesBothLocksWhileTheReadLoopComesAndGoes() throws Exception
	{
		ControlUnitModel model = new ControlUnitModel();
		BoundedBuffer backwrite = new BoundedBuffer(20);
		MessageParser parser = new MessageParser(model, backwrite, 0, false);
		IOPortReader reader = new IOPortReader(new MessageBuffer(parser), backwrite, memoryPort(), 0, false);

		// As the read loop does: take the read lock, let it go, again and again.
		AtomicBoolean reading = new AtomicBoolean(true);
		Thread read_loop = new Thread(() -> {
			while (reading.get()) {
				// compareAndSet takes the lock only when it is free, so this thread and
				// reopen_port contend for it as the read loop does.
				if (reader.port_read_lock.compareAndSet(false, true)) {
					reader.port_read_lock.set(false);
				}
			}
		});
		// A daemon thread, so a loop left spinning after a timeout cannot keep the JVM alive.
		read_loop.setDaemon(true);
		read_loop.start();
		try {
			for (int i = 0; i < 20000; i++) {
				reader.reopen_port();
				// After every reopen the write lock must be back to false.
				assertFalse(reader.port_write_lock.get());
			}
		}
		finally {
			// The spinning thread is stopped first, then the parser, whether the loop passed or an
			// assertion failed.
			reading.set(false);
			parser.stop();
		}
	}
}
