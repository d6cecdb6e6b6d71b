/*
 * Carries a channel number and its name, both for requests built by the encode methods and for
 * values decoded by parseValue. encodeChannel writes only the channel byte, and encodeChannelName
 * appends the name's bytes in the platform default charset. parseValue reads the number and name
 * back, turning a single trailing zero byte into a null name.
 */
package com.smart.ble.core.gatt.service.control;

import com.velraria.sdk.ble.profile.gatt.BaseCharacteristic;
import com.a.a.util.ByteUtil;
import com.a.a.util.Logger;

import java.util.Arrays;
import java.util.UUID;

public class ChannelNameCharacteristic extends BaseCharacteristic {
   public static final UUID characteristicUuid = UUID.fromString("00008e04-a37d-e411-bedb-50ed7800a5a5");
   private int channel = -1;
   private String name;

   public ChannelNameCharacteristic() {
   }

   public ChannelNameCharacteristic(byte[] value) {
      this.setValue(value);
   }

   private void setChannel(byte rawChannel) {
      this.channel = ByteUtil.toUnsignedInt(rawChannel);
   }

   private void setName(String name) {
      this.name = name;
   }

   public void encodeChannel(int channel) {
      // The cast keeps only the low eight bits, so channel 300 is sent as 44.
      this.value = new byte[]{(byte)channel};
   }

   public void encodeChannelName(int channel, String name) {
      if(name == null) {
         // A null name is sent as one zero byte, which parseValue reads back as null; an empty
         // name becomes a single space.
         name = String.valueOf((char)0);
      } else if(name.length() == 0) {
         name = " ";
      }

      byte[] nameBytes = name.getBytes();
      this.value = new byte[nameBytes.length + 1];
      this.value[0] = (byte)channel;
      System.arraycopy(nameBytes, 0, this.value, 1, nameBytes.length);
   }

   @Override
   protected void parseValue() {
      if(this.value != null && this.value.length >= 1) {
         // The name is null when only the channel byte is present, or when exactly one zero byte
         // follows it. Otherwise the remaining bytes are decoded with the default charset, so 0x02
         // 'A' 'B' gives channel 2 named AB.
         String channelName = this.value.length > 1 && (this.value.length != 2 || this.value[1] != 0)?new String(Arrays.copyOfRange(this.value, 1, this.value.length)):null;
         this.setChannel(this.value[0]);
         this.setName(channelName);
      } else {
         Logger.error("ChannelNameCharacteristic", "invalid mValue:" + ByteUtil.toHexString(this.value));
      }
   }

   @Override
   public UUID getUuid() {
      return characteristicUuid;
   }

   public int getChannel() {
      return this.channel;
   }

   public String getName() {
      return this.name;
   }
}
