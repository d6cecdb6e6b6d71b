package com.sdk.core.ble.connector;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.velraria.sdk.ble.profile.gatt.Characteristic;

import java.util.UUID;

/**
 * Wraps one device's GATT link. setDevice must come before bond or connect calls, and connect must
 * come before service or characteristic access.
 */
public interface BleConnector {

	BluetoothGattCharacteristic getCharacteristic2(Characteristic c);
	BluetoothGattService getService(UUID uuid);

	int getBondState();
	void handleBondState(int code);
	void setDevice(BluetoothDevice device);

	void readCharacteristic2(BluetoothGattCharacteristic c);
	void writeDescriptor2(BluetoothGattDescriptor d);

	void setListener(BleConnectorListener listener);
	boolean setCharacteristicNotification2(BluetoothGattCharacteristic c, boolean enabled);

	void createBond2();
	void writeCharacteristic2(BluetoothGattCharacteristic c);
	void removeBond2();

	void connect2();
	void disconnect2();
	void close2();
	void discoverServices2();
	boolean refreshGatt();
}
