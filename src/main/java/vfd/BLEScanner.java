/*
 * Runs one Bluetooth LE scan at a time and reports the devices it sees to a caller-supplied
 * CallbackFunc. _performLeScan configures the single shared LeScanCallback, starts the adapter
 * scan on the caller's thread and schedules a TimerTask that stops it. When autostop is set, the
 * scan callback can also run that task early. The callback keeps one BLEDevice per address in a
 * locked map, reports each new address once, folds later sightings into a running RSSI mean and
 * beeps for devices that match a name filter. When the scan ends, a copy of the map goes to
 * onScanFinished and the tone generator is released.
 */
package vfd;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class BLEScanner
{
    /**
     * True from the moment a scan is accepted until the stop task claims it; compareAndSet on both
     * ends lets only one scan run and only one stop finish it.
     */
    private AtomicBoolean scanning_flag = new AtomicBoolean(false);

    // =========================================
    protected CallbackFunc mCallbackfunc = null;
    /**
     * Set only while a name-filtered scan has beeped; guarded by the BLEScanner monitor because
     * the scan callback and the stop task both touch it.
     */
    private ToneGenerator toneG = null;



    /**
     * Throws on the first unmet precondition, checked in this order: no adapter, no LE feature,
     * adapter disabled; returning normally means a scan can be attempted.
     */
    public static void checkBluetoothLe(Context context)  throws Exception
    {
        final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if ( mBluetoothAdapter == null )
            throw new Exception("Device does not support Bluetooth");


        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
            throw new Exception("Device does not support Bluetooth LE");

        if ( !mBluetoothAdapter.isEnabled())
            throw new Exception("Bluetooth is turned off");


        return;
    }


    /**
     * Already false once the stop task has claimed the scan, even while its onScanFinished call is
     * still running.
     */
    public boolean isScanning()    { return scanning_flag.get(); }


    /**
     * Unfiltered scan without autostop, so it always runs until the timeout.
     */
    public void performLeScan(int timeout, CallbackFunc callbackfunc) throws IllegalArgumentException
    {
        _performLeScan(null,null,false,timeout,callbackfunc);
    }

    /**
     * The UUID string must parse with UUID.fromString, or IllegalArgumentException is thrown
     * before any scan starts; the adapter applies the filter itself.
     */
    public void performLeServiceScan(String target_service_uuid, boolean autostop, int timeout, CallbackFunc callbackfunc) throws IllegalArgumentException
    {

        _performLeScan(target_service_uuid,null,autostop,timeout,callbackfunc);
    }

    /**
     * A null or blank name is rejected here; _performLeScan would otherwise turn it into no filter
     * at all.
     */
    public void performLeNameScan(String name_filter, boolean autostop, int timeout, CallbackFunc callbackfunc) throws IllegalArgumentException
    {
        if ( name_filter==null  ) throw new IllegalArgumentException("name is null");
        if ( name_filter.trim().length()==0  ) throw new IllegalArgumentException("name is empty");
        _performLeScan(null,name_filter,autostop,timeout,callbackfunc);
    }

    /**
     * All argument handling comes before the busy check, so a malformed UUID or a null callback
     * throws even while another scan runs, whereas a well-formed call during a running scan
     * returns silently. The start is synchronous on the caller's thread; only the stop runs later.
     */
    private void   _performLeScan(String target_service_uuid, String name_filter, boolean autostop, int timeout, final CallbackFunc callbackfunc) throws IllegalArgumentException
    {
        final UUID service_uuid = target_service_uuid==null ? null :  UUID.fromString(target_service_uuid);

        // Blank names collapse to null, which means no name filtering in the callback.
        if ( name_filter==null ||  name_filter.trim().length()<=0 )  name_filter = null;

        // max timeout is 12 seconds
        if ( timeout<0 ) timeout = 0;
        // The timeout is in milliseconds for Timer.schedule: -5 becomes 0, which stops almost at
        // once, and 20000 becomes 12000.
        if ( timeout>12000 ) timeout = 12000;


        if ( callbackfunc == null ) throw new IllegalArgumentException("CallbackFunc is null");

        // ignore the request if a scan is already running
        if (!scanning_flag.compareAndSet(false,true))
            return;
        // Stored after the busy check, so a rejected call leaves the running scan's callback.
        mCallbackfunc = callbackfunc;

        final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();


        // stop at specified time
        final Timer timer = new Timer();
        // Runs on the timer thread at the timeout, or on the scan callback thread when autostop
        // triggers it, possibly more than once; the compareAndSet lets only the first run stop the
        // scan and report.
        final TimerTask stop_task = new TimerTask() { @Override public void run()
            {
                System.out.println("STOP ACTION");


                if ( scanning_flag.compareAndSet(true,false) ) {
                    // Cancelling the timer drops the pending timed run when autostop fired first,
                    // and it ends the timer's thread.
                    timer.cancel();
                    timer.purge();

                    // Must pass the same callback instance that started the scan.
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);

                    // A copy, so a later scan does not change what the caller was given.
                    Map<String,BLEDevice> scan_results = mLeScanCallback.getScanResult();
                    // Exceptions from the caller's handler are printed and swallowed, so the tone
                    // cleanup below still runs.
                    try {  callbackfunc.onScanFinished(scan_results.values());   }
                    catch (Exception ex) { ex.printStackTrace();  }
                }

                // The scan callback thread replaces the generator under the same lock.
                synchronized (BLEScanner.this)
                {
                    if ( toneG!=null )
                    {
                        try { toneG.release(); } catch (Exception ex) {}
                        toneG = null;
                    }
                }


            }
        };


        //-- set LeScanCallback properties ---
        mLeScanCallback.clearScanResult();
        // The callback object is reused across scans, so the previous scan's settings are reset
        // before this scan's settings are applied.
        mLeScanCallback.setNameFilter(null);
        mLeScanCallback.setStopAction(null);

        if ( name_filter!=null )  mLeScanCallback.setNameFilter(name_filter);
        // With autostop, the callback runs stop_task directly after the first device that passes
        // its checks, which ends the scan early.
        if ( autostop )           mLeScanCallback.setStopAction(stop_task);



        // ---------------------------------------------
        // ---------------------------------------------
        // ---------------------------------------------
        // start scan
        final Runnable scan_runnable = new Runnable()
        {
            @Override public void run()
            {
                // A service filter uses the adapter's filtered scan, so only advertisers of that
                // UUID reach the callback.
                if (service_uuid!=null)
                {
                    UUID filter[] = {service_uuid};
                    mBluetoothAdapter.startLeScan(filter, mLeScanCallback);
                }
                else
                {
                    mBluetoothAdapter.startLeScan(mLeScanCallback);
                }
            }
        };
        // Run inline rather than on another thread, so the scan has started before the timer is
        // armed and the timeout counts from here.
        scan_runnable.run();
        timer.schedule(stop_task, timeout);

        System.out.println("onScanStarted");
    }



    // ===================================================================
    // == Scan callback interface
    public interface CallbackFunc
    {
        /**
         * Called once per new address, on the scan callback thread while the result map is locked;
         * the object passed is separate from the one stored in the map.
         */
        void onDeviceFound(BLEDevice dev);
        /**
         * Called once per scan, after the adapter scan is stopped, from whichever thread ran the
         * stop task.
         */
        void onScanFinished(Collection<BLEDevice> scan_results);
    }

    /**
     * One instance serves every scan; its name filter and stop action are per-scan settings
     * written by _performLeScan.
     */
    private class LeScanCallback implements BluetoothAdapter.LeScanCallback
    {
        /**
         * Keyed by device address, so repeated advertisements from one device update a single
         * entry.
         */
        private Map<String,BLEDevice>  lookup_map = new HashMap<String, BLEDevice>();
        private String name_filter = null;
        private Runnable stop_action = null;

        public void clearScanResult()   { synchronized (lookup_map) { lookup_map.clear(); }  }
        /**
         * A copy taken under the lock, so callers read it while later scans change the map.
         */
        public Map<String,BLEDevice>  getScanResult()   { synchronized (lookup_map) { return new HashMap<String, BLEDevice>(lookup_map); }  }

        public void setNameFilter(String filter)  { name_filter = filter; }
        public void setStopAction(Runnable task)  { stop_action = task; }

        /**
         * Order matters: null checks, then the name filter and beep, then recording, then the stop
         * action, so autostop fires only for a device that was recorded.
         */
        @Override public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
        {
            // skip incomplete scan results
            if ( device==null )      { System.out.println("NULL Device");  return; }
            if ( device.getName()==null )     { System.out.println("NULL Name");    return; }
            if ( device.getAddress()==null )  { System.out.println("NULL Address"); return; }

            System.out.print(device.getAddress()+"  ");
            System.out.print("Device \""+device.getName()+"\"  rssi:"+rssi);
            System.out.println();



            // -- Process device name filter      -----------------

            if ( name_filter!=null )
            {
                // Case-insensitive prefix match: the filter "sens" accepts "Sensor-2" but not
                // "MySensor".
                if ( !device.getName().toLowerCase().startsWith(name_filter.toLowerCase()) )
                    return;



                // beep volume follows the signal strength
                int vol = (rssi+100)*3/2 + 10;
                if ( vol>100 ) vol = 100;
                if ( vol<25 )  vol = 25;
                if ( vol<50 )  vol = 50;

                // Each matching advertisement replaces the previous tone generator so only one is
                // held at a time; the stop task releases it under the same lock.
                synchronized (BLEScanner.this)
                {
                    if ( toneG!=null ) { try {toneG.stopTone(); toneG.release();} catch (Exception ex) {}  }
                    toneG = null;
                    try
                    {
                        // Alarm stream with volume on the 0 to 100 scale, playing a 50 ms tone.
                        toneG = new ToneGenerator(AudioManager.STREAM_ALARM, vol);
                        toneG.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 50);
                    }
                    catch (Exception ex) {}
                }
            }






            // -- Put device to lookup list  and mCallbackfunc.onDeviceFound() -----------------
            synchronized (lookup_map)
            {
                String address = device.getAddress();
                // First sighting of this address: store an entry and notify the caller once.
                if (!lookup_map.containsKey(address))
                {
                    BLEDevice devinfo = new BLEDevice(device.getAddress(),device.getName(),rssi);
                    lookup_map.put(address,devinfo);

                    try
                    {
                        if (mCallbackfunc!=null)
                            mCallbackfunc.onDeviceFound(new BLEDevice(device.getAddress(),device.getName(),rssi));
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
                else
                {
                    BLEDevice devinfo = lookup_map.get(address);
                    int N = devinfo.rssi_count;
                    // Incremental mean: with N=1, a mean of -60 and a new rssi of -70, the result
                    // is -70/2 + 0.5*(-60) = -65, and the count becomes 2.
                    devinfo.rssi_mean = ((double)rssi)/(N+1) + ((N/(N+1d)) * devinfo.rssi_mean);
                    devinfo.rssi_count = N+1;
                }
            }

            // Runs outside the map lock and after recording; it is non-null only for an autostop
            // scan.
            if ( stop_action!=null )
                stop_action.run();
        }
    };

    /**
     * An inner class, so each instance belongs to a BLEScanner; rssi_mean starts at the first
     * reading, with rssi_count 1.
     */
    public class BLEDevice
    {
        public String  address;
        public String  name;
        public double  rssi_mean;
        public int     rssi_count;

        public BLEDevice(String mac, String nm, int rssi)
        {
            address = mac;
            name = nm;
            rssi_mean = rssi;
            rssi_count = 1;
        }

    }

    /**
     * Created with the scanner and shared by all its scans, which is why _performLeScan clears and
     * reconfigures it each time.
     */
    private LeScanCallback  mLeScanCallback = new LeScanCallback();








}
