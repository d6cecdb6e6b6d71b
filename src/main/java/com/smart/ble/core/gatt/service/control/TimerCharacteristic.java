/*
 * Carries one timer. encodeTimerId builds the id-only request, and encodeTimerData puts the data
 * bytes after a flagged id byte. parseValue takes the id from the low five bits of byte 0 and
 * keeps the remaining bytes as data. setTimerId and setData are public, so callers can fill the
 * fields without parsing.
 */
package com.smart.ble.core.gatt.service.control;

import com.velraria.sdk.ble.profile.gatt.BaseCharacteristic;
import com.a.a.util.ByteUtil;
import com.a.a.util.Logger;

import java.util.Arrays;
import java.util.UUID;

public class TimerCharacteristic extends BaseCharacteristic {
   public static final UUID characteristicUuid = UUID.fromString("00008e09-a37d-e411-bedb-50ed7800a5a5");
   /**
    * -1 until it is set or parsed.
    */
   private int timerId = -1;
   private byte[] data;

   public TimerCharacteristic() {
   }

   public TimerCharacteristic(byte[] value) {
      this.setValue(value);
   }

   public void setTimerId(byte rawTimerId) {
      this.timerId = ByteUtil.toUnsignedInt(rawTimerId);
   }

   /**
    * Single-byte request carrying only the timer id.
    */
   public void encodeTimerId(int timerId) {
      this.value = new byte[]{(byte)timerId};
   }

   public void encodeTimerData(int timerId, byte[] data) {
      byte[] cmd = new byte[data.length + 1];
      // Sets bit 6 (64) on the timer id: id 3 gives 0x43, followed by the data.
      cmd[0] = (byte)(timerId | 64);
      System.arraycopy(data, 0, cmd, 1, data.length);
      this.value = cmd;
   }

   public void setData(byte[] data) {
      this.data = data;
   }

   @Override
   protected void parseValue() {
      // A value needs the id byte plus at least one data byte; a lone id byte is logged and leaves
      // both fields unchanged.
      if(this.value != null && this.value.length >= 2) {
         // Masking with 31 drops the flag bits set by encodeTimerData, so 0x43 gives timer 3.
         this.setTimerId((byte)(this.value[0] & 31));
         this.setData(Arrays.copyOfRange(this.value, 1, this.value.length));
      } else {
         Logger.error("TimerCharacteristic", "invalid mValue:" + ByteUtil.toHexString(this.value));
      }
   }

   @Override
   public UUID getUuid() {
      return characteristicUuid;
   }

   public int getIndex() {
      return this.timerId;
   }

   public byte[] getData() {
      return this.data;
   }
}
