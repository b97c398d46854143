/*
 * Opens a GATT connection to one device address, finds one service by UUID and blocks the caller
 * of open() until that service's notify and indicate characteristics are enabled. The GATT
 * callback drives the connection: STATE_CONNECTED starts service discovery, onServicesDiscovered
 * fills enableList, and onDescriptorWrite writes one descriptor per call until the list is empty,
 * then sets is_open and releases open_done_latch. Reads and writes also block, each on its own
 * latch, which the matching callback, a disconnect or a refused request counts down. Subclasses
 * get the characteristic set through loadCharacteristicList and every successful read, write and
 * notification through onCharacteristicUpdated.
 */
package vfd;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

abstract public class BaseService
{
    /**
     * When false, the per-event logging in the GATT callback is skipped, though some events still
     * print unconditionally.
     */
    protected static final boolean DEBUG = false;

    // ------------------------------------------------------------
    private Context   context = null;
    /**
     * Resolved to a device by getRemoteDevice in open.
     */
    private String    s_address = null;
    /**
     * Parsed with UUID.fromString each time services are discovered, so a malformed string throws
     * there, on the callback thread.
     */
    private String    s_service_uuid = null;

    /**
     * Notified from the GATT callback thread for each connection state and once the service is
     * ready.
     */
    private ConnectionCallback  callback = null;

    // --- service state ---
    private volatile boolean is_open = false;
    /**
     * Set only when service discovery succeeds and cleared on disconnect; reads and writes return
     * false while it is null.
     */
    private BluetoothGatt        bluetoothGatt        = null;
    private BluetoothGattService bluetoothGattService = null;

    // --- internal ---
    private Vector<BluetoothGattCharacteristic>  enableList = new Vector<BluetoothGattCharacteristic>();
    /**
     * Created per open attempt and counted down when the open completes or fails; the waiting open
     * holds this object's monitor the whole time.
     */
    private CountDownLatch  open_done_latch = null;
    /**
     * Non-null only while a read or write waits; the callbacks test it before counting down.
     */
    private CountDownLatch  readwrite_done_latch = null;
    /**
     * Written by the request thread and read by the waiting caller after the latch opens.
     */
    private volatile boolean readwrite_result;

    // ------------------------------------------------------------
    abstract protected void loadCharacteristicList(BluetoothGatt svc);
    /**
     * Called on the GATT callback thread after each successful read or write completion and for
     * each notification or indication.
     */
    abstract protected void onCharacteristicUpdated(BluetoothGattCharacteristic charac);
    abstract protected void onAllCharacteristicUpdated();


    /**
     * These methods run on the GATT callback thread, so any of this object's synchronized methods
     * called from them waits until a blocked open, read or write returns.
     */
    public interface ConnectionCallback
    {
        void  on_STATE_CONNECTING();
        void  on_STATE_CONNECTED();
        void  on_STATE_DISCONNECTING();
        void  on_STATE_DISCONNECTED();

        /**
         * Fires just after open's latch is released, as the last step of the descriptor chain.
         */
        void  on_SERVICES_DISCOVERED();
    }



    // ------------------------------------------------------------
    public BaseService(String devname, Context context,String mac_address,String svc_uuid,  ConnectionCallback callback)
    {
        // Only stores the arguments; nothing connects until open.
        this.context = context;
        this.s_address = mac_address;
        this.s_service_uuid = svc_uuid;
        this.callback = callback;

    }


    /**
     * The argument must be a Context, or the cast throws ClassCastException; the checks run in
     * order and the first unmet one throws.
     */
    public void checkConnectivity(Object context)  throws Exception
    {
        final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if ( mBluetoothAdapter == null )
            throw new Exception("Device does not support Bluetooth");


        if (!((Context)context).getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
            throw new Exception("Device does not support Bluetooth LE");

        if ( !mBluetoothAdapter.isEnabled())
            throw new Exception("Bluetooth is turned off");

    }

    /**
     * Synchronized, so it waits while open, close, a read or a write holds the monitor.
     */
    public synchronized boolean isOpen() { return is_open; }

    /**
     * Blocks until the connection attempt ends and returns normally only when the service was
     * found and the descriptor chain reached its end; otherwise it throws IOException.
     */
    public synchronized void open() throws IOException
    {
        if ( is_open ) return;

        // ---------------------------------------------------------------
        // Connect to the Gatt service
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(s_address);


        // A fresh latch and an empty enableList per attempt, so nothing left from an earlier
        // attempt is released or enabled.
        open_done_latch = new CountDownLatch(1);
        enableList.clear();
        // autoConnect false makes this a direct connection attempt; every event arrives in
        // mGattCallback.
        BluetoothGatt pending_gatt = device.connectGatt(context, false, mGattCallback);

        // An interrupted wait gives the attempt up, so it is closed before it can open later.
        try { open_done_latch.await(); } catch (InterruptedException ex) { ex.printStackTrace(); if ( pending_gatt!=null ) pending_gatt.close(); }
        // A failure, a disconnect or an interrupt releases the latch with is_open still false.
        if ( !is_open ) {
            throw new IOException("Open failed");
        }


        // ---------------------------------------------------
        if ( bluetoothGatt  == null ) {
            throw new IOException("GattService not open");
        }


        // A missing service leaves enableList empty, so the chain sets is_open at once and open
        // gets here; close undoes that before the exception.
        if ( bluetoothGattService == null ) {
            close();
            throw new IOException("GattService \"" + s_service_uuid + "\" not found");
        }


    }

    /**
     * Only requests the disconnect; the STATE_DISCONNECTED callback clears is_open and
     * bluetoothGatt and closes the client later, so isOpen can stay true briefly after this
     * returns.
     */
    public synchronized void  close()
    {
        if (!is_open) return;


        try { if (bluetoothGatt  != null) bluetoothGatt.disconnect(); }
        catch (Exception ex) { System.out.println(ex.getMessage()); }
    }

    /**
     * Blocks the caller until the request finishes. The result is the value readCharacteristic
     * returned, so it tells whether the request was accepted, not the status later passed to
     * onCharacteristicRead; the value read reaches the subclass through onCharacteristicUpdated.
     */
    protected synchronized boolean readCharacteristic(final BluetoothGattCharacteristic characteristic)
    {
        if (  bluetoothGatt == null ) return false;
        if ( characteristic==null ) { System.out.println("readCharacteristic(null)"); return false;  }



        // Waits for the completion callback, whatever its status, for a disconnect, or for the
        // request to be refused.
        readwrite_done_latch = new CountDownLatch(1);
        // Captured in a local so the request thread counts down this request's latch even after
        // the field is cleared.
        final CountDownLatch request_latch = readwrite_done_latch;
        Runnable readchar_runnable = new Runnable()  {

                @Override public void run()
                {
                    readwrite_result = bluetoothGatt.readCharacteristic(characteristic);
                    // A refused request gets no callback.
                    if ( !readwrite_result ) request_latch.countDown();
                }
        };
        // Issued on a separate thread while this thread waits on the latch.
        new Thread(readchar_runnable).start();

        // Stays false if the wait is interrupted.
        boolean result = false;
        try { readwrite_done_latch.await(); result = readwrite_result; }
        catch (InterruptedException ex) { ex.printStackTrace(); }

        // Cleared so a late callback finds no latch to count down.
        readwrite_done_latch = null;

        return result  ;
    }

    /**
     * Same blocking pattern as readCharacteristic; the characteristic must already carry the value
     * to send.
     */
    protected synchronized boolean writeCharacteristic(final BluetoothGattCharacteristic characteristic)
    {
        if (  bluetoothGatt == null ) return false;
        if ( characteristic==null ) { System.out.println("writeCharacteristic(null)"); return false;  }


        readwrite_done_latch = new CountDownLatch(1);
        final CountDownLatch request_latch = readwrite_done_latch;
        Runnable writechar_runnable = new Runnable()  {

                @Override public void run()
                {
                    readwrite_result = bluetoothGatt.writeCharacteristic(characteristic);
                    // A refused request gets no callback.
                    if ( !readwrite_result ) request_latch.countDown();
                }
        };
        new Thread(writechar_runnable).start();

        boolean result = false;
        try { readwrite_done_latch.await(); result = readwrite_result; }
        catch (InterruptedException ex) { ex.printStackTrace(); }

        readwrite_done_latch = null;

        return result  ;
    }


    /**
     * Runs on a Bluetooth callback thread, not on the thread blocked in open, read or write, and
     * it releases those waiters through the latches.
     */
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback()
    {
        @Override public void onConnectionStateChange(BluetoothGatt gatt, int status, int newstate)
        {
            if ( DEBUG )
            System.out.println("Event onConnectionStateChange("+gatt+","+status+","+newstate+")");

            // A failed attempt or a lost link (a non-success status with STATE_DISCONNECTED) is
            // handled as a disconnect below.
            if ( status != BluetoothGatt.GATT_SUCCESS  &&  newstate != BluetoothProfile.STATE_DISCONNECTED )
            {
                System.out.println("GATT FAILED");
                // Any other non-success status ends the connection attempt; blocked callers are
                // released and see is_open still false.
                gatt.close();
                // unlock waiting threads
                if ( readwrite_done_latch!=null ) readwrite_done_latch.countDown();
                if ( open_done_latch!=null )      open_done_latch.countDown();
                return;
            }

            switch ( newstate )
            {
                case BluetoothProfile.STATE_CONNECTING:      if ( DEBUG ) System.out.println("STATE_CONNECTING");
                    callback.on_STATE_CONNECTING();
                    break;

                // Connecting alone does not finish open; the process continues in
                // onServicesDiscovered.
                case BluetoothProfile.STATE_CONNECTED:       if ( DEBUG ) System.out.println("STATE_CONNECTED");
                    callback.on_STATE_CONNECTED();
                    gatt.discoverServices();
                    break;

                case BluetoothProfile.STATE_DISCONNECTING:   if ( DEBUG ) System.out.println("STATE_DISCONNECTING");
                    callback.on_STATE_DISCONNECTING();
                    break;

                case BluetoothProfile.STATE_DISCONNECTED:  if ( DEBUG )  System.out.println("STATE_DISCONNECTED");

                    // Cleared before the latches are released, so a woken open or read sees the
                    // closed state.
                    is_open = false;
                    bluetoothGatt = null;

                    // unlock waiting threads; a waiting read or write holds the monitor that the
                    // callback's close needs
                    if ( readwrite_done_latch!=null ) readwrite_done_latch.countDown();
                    if ( open_done_latch!=null )      open_done_latch.countDown();

                    callback.on_STATE_DISCONNECTED();
                    // Releases the client for this connection; a later open creates a new one.
                    gatt.close();
                    // clear  service attributes
                    loadCharacteristicList(null);
                    bluetoothGattService = null;
                    break;

                default: System.out.println("STATE_???????");
                    break;
            }
        }

        // A failed discovery disconnects, and the resulting STATE_DISCONNECTED releases open with
        // is_open false.
        @Override public void onServicesDiscovered(BluetoothGatt gatt, int status)
        {
            System.out.println("Event onServicesDiscovered("+gatt+","+status+")");

            if ( status != BluetoothGatt.GATT_SUCCESS  )
            {
                System.out.println("GATT FAILED");
                gatt.disconnect();
                return;
            }

            // ----- here we have full Gatt service
            bluetoothGatt = gatt;
            // getService returns null when the device lacks the service, and the chain below then
            // has nothing to enable.
            bluetoothGattService  = bluetoothGatt.getService(UUID.fromString(s_service_uuid));

            if (  bluetoothGattService!= null)
            {
                printGattService(bluetoothGattService);
                loadCharacteristicList(bluetoothGatt);


                // ------- enable all current notification characteristic

                // set notification property to characterisrics
                for (BluetoothGattCharacteristic chr: bluetoothGattService.getCharacteristics())
                {

                    // skip unspecified characteristics
                    final int prop = chr.getProperties();

                    boolean feature_notify = (prop & BluetoothGattCharacteristic.PROPERTY_NOTIFY)>0;
                    boolean feature_indicate = (prop & BluetoothGattCharacteristic.PROPERTY_INDICATE)>0;
                    // Only characteristics that can notify or indicate join the chain.
                    if ( !feature_notify  &&  !feature_indicate )  continue;


                    // put to enable-list
                    enableList.add(chr);
                }

            }


            // Starts the descriptor chain by hand. Each real descriptor write completion calls
            // back into onDescriptorWrite for the next one, so the writes go out one at a time;
            // with an empty list, this call finishes the open directly.
            onDescriptorWrite(null,null,BluetoothGatt.GATT_SUCCESS);
        }




        // The waiter is released whatever the status, but only a successful read reaches the
        // subclass.
        @Override public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            if ( DEBUG )
            System.out.println("Event onCharacteristicRead("+gatt+","+characteristic+","+status+")");

            if (  readwrite_done_latch!=null )  readwrite_done_latch.countDown();
            if ( status != BluetoothGatt.GATT_SUCCESS ) return;


            // ---- process device characteristic ---
            onCharacteristicUpdated(characteristic);
        }

        @Override public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            if ( DEBUG )
            System.out.println("Event onCharacteristicWrite("+gatt+","+characteristic+","+status+")");

            if (  readwrite_done_latch!=null )  readwrite_done_latch.countDown();
            if ( status != BluetoothGatt.GATT_SUCCESS ) return;


            // ---- process device characteristic ---
            onCharacteristicUpdated(characteristic);
        }

    // Updates pushed by enabled notifications or indications; no latch is involved.
    @Override public void  onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
    {
        if ( DEBUG )
        System.out.println("Event onCharacteristicChanged("+gatt+","+characteristic+")");


        // ---- process device characteristic ---
        onCharacteristicUpdated(characteristic);
    }




    // The status is not checked, so a failed descriptor write still moves on to the next
    // characteristic.
    @Override public void onDescriptorWrite(BluetoothGatt gatt,BluetoothGattDescriptor descriptor, int status)
    {
        if ( DEBUG )
            System.out.println("Event onDescriptorWrite("+gatt+","+descriptor+","+status+")");

        // ---- loop for all notify characteristics ---
        if ( !enableList.isEmpty() )
        {
            // Taken from the front, so characteristics are enabled in the order the service listed
            // them.
            BluetoothGattCharacteristic chr = enableList.remove(0);

            final int prop = chr.getProperties();
            boolean feature_notify = (prop & BluetoothGattCharacteristic.PROPERTY_NOTIFY)>0;
            boolean feature_indicate = (prop & BluetoothGattCharacteristic.PROPERTY_INDICATE)>0;
            if ( feature_notify  ||  feature_indicate )
            {
                if ( DEBUG ) System.out.println("    > NOTIFY/INDICATE enabled " + chr.getUuid());
                // Enables local delivery; the device starts sending only after the descriptor
                // write below.
                bluetoothGatt.setCharacteristicNotification(chr,true);
                BluetoothGattDescriptor desc = chr.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                // Without the descriptor nothing can be written, so the chain goes on with the next.
                if ( desc == null ) { onDescriptorWrite(gatt, null, BluetoothGatt.GATT_SUCCESS); return; }

                // When both are supported, indication is chosen.
                if ( feature_indicate )
                    desc.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                else if ( feature_notify )
                    desc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

                bluetoothGatt.writeDescriptor(desc);
            }
        }
        else
        {
            // ---- check enable complete

            is_open = true;
            // is_open is set first, so open sees true when it wakes.
            open_done_latch.countDown();
            callback.on_SERVICES_DISCOVERED();
        }
    }


    };





    /**
     * Logs whether the service is present, then lists its characteristics.
     */
    static private void printGattService(BluetoothGatt gatt,String servuuid)
    {
        BluetoothGattService s = gatt.getService(UUID.fromString(servuuid));
        System.out.println("serice "+servuuid+" "+(s!= null ?"found":"not found"));

        if (s!= null)   printGattService(s);
    }

    /**
     * Prints each characteristic's UUID with its raw property bits; a null service prints nothing.
     */
    static private void printGattService(BluetoothGattService s)
    {
        if ( s!=null )
        {
            List<BluetoothGattCharacteristic> clist  = s.getCharacteristics();
            for (BluetoothGattCharacteristic c : clist  )
            {
                int p  = c.getProperties();
                String ln = " --> " + c.getUuid()+",Properties="+p;
                System.out.println(ln);
            }
        }
    }



}
