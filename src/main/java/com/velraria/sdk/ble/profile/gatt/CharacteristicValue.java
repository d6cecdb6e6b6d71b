/*
 * Carries a service UUID, a characteristic UUID and raw bytes, which
 * ServiceTable.findCharacteristic turns into a parsed characteristic.
 */
package com.velraria.sdk.ble.profile.gatt;

import java.util.UUID;

public class CharacteristicValue {
    public final UUID serviceUuid;
    public final UUID characteristicUuid;
    public final byte[] value;

    public CharacteristicValue(UUID servUuid, UUID chUuid, byte[] chValue) {
        serviceUuid = servUuid;
        characteristicUuid = chUuid;
        value = chValue;
    }
}
