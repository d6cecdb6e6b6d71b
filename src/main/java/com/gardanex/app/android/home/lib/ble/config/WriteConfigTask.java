/*
 * Writes a config payload to the config characteristic. One of the three setters or
 * loadDefaultPayload must run first, and the last one called wins. DeviceMessageHandler uses the
 * single-byte form with 80, and Scan485ModuleTask uses the default form.
 */
package com.gardanex.app.android.home.lib.ble.config;

import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.a.a.a.oad.task.WriteValueTask;

public class WriteConfigTask extends WriteValueTask {
    private byte[] payload;

    public void setPayloadFromByte(int command) {
        // The cast keeps only the low 8 bits, so 80 stays 80 but 256 becomes 0.
        payload = ConfigCharacteristic.encodeCommand((byte) command);
    }

    public void setPayloadFromModes(int order, FanPowerMode fan_power_mode,
                                    AutoOnMode auto_on_mode,
                                    boolean buzzer, boolean watchdog, boolean non_cycle) {
        payload = ConfigCharacteristic.buildSilentModeData(
            (byte) order, fan_power_mode, auto_on_mode, buzzer, watchdog, non_cycle);
    }

    public void setPayloadFromConfig(ConfigCharacteristic config, int code, boolean visible) {
        payload = ConfigCharacteristic.buildConfigData(config, code, visible);
    }

    @Override
    protected Characteristic getCharacteristic() {
        ConfigCharacteristic characteristic = (ConfigCharacteristic)
            device.getGattClient()
                .findService(ConfigService.serviceUuid)
                .createCharacteristic(ConfigCharacteristic.characteristicUuid);
        // The payload is set on a newly created characteristic each time this runs.
        characteristic.setValue(payload);

        return characteristic;
    }

    @Override
    protected String getTag() {
        return "WriteConfigTask";
    }

    @Override
    protected int getErrorCode() {
        return 100202;
    }

    public void loadDefaultPayload() {
        payload = ConfigCharacteristic.encodeAutoOnFlag();
    }
}
