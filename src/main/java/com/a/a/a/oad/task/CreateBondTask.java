/*
 * Ensures the device is bonded, either at once when it already is or by requesting a bond and
 * waiting for a 1007 bond-state message.
 */
package com.a.a.a.oad.task;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Message;

import com.a.a.util.Logger;
import com.a.a.util.state.KeyValueStore;

public class CreateBondTask extends AbstractTask {
    
    @Override
    public void start() {
        // When already bonded, completion is reported from inside start before any message
        // arrives, so the caller must be ready for onComplete during start.
        if (device.getConfig().getBondState() == BluetoothDevice.BOND_BONDED) {
            callback.onComplete();
        } else {
            device.getConfig().createBond();
        }
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        switch(msg.what) {
        case 1007: {
            KeyValueStore data = (KeyValueStore)msg.obj;
            int status = (Integer)data.get("attachment.gatt.status");
            int state = (Integer)data.get("attachment.gatt.state");
            // GATT_FAILURE reports 100003; states other than bonded are logged and consumed, leaving
            // the task waiting.
            if (status == BluetoothGatt.GATT_FAILURE) {
                callback.onError(100003);
            } else if (state == BluetoothDevice.BOND_BONDED) {
                callback.onComplete();
            } else {
                Logger.warn(getTag(), "why receive MSG_ON_BOND_STATE_CHANGE" + 
                    " with status " + status + " and state " + state);
            }

            // Each 1007 message is reported as handled, even in the logging case.
            handled = true;
            break;
        }
        }
        return handled;
    }

    @Override
    protected String getTag() {
        return "CreateBondTask";
    }
    
    @Override
    public void cancel() {
    }
}
