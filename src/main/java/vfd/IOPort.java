package vfd;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A named, line-oriented link to a control unit; IOPortReader reads and writes its streams.
 */
public abstract class IOPort
{
	protected String name;

	public IOPort(String name)
	{
		this.name = name;
	}

	/**
	 * A failed check is reported by throwing, so callers must catch Exception.
	 */
	public abstract void checkConnectivity(Object context) throws Exception;
	public abstract void open() throws IOException;
	public abstract void close();
	public abstract boolean isOpen();
	public abstract InputStream getInputStream() throws IOException;
	public abstract OutputStream getOutputStream() throws IOException;
	public abstract boolean isValid();
}
