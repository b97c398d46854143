/*
 * Owns the link to the control unit: it keeps one ControlUnitModel and one BoundedBuffer for its
 * whole life, and startRuntimeEngine scans for devices by name, opens a port to the best match and
 * starts a MessageBuffer and IOPortReader that feed a MessageParser bound to the model. The scan
 * reports through mScanCallback, which counts down a CountDownLatch the starting thread waits on,
 * so startRuntimeEngine blocks until the scan ends. The activity therefore calls it from a worker
 * thread. stopRuntimeEngine and the failure path stop the reader before the buffer and spin until
 * each thread has stopped.
 */
package com.brinebex;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import vfd.BLEScanner;
import vfd.BoundedBuffer;
import vfd.ControlUnitModel;
import vfd.IOPortReader;
import vfd.MessageBuffer;
import vfd.MessageParser;
import vfd.TremorService;
import vfd.TremorServiceIOPort;

public class ApplicationService {
	// Class Constants and types
	public static final String RESULT_OK = "OK";
	public static final boolean SHOW_DEBUG = false;
	
	// Class attributes
	private ControlUnitModel controlunitmodel = null;
	private BoundedBuffer backwrite = null;
	private IOPortReader reader = null;
	private MessageBuffer buffer = null;
	/**
	 * Set only after both worker threads have started; cleared by stopRuntimeEngine and by a
	 * failed start.
	 */
	private boolean mRunning = false;
	private boolean hasJXYAttribute = false;
	private boolean hasEFIXAttribute = false;
	/**
	 * Reset to empty at each start and set only on success; the activity shows it as the title.
	 */
	public String ConnectedDeviceName = "";
	public Context context = null;	// workaround
	
	/*
	 * 
	 * Method for discovering TKS-tremor
	 * 
	 */
	private CountDownLatch scan_finished_latch = null;
	private List<BLEScanner.BLEDevice> scan_results = null;
	
	/**
	 * Bluetooth LE scan callback function.
	 * 
	 * This function is called from the scanning object BLEScanner from its internal thread context.
	 * It will be called when the scanning has completed.
	 */
	private BLEScanner.CallbackFunc mScanCallback = new BLEScanner.CallbackFunc()
	{
		/**
		 * Called from scanning object thread context, when scan has completed.
		 */
		public void onScanFinished(Collection<BLEScanner.BLEDevice> devices) 
		{
			// A non-null list here marks a completed scan; a null value after the wait is reported
			// as "Scan Failed".
			scan_results = new ArrayList<BLEScanner.BLEDevice> (devices);
			if (scan_finished_latch != null) {
				scan_finished_latch.countDown();
			}
		}

		@Override
		public void onDeviceFound(BLEScanner.BLEDevice device) {} // Do nothing
	};
	
	// Class methods
	public ApplicationService() 
	{
		super();
		controlunitmodel = new ControlUnitModel();
		backwrite = new BoundedBuffer(20);
	}

	@Override
	public void finalize()
	{
		// Stops the worker threads if the service is collected while still running.
		if (mRunning) {
			stopRuntimeEngine();
		}
	}
	
	public ControlUnitModel getControlUnitModel()
	{
		return controlunitmodel;
	}
	
	public BoundedBuffer getBackwrite()
	{
		return backwrite;
	}
	
	public boolean isRunning()
	{
		return mRunning;
	}
	
	public boolean hasJXYAttribute()
	{
		return hasJXYAttribute;
	}
	
	public boolean hasEFIXAttribute()
	{
		return hasEFIXAttribute;
	}
	
	/**
	 * Check that bluetooth_le subsystem exist.
	 * Will throw exception if anything failed.
	 */
	static public void checkBluetooth (Context context) throws Exception
	{
		BLEScanner.checkBluetoothLe(context);
	}
	
	public String startRuntimeEngine(Context context)
	{
		ConnectedDeviceName = "";
		String s_result = RESULT_OK;
		
		// workaround
		this.context = context;
		
		// Drops outgoing data left from an earlier session before the new parser is built around
		// the same buffer.
		backwrite.clear();
		
		controlunitmodel.setMode(ControlUnitModel.MODE_NOT_CONNECTED);
		
		MessageParser parser = new MessageParser(controlunitmodel, backwrite, 2000, false);
		
		hasJXYAttribute = false;
		hasEFIXAttribute = false;
		
		try 
		{
			BLEScanner.checkBluetoothLe(context);
			
			// Create an instance of the BLEScanner
			final BLEScanner ble_scanner = new BLEScanner();
			// Capture the instance (and callback) in a runnable object.
			Runnable searchAction = new Runnable()
			{
				public void run() 
				{
					// Scan for TKS-Tremor devices; results are delivered to mScanCallback
					ble_scanner.performLeNameScan("TKS-Tremor", false, 1200, mScanCallback);
				}	
			};
			
			controlunitmodel.broadcastEngineStartUp();
			
			scan_finished_latch = new CountDownLatch(1);
			scan_results = null;
			// run is called on this thread rather than on a new one; the latch wait below covers
			// the callback arriving from the scanner's own thread.
			searchAction.run();
			try 
			{
				scan_finished_latch.await();
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
				throw e;
			}
			
			if (scan_results == null)
			{
				throw new Exception("Scan Failed");
			}
			
			// An empty first scan is retried once; two empty scans in a row end the start with an
			// error.
			if (scan_results.isEmpty())
			{
				// Retry the scan once
				scan_finished_latch = new CountDownLatch(1);
				scan_results = null;
				searchAction.run();
				try
				{
					scan_finished_latch.await();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
					throw e;
				}
				
				if (scan_results == null)
				{
					throw new Exception("Scan Failed");
				}
				else if (scan_results.isEmpty())
				{
					throw new Exception("No Device found during Bluetooth LE Scan");
				}
			}

			// Select the TKS-Tremor with the best average RSSI
			double best_rssi = Double.NEGATIVE_INFINITY;
			String address = null;
			String name = null;
			
			for (BLEScanner.BLEDevice device : scan_results)
			{
				System.out.println(device.address+" \""+device.name+"\" "+device.rssi_mean+" "+device.rssi_count);
				if (device.name.toLowerCase().startsWith("TKS-Tremor".toLowerCase()))
				{
					if (device.rssi_mean > best_rssi)
					{
						best_rssi = device.rssi_mean;
						address = device.address;
						name = device.name;
					}
				}
			}
			
			if (address == null) {
				throw new Exception("No TKS-Tremor found during Bluetooth LE Scan");
			}

			System.out.println(name+" "+address+" found");
			TremorServiceIOPort port = new TremorServiceIOPort(name, context, address, TremorService.UUID_SERVICE);
			// A failed connectivity check or open throws, which sends control to the cleanup in
			// the catch.
			port.checkConnectivity(context);
			port.open();

			buffer = new MessageBuffer(parser);
			reader = new IOPortReader(buffer, backwrite, port, 5000, true);

			// Start message handling
			buffer.start();
			reader.start();
			mRunning = true;

			// Read only after the port is open, since the attribute flags come from the connected
			// device.
			hasJXYAttribute = port.has_attribute_JXY();
			hasEFIXAttribute = port.has_attribute_EFIX();
			
			ConnectedDeviceName = name;
		}
		catch (Exception ex)
		{
			// Mirrors stopRuntimeEngine; reader and buffer may hold threads from this attempt or
			// still be null when the failure came earlier.
			if (backwrite != null) {
				backwrite.clear();
			}
			if (reader != null)
			{
				reader.stop();
				while(reader.isRunning()) {
					Thread.yield();
				}
				reader = null;
			}
			if (buffer != null)
			{
				buffer.stop();
				while(buffer.isRunning()) {
					Thread.yield();
				}
				buffer = null;
			}
			mRunning = false;
			
			String s_message = ex.getMessage();
			// Falls back to toString for exceptions without a message, so the returned error text
			// is never blank.
			if (s_message == null || s_message.trim().length() == 0) {
				s_message = ex.toString();
			}
			s_result = "Error opening port: \""+s_message+"\"";
		}
		
		// workaround
		this.context = null;
		
		return s_result;
	}
	
	/**
	 * Stops the reader, then the buffer, busy-waiting with Thread.yield until each reports it has
	 * stopped. Every step is null-checked, so a call when nothing was started only clears
	 * backwrite and mRunning.
	 */
	public void stopRuntimeEngine()
	{
		if (backwrite != null) {
			backwrite.clear();
		}
		if (reader != null)
		{
			reader.stop();
			while(reader.isRunning()) {
				Thread.yield();
			}
			reader = null;
		}
		if (buffer != null)
		{
			buffer.stop();
			while(buffer.isRunning())
			{
				Thread.yield();
			}
			buffer = null;
		}
		mRunning = false;
	}
}
