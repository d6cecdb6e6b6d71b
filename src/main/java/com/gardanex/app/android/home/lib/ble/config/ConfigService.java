/*
 * Registers two characteristics under one service UUID: the config characteristic and the 485
 * module config characteristic. A registry lookup by either characteristic UUID then yields the
 * matching class. The write tasks cast what createCharacteristic returns for these UUIDs to these
 * two classes.
 */
package com.gardanex.app.android.home.lib.ble.config;

import com.velraria.sdk.ble.profile.gatt.CharacteristicRegistry;

import java.util.UUID;

public class ConfigService extends CharacteristicRegistry {
    public static final UUID serviceUuid = UUID.fromString("00009d00-a37d-e411-bedb-50ed7800a5a5");

    public ConfigService() {
        registerTypes();
    }

    private void registerTypes() {
        characteristicClasses.put(
            ConfigCharacteristic.characteristicUuid, ConfigCharacteristic.class);
        characteristicClasses.put(
            Module485ConfigCharacteristic.characteristicUuid, Module485ConfigCharacteristic.class);
    }

    @Override
    public UUID getUuid() {
        return serviceUuid;
    }
}
