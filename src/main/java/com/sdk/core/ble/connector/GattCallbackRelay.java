/*
 * Receives Android's BluetoothGattCallback events for one SimpleBleConnector. It logs each event
 * with its UUIDs, status and value in hex, then forwards it to the connector's listener without
 * the BluetoothGatt argument. The listener is read from the connector on every event, so whichever
 * listener setListener last installed receives it. Nothing is filtered or reordered, and each
 * platform event gives exactly one listener call.
 */
package com.sdk.core.ble.connector;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.a.a.util.ByteUtil;
import com.a.a.util.Logger;

class GattCallbackRelay extends BluetoothGattCallback {

	/**
	 * Package-private access lets the relay read the connector's listener field directly.
	 */
	final SimpleBleConnector connector;

	GattCallbackRelay(SimpleBleConnector connector) {
		this.connector = connector;
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
		// The hex form of the value goes to the log only; the characteristic object itself is
		// forwarded.
		Logger.infoIfAllowed(SimpleBleConnector.TAG, "onCharacteristicChanged(., " + c.getUuid() + ", " + ByteUtil.toHexString(c.getValue()) + ")");
		connector.listener.onCharacteristicChanged(c);
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int code) {
		Logger.infoIfAllowed(SimpleBleConnector.TAG, "onCharacteristicRead(., " + c.getUuid() + ", " + ByteUtil.toHexString(c.getValue()) + ", " + code + ")");
		connector.listener.onCharacteristicRead(c, code);
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int code) {
		Logger.infoIfAllowed(SimpleBleConnector.TAG, "onCharacteristicWrite(., " + c.getUuid() + ", " + ByteUtil.toHexString(c.getValue()) + ", " + code + ")");
		connector.listener.onCharacteristicWrite(c, code);
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt g, int code, int newState) {
		Logger.infoIfAllowed(SimpleBleConnector.TAG, "onCharacteristicWrite(., " + code + ", " + newState + ")");
		connector.listener.onConnectionStateChange(code, newState);
	}

	@Override
	public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int code) {
		// Descriptor logs include the owning characteristic's UUID, since descriptor UUIDs such as
		// the notification configuration repeat across characteristics.
		Logger.infoIfAllowed(SimpleBleConnector.TAG, "onDescriptorRead(., " + d.getCharacteristic().getUuid() + ", " + d.getUuid() + ", " + code + ")");
		connector.listener.onDescriptorRead(d, code);
	}

	@Override
	public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int code) {
		Logger.infoIfAllowed(SimpleBleConnector.TAG, "onDescriptorWrite(., " + d.getCharacteristic().getUuid() + ", " + d.getUuid() + ", " + code + ")");
		connector.listener.onDescriptorWrite(d, code);
	}

	@Override
	public void onReadRemoteRssi(BluetoothGatt g, int rssi, int code) {
		Logger.infoIfAllowed(SimpleBleConnector.TAG, "onReadRemoteRssi(" + rssi + ", " + code + ")");
		connector.listener.onReadRemoteRssi(rssi, code);
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt g, int code) {
		Logger.infoIfAllowed(SimpleBleConnector.TAG, "onServicesDiscovered(..., " + code + ")");
		// The code is forwarded as-is, so a failed discovery reaches the listener with a
		// non-success status.
		connector.listener.onServicesDiscovered(code);
	}

}
