/*
 * Operations on one peripheral's GATT connection and bond, reached from BaseBleDevice through
 * getConfig. Requests are asynchronous and their results come back through the
 * BleConnectorListener given to setListener. SimpleBleConnector also reports a request that fails
 * to start through the same callback, with GATT_FAILURE.
 */
package com.sdk.core.ble.connector;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.velraria.sdk.ble.profile.gatt.Characteristic;

import java.util.UUID;

public interface BleConnector {

	BluetoothGattCharacteristic getGattCharacteristic(Characteristic c);
	BluetoothGattService getService(UUID uuid);

	int getBondState();
	void handleBondState(int bondState);
	void setDevice(BluetoothDevice device);

	void readCharacteristic(BluetoothGattCharacteristic c);
	void writeDescriptor(BluetoothGattDescriptor d);

	void setListener(BleConnectorListener listener);
	boolean setCharacteristicNotification(BluetoothGattCharacteristic c, boolean enabled);

	void createBond();
	void writeCharacteristic(BluetoothGattCharacteristic c);
	void removeBond();

	void connect();
	void disconnect();
	void close();
	void discoverServices();
	boolean refreshGatt();
}
