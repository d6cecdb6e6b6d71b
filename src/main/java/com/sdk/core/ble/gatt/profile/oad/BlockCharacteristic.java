/*
 * parseValue decodes the first two bytes little-endian into nextBlockIndex. Shorter values keep
 * the previous index, and the index starts at 0. For example, bytes 0x05 0x01 give 0x0105, which
 * is 261.
 */
package com.sdk.core.ble.gatt.profile.oad;

import com.velraria.sdk.ble.profile.gatt.BaseCharacteristic;
import com.a.a.util.ByteUtil;

import java.util.UUID;

/**
 * Image blocks are written here; a notification carries the index (u16 LE) of the block the
 * device wants next.
 */
public class BlockCharacteristic extends BaseCharacteristic {
   public static final UUID blockUuid = UUID.fromString("f000ffc2-0451-4000-b000-000000000000");

   private short nextBlockIndex;

   @Override
   protected void parseValue() {
      if (value != null && value.length >= 2) {
         nextBlockIndex = ByteUtil.toShort(value[1], value[0]);
      }
   }

   public short getNextBlockIndex() {
      return nextBlockIndex;
   }

   @Override
   public UUID getUuid() {
      return blockUuid;
   }
}
