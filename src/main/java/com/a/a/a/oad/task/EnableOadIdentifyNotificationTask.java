/*
 * Turns on notifications, not indications, for the OAD identify characteristic, reporting 100010
 * if registration or the descriptor write fails.
 */
package com.a.a.a.oad.task;

import com.sdk.core.ble.gatt.profile.oad.IdentifyCharacteristic;
import com.sdk.core.ble.gatt.profile.oad.OadService;

public class EnableOadIdentifyNotificationTask extends ToggleNotificationTask {

    public EnableOadIdentifyNotificationTask() {
        super(OadService.serviceUuid, IdentifyCharacteristic.identifyUuid, false, true, 
                100010);
    }

    @Override
    protected String getTag() {
        return "EnableOadIdentifyNotificationTask";
    }
}
