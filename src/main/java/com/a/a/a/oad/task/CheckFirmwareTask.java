/*
 * Drives a fixed series of child tasks to obtain a firmware header from the OAD identify
 * characteristic. It enables identify notifications, writes a one-byte value of 0, then a one-byte
 * value of 1, waits, and finally disables the notifications. Every incoming message is first
 * scanned for an identify value, which sets headerReceived and header whatever the current step.
 * onComplete reads that flag to finish early after step 1 or 2, and the inherited step field
 * carries progress between handleMessage and onComplete.
 */
package com.a.a.a.oad.task;

import android.os.Message;

import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.velraria.sdk.ble.profile.gatt.CharacteristicValue;
import com.sdk.core.ble.gatt.profile.oad.FirmwareHeader;
import com.sdk.core.ble.gatt.profile.oad.IdentifyCharacteristic;
import com.a.a.util.state.KeyValueStore;

public class CheckFirmwareTask extends DelegatingTask{
	private boolean headerReceived;
    private FirmwareHeader header;
    
    @Override
    public void start() {
        executeTask(new EnableOadIdentifyNotificationTask(), 0);
    }
    
    @Override
    public void onError(int code) {
        callback.onError(code);
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        // Message 1012 carries a characteristic value; it is checked before the step switch so a
        // header that arrives while a write is still pending is still recorded.
        if (msg.what == 1012) {
            CharacteristicValue value = (CharacteristicValue)((KeyValueStore)msg.obj).get("attachment.gatt.characteristic.data");
            Characteristic ch = device.getGattClient().findCharacteristic(value);
            if (ch instanceof IdentifyCharacteristic) {
                headerReceived = true;
                header = ((IdentifyCharacteristic)ch).getHeader();                
            }
        }
        
        switch(step) {
        case 0: 
        case 1: 
        case 2: 
        case 4: 
            handled = subTask.handleMessage(msg);
            break;
        case 3:
            if (headerReceived) {
                onComplete();
                handled = true;
            }
            break;
        }
        return handled;
    }

    @Override
    public void onComplete() {
        switch(step) {
        case 0:
            executeTask(WriteOadIdentifyTask.create(device.getGattClient(), new byte[1]), 1);
            break;
        case 1:
            // Finishing here goes straight to the listener, so the later steps, including
            // disabling notifications, do not run.
            if (headerReceived) {
                callback.onComplete();
                return;
            }
            
            executeTask(WriteOadIdentifyTask.create(device.getGattClient(), new byte[]{1}), 2);
            break;
        case 2:
            if (headerReceived) {
                callback.onComplete();
                return;
            }
            // Step 3 has no sub-task; handleMessage calls onComplete once a header has arrived, which
            // moves on to step 4.
            step = 3;
            break;
        case 3:
            executeTask(new DisableOadIdentifyNotificationTask(), 4);
            break;
        case 4:
            callback.onComplete();
            break;
        }
    }

    @Override
    protected String getTag() {
        return "CheckFirmwareTask";
    }
    
    public FirmwareHeader getHeader() {
        return header;
    }
}
