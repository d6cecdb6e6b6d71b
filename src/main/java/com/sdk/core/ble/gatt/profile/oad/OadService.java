/*
 * Maps the identify and block characteristic UUIDs to their classes under this service's UUID.
 * ConfigCompatibility puts it last in its service list.
 */
package com.sdk.core.ble.gatt.profile.oad;

import com.velraria.sdk.ble.profile.gatt.CharacteristicRegistry;

import java.util.UUID;

/**
 * Over-the-air download service: identify (image header) and block (image data).
 */
public class OadService extends CharacteristicRegistry {
   public static final UUID serviceUuid = UUID.fromString("f000ffc0-0451-4000-b000-000000000000");

   public OadService() {
      this.characteristicClasses.put(IdentifyCharacteristic.identifyUuid, IdentifyCharacteristic.class);
      this.characteristicClasses.put(BlockCharacteristic.blockUuid, BlockCharacteristic.class);
   }

   @Override
   public UUID getUuid() {
      return serviceUuid;
   }
}
