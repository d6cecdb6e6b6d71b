/*
 * Module holding a cold and a warm level, read from the two bytes of the owner's channelValues at
 * valueIndex and valueIndex + 1. refreshValue copies both bytes into the fields and reports
 * whether either changed. setLedValues compares requested levels with those fields and, when they
 * differ, posts a LedState to the owner's handler as message 1203. It implements Flagged, which
 * BleDevice.channelWeight checks when laying out offsets.
 */
package com.ixreno.state.device;

import com.a.a.util.Logger;
import com.a.a.util.state.KeyValueStore;
import com.a.a.util.ByteUtil;

public abstract class ColdWarmLedModule extends Module implements Flagged {
    final BleDevice owner;
    private int coldValue;
    private int warmValue;

    public ColdWarmLedModule(BleDevice owner, int index, int dataIndex, int valueIndex, int bit) {
        super(owner, index, dataIndex, valueIndex, bit);
        this.owner = owner;
    }

    private void sendLedState(LedState state) {
        Logger.infoIfAllowed(owner.getName(), "changeColdWarmLed(" + state.target.getCode() + ")");
        // Drops any 1203 message still queued on the owner's handler, so only the newest LedState
        // waits.
        owner.handler.removeMessages(1203);

        KeyValueStore store = new KeyValueStore();
        store.put("attachment.object", state);

        owner.handler.sendMessage(owner.handler.obtainMessage(1203, store));
    }

    public void setLedValues(int coldValue, int warmValue) {
        // Compared against the last values read by refreshValue, not against what was last sent.
        if (this.coldValue != coldValue || this.warmValue != warmValue) {
            sendLedState(new LedState(this, this, coldValue, warmValue));
        }
    }

    @Override
    public boolean refreshValue() {
        boolean result;
        // Each byte is read unsigned, so 0xFF gives 255; both fields are overwritten even when
        // nothing changed.
        int cv = ByteUtil.toUnsignedInt(owner.channelValues[valueIndex]);
        int wv = ByteUtil.toUnsignedInt(owner.channelValues[valueIndex + 1]);
        if (cv == this.coldValue && wv == this.warmValue) {
            result = false;
        } else {
            result = true;
        }
        this.coldValue = cv;
        this.warmValue = wv;
        return result;
    }

    @Override
    public boolean isActive() {
        // Active while either level is above zero.
        return this.coldValue > 0 || this.warmValue > 0;
    }

    public int getColdValue() {
        return this.coldValue;
    }

    public int getWarmValue() {
        return this.warmValue;
    }
}
