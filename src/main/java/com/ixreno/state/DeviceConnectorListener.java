/*
 * Turns connector callbacks into handler messages for the owning device, so GATT events are
 * handled on the state machine's looper rather than on the thread that delivered them. Each
 * callback builds a KeyValueStore with the status under "attachment.gatt.status" plus one payload
 * entry. It then posts it under a fixed code: 1007 bond, 1008 connection, 1009 services
 * discovered, 1010 to 1012 characteristic read, write and change, 1013 and 1014 descriptor read
 * and write, 1015 RSSI. ConnectedState reads the status and "attachment.gatt.state" keys from
 * 1008.
 */
package com.ixreno.state;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.sdk.core.ble.connector.BleConnectorListener;
import com.velraria.sdk.ble.profile.gatt.CharacteristicValue;
import com.a.a.util.state.KeyValueStore;

class DeviceConnectorListener implements BleConnectorListener {

	final BaseBleDevice device;

	/**
	 * Characteristics are passed on as a CharacteristicValue built from the service UUID, the
	 * characteristic UUID and what getValue returns when the callback runs, not as the Android
	 * characteristic itself.
	 */
	private KeyValueStore bundleCharacteristic(CharacteristicValue c, int status) {
		KeyValueStore bundle = new KeyValueStore();
		bundle.put("attachment.gatt.status", status);
		bundle.put("attachment.gatt.characteristic.data", c);
		return bundle;
	}

	private KeyValueStore bundleDescriptor(BluetoothGattDescriptor d, int status) {
		KeyValueStore bundle = new KeyValueStore();
		bundle.put("attachment.gatt.status", status);
		bundle.put("attachment.gatt.descriptor", d);
		return bundle;
	}

	private KeyValueStore bundleState(int status, int newState) {
		KeyValueStore bundle = new KeyValueStore();
		bundle.put("attachment.gatt.status", status);
		bundle.put("attachment.gatt.state", newState);
		return bundle;
	}

	private KeyValueStore bundleRssi(int rssi, int status) {
		KeyValueStore bundle = new KeyValueStore();
		bundle.put("attachment.gatt.status", status);
		bundle.put("attachment.gatt.rssi", rssi);
		return bundle;
	}

	DeviceConnectorListener(BaseBleDevice d) {
		this.device = d;
	}

	@Override
	public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
		// Change notifications bring no status from the connector, so GATT_SUCCESS is filled in.
		device.handler.sendMessage(device.handler.obtainMessage(1012, bundleCharacteristic(new CharacteristicValue(characteristic.getService().getUuid(), characteristic.getUuid(), characteristic.getValue()), BluetoothGatt.GATT_SUCCESS)));
	}

	@Override
	public void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status) {
		device.handler.sendMessage(device.handler.obtainMessage(1010, bundleCharacteristic(new CharacteristicValue(characteristic.getService().getUuid(), characteristic.getUuid(), characteristic.getValue()), status)));
	}

	@Override
	public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status) {
		device.handler.sendMessage(device.handler.obtainMessage(1011, bundleCharacteristic(new CharacteristicValue(characteristic.getService().getUuid(), characteristic.getUuid(), characteristic.getValue()), status)));
	}

	@Override
	public void onDescriptorRead(BluetoothGattDescriptor descriptor, int status) {
		device.handler.sendMessage(device.handler.obtainMessage(1013, bundleDescriptor(descriptor, status)));
	}

	@Override
	public void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {
		device.handler.sendMessage(device.handler.obtainMessage(1014, bundleDescriptor(descriptor, status)));
	}

	@Override
	public void onBondStateChanged(int status, int newState) {
		// The bond state goes under the same "attachment.gatt.state" key as connection changes;
		// only the code 1007 tells them apart.
		device.handler.sendMessage(device.handler.obtainMessage(1007, bundleState(status, newState)));
	}

	@Override
	public void onConnectionStateChange(int status, int newState) {
		device.handler.sendMessage(device.handler.obtainMessage(1008, bundleState(status, newState)));
	}

	@Override
	public void onReadRemoteRssi(int rssi, int status) {
		device.handler.sendMessage(device.handler.obtainMessage(1015, bundleRssi(rssi, status)));
	}

	@Override
	public void onServicesDiscovered(int status) {
		// Reuses the state bundle with 0 in the state key, because discovery supplies only a
		// status.
		device.handler.sendMessage(device.handler.obtainMessage(1009, bundleState(status, 0)));
	}
}
