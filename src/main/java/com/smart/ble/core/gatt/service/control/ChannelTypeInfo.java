/*
 * Pairs the value range and the channel type decoded from one channel descriptor byte. Both are
 * set only in the constructor, and the type is null when its code has no mapping.
 */
package com.smart.ble.core.gatt.service.control;

public class ChannelTypeInfo {
   private ValueRange valueRange;
   private ChannelType channelType;

   public ChannelTypeInfo(ValueRange valueRange, ChannelType channelType) {
      this.setValueRange(valueRange);
      this.setChannelType(channelType);
   }

   private void setChannelType(ChannelType channelType) {
      this.channelType = channelType;
   }

   private void setValueRange(ValueRange valueRange) {
      this.valueRange = valueRange;
   }
}
