/*
 * Starts service discovery and settles on the 1009 message: a non-success status reports 100004;
 * otherwise the host's GATT client checks whether the discovered services are supported,
 * completing on a pass and reporting 100015 on a fail.
 */
package com.a.a.a.oad.task;

import android.bluetooth.BluetoothGatt;
import android.os.Message;

import com.a.a.util.Logger;
import com.a.a.util.state.KeyValueStore;

public class DiscoverTask extends AbstractTask {

    @Override
    public void start() {
        device.getConfig().discoverServices();
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        switch(msg.what) {
        case 1009: {
            int status = (Integer) ((KeyValueStore) msg.obj).get("attachment.gatt.status");
            
            if (status != BluetoothGatt.GATT_SUCCESS) {
                callback.onError(100004);
            } else if (device.getGattClient().isSupported(device.getConfig())) {
                Logger.infoIfAllowed(getTag(), "service compatibility check pass");
                callback.onComplete();
            } else {
                Logger.warn(getTag(), "service compatibility check fail");
                callback.onError(100015);
            }
            // The 1009 message is consumed in all three outcomes.
            handled = true;
            break;
        }}
        
        return handled;
    }

    @Override
    protected String getTag() {
        return "DiscoverTask";
    }

    @Override
    public void cancel() {
    }
}
