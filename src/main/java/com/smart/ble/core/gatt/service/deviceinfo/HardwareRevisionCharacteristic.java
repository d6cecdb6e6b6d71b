/*
 * getRevision returns the text field inherited from StringCharacteristic as it is, under the UUID
 * declared here.
 */
package com.smart.ble.core.gatt.service.deviceinfo;

import com.velraria.sdk.ble.profile.gatt.StringCharacteristic;

import java.util.UUID;

public class HardwareRevisionCharacteristic extends StringCharacteristic {
   public static final UUID characteristicUuid = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");

   @Override
   public UUID getUuid() {
      return characteristicUuid;
   }

   public String getRevision() {
      return this.text;
   }
}
