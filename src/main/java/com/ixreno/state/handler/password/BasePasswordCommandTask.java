/*
 * Common parent of the admin and super password write tasks; it forwards the characteristic and
 * the result code unchanged to WriteCharacteristicTask.
 */
package com.ixreno.state.handler.password;

import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.a.a.a.oad.task.WriteCharacteristicTask;

public abstract class BasePasswordCommandTask extends WriteCharacteristicTask {

    public BasePasswordCommandTask(Characteristic characteristic, int actionResult) {
        super(characteristic, actionResult);
    }

}
