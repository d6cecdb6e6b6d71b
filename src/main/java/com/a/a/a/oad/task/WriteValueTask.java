/*
 * Follows the same write-and-wait flow as WriteCharacteristicTask, except that subclasses supply
 * the characteristic and error code through the two abstract methods, which start calls each time
 * it runs. The parsed reply is stored in response.
 */
package com.a.a.a.oad.task;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Message;

import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.velraria.sdk.ble.profile.gatt.CharacteristicValue;
import com.a.a.util.state.KeyValueStore;

public abstract class WriteValueTask extends AbstractTask {
    protected Characteristic response;
    private Characteristic characteristic;
    private int errorCode;
    
    @Override
    public void start() {
    	// Both values are read here rather than in a constructor, so handleMessage relies on start
    	// having run first; before that, characteristic is null.
    	characteristic = getCharacteristic();
    	errorCode = getErrorCode();
        BluetoothGattCharacteristic ch = device.getConfig().getGattCharacteristic(characteristic);
        device.getConfig().writeCharacteristic(ch);
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        switch(msg.what) {
        case 1011: {
            int status = (Integer) ((KeyValueStore) msg.obj).get("attachment.gatt.status");
            CharacteristicValue value = (CharacteristicValue) ((KeyValueStore) msg.obj).get("attachment.gatt.characteristic.data");
            // Only a 1011 result for the same UUID is claimed; others leave the task waiting.
            if (characteristic.getUuid().equals(value.characteristicUuid)) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    callback.onError(errorCode);
                } else {
                    response = device.getGattClient().findCharacteristic(value);
                    callback.onComplete();
                }
                handled = true;
            }
            break;
        }}
        return handled;
    }
    
    @Override
    public void cancel() {
    }

	protected abstract int getErrorCode();

	protected abstract Characteristic getCharacteristic();
}
