/*
 * Request carrying a preset and its new name, which AbstractPreset.setName posts as handler
 * message 1211.
 */
package com.ixreno.state.device;

public class PresetNameUpdate {

    final AbstractPreset owner;
    public final Presettable target;
    public final String name;

    public PresetNameUpdate(AbstractPreset preset, Presettable target, String name) {
        this.owner = preset;
        this.target = target;
        this.name = name;
    }
}
