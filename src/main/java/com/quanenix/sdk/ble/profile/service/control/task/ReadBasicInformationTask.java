/*
 * Reads the basic information characteristic of the control service through
 * ReadCharacteristicTask, which is given the service UUID, characteristic UUID and failure code
 * 110000. getInfo returns the read result cast to BasicInformationCharacteristic.
 */
package com.quanenix.sdk.ble.profile.service.control.task;

import com.a.a.a.oad.task.ReadCharacteristicTask;
import com.smart.ble.core.gatt.service.control.BasicInformationCharacteristic;
import com.smart.ble.core.gatt.service.control.ControlService;

public class ReadBasicInformationTask extends ReadCharacteristicTask {
    public ReadBasicInformationTask() {
        super(ControlService.serviceUuid, BasicInformationCharacteristic.characteristicUuid,
                110000);
    }

    public BasicInformationCharacteristic getInfo() {
        return (BasicInformationCharacteristic) result;
    }

    @Override
    protected String getTag() {
        return "ReadBasicInformationTask";
    }
}
