/*
 * Writes the 485 module config. getCharacteristic creates the characteristic from the device's
 * ConfigService, fills it with the settings and returns it for WriteValueTask to write.
 */
package com.gardanex.app.android.home.lib.ble.config;

import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.a.a.a.oad.task.WriteValueTask;

public class Write485ModuleConfigTask extends WriteValueTask {
    private Module485Channel[] settings;

    public void setSettings(Module485Channel[] settings) {
        this.settings = settings;
    }

    @Override
    protected Characteristic getCharacteristic() {
        Module485ConfigCharacteristic characteristic =
            (Module485ConfigCharacteristic) device.getGattClient()
                .findService(ConfigService.serviceUuid)
                .createCharacteristic(Module485ConfigCharacteristic.characteristicUuid);
        // settings must be set before this runs; a null array throws here.
        characteristic.setChannelSettings(settings);

        return characteristic;
    }

    @Override
    protected String getTag() {
        return "Write485ModuleConfigTask";
    }

    @Override
    protected int getErrorCode() {
        return 100204;
    }
}
