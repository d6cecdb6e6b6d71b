/*
 * Carries a preset id and a name. encodePresetId builds a one-byte request, and encodePresetName
 * appends the name's default-charset bytes. parseValue reads the id and name back; a value holding
 * only the id byte decodes to an empty name.
 */
package com.smart.ble.core.gatt.service.control;

import com.velraria.sdk.ble.profile.gatt.BaseCharacteristic;
import com.a.a.util.ByteUtil;
import com.a.a.util.Logger;

import java.util.Arrays;
import java.util.UUID;

public class PresetNameCharacteristic extends BaseCharacteristic {
   public static final UUID characteristicUuid = UUID.fromString("00008e06-a37d-e411-bedb-50ed7800a5a5");
   /**
    * -1 until a value is parsed.
    */
   private int presetId = -1;
   private String name;

   public PresetNameCharacteristic() {
   }

   public PresetNameCharacteristic(byte[] value) {
      this.setValue(value);
   }

   private void setPresetId(byte rawPresetId) {
      this.presetId = ByteUtil.toUnsignedInt(rawPresetId);
   }

   private void setName(String name) {
      this.name = name;
   }

   public void encodePresetId(int presetId) {
      this.value = new byte[]{(byte)presetId};
   }

   public void encodePresetName(int presetId, String name) {
      // name must not be null. Unlike in ChannelNameCharacteristic, an empty name is sent as the
      // id byte alone.
      byte[] nameBytes = name.getBytes();
      this.value = new byte[nameBytes.length + 1];
      this.value[0] = (byte)presetId;
      System.arraycopy(nameBytes, 0, this.value, 1, nameBytes.length);
   }

   @Override
   protected void parseValue() {
      if(this.value != null && this.value.length >= 1) {
         // The id is the whole unsigned byte and is not masked as in PresetValueCharacteristic, so
         // 0x05 'A' gives preset 5 named A.
         String presetName = this.value.length > 1?new String(Arrays.copyOfRange(this.value, 1, this.value.length)):"";
         this.setPresetId(this.value[0]);
         this.setName(presetName);
      } else {
         Logger.error("PresetNameCharacteristic", "invalid mValue:" + ByteUtil.toHexString(this.value));
      }
   }

   @Override
   public UUID getUuid() {
      return characteristicUuid;
   }

   public int getPresetId() {
      return this.presetId;
   }

   public String getName() {
      return this.name;
   }
}
