/*
 * Reads the Device Information hardware revision, reporting 100014 on failure, and exposes the
 * result as a HardwareRevisionCharacteristic after completion.
 */
package com.a.a.a.oad.task;

import com.smart.ble.core.gatt.service.deviceinfo.DeviceInformationService;
import com.smart.ble.core.gatt.service.deviceinfo.HardwareRevisionCharacteristic;

public class ReadOadStatusTask extends ReadCharacteristicTask {
    private static final String tag = null;
    
    public ReadOadStatusTask() {
        super(DeviceInformationService.serviceUuid, HardwareRevisionCharacteristic.characteristicUuid, 
                100014);
    }
    
    /**
     * Returns null until a successful read has completed.
     */
    public HardwareRevisionCharacteristic getResult() {
        return (HardwareRevisionCharacteristic)result;
    }

    @Override
    protected String getTag() {
        return tag;
    }
}
