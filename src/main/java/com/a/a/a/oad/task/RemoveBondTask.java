/*
 * Removes the bond with the device and completes when a sign of removal arrives. With Bluetooth
 * off or no bond, it completes at once from start. Otherwise it asks the host to remove the bond
 * and waits for one of three messages: 1004, a 1006 whose Bluetooth state flag is false, or a 1007
 * reporting a bond state of none.
 */
package com.a.a.a.oad.task;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Message;

import com.sdk.core.ble.util.BluetoothUtil;
import com.a.a.util.Logger;
import com.a.a.util.state.KeyValueStore;

public class RemoveBondTask extends AbstractTask {
    /**
     * Nothing in this class assigns it after initialisation, so start never completes right after
     * removeBond and the task waits for a message.
     */
    private boolean completeOnDisconnect = true;
    
    @Override
    public void start() {
		if (!BluetoothUtil.isBluetoothEnabled(device.getContext())) {			
			callback.onComplete();
            return;
    	}
        if (device.getConfig().getBondState() == BluetoothDevice.BOND_NONE) {
            callback.onComplete();
        } else {
            device.getConfig().removeBond();
            
            if (!completeOnDisconnect) {
                callback.onComplete();
            }
        }
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        switch(msg.what) {
        // 1004 completes the task unconditionally; like 1006, it still returns handled as false.
        case 1004: {
            callback.onComplete();
            break;
        }
        case 1006: {
            if (!(Boolean) ((KeyValueStore)msg.obj).get("attachment.ble.state")) {
                callback.onComplete();
            }
            break;
        }
        case 1007: {
            KeyValueStore data = (KeyValueStore) msg.obj;
            int status = (Integer) data.get("attachment.gatt.status");
            int state = (Integer) data.get("attachment.gatt.state");
            // GATT_FAILURE reports 100000; only a bond state of none finishes, and other states are
            // logged and consumed.
            if (status == BluetoothGatt.GATT_FAILURE) {
                callback.onError(100000);
            } else if (state == BluetoothDevice.BOND_NONE) {
                callback.onComplete();
            } else {
                Logger.warn(getTag(), "why receive MSG_ON_BOND_STATE_CHANGE" + 
                    " with status " + status + " and state " + state);
            }
            handled = true;
            break;
        }}
        return handled;
    }

    @Override
    protected String getTag() {
        return "RemoveBondTask";
    }
    
    @Override
    public void cancel() {
    }
}
