/*
 * Binds the shared config characteristic class to the balcony service's config UUID; everything
 * else, including buildConfigData, is inherited.
 */
package com.gardanex.app.android.home.lib.ble.balcony;

import java.util.UUID;

public class ConfigCharacteristic extends com.gardanex.app.android.home.lib.ble.config.ConfigCharacteristic {

    public static final UUID CONFIG_UUID = UUID.fromString("00009c01-a37d-e411-bedb-50ed7800a5a5");

    public ConfigCharacteristic() {
    }

    @Override
    public UUID getUuid() {
        return CONFIG_UUID;
    }
}
