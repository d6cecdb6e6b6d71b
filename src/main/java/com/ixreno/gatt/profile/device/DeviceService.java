/*
 * Registry that maps each characteristic UUID of this service to the class for that
 * characteristic, while getUuid names the service itself. The constructor adds all five entries. A
 * new characteristic takes effect only once its class is added here under its CHARACTERISTIC_ID.
 */
package com.ixreno.gatt.profile.device;

import com.velraria.sdk.ble.profile.gatt.CharacteristicRegistry;

import java.util.UUID;

/**
 * Password and name service: feature state, admin and super password, device name and the
 * factory command.
 */
public class DeviceService extends CharacteristicRegistry {
    public static final UUID SERVICE_ID = UUID.fromString("00008d00-a37d-e411-bedb-50ed7800a5a5");

    public DeviceService() {
        characteristicClasses.put(FeatureStateCharacteristic.CHARACTERISTIC_ID, FeatureStateCharacteristic.class);
        characteristicClasses.put(AdminPasswordCharacteristic.CHARACTERISTIC_ID, AdminPasswordCharacteristic.class);
        characteristicClasses.put(SuperPasswordCharacteristic.CHARACTERISTIC_ID, SuperPasswordCharacteristic.class);
        characteristicClasses.put(NameCharacteristic.CHARACTERISTIC_ID, NameCharacteristic.class);
        characteristicClasses.put(FactoryCommandCharacteristic.CHARACTERISTIC_ID, FactoryCommandCharacteristic.class);
    }

    @Override
    public UUID getUuid() {
        return SERVICE_ID;
    }
}
