/*
 * Stand-in for a TKS-Tremor box, the Bluetooth LE device that the app sets up. The box is a device
 * and can't be had here, so this plain peripheral lives in Robolectric's Bluetooth shadows: it
 * advertises its name to LE scans, takes the GATT connection, offers the Tremor service with the
 * characteristics that vfd.TremorService names, answers reads from its stored values, stores
 * writes, returns to its defaults on Dispatch 100, and can push a change as a box does.
 */
package tremorbox;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import vfd.TremorService;

public class TremorBox
{
	private static final int DISPATCH_DEFAULTS = 100;
	/** The status a phone reports when a connection attempt finds no peer. */
	private static final int GATT_ERROR = 133;
	private static final long ADVERTISING_INTERVAL_MS = 100;
	private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	private static final int TEXT = -1;
	private static final int READ = BluetoothGattCharacteristic.PROPERTY_READ;
	private static final int WRITE = BluetoothGattCharacteristic.PROPERTY_WRITE;
	private static final int NOTIFY = BluetoothGattCharacteristic.PROPERTY_NOTIFY;

	/** Boxes switched on, by address: the GATT shadow finds the box of a connection here. */
	private static final Map<String, TremorBox> switched_on = new ConcurrentHashMap<String, TremorBox>();

	/** One characteristic of the box: its name in the line protocol, UUID, format and properties. */
	private static final class Characteristic
	{
		final String name;
		final UUID uuid;
		final int format;
		final int properties;
		final Object factory_default;

		Characteristic(String name, String uuid, int format, int properties, Object factory_default)
		{
			this.name = name;
			this.uuid = UUID.fromString(uuid);
			this.format = format;
			this.properties = properties;
			this.factory_default = factory_default;
		}
	}

	private static final Characteristic[] TABLE = {
		new Characteristic(TremorService.STRING_Notify, TremorService.UUID_Notify, TremorService.FORMAT_Notify, READ | NOTIFY, 0),
		new Characteristic(TremorService.STRING_DriveMap, TremorService.UUID_DriveMap, TremorService.FORMAT_DriveMap, READ | WRITE, 1),
		new Characteristic(TremorService.STRING_LL, TremorService.UUID_LL, TremorService.FORMAT_LL, READ | WRITE, 20),
		new Characteristic(TremorService.STRING_LC, TremorService.UUID_LC, TremorService.FORMAT_LC, READ | WRITE, 5),
		new Characteristic(TremorService.STRING_CC, TremorService.UUID_CC, TremorService.FORMAT_CC, READ | WRITE, 0),
		new Characteristic(TremorService.STRING_CR, TremorService.UUID_CR, TremorService.FORMAT_CR, READ | WRITE, 5),
		new Characteristic(TremorService.STRING_RR, TremorService.UUID_RR, TremorService.FORMAT_RR, READ | WRITE, 20),
		new Characteristic(TremorService.STRING_Ref, TremorService.UUID_Ref, TremorService.FORMAT_Ref, READ | WRITE, 120),
		new Characteristic(TremorService.STRING_Gain, TremorService.UUID_Gain, TremorService.FORMAT_Gain, READ | WRITE, 23),
		new Characteristic(TremorService.STRING_Deadband, TremorService.UUID_Deadband, TremorService.FORMAT_Deadband, READ | WRITE, 5),
		new Characteristic(TremorService.STRING_XCorr, TremorService.UUID_XCorr, TremorService.FORMAT_XCorr, READ | WRITE, 0),
		new Characteristic(TremorService.STRING_RSA, TremorService.UUID_RSA, TremorService.FORMAT_RSA, READ | WRITE, 1),
		new Characteristic(TremorService.STRING_ZS, TremorService.UUID_ZS, TremorService.FORMAT_ZS, READ | WRITE, 60),
		new Characteristic(TremorService.STRING_RS, TremorService.UUID_RS, TremorService.FORMAT_RS, READ | WRITE, 40),
		new Characteristic(TremorService.STRING_RSF, TremorService.UUID_RSF, TremorService.FORMAT_RSF, READ | WRITE, 50),
		new Characteristic(TremorService.STRING_RangeGain, TremorService.UUID_RangeGain, TremorService.FORMAT_RangeGain, READ | WRITE, 1),
		new Characteristic(TremorService.STRING_EFIX, TremorService.UUID_EFIX, TremorService.FORMAT_EFIX, READ | WRITE, 1),
		new Characteristic(TremorService.STRING_Speed, TremorService.UUID_Speed, TremorService.FORMAT_Speed, READ | WRITE, 200),
		new Characteristic(TremorService.STRING_JXY, TremorService.UUID_JXY, TEXT, READ | NOTIFY, "0000000000000000"),
		new Characteristic(TremorService.STRING_SRP, TremorService.UUID_SRP, TEXT, READ | NOTIFY, "333"),
		new Characteristic(TremorService.STRING_PinCode, TremorService.UUID_PinCode, TremorService.FORMAT_PinCode, WRITE, 0),
		new Characteristic(TremorService.STRING_Dispatch, TremorService.UUID_Dispatch, TremorService.FORMAT_Dispatch, WRITE, 0),
		new Characteristic(TremorService.STRING_Hardware, TremorService.UUID_Hardware, TEXT, READ, "TKS-HW 2.1"),
		new Characteristic(TremorService.STRING_Software, TremorService.UUID_Software, TEXT, READ, "TKS-SW 1.4"),
		new Characteristic(TremorService.STRING_Firmware, TremorService.UUID_Firmware, TEXT, READ, "TKS-FW 3.0"),
	};

	private final String address;
	private final int rssi;
	private final BluetoothDevice device;
	private final BluetoothGattService service;
	private final Map<String, Characteristic> by_name = new HashMap<String, Characteristic>();
	private final Map<UUID, Characteristic> by_uuid = new HashMap<UUID, Characteristic>();
	/** The box's own memory: each characteristic's value as it travels over the air. */
	private final Map<UUID, byte[]> stored = new ConcurrentHashMap<UUID, byte[]>();
	private volatile BluetoothGatt link = null;
	private volatile boolean on = false;
	private Thread advertiser = null;

	private TremorBox(String name, String address, int rssi)
	{
		this.address = address;
		this.rssi = rssi;
		this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		ShadowBluetoothDevice shadow_device = Shadow.extract(device);
		shadow_device.setName(name);
		shadow_device.setGattConnectionInterceptor(gatt -> onConnect(gatt));

		service = new BluetoothGattService(UUID.fromString(TremorService.UUID_SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		for (Characteristic c : TABLE) {
			int permissions = ((c.properties & READ) != 0 ? BluetoothGattCharacteristic.PERMISSION_READ : 0)
				| ((c.properties & WRITE) != 0 ? BluetoothGattCharacteristic.PERMISSION_WRITE : 0);
			BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(c.uuid, c.properties, permissions);
			if ((c.properties & NOTIFY) != 0) {
				characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD,
					BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
			}
			service.addCharacteristic(characteristic);
			by_name.put(c.name, c);
			by_uuid.put(c.uuid, c);
		}
		restoreDefaults();
	}

	/** Powers a box up: it advertises under the name until it is switched off. */
	public static TremorBox switchOn(String name, String address, int rssi)
	{
		TremorBox box = new TremorBox(name, address, rssi);
		switched_on.put(address, box);
		box.on = true;
		box.advertiser = new Thread(box::advertise, "TremorBox " + name);
		box.advertiser.setDaemon(true);
		box.advertiser.start();
		return box;
	}

	/** Powers every box down, for the end of a run. */
	public static void switchAllOff()
	{
		for (TremorBox box : new ArrayList<TremorBox>(switched_on.values())) {
			box.switchOff();
		}
	}

	public void switchOff()
	{
		on = false;
		switched_on.remove(address);
		if (advertiser != null) {
			advertiser.interrupt();
			try { advertiser.join(1000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
		}
		BluetoothGatt gatt = link;
		link = null;
		if (gatt != null && shadowOf(gatt).isConnected()) {
			shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothGatt.STATE_DISCONNECTED);
		}
	}

	/** The box behind the given address, or null when none is switched on there. */
	public static TremorBox at(String address)
	{
		return switched_on.get(address);
	}

	// ------------------------------------------------------------------
	// The radio

	/** Advertising packet: flags, then the complete local name. */
	private byte[] advertisingData()
	{
		byte[] name = device.getName().getBytes(StandardCharsets.UTF_8);
		byte[] data = new byte[3 + 2 + name.length];
		data[0] = 2;
		data[1] = 0x01;
		data[2] = 0x06;
		data[3] = (byte)(name.length + 1);
		data[4] = 0x09;
		System.arraycopy(name, 0, data, 5, name.length);
		return data;
	}

	private void advertise()
	{
		ShadowBluetoothAdapter adapter = Shadow.extract(BluetoothAdapter.getDefaultAdapter());
		byte[] data = advertisingData();
		while (on) {
			List<BluetoothAdapter.LeScanCallback> scanners;
			try {
				scanners = new ArrayList<BluetoothAdapter.LeScanCallback>(adapter.getLeScanCallbacks());
			}
			catch (ConcurrentModificationException e) {
				scanners = new ArrayList<BluetoothAdapter.LeScanCallback>();
			}
			for (BluetoothAdapter.LeScanCallback scanner : scanners) {
				scanner.onLeScan(device, rssi, data);
			}
			try {
				Thread.sleep(ADVERTISING_INTERVAL_MS);
			}
			catch (InterruptedException e) {
				return;
			}
		}
	}

	// ------------------------------------------------------------------
	// The GATT server side, driven through TremorBoxGatt

	private static ShadowBluetoothGatt shadowOf(BluetoothGatt gatt)
	{
		return Shadow.extract(gatt);
	}

	/** A phone opened a connection: offer the service and report the link up. */
	private void onConnect(BluetoothGatt gatt)
	{
		if (!on) {
			// No peer answers: the connection attempt fails as a phone reports it.
			shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, GATT_ERROR, BluetoothGatt.STATE_DISCONNECTED);
			return;
		}
		link = gatt;
		shadowOf(gatt).addDiscoverableService(service);
		gatt.connect();
	}

	/** A read request: the answer is the stored value, or null for a write-only characteristic. */
	byte[] onRead(UUID uuid)
	{
		// A read of a characteristic without READ gives null here, whereas a GATT server on the
		// air answers with a Read Not Permitted error.
		Characteristic c = by_uuid.get(uuid);
		if (c == null || (c.properties & READ) == 0) {
			return null;
		}
		return stored.get(uuid).clone();
	}

	/** A write request: the value is stored; Dispatch 100 returns every value to its default. */
	void onWrite(UUID uuid, byte[] value)
	{
		Characteristic c = by_uuid.get(uuid);
		// A write to a characteristic without WRITE is silently dropped here, whereas a GATT
		// server on the air answers with a Write Not Permitted error.
		if (c == null || (c.properties & WRITE) == 0 || value == null) {
			return;
		}
		stored.put(uuid, value.clone());
		if (c.name.equals(TremorService.STRING_Dispatch) && decode(c, value).equals(DISPATCH_DEFAULTS)) {
			restoreDefaults();
		}
	}

	private void restoreDefaults()
	{
		for (Characteristic c : TABLE) {
			stored.put(c.uuid, encode(c, c.factory_default));
		}
	}

	// ------------------------------------------------------------------
	// The box's own side: what it holds, and changes it makes itself

	/** A stored value: an Integer for numbers, a String for text. */
	public Object value(String name)
	{
		Characteristic c = characteristic(name);
		return decode(c, stored.get(c.uuid));
	}

	/** Changes a value on the box itself, without telling the phone. */
	public void set(String name, Object value)
	{
		Characteristic c = characteristic(name);
		stored.put(c.uuid, encode(c, value));
	}

	/**
	 * Changes a value and notifies the phone, as the box does for Notify, JXY and SRP. Nothing is
	 * sent while the phone has not enabled notifications on it.
	 */
	public void push(String name, Object value)
	{
		Characteristic c = characteristic(name);
		byte[] bytes = encode(c, value);
		stored.put(c.uuid, bytes);

		BluetoothGatt gatt = link;
		if (gatt == null || !shadowOf(gatt).isConnected() || (c.properties & NOTIFY) == 0) {
			return;
		}
		BluetoothGattCharacteristic characteristic = service.getCharacteristic(c.uuid);
		BluetoothGattDescriptor cccd = characteristic.getDescriptor(CCCD);
		if (!Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, cccd.getValue())) {
			return;
		}
		characteristic.setValue(bytes.clone());
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, bytes.clone());
	}

	private Characteristic characteristic(String name)
	{
		Characteristic c = by_name.get(name);
		if (c == null) {
			throw new IllegalArgumentException("The box has no characteristic " + name);
		}
		return c;
	}

	private static byte[] encode(Characteristic c, Object value)
	{
		if (c.format == TEXT) {
			return ((String)value).getBytes(StandardCharsets.UTF_8);
		}
		BluetoothGattCharacteristic scratch = new BluetoothGattCharacteristic(c.uuid, 0, 0);
		scratch.setValue((Integer)value, c.format, 0);
		return scratch.getValue();
	}

	private static Object decode(Characteristic c, byte[] value)
	{
		if (c.format == TEXT) {
			return new String(value, StandardCharsets.UTF_8);
		}
		BluetoothGattCharacteristic scratch = new BluetoothGattCharacteristic(c.uuid, 0, 0);
		scratch.setValue(value);
		return scratch.getIntValue(c.format, 0);
	}
}
