/*
 * Asks the host to connect and settles on the first 1008 message: a success status with a
 * connected state completes, while a non-success status or a disconnected state reports 100002.
 */
package com.a.a.a.oad.task;

import android.bluetooth.BluetoothGatt;
import android.os.Message;

import com.a.a.util.state.KeyValueStore;

public class ConnectTask extends AbstractTask {

    @Override
    public void start() {
        device.getConfig().connect();
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        switch(msg.what) {
        case 1008: {
            int status = (Integer) ((KeyValueStore) msg.obj).get("attachment.gatt.status");
            int newState = (Integer) ((KeyValueStore) msg.obj).get("attachment.gatt.state");        
            if (status != BluetoothGatt.GATT_SUCCESS) {
                callback.onError(100002);
            } else if (newState == BluetoothGatt.STATE_CONNECTED) {
                callback.onComplete();
            } else if(newState == BluetoothGatt.STATE_DISCONNECTED){
                callback.onError(100002);
            }
            // Every 1008 message is consumed, including one with any other state, which leaves the
            // task waiting.
            handled = true;
            break;
        }
        }
        return handled;
    }

    @Override
    protected String getTag() {
        return "ConnectTask";
    }

    @Override
    public void cancel() {
    }
}
