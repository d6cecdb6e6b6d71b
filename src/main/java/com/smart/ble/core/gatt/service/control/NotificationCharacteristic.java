/*
 * Decodes a notification that wraps the value of another control characteristic. Byte 0 selects
 * the characteristic kind and byte 1 is skipped. The bytes from index 2 onward are passed to the
 * constructor of the matching class, which decodes them itself, and the result is exposed through
 * getPayload.
 */
package com.smart.ble.core.gatt.service.control;

import com.velraria.sdk.ble.profile.gatt.BaseCharacteristic;
import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.a.a.util.ByteUtil;
import com.a.a.util.Logger;

import java.util.Arrays;
import java.util.UUID;

public class NotificationCharacteristic extends BaseCharacteristic {
   public static final UUID characteristicUuid = UUID.fromString("00008e0a-a37d-e411-bedb-50ed7800a5a5");
   private Characteristic payload;

   @Override
   protected void parseValue() {
      // At least three bytes are required, so each payload gets one or more data bytes.
      if(this.value != null && this.value.length >= 3) {
         byte opcode = this.value[0];
         // Copying from index 2 drops bytes 0 and 1: for 02 00 01 03, the
         // ChannelValueCharacteristic receives 01 03 and reads it as the bare range 1 to 3.
         byte[] data = Arrays.copyOfRange(this.value, 2, this.value.length);
         switch(opcode) {
         case 2:
            this.payload = new ChannelValueCharacteristic(data);
            break;
         case 3:
            this.payload = new ChannelDefinitionCharacteristic(data);
            break;
         case 4:
            this.payload = new ChannelNameCharacteristic(data);
            break;
         case 5:
            this.payload = new PresetValueCharacteristic(data);
            break;
         case 6:
            this.payload = new PresetNameCharacteristic(data);
            break;
         case 7:
            this.payload = new GroupValueCharacteristic(data);
            break;
         case 8:
            this.payload = new GroupNameCharacteristic(data);
            break;
         case 9:
            this.payload = new TimerCharacteristic(data);
            break;
         // Any other opcode, including 1, leaves payload as it was, possibly from an earlier
         // notification.
         default:
            break;
         }
      } else {
         Logger.error("NotificationCharacteristic", "invalid mValue:" + ByteUtil.toHexString(this.value));
      }
   }

   @Override
   public UUID getUuid() {
      return characteristicUuid;
   }

   public Characteristic getPayload() {
      return this.payload;
   }
}
