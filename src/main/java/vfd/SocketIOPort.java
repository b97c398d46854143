/*
 * Connects to a TCP endpoint named as "host" or "host:port" and exposes the socket's streams
 * through IOPort. The constructor splits the name at the last colon. open connects and stores the
 * streams, and close shuts them and clears the fields. is_open guards both calls, so repeating
 * either one does nothing. checkConnectivity uses Android's ConnectivityManager to check for an
 * active network.
 */
package vfd;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SocketIOPort extends IOPort
{
    protected boolean is_open = false;

	protected String ip_address;
	protected int ip_port_no;
	public final int DEFAULT_IP_PORT_NO = 48000;
	
	protected Socket socket = null;
	protected InputStream input = null;
	protected OutputStream output = null;

	public SocketIOPort(String address)
	{
		super(address);
		this.name = this.name.trim();

		// E.g. "myhost:5000" gives host "myhost" and port 5000. For "myhost:abc" the parse fails,
		// port stays -1, and the whole name becomes the host with port 48000.
		int i_ip_port = this.name.lastIndexOf(':');
		
		if (i_ip_port == -1)
		{
			this.ip_address = this.name;
			this.ip_port_no = DEFAULT_IP_PORT_NO;
		}
		else
		{
			String s = this.name.substring(0, i_ip_port).trim();
			String p = this.name.substring(i_ip_port+1).trim();

			int port = -1;
			try {port = Integer.parseInt(p);}
			catch (NumberFormatException e) {}
			
			if ((port >= 0) && (port <= 65535))
			{
				this.ip_address = s;
				this.ip_port_no = port;
			}
			else
			{
				this.ip_address = this.name;
				this.ip_port_no = DEFAULT_IP_PORT_NO;
			}
		}
	}

	@Override
    public void checkConnectivity(Object context) throws Exception
    {
        // context must be an Android Context, otherwise the cast throws ClassCastException.
        ConnectivityManager my_connectivity_manager = (ConnectivityManager) ((Context) context).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo my_network_info = my_connectivity_manager.getActiveNetworkInfo();

        if (my_network_info == null)
        {
            throw new Exception("No Network");
        }

        if (!my_network_info.isAvailable())
        {
            throw new Exception("No Network");
        }

        if (!my_network_info.isConnected())
        {
            throw new Exception("Not connected to a Network");
        }
    }

	@Override
	public void open() throws IOException
	{
	    if (is_open) return;

		System.out.println("socket.open(): " + this.name);

		try
		{
			// if success: socket is connected
			this.socket = new Socket(this.ip_address, this.ip_port_no);
			input  = this.socket.getInputStream();
			output = this.socket.getOutputStream();
		    is_open = true;
		}
		catch (IOException e)
		{
			this.socket = null;
			this.input = null;
			this.output = null;
		    is_open = false;
			// The original exception is replaced by one that names the host and port.
			throw (new IOException("Error connecting to " + this.ip_address + ":" + this.ip_port_no));
		}
	}

	@Override
	public void close()
	{
	    if (!is_open) return;

		try {if (this.socket != null) socket.close();}
		catch (IOException e) {}

		try {if (this.input != null) input.close();}
		catch (IOException e) {}

		try {if (this.output != null) output.close();}
		catch (IOException e) {}

		this.socket = null;
		this.input = null;
		this.output = null;
	    is_open = false;
	}

	@Override
	public boolean isOpen()
	{
		return (this.is_open);
	}

	@Override
	public InputStream getInputStream() throws IOException
	{
		// Null here means the port is closed or never opened.
		if (this.input == null) throw new IOException("InputStream is null");
		return this.input;
	}
	
	@Override
	public OutputStream getOutputStream() throws IOException
	{
		if (this.output == null) throw new IOException("OutputStream is null");
		return this.output;
	}

	@Override
	public boolean isValid()
	{
		return true;
	}
}
