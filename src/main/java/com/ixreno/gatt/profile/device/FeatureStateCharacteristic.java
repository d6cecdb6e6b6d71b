/*
 * Each getter tests one bit of intValue. For example, 0x05 reads as unlocked with the super
 * password accepted and no failure, and 0x02 reads as a failed write only.
 */
package com.ixreno.gatt.profile.device;

import com.velraria.sdk.ble.profile.gatt.IntCharacteristic;

import java.util.UUID;

/**
 * Read-only flag byte: bit 0 unlocked, bit 1 last password write failed, bit 2 super password
 * accepted.
 */
public class FeatureStateCharacteristic extends IntCharacteristic {
    public static final UUID CHARACTERISTIC_ID = UUID.fromString("00008d01-a37d-e411-bedb-50ed7800a5a5");

    @Override
    public UUID getUuid() {
        return CHARACTERISTIC_ID;
    }

    public boolean isUnlocked() {
        return (intValue & 0x01) != 0;
    }

    public boolean isFailed() {
        return (intValue & 0x02) != 0;
    }

    public boolean isSuperPasswordAccepted() {
        return (intValue & 0x04) != 0;
    }
}
