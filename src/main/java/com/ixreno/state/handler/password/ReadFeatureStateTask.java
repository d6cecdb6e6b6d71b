/*
 * Reads the feature state characteristic of DeviceService, passing 100100; the password tasks
 * inspect getResult for isFailed, isSuperPasswordAccepted and isUnlocked before moving to their
 * next step.
 */
package com.ixreno.state.handler.password;

import com.ixreno.gatt.profile.device.DeviceService;
import com.ixreno.gatt.profile.device.FeatureStateCharacteristic;
import com.a.a.a.oad.task.ReadCharacteristicTask;

public class ReadFeatureStateTask extends ReadCharacteristicTask {

    public ReadFeatureStateTask() {
        super(DeviceService.SERVICE_ID, FeatureStateCharacteristic.CHARACTERISTIC_ID, 100100);
    }

    public FeatureStateCharacteristic getResult() {
        return (FeatureStateCharacteristic) result;
    }

    @Override
    protected String getTag() {
        return "ReadFeatureStateTask";
    }

}
