/*
 * getName returns the parsed text field. setName encodes with the default charset, which is UTF-8
 * on Android, so a non-ASCII character takes more than one byte.
 */
package com.ixreno.gatt.profile.device;

import com.velraria.sdk.ble.profile.gatt.StringCharacteristic;

import java.util.UUID;

/**
 * The device name, read and written as its bytes.
 */
public class NameCharacteristic extends StringCharacteristic {
    public static final UUID CHARACTERISTIC_ID = UUID.fromString("00008d04-a37d-e411-bedb-50ed7800a5a5");

    @Override
    public UUID getUuid() {
        return CHARACTERISTIC_ID;
    }

    public String getName() {
        return text;
    }

    public void setName(String name) {
        setValue(name.getBytes());
    }
}
