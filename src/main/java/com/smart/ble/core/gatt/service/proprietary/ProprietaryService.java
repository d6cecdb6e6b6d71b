/*
 * Supplies only a service UUID; unlike the other services, it registers no characteristic classes
 * in its own code.
 */
package com.smart.ble.core.gatt.service.proprietary;

import com.velraria.sdk.ble.profile.gatt.CharacteristicRegistry;

import java.util.UUID;

public class ProprietaryService extends CharacteristicRegistry {
   public static final UUID serviceUuid = UUID.fromString("f000ccc0-0451-4000-b000-000000000000");

   @Override
   public UUID getUuid() {
      return serviceUuid;
   }
}
