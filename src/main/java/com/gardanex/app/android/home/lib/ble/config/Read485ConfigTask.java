/*
 * Reads the 485 module config characteristic. ConnectionHandler dispatches its result as update
 * 10305, and SetModule485ConfigTask uses it to read back a write.
 */
package com.gardanex.app.android.home.lib.ble.config;

import com.a.a.a.oad.task.ReadCharacteristicTask;

public class Read485ConfigTask extends ReadCharacteristicTask {

    public Read485ConfigTask() {
        super(ConfigService.serviceUuid, Module485ConfigCharacteristic.characteristicUuid,
            100203);
    }

    public Module485ConfigCharacteristic getModuleConfig() {
        return (Module485ConfigCharacteristic) result;
    }

    @Override
    protected String getTag() {
        return "Read485ModuleConfigTask";
    }
}
