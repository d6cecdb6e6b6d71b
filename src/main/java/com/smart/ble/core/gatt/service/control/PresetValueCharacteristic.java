/*
 * Builds and decodes preset commands whose first byte packs an operation in its top three bits and
 * a preset id in its low five. The encode methods either OR fixed operation bits into the id or
 * send a lone operation byte. parseValue splits the first byte, then keeps the trailing bytes as
 * values for operations 0 and 224, or as the extended value for 160. Fields not written by a parse
 * keep their earlier contents.
 */
package com.smart.ble.core.gatt.service.control;

import com.velraria.sdk.ble.profile.gatt.BaseCharacteristic;
import com.a.a.util.ByteUtil;
import com.a.a.util.Logger;

import java.util.Arrays;
import java.util.UUID;

public class PresetValueCharacteristic extends BaseCharacteristic {
   public static final UUID characteristicUuid = UUID.fromString("00008e05-a37d-e411-bedb-50ed7800a5a5");
   private int opcode = -1;
   /**
    * -1 until a value is parsed; after a parse it always lies in 0..31 because of the mask.
    */
   private int presetId = -1;
   private byte[] values;
   private byte[] extendedValue;

   public PresetValueCharacteristic() {
   }

   public PresetValueCharacteristic(byte[] value) {
      this.setValue(value);
   }

   /**
    * Returns only the operation bits of a raw first byte: 0xE3 gives 224, and 0x05 gives 0.
    */
   public static int extractOpcode(byte rawOpcode) {
      return ByteUtil.toUnsignedInt(rawOpcode) & 224;
   }

   private void setOpcode(byte rawOpcode) {
      this.opcode = ByteUtil.toUnsignedInt(rawOpcode);
   }

   private void setValues(byte[] values) {
      this.values = values;
   }

   private void setPresetId(byte rawPresetId) {
      this.presetId = ByteUtil.toUnsignedInt(rawPresetId);
   }

   private void setExtendedValue(byte[] extendedValue) {
      this.extendedValue = extendedValue;
   }

   public void encodePreset(int presetId) {
      this.value = new byte[]{(byte)presetId};
   }

   public void encodeValue(int presetId, byte[] values) {
      byte[] cmd = new byte[values.length + 1];
      // 224 sets all three operation bits, so preset 4 gives 0xE4 followed by the values.
      cmd[0] = (byte)(presetId | 224);
      System.arraycopy(values, 0, cmd, 1, values.length);
      this.value = cmd;
   }

   public void encodeOpcode80(int presetId) {
      // Sets bit 7, so preset 2 gives 0x82.
      this.value = new byte[]{(byte)(presetId | 128)};
   }

   @Override
   protected void parseValue() {
      if(this.value != null && this.value.length >= 1) {
         // A first byte of 0xFF is rewritten in place to 63 before splitting. It then parses as
         // operation 32 with preset 31, which no case handles, so only opcode and presetId change.
         if(this.value[0] == -1) {
            this.value[0] = 63;
         }

         this.setOpcode((byte)(this.value[0] & 224));
         this.setPresetId((byte)(this.value[0] & 31));
         switch(this.opcode) {
         case 0:
            if(this.value.length > 1) {
               this.setValues(Arrays.copyOfRange(this.value, 1, this.value.length));
            }
            break;
         default:
            break;
         case 160:
            if(this.value.length > 1) {
               this.setExtendedValue(Arrays.copyOfRange(this.value, 1, this.value.length));
            }
            break;
         case 224:
            if(this.value.length > 1) {
               this.setValues(Arrays.copyOfRange(this.value, 1, this.value.length));
            }
         }
      } else {
         Logger.error("PresetValueCharacteristic", "invalid mValue:" + ByteUtil.toHexString(this.value));
      }

   }

   public void encodeOpcodeC0(int presetId) {
      // 192 sets bits 7 and 6, so preset 1 gives 0xC1.
      this.value = new byte[]{(byte)(presetId | 192)};
   }

   @Override
   public UUID getUuid() {
      return characteristicUuid;
   }

   public int getOpcode() {
      return this.opcode;
   }

   public int getPresetId() {
      return this.presetId;
   }

   public byte[] getValues() {
      return this.values;
   }

   public byte[] getExtendedValue() {
      return this.extendedValue;
   }

   public void encodeOpcode20() {
      // A lone byte 0x20, which parses as operation 32 with preset 0.
      this.value = new byte[]{32};
   }

   public void encodeOpcodeA0() {
      // -96 is 0xA0 as a signed byte, which parses as operation 160 with preset 0.
      this.value = new byte[]{-96};
   }
}
