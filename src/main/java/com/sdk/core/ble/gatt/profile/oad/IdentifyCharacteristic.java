/*
 * parseValue rebuilds the header on every value. It clears it first, so a value under four bytes
 * leaves getHeader null rather than stale. Four bytes give version and length, and eight bytes
 * also give the id. For example, 0x03 0x00 0x10 0x00 gives version 3, type 'B' because bit 0 is
 * set, and a length of 16 words; getName then returns "A".
 */
package com.sdk.core.ble.gatt.profile.oad;

import com.velraria.sdk.ble.profile.gatt.BaseCharacteristic;
import com.a.a.util.ByteUtil;

import java.util.UUID;

/**
 * Image header exchange. A notification carries the running image's header: version (u16 LE),
 * length in 4-byte words (u16 LE), then the 4-byte id; bit 0 of the version is the image type.
 */
public class IdentifyCharacteristic extends BaseCharacteristic {
   public static final UUID identifyUuid = UUID.fromString("f000ffc1-0451-4000-b000-000000000000");

   private FirmwareHeader header;

   @Override
   protected void parseValue() {
      header = null;
      if (value != null && value.length >= 4) {
         short version = ByteUtil.toShort(value[1], value[0]);
         char type = (version & 0x1) == 1 ? 'B' : 'A';
         header = new FirmwareHeader(version, type, ByteUtil.toShort(value[3], value[2]));
         // With four to seven bytes, id stays as the header allocated it.
         if (value.length >= 8) {
            System.arraycopy(value, 4, header.id, 0, 4);
         }
      }
   }

   /**
    * The header from the last notified value, or null if the value was too short.
    */
   public FirmwareHeader getHeader() {
      return header;
   }

   @Override
   public UUID getUuid() {
      return identifyUuid;
   }
}
