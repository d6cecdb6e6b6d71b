/*
 * Reads the Device Information software revision, reporting 100005 on failure, and exposes the
 * result as a SoftwareRevisionCharacteristic after completion.
 */
package com.a.a.a.oad.task;

import com.smart.ble.core.gatt.service.deviceinfo.DeviceInformationService;
import com.smart.ble.core.gatt.service.deviceinfo.SoftwareRevisionCharacteristic;

public class ReadOadVersionTask extends ReadCharacteristicTask {
    private static final String tag = null;
    
    public ReadOadVersionTask() {
        super(DeviceInformationService.serviceUuid, SoftwareRevisionCharacteristic.characteristicUuid, 
                100005);
    }
    
    /**
     * Returns null until a successful read has completed.
     */
    public SoftwareRevisionCharacteristic getResult() {
        return (SoftwareRevisionCharacteristic)result;
    }

    @Override
    protected String getTag() {
        return tag;
    }
}
