/*
 * Turns on notifications, not indications, for the OAD block characteristic, reporting 100012 if
 * registration or the descriptor write fails.
 */
package com.a.a.a.oad.task;

import com.sdk.core.ble.gatt.profile.oad.BlockCharacteristic;
import com.sdk.core.ble.gatt.profile.oad.OadService;

public class EnableOadBlockNotificationTask extends ToggleNotificationTask {

    public EnableOadBlockNotificationTask() {
        super(OadService.serviceUuid, BlockCharacteristic.blockUuid, false, true, 
                100012);
    }

    @Override
    protected String getTag() {
        return "EnableOadBlockNotificationTask";
    }
}
