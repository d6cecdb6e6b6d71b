/*
 * Dimmer level request holding the target dimmer and its level, which toBytes packs into one byte.
 */
package com.ixreno.state.device;

public class DimmerLevel {

    final AbstractDimmer owner;
    public final AbstractDimmer target;
    public final int level;

    public DimmerLevel(AbstractDimmer owner, AbstractDimmer target, int level) {
        this.owner = owner;
        this.target = target;
        this.level = level;
    }

    public int getIndex() {
        return target.getValueIndex();
    }

    public byte[] toBytes() {
        byte[] typeAndValue = new byte[1];
        // Only the low 8 bits survive the cast, so levels are expected in 0..255. toggleLevel
        // sends only 0 or 100.
        typeAndValue[0] = (byte) level;
        return typeAndValue;
    }
}
