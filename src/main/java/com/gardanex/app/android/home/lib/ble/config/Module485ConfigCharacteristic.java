/*
 * Reads and writes the 485 module config value as seven channel/value byte pairs, fourteen bytes
 * in all. Write485ModuleConfigTask fills it, and Read485ConfigTask returns it.
 */
package com.gardanex.app.android.home.lib.ble.config;

import com.velraria.sdk.ble.profile.gatt.BaseCharacteristic;
import com.a.a.util.ByteUtil;
import com.a.a.util.Logger;

import java.util.UUID;

public class Module485ConfigCharacteristic extends BaseCharacteristic {
    public static final UUID characteristicUuid =
        UUID.fromString("00009d02-a37d-e411-bedb-50ed7800a5a5");

    @Override
    public UUID getUuid() {
        return characteristicUuid;
    }

    @Override
    protected void parseValue() {
        // A null or wrongly sized value is logged, and the value is kept as it is.
        if (value == null || value.length != 14) {
            Logger.error("Module485ConfigCharacteristic",
                "invalid mValue:" + ByteUtil.toHexString(value));
        }
    }

    public Module485Channel[] getChannelSettings() {
        Module485Channel[] result = new Module485Channel[7];

        // Each byte pair becomes one entry read as unsigned, so byte 0xf0 yields 240; slots past
        // the pairs present stay null.
        for (int i = 0; i < (value.length / 2); ++i) {
            result[i] = new Module485Channel(
                ByteUtil.toUnsignedInt(value[i * 2]), ByteUtil.toUnsignedInt(value[i * 2 + 1]));
        }

        return result;
    }

    public void setChannelSettings(Module485Channel[] settings) {
        byte[] data = new byte[14];

        // Bytes past settings.length stay zero, and each int keeps only its low 8 bits.
        for (int i = 0; i < settings.length; ++i) {
            data[i * 2] = (byte) settings[i].channel;
            data[i * 2 + 1] = (byte) settings[i].value;
        }

        value = data;
    }
}
