/*
 * Mutable holder whose public preset field starts out null.
 */
package com.ixreno.state.device;

public class PresetHolder {
    public Preset preset;

    public PresetHolder() {
    }
}
