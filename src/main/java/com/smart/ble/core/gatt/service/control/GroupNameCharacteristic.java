/*
 * Holds a group id and a name. encodeGroupId builds the one-byte request, and parseValue reads the
 * id from byte 0 and the name from the remaining bytes. Unlike the channel name, a value with no
 * name bytes gives an empty string rather than null.
 */
package com.smart.ble.core.gatt.service.control;

import com.velraria.sdk.ble.profile.gatt.BaseCharacteristic;
import com.a.a.util.ByteUtil;
import com.a.a.util.Logger;

import java.util.Arrays;
import java.util.UUID;

public class GroupNameCharacteristic extends BaseCharacteristic {
   public static final UUID characteristicUuid = UUID.fromString("00008e08-a37d-e411-bedb-50ed7800a5a5");
   /**
    * -1 until a value is parsed; the id is the full unsigned byte, with no bits masked off.
    */
   private int groupId = -1;
   private String name;

   public GroupNameCharacteristic() {
   }

   public GroupNameCharacteristic(byte[] value) {
      this.setValue(value);
   }

   private void setGroupId(byte rawGroupId) {
      this.groupId = ByteUtil.toUnsignedInt(rawGroupId);
   }

   private void setName(String name) {
      this.name = name;
   }

   public void encodeGroupId(int groupId) {
      this.value = new byte[]{(byte)groupId};
   }

   @Override
   protected void parseValue() {
      if(this.value != null && this.value.length >= 1) {
         // Name bytes are decoded with the platform default charset, so 0x01 'H' 'i' gives group 1
         // named Hi.
         String groupName = this.value.length > 1?new String(Arrays.copyOfRange(this.value, 1, this.value.length)):"";
         this.setGroupId(this.value[0]);
         this.setName(groupName);
      } else {
         Logger.error("GroupNameCharacteristic", "invalid mValue:" + ByteUtil.toHexString(this.value));
      }
   }

   @Override
   public UUID getUuid() {
      return characteristicUuid;
   }

   public int getGroupId() {
      return this.groupId;
   }

   public String getName() {
      return this.name;
   }
}
