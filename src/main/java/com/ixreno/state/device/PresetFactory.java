/*
 * Builds a Preset from an int and a byte array.
 */
package com.ixreno.state.device;

public interface PresetFactory {
    Preset createPreset(int i, byte[] bytes);
}
