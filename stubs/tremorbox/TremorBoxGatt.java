/*
 * Stand-in for the TKS-Tremor box's side of a GATT connection. Robolectric's BluetoothGatt shadow
 * answers a read with whatever the phone's copy of the characteristic holds, and a write without
 * telling any peripheral; this shadow lets the box that the connection leads to answer reads from
 * its stored values and store each write first. Connections to no box behave as Robolectric's.
 * Registered in robolectric.properties.
 */
package tremorbox;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

@Implements(BluetoothGatt.class)
public class TremorBoxGatt extends ShadowBluetoothGatt
{
	@RealObject
	private BluetoothGatt gatt;

	private TremorBox box()
	{
		return TremorBox.at(gatt.getDevice().getAddress());
	}

	@Implementation
	@Override
	protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic)
	{
		TremorBox box = box();
		if (box != null) {
			byte[] value = box.onRead(characteristic.getUuid());
			if (value == null) {
				return false;
			}
			// The value is set before returning; Android sets it later, when the read callback
			// arrives.
			characteristic.setValue(value);
		}
		return super.readCharacteristic(characteristic);
	}

	@Implementation
	@Override
	protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic)
	{
		TremorBox box = box();
		if (box != null) {
			box.onWrite(characteristic.getUuid(), characteristic.getValue());
		}
		return super.writeCharacteristic(characteristic);
	}
}
