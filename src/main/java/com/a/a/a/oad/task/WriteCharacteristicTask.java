/*
 * Base for tasks that write a prepared characteristic value to the device. start maps the
 * Characteristic to its platform characteristic and writes it. handleMessage waits for a 1011
 * message for the same UUID, then either stores the parsed reply in result and completes, or
 * reports errorCode on a non-success status.
 */
package com.a.a.a.oad.task;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Message;

import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.velraria.sdk.ble.profile.gatt.CharacteristicValue;
import com.a.a.util.state.KeyValueStore;

public abstract class WriteCharacteristicTask extends AbstractTask {
    protected Characteristic result;
    /**
     * Carries both the target UUID and the value to write; it is set once, in the constructor.
     */
    private Characteristic characteristic;
    private int errorCode;
    
    public WriteCharacteristicTask(Characteristic characteristic, int errorCode) {
        this.characteristic = characteristic;
        this.errorCode = errorCode;
    }
    
    @Override
    public void start() {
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
            // Write results for other characteristics are not claimed, so the task keeps waiting.
            if (characteristic.getUuid().equals(value.characteristicUuid)) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    callback.onError(errorCode);
                } else {
                    result = device.getGattClient().findCharacteristic(value);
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
}
