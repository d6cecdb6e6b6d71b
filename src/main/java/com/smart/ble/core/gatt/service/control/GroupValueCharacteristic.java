/*
 * Builds and decodes group commands whose first byte packs an operation in its top three bits and
 * a group id in its low five. The encode methods OR fixed operation bits into the id. parseValue
 * splits the first byte back into operation and id, then, depending on the operation, keeps the
 * trailing bytes as values or a single byte as the level. Fields not written by a parse keep their
 * earlier contents.
 */
package com.smart.ble.core.gatt.service.control;

import com.velraria.sdk.ble.profile.gatt.BaseCharacteristic;
import com.a.a.util.ByteUtil;
import com.a.a.util.Logger;

import java.util.Arrays;
import java.util.UUID;

public class GroupValueCharacteristic extends BaseCharacteristic {
   public static final UUID characteristicUuid = UUID.fromString("00008e07-a37d-e411-bedb-50ed7800a5a5");
   private int opcode = -1;
   private int groupId = -1;
   private int level;
   private byte[] values;

   public GroupValueCharacteristic() {
   }

   public GroupValueCharacteristic(byte[] value) {
      this.setValue(value);
   }

   private void setLevel(byte rawLevel) {
      this.level = ByteUtil.toUnsignedInt(rawLevel);
   }

   private void setOpcode(byte rawOpcode) {
      this.opcode = ByteUtil.toUnsignedInt(rawOpcode);
   }

   private void setValues(byte[] values) {
      this.values = values;
   }

   private void setGroupId(byte rawGroupId) {
      this.groupId = ByteUtil.toUnsignedInt(rawGroupId);
   }

   /**
    * Group ids must fit in 0..31; a larger id overlaps the operation bits.
    */
   public void encodeGroup(int groupId) {
      this.value = new byte[]{(byte)groupId};
   }

   public void encodeLevel(int groupId, int level) {
      // Setting bit 7 marks a level write: group 3 with level 50 gives 0x83, 0x32.
      this.value = new byte[]{(byte)(groupId | 128), (byte)level};
   }

   public void encodeValue(int groupId, byte[] values) {
      byte[] cmd = new byte[values.length + 1];
      // Setting bit 6 marks a values write: group 2 gives 0x42 followed by the values.
      cmd[0] = (byte)(groupId | 64);
      System.arraycopy(values, 0, cmd, 1, values.length);
      this.value = cmd;
   }

   public void encodeOpcodeLevel(int groupId, int level) {
      // 160 sets bits 7 and 5: group 1 gives 0xA1.
      this.value = new byte[]{(byte)(groupId | 160), (byte)level};
   }

   @Override
   protected void parseValue() {
      if(this.value != null && this.value.length >= 1) {
         // 224 keeps the top three bits and 31 keeps the low five, so 0x83 splits into operation
         // 128 and group 3.
         this.setOpcode((byte)(this.value[0] & 224));
         this.setGroupId((byte)(this.value[0] & 31));
         // Operations 0, 64 and 96 keep everything after the first byte as values. Operation 128
         // keeps the level only when exactly one byte follows. Any other operation, including 160
         // from encodeOpcodeLevel, stores nothing.
         switch(this.opcode) {
         case 0:
            if(this.value.length > 1) {
               this.setValues(Arrays.copyOfRange(this.value, 1, this.value.length));
            }
            break;
         case 64:
            if(this.value.length > 1) {
               this.setValues(Arrays.copyOfRange(this.value, 1, this.value.length));
            }
            break;
         default:
            break;
         case 96:
            if(this.value.length > 1) {
               this.setValues(Arrays.copyOfRange(this.value, 1, this.value.length));
            }
            break;
         case 128:
            if(this.value.length == 2) {
               this.setLevel(this.value[1]);
            }
         }
      } else {
         Logger.error("GroupValueCharacteristic", "invalid mValue:" + ByteUtil.toHexString(this.value));
      }

   }

   @Override
   public UUID getUuid() {
      return characteristicUuid;
   }

   public int getGroupId() {
      return this.groupId;
   }

   public byte[] getValues() {
      return this.values;
   }
}
