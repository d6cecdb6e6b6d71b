/*
 * Service base that creates characteristic objects from a map of UUID to class, which subclasses
 * fill.
 */
package com.velraria.sdk.ble.profile.gatt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class CharacteristicRegistry implements Service {
    protected Map characteristicClasses;

    public CharacteristicRegistry() {
        characteristicClasses = new HashMap();
    }

    @Override
    public Characteristic createCharacteristic(UUID uuid) {
        Characteristic result = null;
        try {
            // Objects are built through the no-argument constructor; a UUID with no entry, or any
            // other failure, surfaces as a RuntimeException.
            result = (Characteristic) ((Class) characteristicClasses.get(uuid)).newInstance();
            result.setService(this);
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        return result;
    }

}
