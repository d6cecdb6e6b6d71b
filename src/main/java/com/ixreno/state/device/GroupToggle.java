/*
 * Request to switch a group on or off, optionally tied to a preset, which AbstractGroup.toggle
 * posts as handler message 1207.
 */
package com.ixreno.state.device;

public class GroupToggle {

    final AbstractGroup owner;
    public final GroupOwner target;
    public final boolean enabled;
    public final Presettable preset;

    public GroupToggle(AbstractGroup group, GroupOwner target, boolean enabled, Presettable preset) {
        this.owner = group;
        this.target = target;
        this.enabled = enabled;
        this.preset = preset;
    }
}
