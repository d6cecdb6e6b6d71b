/*
 * Models a colour LED channel whose state is four consecutive bytes of the device's channelValues,
 * starting at valueIndex: a level byte, then red, green and blue. refreshValue caches that state
 * and reports whether it changed. setColor does not change local state; it posts a ColorLedUpdate
 * to the device handler as message 1204, so the new colour appears only after the device's values
 * are refreshed. isActive looks only at the cached RGB, not at the level.
 */
package com.ixreno.state.device;

import android.graphics.Color;
import com.a.a.util.ByteUtil;
import com.a.a.util.Logger;
import com.a.a.util.state.KeyValueStore;

public abstract class AbstractColorLed extends Module implements TaskMarker {

    final BleDevice device;
    /**
     * Level byte from the last refreshValue, kept only to detect changes and never exposed.
     */
    private int lastLevel = 0;
    /**
     * Equals 0xFF000000, so red, green and blue are all zero and isActive reports false until a
     * read stores a colour.
     */
    private int color = Color.BLACK;

    public AbstractColorLed(BleDevice hub, int type, int mIndexOfValue, int mIndexOfName, int mIndexOfAction) {
        super(hub, type, mIndexOfValue, mIndexOfName, mIndexOfAction);
        this.device = hub;
    }

    private void sendColor(ColorLedUpdate update) {
        Logger.infoIfAllowed(device.getName(), "changeColorLed(" + update.item.getCode() + ")");
        // Drops any queued 1204 message on this device's handler, whether it came from this LED or
        // another one, so only the latest colour request waits to be sent.
        device.handler.removeMessages(1204);
        KeyValueStore data = new KeyValueStore();
        data.put("attachment.object", update);
        device.handler.sendMessage(device.handler.obtainMessage(1204, data));
    }

    public void setColor(int color) {
        // this.color changes only in refreshValue, so repeated calls before the device reports back
        // each send a request.
        if (this.color == color) {
            return;
        }
        ColorLedUpdate pendingUpdate = new ColorLedUpdate(this, this, color);
        sendColor(pendingUpdate);
    }

    @Override
    public boolean refreshValue() {
        boolean flag;
        // Bytes are read unsigned, so each part is 0..255, and Color.rgb sets alpha to 0xFF,
        // matching the Color.BLACK start value. Bytes 0x80, 0xFF, 0x00, 0x10 give level 128 and
        // colour 0xFFFF0010.
        int level = ByteUtil.toUnsignedInt(device.channelValues[valueIndex]);
        int color = Color.rgb(
                ByteUtil.toUnsignedInt(device.channelValues[valueIndex + 1]),
                ByteUtil.toUnsignedInt(device.channelValues[valueIndex + 2]),
                ByteUtil.toUnsignedInt(device.channelValues[valueIndex + 3]));
        if (level != lastLevel || color != this.color) {
            lastLevel = level;
            this.color = color;
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    @Override
    public boolean isActive() {
        return Color.red(color) > 0 || Color.green(color) > 0 || Color.blue(color) > 0;
    }

    public int getColor() {
        return color;
    }
}
