/*
 * Request to replace a group's membership. toBytes turns the chosen channels into a full bit mask
 * sized like the group's current mask, and the shorter constructors leave preset and member null.
 */
package com.ixreno.state.device;

import java.util.List;

public class GroupUpdate {

    final AbstractGroup owner;
    public final GroupOwner target;
    public final List items;
    public final Presettable preset;
    public final Channel member;

    public GroupUpdate(AbstractGroup group, GroupOwner target, List items) {
        this(group, target, items, null);
    }

    public GroupUpdate(AbstractGroup group, GroupOwner target, List items, Presettable preset) {
        this(group, target, items, preset, null);
    }

    public GroupUpdate(AbstractGroup group, GroupOwner target, List items, Presettable preset,
                       Channel member) {
        this.owner = group;
        this.target = target;
        this.items = items;
        this.preset = preset;
        this.member = member;
    }

    public int getIndex() {
        return target.getCode();
    }

    /**
     * The mask is built from zero, so channels missing from items end up cleared. A channel with
     * value 10 and weight 2 sets bits 2 and 3 of byte 1, giving 0x0C there.
     */
    public byte[] toBytes() {
        byte[] current = (byte[]) owner.device.groupValues.get(owner.valueIndex);
        byte[] data = new byte[current.length];
        // Each entry must be an AbstractNamedItem whose bits fit within the current mask's length.
        for (int j = 0; j < items.size(); j++) {
            AbstractNamedItem item = (AbstractNamedItem) items.get(j);
            int bitCount = owner.device.channelWeight(item);
            for (int i = 0; i < bitCount; i++) {
                int index = item.getValue() + i;
                data[index / 8] |= 1<<(index%8);
            }
        }
        return data;
    }
}
