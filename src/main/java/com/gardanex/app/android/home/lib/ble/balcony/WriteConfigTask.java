/*
 * Writes a new config value to the balcony module. setConfig builds the payload from a config just
 * read plus a controller code and visible flag. getCharacteristic places that payload in a new
 * config characteristic created from the service, and failures report code 100202.
 */
package com.gardanex.app.android.home.lib.ble.balcony;

import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.a.a.a.oad.task.WriteValueTask;

public class WriteConfigTask extends WriteValueTask {

    private byte[] payload;

    /**
     * setConfig must run before the task asks for its characteristic; otherwise payload is still
     * null when setValue is called.
     */
    public void setConfig(ConfigCharacteristic config, int code, boolean visible) {
        this.payload = ConfigCharacteristic.buildConfigData(config, code, visible);
    }

    @Override
    protected Characteristic getCharacteristic() {
        ConfigCharacteristic config = (ConfigCharacteristic) this.device.getGattClient().findService(BalconyService.SERVICE_UUID).createCharacteristic(ConfigCharacteristic.CONFIG_UUID);
        config.setValue(this.payload);
        return config;
    }

    @Override
    protected int getErrorCode() {
        return 100202;
    }

    @Override
    protected String getTag() {
        return "WriteConfigTask";
    }
}
