/*
 * Disconnects and closes the GATT connection, then completes at once; with Bluetooth off it
 * completes without touching the connection, and it consumes no messages.
 */
package com.a.a.a.oad.task;

import android.os.Message;

import com.sdk.core.ble.util.BluetoothUtil;

public class DisconnectTask extends AbstractTask {

    @Override
    public void start() {
		if (!BluetoothUtil.isBluetoothEnabled(device.getContext())) {			
			callback.onComplete();
			return;
    	}    	
    	device.getConfig().disconnect();
    	device.getConfig().close();
    	callback.onComplete();
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    protected String getTag() {
        return "DisconnectTask";
    }

    @Override
    public void cancel() {
    }
}
