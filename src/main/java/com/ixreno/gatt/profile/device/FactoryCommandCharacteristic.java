/*
 * setFactoryCommand stores the single command byte as the value to write. FactoryResetPasswordTask
 * writes it, through WriteFactoryCommandTask, only after the verify write succeeded and the super
 * password was accepted.
 */
package com.ixreno.gatt.profile.device;

import com.velraria.sdk.ble.profile.gatt.IntCharacteristic;

import java.util.UUID;

/**
 * Write-only command byte; 0x01 is the factory command, after which the super password is no
 * longer accepted.
 */
public class FactoryCommandCharacteristic extends IntCharacteristic {
    public static final UUID CHARACTERISTIC_ID = UUID.fromString("00008d05-a37d-e411-bedb-50ed7800a5a5");

    @Override
    public UUID getUuid() {
        return CHARACTERISTIC_ID;
    }

    public void setFactoryCommand() {
        setValue(new byte[]{0x01});
    }
}
