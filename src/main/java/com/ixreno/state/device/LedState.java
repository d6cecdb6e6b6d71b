/*
 * Immutable request for new cold and warm levels of a module. toBytes gives one byte per level, so
 * a value above 255 keeps only its low eight bits.
 */
package com.ixreno.state.device;

public class LedState {
    final ColdWarmLedModule owner;
    public final int coldValue;
    public final ColdWarmLedModule target;
    public final int warmValue;

    public LedState(ColdWarmLedModule owner, ColdWarmLedModule target, int coldValue, int warmValue) {
        this.owner = owner;
        this.target = target;
        this.coldValue = coldValue;
        this.warmValue = warmValue;
    }

    public int getTargetIndex() {
        return this.target.valueIndex;
    }

    public byte[] toBytes() {
        return new byte[]{(byte) this.coldValue, (byte) this.warmValue};
    }
}
