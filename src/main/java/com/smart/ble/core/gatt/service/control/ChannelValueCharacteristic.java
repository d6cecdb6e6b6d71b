/*
 * Encodes and decodes channel values addressed by an inclusive channel range. encodeRange writes
 * only the two range bytes. encodeValues writes the start, a computed end and one byte per
 * channel. parseValue accepts either a bare range or a range followed by exactly one byte per
 * channel; a failed parse is logged and keeps the previous fields.
 */
package com.smart.ble.core.gatt.service.control;

import com.velraria.sdk.ble.profile.gatt.BaseCharacteristic;
import com.a.a.util.ByteUtil;
import com.a.a.util.Logger;

import java.util.Arrays;
import java.util.UUID;

public class ChannelValueCharacteristic extends BaseCharacteristic {
   public static final UUID characteristicUuid = UUID.fromString("00008e02-a37d-e411-bedb-50ed7800a5a5");
   /**
    * -1 until a value is parsed.
    */
   private int startChannel = -1;
   private int endChannel = -1;
   private byte[] values;

   public ChannelValueCharacteristic() {
   }

   public ChannelValueCharacteristic(byte[] value) {
      this.setValue(value);
   }

   private void setStartChannel(int startChannel) {
      this.startChannel = startChannel;
   }

   private void setEndChannel(int endChannel) {
      this.endChannel = endChannel;
   }

   private void setValues(byte[] values) {
      this.values = values;
   }

   public void encodeRange(int start, int end) {
      // Each channel number is cut to its low eight bits.
      this.value = new byte[]{(byte)start, (byte)end};
   }

   public void encodeValues(int start, byte[] values) {
      byte[] cmd = new byte[values.length + 2];
      cmd[0] = (byte)start;
      // The end channel is derived from the count: start 4 with three values gives end 6, and an
      // empty array gives start - 1.
      cmd[1] = (byte)(start + values.length - 1);
      System.arraycopy(values, 0, cmd, 2, values.length);
      this.value = cmd;
   }

   @Override
   protected void parseValue() {
      if(this.value != null && this.value.length >= 2) {
         int start = ByteUtil.toUnsignedInt(this.value[0]);
         int end = ByteUtil.toUnsignedInt(this.value[1]);
         // A two-byte value is a bare range with no values, and it is accepted even when end is
         // below start.
         if(this.value.length == 2) {
            this.setStartChannel(start);
            this.setEndChannel(end);
            this.setValues(new byte[0]);
         } else if(end >= start && this.value.length == end - start + 1 + 2) {
            this.setStartChannel(start);
            this.setEndChannel(end);
            this.setValues(Arrays.copyOfRange(this.value, 2, this.value.length));
         } else {
            Logger.error("ChannelValueCharacteristic", "invalid mValue:" + ByteUtil.toHexString(this.value));
         }
      } else {
         Logger.error("ChannelValueCharacteristic", "invalid mValue:" + ByteUtil.toHexString(this.value));
      }
   }

   @Override
   public UUID getUuid() {
      return characteristicUuid;
   }

   public int getStartChannel() {
      return this.startChannel;
   }

   public int getEndChannel() {
      return this.endChannel;
   }
}
