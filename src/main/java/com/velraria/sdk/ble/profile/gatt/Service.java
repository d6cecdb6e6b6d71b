/*
 * Identified by a UUID; builds the characteristic objects for its characteristic UUIDs.
 */
package com.velraria.sdk.ble.profile.gatt;

import java.util.UUID;

public interface Service {
    public UUID getUuid();

    public Characteristic createCharacteristic(UUID uuid);
}
