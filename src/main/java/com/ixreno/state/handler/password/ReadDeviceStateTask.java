/*
 * Reads the name characteristic of DeviceService, passing 100118 to the read task;
 * PasswordErrorHandler dispatches the name from getResult as update 10004 when this task
 * completes.
 */
package com.ixreno.state.handler.password;

import com.ixreno.gatt.profile.device.DeviceService;
import com.ixreno.gatt.profile.device.NameCharacteristic;
import com.a.a.a.oad.task.ReadCharacteristicTask;

public class ReadDeviceStateTask extends ReadCharacteristicTask {

    private static final String TAG = null;

    public ReadDeviceStateTask() {
        super(DeviceService.SERVICE_ID, NameCharacteristic.CHARACTERISTIC_ID, 100118);
    }

    public NameCharacteristic getResult() {
        return (NameCharacteristic) result;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

}
