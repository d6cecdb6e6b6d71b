/*
 * Reads the balcony config characteristic, with error code 100200. getConfig casts the stored
 * result, so call it only after completion, as ChangeShowStateTask does.
 */
package com.gardanex.app.android.home.lib.ble.balcony;

import com.a.a.a.oad.task.ReadCharacteristicTask;

public class ReadConfigTask extends ReadCharacteristicTask {

    public ReadConfigTask() {
        super(BalconyService.SERVICE_UUID, ConfigCharacteristic.CONFIG_UUID,
                100200);
    }

    public ConfigCharacteristic getConfig() {
        return (ConfigCharacteristic) this.result;
    }

    @Override
    protected String getTag() {
        return "ReadConfigTask";
    }
}
