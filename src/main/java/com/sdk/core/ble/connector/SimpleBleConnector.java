/*
 * Implements BleConnector on one BluetoothDevice and the BluetoothGatt handle opened from it.
 * setDevice and setListener must run before connect or any bond call, and GATT operations need the
 * handle that connect creates. A read, write, discovery or bond request that the platform refuses
 * at once becomes an immediate listener callback with GATT_FAILURE. Callers therefore get a
 * callback whether the request started or not. Bonding before API 19, removing a bond and
 * refreshing the GATT cache go through reflection on hidden platform methods.
 */
package com.sdk.core.ble.connector;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;

import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.a.a.util.ByteUtil;
import com.a.a.util.Logger;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 * One connection per instance. connect throws while a GATT handle exists, and only close clears
 * that handle so a later connect can succeed.
 */
public class SimpleBleConnector implements BleConnector {

	static final String TAG = "SimpleBleConnector";

	private BluetoothGatt gatt;
	private Context context;
	private BluetoothDevice device;
	/**
	 * The relay calls listener on every callback, so setListener must run before connect; with a
	 * null listener the first callback throws.
	 */
	private BluetoothGattCallback gattCallback = new GattCallbackRelay(this);

	BleConnectorListener listener;

	public SimpleBleConnector(Context context) {
		this.context = context;
	}

	private boolean createBondCompat() {
		// BluetoothDevice.createBond is public from API 19 (KITKAT); older versions reach the
		// hidden method by reflection.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			return createBondApi19();
		} else {
			return createBondReflective();
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private boolean createBondApi19() {
		return device.createBond();
	}

	/**
	 * Any reflection or invocation error is logged and returned as false, which createBond
	 * reports as a GATT_FAILURE bond event.
	 */
	private boolean createBondReflective() {
		try {
			Method createBond = device.getClass().getMethod("createBond", (Class<?>[]) null);
			return (Boolean) createBond.invoke(device, (Object[]) null);
		} catch (Exception e) {
			Logger.error(TAG, "", e);
			return false;
		}
	}

	private boolean removeBondReflective() {
		try {
			Method removeBond = device.getClass().getMethod("removeBond", (Class<?>[]) null);
			return (Boolean) removeBond.invoke(device, (Object[]) null);
		} catch (Exception e) {
			Logger.error(TAG, "", e);
			return false;
		}
	}

	@Override
	public void handleBondState(int bondState) {
		// With no device set, bond events are dropped.
		if (device == null) {
			return;
		}
		// BOND_BONDING is ignored. Settled states are reported with the device's bond state
		// queried again, not with the argument.
		switch (bondState) {
			case BluetoothDevice.BOND_NONE:
			case BluetoothDevice.BOND_BONDED:
				listener.onBondStateChanged(BluetoothGatt.GATT_SUCCESS, device.getBondState());
				break;
		}
	}

	@Override
	public void setListener(BleConnectorListener listener) {
		this.listener = listener;
	}

	@Override
	public int getBondState() {
		return device.getBondState();
	}

	@Override
	public void setDevice(BluetoothDevice d) {
		device = d;
	}

	@Override
	public BluetoothGattCharacteristic getGattCharacteristic(Characteristic info) {
		// Finds the characteristic among the discovered services and loads info's value into it,
		// so the result is ready to pass to writeCharacteristic.
		BluetoothGattCharacteristic c = gatt.getService(info.getService().getUuid()).getCharacteristic(info.getUuid());
		c.setValue(info.getValue());
		return c;
	}

	@Override
	public BluetoothGattService getService(UUID uuid) {
		return gatt.getService(uuid);
	}

	@Override
	public void readCharacteristic(BluetoothGattCharacteristic c) {
		Logger.infoIfAllowed(TAG, "readCharacteristic(" + c.getUuid() + ")");
		if (!gatt.readCharacteristic(c)) {
			listener.onCharacteristicRead(c, BluetoothGatt.GATT_FAILURE);
		}
	}

	@Override
	public void writeDescriptor(BluetoothGattDescriptor d) {
		Logger.infoIfAllowed(TAG, "writeDescriptor(" + d.getCharacteristic().getUuid() + ", " + d.getUuid() + ")");
		if (!gatt.writeDescriptor(d)) {
			Logger.infoIfAllowed(TAG, "BluetoothGatt.writeDescriptor(...) return false");
			listener.onDescriptorWrite(d, BluetoothGatt.GATT_FAILURE);
		}
	}

	@Override
	public void writeCharacteristic(BluetoothGattCharacteristic c) {
		Logger.infoIfAllowed(TAG, "writeCharacteristic(" + c.getUuid() + ", " + ByteUtil.toHexString(c.getValue()) + ")");
		if (!gatt.writeCharacteristic(c)) {
			listener.onCharacteristicWrite(c, BluetoothGatt.GATT_FAILURE);
		}
	}

	@Override
	public boolean setCharacteristicNotification(BluetoothGattCharacteristic c, boolean enabled) {
		Logger.infoIfAllowed(TAG, "setCharacteristicNotification(" + c.getUuid() + ", " + enabled + ")");
		return gatt.setCharacteristicNotification(c, enabled);
	}

	@Override
	public void createBond() {
		Logger.infoIfAllowed(TAG, "createBond()");
		// Already bonded reports success at once. BONDING leaves the outcome to handleBondState.
		// Values outside the three bond states throw.
		switch (device.getBondState()) {
			case BluetoothDevice.BOND_NONE:
				// A refused start is reported as a failure with BOND_NONE.
				if (!createBondCompat()) {
					listener.onBondStateChanged(BluetoothGatt.GATT_FAILURE, BluetoothDevice.BOND_NONE);
				}
				break;
			case BluetoothDevice.BOND_BONDED:
				listener.onBondStateChanged(BluetoothGatt.GATT_SUCCESS, BluetoothDevice.BOND_BONDED);
				break;
			case BluetoothDevice.BOND_BONDING:
				break;
			default:
				throw new RuntimeException();
		}
	}

	@Override
	public void removeBond() {
		Logger.infoIfAllowed(TAG, "removeBond()");
		// Removal is attempted while bonding or bonded, and on failure the listener gets the bond
		// state at that moment. With no bond, success is reported at once.
		switch (device.getBondState()) {
			case BluetoothDevice.BOND_BONDING:
			case BluetoothDevice.BOND_BONDED:
				if (!removeBondReflective()) {
					listener.onBondStateChanged(BluetoothGatt.GATT_FAILURE, device.getBondState());
				}
				break;
			case BluetoothDevice.BOND_NONE:
				listener.onBondStateChanged(BluetoothGatt.GATT_SUCCESS, BluetoothDevice.BOND_NONE);
				break;
			default:
				throw new RuntimeException();
		}
	}

	@Override
	public void connect() {
		Logger.infoIfAllowed(TAG, "connect()");
		if (gatt != null) {
			throw new RuntimeException("why connect when mGatt != null");
		}
		// autoConnect false requests a direct connection, and every callback for this handle goes
		// through gattCallback.
		gatt = device.connectGatt(context, false, gattCallback);
	}

	@Override
	public void disconnect() {
		Logger.infoIfAllowed(TAG, "disconnect()");
		// Only drops the link. The handle stays until close, so connect still throws until
		// close runs.
		gatt.disconnect();
	}

	@Override
	public void close() {
		Logger.infoIfAllowed(TAG, "close()");
		// The null check makes a repeated close a no-op, and clearing the handle lets connect run
		// again.
		if (gatt != null) {
			gatt.close();
			gatt = null;
		}
	}

	@Override
	public void discoverServices() {
		Logger.infoIfAllowed(TAG, "discoverServices()");
		// A refused start is reported at once as a failed discovery.
		if (!gatt.discoverServices()) {
			listener.onServicesDiscovered(BluetoothGatt.GATT_FAILURE);
		}
	}

	@Override
	public boolean refreshGatt() {
		try {
	        // Any exception, including the one from a null handle before connect, ends in false.
	        BluetoothGatt localGatt = gatt;
	        // refresh is a hidden BluetoothGatt method that clears the cached service list.
	        Method refresh = localGatt.getClass().getMethod("refresh", new Class[0]);
	        if (refresh != null) {
	            return ((Boolean) refresh.invoke(localGatt, new Object[0])).booleanValue();
	        }
	    } catch (Exception e) {
	    	Logger.error(TAG, "An exception occured while refreshing device");
	    }
		return false;
	}

}
