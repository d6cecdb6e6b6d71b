/*
 * Maps the software and hardware revision characteristic UUIDs of the Bluetooth Device Information
 * service to the classes that read them. The constructor adds both entries to the inherited map,
 * so they are present as soon as an instance exists.
 */
package com.smart.ble.core.gatt.service.deviceinfo;

import com.velraria.sdk.ble.profile.gatt.CharacteristicRegistry;

import java.util.UUID;

public class DeviceInformationService extends CharacteristicRegistry {
   public static final UUID serviceUuid = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");

   public DeviceInformationService() {
      this.registerCharacteristics();
   }

   private void registerCharacteristics() {
      this.characteristicClasses.put(SoftwareRevisionCharacteristic.characteristicUuid, SoftwareRevisionCharacteristic.class);
      this.characteristicClasses.put(HardwareRevisionCharacteristic.characteristicUuid, HardwareRevisionCharacteristic.class);
   }

   @Override
   public UUID getUuid() {
      return serviceUuid;
   }
}
