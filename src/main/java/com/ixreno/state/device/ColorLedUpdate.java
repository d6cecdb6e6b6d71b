/*
 * Colour change request for one LED, which toBytes packs into four bytes for the device.
 */
package com.ixreno.state.device;

import android.graphics.Color;

public class ColorLedUpdate {

    final AbstractColorLed owner;
    public final AbstractColorLed item;
    public final int channel;
    public final int color;

    public ColorLedUpdate(AbstractColorLed owner, AbstractColorLed item, int color) {
        this.owner = owner;
        this.item = item;
        // The leading byte is fixed at 0 for every request made by this constructor.
        this.channel = 0;
        this.color = color;
    }

    public int getIndex() {
        return item.getValueIndex();
    }

    public byte[] toBytes() {
        byte[] typeAndValue = new byte[4];
        typeAndValue[0] = (byte) channel;
        // Color.red, green and blue return 0..255 and the byte cast keeps the same bits, so colour
        // 0xFF336699 packs as 0, 0x33, 0x66, 0x99.
        typeAndValue[1] = (byte) Color.red(color);
        typeAndValue[2] = (byte) Color.green(color);
        typeAndValue[3] = (byte) Color.blue(color);
        return typeAndValue;
    }
}
