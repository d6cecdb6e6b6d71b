/*
 * Reads the super password characteristic of DeviceService, passing 100102; CheckPasswordTask uses
 * isPasswordSet on getResult to choose between verifying and creating a password.
 */
package com.ixreno.state.handler.password;

import com.ixreno.gatt.profile.device.DeviceService;
import com.ixreno.gatt.profile.device.SuperPasswordCharacteristic;
import com.a.a.a.oad.task.ReadCharacteristicTask;

public class ReadSuperPasswordTask extends ReadCharacteristicTask {

    public ReadSuperPasswordTask() {
        super(DeviceService.SERVICE_ID, SuperPasswordCharacteristic.CHARACTERISTIC_ID, 100102);
    }

    public SuperPasswordCharacteristic getResult() {
        return (SuperPasswordCharacteristic) result;
    }

    @Override
    protected String getTag() {
        return "ReadSuperPasswordTask";
    }

}
