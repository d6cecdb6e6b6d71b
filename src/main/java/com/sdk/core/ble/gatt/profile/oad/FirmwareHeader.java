/*
 * Plain holder that IdentifyCharacteristic fills. id is a fresh four-byte array, copied into only
 * when the notified value has eight bytes. getName derives the letter from type alone.
 */
package com.sdk.core.ble.gatt.profile.oad;

/**
 * An image header: version (bit 0 is the image type, 'A' or 'B'), length in 4-byte words and a
 * 4-byte id.
 */
public class FirmwareHeader {
   public short version;
   public char type;
   public short length;
   public byte[] id = new byte[4];

   public FirmwareHeader(short version, char type, short length) {
      this.version = version;
      this.type = type;
      this.length = length;
   }

   /**
    * Name of the image to send: the slot that is not running, so a running 'A' image gives "B"
    * and a running 'B' image gives "A".
    */
   public String getName() {
      return type == 'A' ? "B" : "A";
   }
}
