/*
 * Base for tasks that switch notifications or indications for one characteristic. start registers
 * the change locally with setCharacteristicNotification, then writes the client configuration
 * descriptor. handleMessage finishes on the 1014 descriptor-write message for that descriptor.
 */
package com.a.a.a.oad.task;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Message;

import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.a.a.util.Logger;
import com.a.a.util.state.KeyValueStore;

import java.util.UUID;

public abstract class ToggleNotificationTask extends AbstractTask {
    private UUID serviceUuid;
    private UUID characteristicUuid;
    /**
     * When true, enabling writes the indication value instead of the notification value.
     */
    private boolean indicate;
    private boolean enable;
    private int errorCode;
    
    public ToggleNotificationTask(UUID serviceUuid, UUID characteristicUuid, boolean indicate, boolean enable, int errorCode) {
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.indicate = indicate;
        this.enable = enable;
        this.errorCode = errorCode;
    }

    @Override
    public void start() {
        // Precondition: discovery has found the service, the characteristic and its client
        // configuration descriptor, as each lookup is used directly.
        BluetoothGattService service = device.getConfig().getService(serviceUuid);
        BluetoothGattCharacteristic ch = service.getCharacteristic(characteristicUuid);
        BluetoothGattDescriptor clientConfig = ch.getDescriptor(Characteristic.clientConfigDescriptorUuid);
        // A failed local registration reports errorCode, and the descriptor is not written.
        if (!device.getConfig().setCharacteristicNotification(ch, enable)) {
            callback.onError(errorCode);
            return;
        }
        if (indicate) {
            if (enable) {
                clientConfig.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            } else {
                // Turning indications off writes the same disable value as for notifications.
                clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            }
        } else {
            if (enable) {
                clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            } else {
                clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            }
        }
        // Completion waits for the descriptor write to be confirmed by a 1014 message, not for the
        // local registration.
        device.getConfig().writeDescriptor(clientConfig);
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        switch(msg.what) {
        case 1014: {
            int status = (Integer) ((KeyValueStore) msg.obj).get("attachment.gatt.status");
            Logger.infoIfAllowed(getTag(), "status=" + status);
            BluetoothGattDescriptor descriptor = (BluetoothGattDescriptor) (((KeyValueStore)  msg.obj).get("attachment.gatt.descriptor"));
            // Both the owning characteristic UUID and the descriptor UUID must match; a write to
            // any other descriptor is ignored and the task keeps waiting.
            if (descriptor.getCharacteristic().getUuid().equals(characteristicUuid) && 
                descriptor.getUuid().equals(Characteristic.clientConfigDescriptorUuid)) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    // The same errorCode covers both a failed registration in start and a failed
                    // descriptor write.
                    callback.onError(errorCode);
                } else {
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
