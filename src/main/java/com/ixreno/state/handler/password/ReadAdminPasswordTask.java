/*
 * Reads the admin password characteristic of DeviceService, passing 100101 to the read task;
 * getResult casts the value so CheckPasswordTask can ask whether an admin password is set.
 */
package com.ixreno.state.handler.password;

import com.ixreno.gatt.profile.device.AdminPasswordCharacteristic;
import com.ixreno.gatt.profile.device.DeviceService;
import com.a.a.a.oad.task.ReadCharacteristicTask;

public class ReadAdminPasswordTask extends ReadCharacteristicTask {

    public ReadAdminPasswordTask() {
        super(DeviceService.SERVICE_ID, AdminPasswordCharacteristic.CHARACTERISTIC_ID, 100101);
    }

    public AdminPasswordCharacteristic getResult() {
        return (AdminPasswordCharacteristic) result;
    }

    @Override
    protected String getTag() {
        return "ReadAdminPasswordTask";
    }

}
