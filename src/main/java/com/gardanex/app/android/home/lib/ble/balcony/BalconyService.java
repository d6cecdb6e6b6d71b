/*
 * Describes the balcony GATT service by its UUID and registers ConfigCharacteristic as the class
 * for the config characteristic's UUID.
 */
package com.gardanex.app.android.home.lib.ble.balcony;

import com.velraria.sdk.ble.profile.gatt.CharacteristicRegistry;

import java.util.UUID;

public class BalconyService extends CharacteristicRegistry {

    public static final UUID SERVICE_UUID = UUID.fromString("00009c00-a37d-e411-bedb-50ed7800a5a5");

    /**
     * Registration runs in the constructor, so every instance, including the one
     * BalconyCompatibility lists, carries the mapping.
     */
    public BalconyService() {
        registerCharacteristics();
    }

    private void registerCharacteristics() {
        // balcony module configuration
        characteristicClasses.put(ConfigCharacteristic.CONFIG_UUID, ConfigCharacteristic.class);
    }

    @Override
    public UUID getUuid() {
        return SERVICE_UUID;
    }
}
