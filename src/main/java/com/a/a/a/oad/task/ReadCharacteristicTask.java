/*
 * Base for tasks that read one characteristic from a given service and hand back the parsed
 * result. start issues the read, and handleMessage waits for a 1010 message whose value belongs to
 * the same characteristic UUID, then completes or reports the errorCode given at construction.
 */
package com.a.a.a.oad.task;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Message;

import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.velraria.sdk.ble.profile.gatt.CharacteristicValue;
import com.a.a.util.state.KeyValueStore;

import java.util.UUID;

public abstract class ReadCharacteristicTask extends AbstractTask {
    /**
     * Filled from the host's GATT client on a successful read; subclasses cast it to their
     * concrete type.
     */
    protected Characteristic result;
    private UUID characteristicUuid;
    private UUID serviceUuid;
    private int errorCode;
    
    public ReadCharacteristicTask(UUID serviceUuid, UUID characteristicUuid, int errorCode) {
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.errorCode = errorCode;
    }
    
    @Override
    public void start() {
        // Precondition: service discovery has found this service and characteristic, since both
        // lookups are used directly.
        BluetoothGattService service = device.getConfig().getService(serviceUuid);
        BluetoothGattCharacteristic ch = service.getCharacteristic(characteristicUuid);
        device.getConfig().readCharacteristic(ch);
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        switch(msg.what) {
        case 1010: {
            int status = (Integer) ((KeyValueStore) msg.obj).get("attachment.gatt.status");
            CharacteristicValue value = (CharacteristicValue) ((KeyValueStore) msg.obj).get("attachment.gatt.characteristic.data");
            // A read result for another characteristic is left unhandled, so the task keeps
            // waiting.
            if (characteristicUuid.equals(value.characteristicUuid)) {
                // On failure result stays unset; on success it is filled before onComplete so the
                // listener can read it.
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
