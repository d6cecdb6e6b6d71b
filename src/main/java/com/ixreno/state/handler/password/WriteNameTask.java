/*
 * Writes a device name to the name characteristic of DeviceService, passing 100105 to the write
 * task. PasswordChangeHandler queues it for message 1103 and maps error code 100105 to intent
 * 20109.
 */
package com.ixreno.state.handler.password;

import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.velraria.sdk.ble.profile.gatt.ServiceTable;
import com.ixreno.gatt.profile.device.DeviceService;
import com.ixreno.gatt.profile.device.NameCharacteristic;
import com.a.a.a.oad.task.Task;
import com.a.a.a.oad.task.WriteCharacteristicTask;

public class WriteNameTask extends WriteCharacteristicTask {

    public WriteNameTask(Characteristic characteristic) {
        super(characteristic, 100105);
    }

    public static Task create(ServiceTable serviceTable, String name) {
        NameCharacteristic deviceNameCharacteristic = (NameCharacteristic) serviceTable.findService(DeviceService.SERVICE_ID).createCharacteristic(NameCharacteristic.CHARACTERISTIC_ID);
        deviceNameCharacteristic.setName(name);
        return new WriteNameTask(deviceNameCharacteristic);
    }

    /**
     * Casts the base class result to NameCharacteristic; PasswordChangeHandler dispatches its name
     * as update 10004.
     */
    public NameCharacteristic getResult() {
        return (NameCharacteristic) result;
    }

    @Override
    protected String getTag() {
        return "WriteNameTask";
    }

}
