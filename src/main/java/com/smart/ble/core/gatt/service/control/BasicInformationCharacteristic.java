/*
 * Decodes the basic information value of a device into unsigned integer fields. parseValue,
 * overridden from the base class, checks the leading byte and the length of the raw value before
 * writing anything. It then calls the private setters, each of which stores one byte as 0..255.
 * The getters read those fields afterwards; until a layout-1 value has been parsed, version stays
 * -1 and the other fields stay 0.
 */
package com.smart.ble.core.gatt.service.control;

import com.velraria.sdk.ble.profile.gatt.BaseCharacteristic;
import com.a.a.util.ByteUtil;
import com.a.a.util.Logger;

import java.util.UUID;

public class BasicInformationCharacteristic extends BaseCharacteristic {
   public static final UUID characteristicUuid = UUID.fromString("00008e01-a37d-e411-bedb-50ed7800a5a5");
   /**
    * -1 means no value with a recognised layout has been parsed; a successful parse sets it to 1,
    * the only layout handled.
    */
   private int version = -1;
   private int channelCount;
   private int valueAt3;
   private int valueAt4;
   private int maxNameLength;
   private int valueAt6;
   private int valueAt7;
   private int valueAt8;
   private int valueAt9;
   private int valueAt10;
   private int valueAt11;

   /**
    * Each setter widens a Java signed byte to its unsigned value, so a raw 0xC8 (-56) is stored as
    * 200.
    */
   private void setVersion(byte rawVersion) {
      this.version = ByteUtil.toUnsignedInt(rawVersion);
   }

   private void setChannelCount(byte rawChannelCount) {
      this.channelCount = ByteUtil.toUnsignedInt(rawChannelCount);
   }

   private void setValueAt3(byte rawValueAt3) {
      this.valueAt3 = ByteUtil.toUnsignedInt(rawValueAt3);
   }

   private void setValueAt4(byte rawValueAt4) {
      this.valueAt4 = ByteUtil.toUnsignedInt(rawValueAt4);
   }

   private void setMaxNameLength(byte rawMaxNameLength) {
      this.maxNameLength = ByteUtil.toUnsignedInt(rawMaxNameLength);
   }

   private void setValueAt6(byte rawValueAt6) {
      this.valueAt6 = ByteUtil.toUnsignedInt(rawValueAt6);
   }

   private void setValueAt7(byte rawValueAt7) {
      this.valueAt7 = ByteUtil.toUnsignedInt(rawValueAt7);
   }

   private void setValueAt8(byte rawValueAt8) {
      this.valueAt8 = ByteUtil.toUnsignedInt(rawValueAt8);
   }

   private void setValueAt9(byte rawValueAt9) {
      this.valueAt9 = ByteUtil.toUnsignedInt(rawValueAt9);
   }

   private void setValueAt10(byte rawValueAt10) {
      this.valueAt10 = ByteUtil.toUnsignedInt(rawValueAt10);
   }

   private void setValueAt11(byte rawValueAt11) {
      this.valueAt11 = ByteUtil.toUnsignedInt(rawValueAt11);
   }

   @Override
   protected void parseValue() {
      // A null or empty value cannot carry the layout byte, so it is logged and every field keeps
      // its earlier content.
      if(this.value != null && this.value.length != 0) {
         // The first byte selects the layout; any value other than 1 is ignored without logging,
         // leaving earlier fields as they were.
         switch(ByteUtil.toUnsignedInt(this.value[0])) {
         case 1:
            // Layout 1 is exactly 12 bytes: byte 0 is the version, byte 1 is not stored, and bytes
            // 2 to 11 go to channelCount through valueAt11.
            if(this.value.length != 12) {
               Logger.error("BasicInformationCharacteristic", "invalid mValue for version " + this.version + ":" + ByteUtil.toHexString(this.value));
               return;
            }

            // Fields are written only after the length check passes, so a value of the wrong size
            // never leaves a half-updated set of fields.
            this.setVersion(this.value[0]);
            this.setChannelCount(this.value[2]);
            this.setValueAt3(this.value[3]);
            this.setValueAt4(this.value[4]);
            this.setMaxNameLength(this.value[5]);
            this.setValueAt6(this.value[6]);
            this.setValueAt7(this.value[7]);
            this.setValueAt8(this.value[8]);
            this.setValueAt9(this.value[9]);
            this.setValueAt10(this.value[10]);
            this.setValueAt11(this.value[11]);
         default:
            return;
         }
      } else {
         Logger.error("BasicInformationCharacteristic", "invalid mValue:" + ByteUtil.toHexString(this.value));
      }

   }

   @Override
   public UUID getUuid() {
      return characteristicUuid;
   }

   /**
    * Returns -1 until a layout-1 value has been parsed.
    */
   public int getVersion() {
      return this.version;
   }

   public int getChannelCount() {
      return this.channelCount;
   }

   public int getValueAt3() {
      return this.valueAt3;
   }

   public int getValueAt4() {
      return this.valueAt4;
   }

   public int getMaxNameLength() {
      return this.maxNameLength;
   }

   public int getValueAt6() {
      return this.valueAt6;
   }

   public int getValueAt7() {
      return this.valueAt7;
   }

   public int getValueAt8() {
      return this.valueAt8;
   }

   public int getValueAt9() {
      return this.valueAt9;
   }
}
