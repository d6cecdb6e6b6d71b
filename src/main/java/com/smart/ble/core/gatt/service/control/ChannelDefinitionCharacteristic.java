/*
 * Decodes a channel definition value. Byte 0 is the first channel, byte 1 is the last, and each
 * following byte describes one channel in that inclusive range. Each descriptor byte is split
 * through two static lookup tables filled in the static block: its top two bits give a ValueRange
 * and its low five bits give a ChannelType. The results become one ChannelTypeInfo per channel. A
 * value can be supplied through the constructor or later through setValue; a value of the wrong
 * shape is logged and leaves the earlier start channel and channels untouched.
 */
package com.smart.ble.core.gatt.service.control;

import android.util.SparseArray;

import com.velraria.sdk.ble.profile.gatt.BaseCharacteristic;
import com.a.a.util.ByteUtil;
import com.a.a.util.Logger;

import java.util.UUID;

public class ChannelDefinitionCharacteristic extends BaseCharacteristic {
   public static final UUID characteristicUuid = UUID.fromString("00008e03-a37d-e411-bedb-50ed7800a5a5");
   /**
    * Shared by all instances and written only in the static block; keyed by the masked code, so a
    * key with no entry returns null.
    */
   private static SparseArray valueRanges = new SparseArray();
   private static SparseArray channelTypes = new SparseArray();
   /**
    * -1 until a well-formed value is parsed.
    */
   private int startChannel = -1;
   private ChannelTypeInfo[] channels;

   public ChannelDefinitionCharacteristic() {
   }

   public ChannelDefinitionCharacteristic(byte[] value) {
      this.setValue(value);
   }

   private ValueRange parseValueRange(byte rawValueRange) {
      // Masking with 192 keeps the top two bits: 0xA5 (165) gives 128, which maps to MAX_100.
      int valueRangeCode = ByteUtil.toUnsignedInt(rawValueRange) & 192;
      return (ValueRange)valueRanges.get(valueRangeCode);
   }

   private void setChannels(ChannelTypeInfo[] channels) {
      this.channels = channels;
   }

   private ChannelType parseChannelType(byte rawChannelType) {
      // Masking with 31 keeps the low five bits: 0xA5 gives 5, which has no entry, so the
      // ChannelType is null.
      int channelTypeCode = ByteUtil.toUnsignedInt(rawChannelType) & 31;
      return (ChannelType)channelTypes.get(channelTypeCode);
   }

   private void setStartChannel(byte rawStartChannel) {
      this.startChannel = ByteUtil.toUnsignedInt(rawStartChannel);
   }

   @Override
   protected void parseValue() {
      if(this.value != null && this.value.length >= 2) {
         int start = ByteUtil.toUnsignedInt(this.value[0]);
         int end = ByteUtil.toUnsignedInt(this.value[1]);
         // The length must equal two header bytes plus one byte per channel, so start 3 and end 5
         // need 3 + 2 = 5 bytes. An end below start is rejected before the subtraction could give
         // a zero or negative array size.
         if(end >= start && this.value.length == end - start + 1 + 2) {
            ChannelTypeInfo[] channelTypeInfos = new ChannelTypeInfo[end - start + 1];

            for(int i = 0; i < channelTypeInfos.length; ++i) {
               // The same descriptor byte feeds both lookups, and each lookup keeps only its own
               // bits.
               channelTypeInfos[i] = new ChannelTypeInfo(this.parseValueRange(this.value[i + 2]), this.parseChannelType(this.value[i + 2]));
            }

            // The start channel and the channels are set together, only after every descriptor has
            // been decoded.
            this.setStartChannel(this.value[0]);
            this.setChannels(channelTypeInfos);
         } else {
            Logger.error("ChannelDefinitionCharacteristic", "invalid mValue:" + ByteUtil.toHexString(this.value));
         }
      } else {
         Logger.error("ChannelDefinitionCharacteristic", "invalid mValue:" + ByteUtil.toHexString(this.value));
      }
   }

   @Override
   public UUID getUuid() {
      return characteristicUuid;
   }

   static {
      // The four keys cover every value of the two-bit mask, so parseValueRange never returns
      // null.
      valueRanges.put(0, ValueRange.BIT);
      valueRanges.put(64, ValueRange.OTHER);
      valueRanges.put(128, ValueRange.MAX_100);
      valueRanges.put(192, ValueRange.MAX_255);
      // Type codes 5 to 15 and 26 to 30 have no entry and decode to null.
      channelTypes.put(0, ChannelType.GENERAL);
      channelTypes.put(1, ChannelType.SWITCH);
      channelTypes.put(2, ChannelType.HEATER);
      channelTypes.put(3, ChannelType.FAN);
      channelTypes.put(4, ChannelType.MOTOR);
      channelTypes.put(16, ChannelType.WHITE_LED);
      channelTypes.put(17, ChannelType.COLD_LIGHT_WHITE_LED);
      channelTypes.put(18, ChannelType.WARM_LIGHT_WHITE_LED);
      channelTypes.put(19, ChannelType.RED_LED);
      channelTypes.put(20, ChannelType.GREEN_LED);
      channelTypes.put(21, ChannelType.BLUE_LED);
      channelTypes.put(22, ChannelType.YELLOW_LED);
      channelTypes.put(23, ChannelType.PURPLE_LED);
      channelTypes.put(24, ChannelType.LIGHT_GREEN_LED);
      channelTypes.put(25, ChannelType.ORANGE_LED);
      channelTypes.put(31, ChannelType.RESERVE);
   }
}
