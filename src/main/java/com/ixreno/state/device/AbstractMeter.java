/*
 * Read-only meter channel: refreshValue copies one unsigned byte (0..255) from channelValues at
 * valueIndex and reports whether it changed. isActive is true for any non-zero reading, and
 * nothing is ever sent to the device.
 */
package com.ixreno.state.device;

import com.a.a.util.ByteUtil;

public abstract class AbstractMeter extends Module implements OffsetMarker {

    final BleDevice device;
    private int value;

    public AbstractMeter(BleDevice hub, int type, int mIndexOfValue, int mIndexOfName, int mIndexOfAction) {
        super(hub, type, mIndexOfValue, mIndexOfName, mIndexOfAction);
        this.device = hub;
    }

    @Override
    public boolean refreshValue() {
        boolean flag;

        int level = ByteUtil.toUnsignedInt(device.channelValues[valueIndex]);

        if (level != value) {
            value = level;
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    @Override
    public boolean isActive() {
        return value > 0;
    }
}
