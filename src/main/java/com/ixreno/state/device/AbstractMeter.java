package com.ixreno.state.device;

import com.a.a.util.ByteUtil;

/**
 * Reading taken as one unsigned byte, 0 to 255. Unlike the dimmer, it is not clamped.
 */
public abstract class AbstractMeter extends Module implements OffsetMarker {

    final BleDevice hub8;
    private int value;

    public AbstractMeter(BleDevice hub, int type, int mIndexOfValue, int mIndexOfName, int mIndexOfAction) {
        super(hub, type, mIndexOfValue, mIndexOfName, mIndexOfAction);
        this.hub8 = hub;
    }

    @Override
    public boolean isSelected() {
        boolean flag;

        int level = ByteUtil.toUnsignedInt(hub8.channelValues[valueIndex]);

        if (level != value) {
            value = level;
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    @Override
    public boolean isFinished() {
        // True whenever the last reading is non-zero.
        return value > 0;
    }
}
