/*
 * Request carrying a channel and its new name, which AbstractNamedItem.setName posts as handler
 * message 1205.
 */
package com.ixreno.state.device;

public class NameUpdate {

    final AbstractNamedItem owner;
    public final Channel target;
    public final String name;

    public NameUpdate(AbstractNamedItem item, Channel target, String name) {
        this.owner = item;
        this.target = target;
        this.name = name;
    }
}
