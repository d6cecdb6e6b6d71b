/*
 * Result callbacks from a BleConnector, where each code is a GATT status and bondState or newState
 * carries Android's bond or connection state value. DeviceConnectorListener turns each one into a
 * handler message.
 */
package com.sdk.core.ble.connector;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

public interface BleConnectorListener {

	void onServicesDiscovered(int code);
	void onBondStateChanged(int code, int bondState);
	void onCharacteristicChanged(BluetoothGattCharacteristic c);
	void onCharacteristicRead(BluetoothGattCharacteristic c, int code);
	void onDescriptorRead(BluetoothGattDescriptor d, int code);
	void onConnectionStateChange(int code, int newState);
	void onCharacteristicWrite(BluetoothGattCharacteristic c, int code);
	void onDescriptorWrite(BluetoothGattDescriptor d, int code);
	void onReadRemoteRssi(int newRssi, int code);
}
