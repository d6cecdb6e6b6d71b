/*
 * Turns off notifications on the OAD identify characteristic, reporting 100011 if the local
 * registration or the descriptor write fails.
 */
package com.a.a.a.oad.task;

import com.sdk.core.ble.gatt.profile.oad.IdentifyCharacteristic;
import com.sdk.core.ble.gatt.profile.oad.OadService;

public class DisableOadIdentifyNotificationTask extends ToggleNotificationTask {

    public DisableOadIdentifyNotificationTask() {
        super(OadService.serviceUuid, IdentifyCharacteristic.identifyUuid, false, false, 
                100011);
    }

    @Override
    protected String getTag() {
        return "DisableOadIdentifyNotificationTask";
    }
}
