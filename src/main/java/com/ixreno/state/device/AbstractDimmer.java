/*
 * Models a dimmer channel whose level is one unsigned byte of channelValues at valueIndex, capped
 * at 100 and cached by refreshValue. setLevel and toggleLevel leave the cached level alone. They
 * post a DimmerLevel request to the device handler as message 1202, and the new level appears
 * after the next refresh.
 */
package com.ixreno.state.device;

import com.a.a.util.ByteUtil;
import com.a.a.util.Logger;
import com.a.a.util.state.KeyValueStore;

/**
 * Dimmer
 */
public abstract class AbstractDimmer extends AbstractNamedItem implements OffsetMarker {

    final BleDevice device;
    private int level;

    public AbstractDimmer(BleDevice hub, int type, int indexOfValue, int indexOfName, int mIndexOfAction) {
        super(hub, type, indexOfValue, indexOfName, mIndexOfAction);
        this.device = hub;
    }

    private void sendDimmerUpdate(DimmerLevel pendingUpdate) {
        Logger.infoIfAllowed(device.getName(), "changeScr(" + pendingUpdate.target.getCode() + ")");
        // Queued 1202 messages for any dimmer of this device are removed first, so a burst of
        // setLevel calls leaves only the last one pending.
        device.handler.removeMessages(1202);
        KeyValueStore data = new KeyValueStore();
        data.put("attachment.object", pendingUpdate);
        device.handler.sendMessage(device.handler.obtainMessage(1202, data));
    }

    public void setLevel(int level) {
        DimmerLevel pendingUpdate = new DimmerLevel(this, this, level);
        sendDimmerUpdate(pendingUpdate);
    }

    @Override
    public boolean refreshValue() {
        boolean flag;
        // A raw byte of 200 reads as 100, and 0 means off.
        int level = Math.min(100, ByteUtil.toUnsignedInt(device.channelValues[valueIndex]));
        if (level != this.level) {
            this.level = level;
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    @Override
    public boolean isActive() {
        return level > 0;
    }

    public int getLevel() {
        return level;
    }

    public void toggleLevel() {
        // Any level above 0 counts as on, so a dimmer at 30 is asked for 0 and one at 0 is asked
        // for 100.
        DimmerLevel pendingUpdate = new DimmerLevel(this, this, isActive() ? 0 : 100);
        sendDimmerUpdate(pendingUpdate);
    }
}
