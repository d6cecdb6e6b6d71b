/*
 * Models a relay as one bit, given by bit, of the channelValues byte at valueIndex, so several
 * relays can share a byte through different bits. refreshValue caches that bit and reports
 * changes. toggleRelay posts a RelayToggle for the opposite state as handler message 1201. The
 * relay's cached state changes only when the device's values are refreshed.
 */
package com.ixreno.state.device;

import com.a.a.util.Logger;
import com.a.a.util.state.KeyValueStore;

/**
 * Relay
 */
public abstract class AbstractRelay extends AbstractNamedItem implements BitBacked {

    final BleDevice device;
    private boolean on;
    int bit;

    public AbstractRelay(BleDevice hub, int type, int indexOfValue, int bitIndex, int indexOfName, int mIndexOfAction) {
        super(hub, type, indexOfValue, indexOfName, mIndexOfAction);

        this.device = hub;
        this.bit = bitIndex;
    }

    @Override
    public int getBit() {
        return bit;
    }

    private void sendRelayUpdate(RelayToggle pendingUpdate) {
        Logger.infoIfAllowed(device.getName(), "changeRelay(" + pendingUpdate.target.getCode() + ")");
        // Every relay request is queued: a button that switches two relays (the balcony curtain)
        // sends two in a row, and dropping the first would leave its relay unchanged.
        KeyValueStore data = new KeyValueStore();
        data.put("attachment.object", pendingUpdate);
        device.handler.sendMessage(device.handler.obtainMessage(1201, data));
    }

    @Override
    public boolean refreshValue() {
        boolean flag;
        // A byte of 0x0A gives on=true for bit 1 or bit 3 and false for bit 0 or bit 2.
        boolean bitSet = (device.channelValues[valueIndex] & (1 << bit)) != 0;
        if (bitSet != on) {
            on = bitSet;
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    @Override
    public boolean isActive() {
        return on;
    }

    public void toggleRelay() {
        boolean newValue = !isActive();
        RelayToggle pendingUpdate = new RelayToggle(this, this, newValue);
        sendRelayUpdate(pendingUpdate);
    }

    /**
     * Only builds the request; nothing is sent from here.
     */
    public RelayToggle createOffRequest() {
        return new RelayToggle(this, this, false);
    }
}
