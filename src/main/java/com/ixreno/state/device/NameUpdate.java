package com.ixreno.state.device;

/**
 * Request to rename a channel to name. owner is the sending item.
 */
public class NameUpdate {

    final AbstractNamedItem owner;
    public final Channel target;
    public final String name;

    public NameUpdate(AbstractNamedItem name, Channel target, String name1) {
        this.owner = name;
        this.target = target;
        this.name = name1;
    }
}
