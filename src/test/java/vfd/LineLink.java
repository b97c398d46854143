/*
 * Joins a port to a model: the parser writes its replies into backwrite, the buffer hands lines to
 * the parser, and the reader moves bytes between the port, the buffer and backwrite. The port is
 * opened before the reader is built, and the buffer starts before the reader.
 */
package vfd;

import java.io.IOException;
import java.util.concurrent.Callable;

/** The line protocol over a port, joined as ApplicationService joins it to the BLE port. */
final class LineLink
{
	final ControlUnitModel model = new ControlUnitModel();
	final BoundedBuffer backwrite = new BoundedBuffer(20);
	private final MessageBuffer buffer;
	private final IOPortReader reader;

	LineLink(IOPort port) throws IOException
	{
		buffer = new MessageBuffer(new MessageParser(model, backwrite, 2000, false));
		port.open();
		reader = new IOPortReader(buffer, backwrite, port, 5000, false);
		buffer.start();
		reader.start();
	}

	void stop()
	{
		// The reader is stopped and awaited first, then the buffer, so the buffer is not stopped
		// while the reader may still hand it lines.
		reader.stop();
		while (reader.isRunning()) {
			Thread.yield();
		}
		buffer.stop();
		while (buffer.isRunning()) {
			Thread.yield();
		}
	}

	static void waitFor(String what, Callable<Boolean> condition) throws Exception
	{
		// A fixed five-second limit, polled every 10 ms; an exception from the condition ends the
		// wait at once.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(10);
		}
	}
}
