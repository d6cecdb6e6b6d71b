/*
 * Reads the config characteristic; ConnectionHandler passes getConfig's cast result to
 * device.applyConfig while connecting.
 */
package com.gardanex.app.android.home.lib.ble.config;

import com.a.a.a.oad.task.ReadCharacteristicTask;

public class ReadConfigTask extends ReadCharacteristicTask {

    public ReadConfigTask() {
        super(ConfigService.serviceUuid, ConfigCharacteristic.characteristicUuid,
            100200);
    }

    public ConfigCharacteristic getConfig() {
        return (ConfigCharacteristic) result;
    }

    @Override
    protected String getTag() {
        return "ReadConfigTask";
    }
}
