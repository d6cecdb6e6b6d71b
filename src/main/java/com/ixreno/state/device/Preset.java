/*
 * Preset with an index and raw bytes; sameAs compares two presets.
 */
package com.ixreno.state.device;

public interface Preset {
    void attachTo(BleDevice owner);
    byte[] getBytes();
    int getIndex();
    boolean sameAs(Preset channelTask);
}
