package vfd;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

/**
 * Classic Bluetooth SPP (RFCOMM) port to a paired device chosen by name prefix.
 */
public class BluetoothIOPort extends IOPort
{
    private static final UUID SPP_UUID = java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    protected boolean is_open = false;
    protected BluetoothSocket   socket = null;
    protected InputStream input = null;
    protected OutputStream output = null;
    private String error_message = "";

    /**
     * Shared by all instances; it remembers which socket type worked so later opens try only that
     * one.
     */
    public static volatile int bt_connection_type; // 0-unknown, 1-regular, 2-insecure


    public BluetoothIOPort(String btdevname)
    {
        super(btdevname);
    }



    public void checkConnectivity(Object context)  throws Exception
    {
        findBluetoothDevice();
    }

    public void open() throws IOException
    {
        if ( is_open ) return;
        BluetoothDevice btDevice = null;


        try
        {
              btDevice = findBluetoothDevice();


              // >>> Create a new socket for the device.

              // 1. Try regular socket first, if succeed store type
              // 2. If regular connect fail try insecure and store type
              // 3. If some type found at step 1 or 2 then skip all other steps

              if ( bt_connection_type==1 )
              {
                  // Once a type is cached, a failure is not retried with the other type; the error
                  // goes straight to the caller.
                  socket = btDevice.createRfcommSocketToServiceRecord(SPP_UUID);
                  socket.connect();
              }
              else
              if ( bt_connection_type==2 )
              {
                  socket = btDevice.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                  socket.connect();
              }
              else
              {
                  // --- try regular connection method ---
                  try {
                      socket = btDevice.createRfcommSocketToServiceRecord(SPP_UUID);
                      socket.connect();
                      bt_connection_type = 1; // sucess regular
                  }

                  // Cannot create a secure connection, try insecure
                  catch (Exception ex)
                  {
                      // The failed secure socket is closed before the insecure one replaces it.
                      if ( socket != null )  try { socket.close(); }      catch (Exception e) {}
                      try {
                          // ---------------------------------------------
                          // -- WORKAROUND IF REGULAR CONNECTION FAIL   --
                          // sleep 5 sec
                          Thread.sleep(5000);

                          socket = btDevice.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                          socket.connect();
                          bt_connection_type = 2; // success insecure
                      }
                      catch (Exception ex2)
                      {
                          // report both failures
                          throw new Exception("\r\n"+ex.toString()+"\r\n"+ex2.toString());
                      }

                  }
              }

            // Establish the output streams.
            input = socket.getInputStream();
            output = socket.getOutputStream();

            is_open = true;
            error_message = "";
        }
        catch (Exception ex)
        {
            if ( socket != null )  try { socket.close(); }      catch (Exception e) {}
            // These closes are unguarded and can throw IOException themselves, which replaces the
            // original error.
            if ( input  != null )  input.close();
            if ( output != null )  output.close();
            error_message = ex.toString();
            throw new IOException(error_message);
        }
    }

    public void close()
    {
        if ( !is_open ) return;

        //  close SOCKET
        if ( socket != null )
        try { socket.close(); } catch(IOException e2) {}

        // close INPUT
        if ( input != null )
        try { input.close(); } catch(IOException e2) {}

        // close OUTPUT
        if ( output != null )
        try { output.close(); } catch(IOException e2) {}

        socket = null;
        input = null;
        output = null;

        is_open = false;
    }

    public boolean isOpen() { return is_open; }
    public InputStream  getInputStream()  throws IOException
    {
        // After a failed open, the stored error explains why the stream is missing.
        if ( input == null ) throw new IOException(error_message.length()>0?error_message:"InputStream is null" );
        return input;
    }
    public OutputStream getOutputStream() throws IOException
    {
        if ( output == null ) throw new IOException(error_message.length()>0?error_message:"OutputStream is null" );
        return output;
    }
    public boolean isValid() { return true; }









    protected BluetoothDevice  findBluetoothDevice()  throws Exception
    {
        BluetoothDevice btDevice = null;
        // ------- Check if any bluetooth device attached to your phone
        final BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter == null)
            throw new Exception("Device does not support Bluetooth");

        if (!btAdapter.isEnabled())
            throw new Exception("Bluetooth is turned off");

        // ------- Search for already paired deviced
        Vector<BluetoothDevice> list = new Vector<BluetoothDevice>();
        Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
        if (pairedDevices.size() > 0)
        {
            for (BluetoothDevice loop_device : pairedDevices)
                // A device whose name is not known yet has a null name and matches nothing.
                if ( loop_device.getName()!=null && (loop_device.getName().equals(name) || loop_device.getName().indexOf(name)==0) )
                {
                    btDevice = loop_device;
                    list.add(btDevice);
                }
        }

        //------- Check if any device found
        if (btDevice == null)
            throw new Exception("No '"+name+"' found in list of paired bluetooth devices");

        // More than one prefix match is rejected instead of guessing, and the message lists every
        // match.
        if (list.size()>1)
        {
            String msg = "Only one paired '"+name+"' is allowed.\r\nFound "+list.size()+" paired items in Bluetooth list:";
            for (int a=0; a<list.size(); a++)
                msg = msg + "\r\n #"+(a+1)+": "+list.get(a).getName();
            list.clear();
            throw new Exception(msg);
        }
        list.clear();



        return btDevice;
    }


}
