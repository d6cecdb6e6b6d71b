/*
 * Models a group of channels whose membership is a bit mask in device.groupValues at valueIndex,
 * with each channel taking channelWeight bits from its value. refreshMembers rebuilds the member
 * list from that mask, refreshAction rebuilds the group's preset from timerValues, and refreshAll
 * runs both. Changes go out asynchronously: setMembers posts a GroupUpdate as handler message 1206
 * and toggle posts a GroupToggle as 1207, each replacing any message of that code still queued.
 * The local members list changes only on the next refresh.
 */
package com.ixreno.state.device;

import com.a.a.util.Logger;
import com.a.a.util.state.KeyValueStore;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Group of channels
 */
public abstract class AbstractGroup extends AbstractItem implements GroupOwner {

    final BleDevice device;
    /**
     * Channels whose bits are all set in this group's mask. refreshMembers replaces the whole list.
     */
    protected List members = new ArrayList();
    /**
     * Preset built from device.timerValues at actionIndex. It stays null while actionIndex is
     * negative or the device has no presetFactory.
     */
    protected Preset action;
    protected int actionIndex;

    public AbstractGroup(BleDevice hub, int type, int mIndexOfValue, int mIndexOfName, int mIndexOfAction) {
        super(hub, type, mIndexOfValue, mIndexOfName);
        this.device = hub;
        this.actionIndex = mIndexOfAction;
    }

    private void sendGroupUpdate(GroupUpdate update) {
        Logger.infoIfAllowed(device.getName(), "changeGroup(" + update.target.getCode() + ")");
        // Any unsent 1206 message on this device, for this group or another, is discarded, so only
        // the newest membership change is delivered.
        device.handler.removeMessages(1206);
        KeyValueStore data = new KeyValueStore();
        data.put("attachment.object", update);
        device.handler.sendMessage(device.handler.obtainMessage(1206, data));
    }

    private void sendGroupToggle(GroupToggle toggle) {
        Logger.infoIfAllowed(device.getName(), "changeGroup(" + toggle.target.getCode() + ")");
        // Same replacement rule for toggles on code 1207, independent of queued 1206 updates.
        device.handler.removeMessages(1207);
        KeyValueStore data = new KeyValueStore();
        data.put("attachment.object", toggle);
        device.handler.sendMessage(device.handler.obtainMessage(1207, data));
    }

    /**
     * A channel uses channelWeight bits starting at getValue(). Bit i is bit i % 8 of byte i / 8, so
     * value 10 with count 2 checks bits 2 and 3 of byte 1. A count of 0 returns true.
     */
    private boolean isItemSet(byte[] groupMask, AbstractNamedItem item) {
        boolean allItemsAreSet;
        int index = item.getValue();
        // The mask must reach byte (value + weight - 1) / 8 for every channel, or the indexing
        // below fails.
        for (int i = index; i < index + device.channelWeight(item); i++) {
            int b = groupMask[i / 8];
            if ((b & (1 << i % 8)) == 0) {
                allItemsAreSet = false;
                return allItemsAreSet;
            }
        }
        allItemsAreSet = true;
        return allItemsAreSet;
    }

    @Override
    public void toggle(Presettable presettable) {
        // The request carries the opposite of isActive, so a group with any member on asks for
        // false. Neither the group nor its members change here.
        boolean newValue = !isActive();
        GroupToggle toggle = new GroupToggle(this, this, newValue, presettable);
        sendGroupToggle(toggle);
    }

    /**
     * Renaming a group sends no request, unlike channels and presets.
     */
    @Override
    public void setName(String newName) {
        // do nothing
    }

    @Override
    public void setMembers(List selectedSelectable, Presettable presettable, Channel origin) {
        // selectedSelectable becomes the GroupUpdate items, whose toBytes casts each entry to
        // AbstractNamedItem to build the new mask.
        GroupUpdate pendingUpdate = new GroupUpdate(this, this, selectedSelectable, presettable, origin);
        sendGroupUpdate(pendingUpdate);
    }

    @Override
    public boolean hasMember(Channel item) {
        // Uses the list's equals-based contains, so a channel counts only after refreshMembers has
        // placed it in members.
        return members.contains(item);
    }

    @Override
    public boolean refreshMembers() {
        boolean flag;
        Logger.infoIfAllowed(device.getName(), "AbstractGroup.refreshValue()");
        Logger.infoIfAllowed(device.getName(), "mIndexOfValue=" + valueIndex);
        // The mask comes from this group's valueIndex, and every channel of the device is tested
        // against it in list order.
        byte[] groupMask = (byte[]) device.groupValues.get(valueIndex);
        List newMembers = new ArrayList();
        for (int i = 0; i < device.channels.size(); i++) {
            AbstractNamedItem namedItem = (AbstractNamedItem) device.channels.get(i);
            if (isItemSet(groupMask, namedItem))
                newMembers.add(namedItem);
        }
        boolean found;
        // Equal size plus every new member already present means the same set, so a change of
        // order alone reports no change. Any other difference replaces the whole list.
        if (newMembers.size() == members.size()) {
            Iterator i = newMembers.iterator();
            do {
                if (i.hasNext()) {
                    Channel item = (Channel) i.next();
                    if (members.contains(item))
                        continue;
                    found = false;
                    break;
                }
                found = true;
                break;
            } while (true);
        } else {
            found = false;
        }
        if (!found) {
            // Clearing and refilling keeps the same list object instead of assigning a new one.
            members.clear();
            members.addAll(newMembers);
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    @Override
    public boolean isActive() {
        boolean flag;
        // Returns true as soon as one member is active. An empty group is inactive.
        Iterator i = members.iterator();
        Channel item;
        do {
            if (!i.hasNext()) {
                flag = false;
                return flag;
            }
            item = (Channel) i.next();
        } while (!item.isActive());
        flag = true;
        return flag;
    }

    @Override
    public boolean refreshAction() {
        boolean flag;
        // Without a valid actionIndex or a factory, the cached action is kept and no change is
        // reported.
        if (actionIndex >= 0 && device.presetFactory != null) {
            Preset newAction = device.presetFactory.createPreset(actionIndex, (byte[]) device.timerValues.get(actionIndex));
            // The new preset is attached to the device only when it replaces the cached one, and
            // an equal one is dropped.
            if (action == null || !action.sameAs(newAction)) {
                newAction.attachTo(device);
                action = newAction;
                flag = true;
            } else {
                flag = false;
            }
        } else {
            flag = false;
        }
        return flag;
    }

    @Override
    public boolean refreshAll() {
        // Evaluated first so membership is refreshed even when refreshAction returns true and would
        // short-circuit.
        boolean membersChanged = refreshMembers();
        return refreshAction() || membersChanged;
    }

    @Override
    public boolean hasMembers() {
        return members.size() > 0;
    }

    /**
     * Returns a copy, so callers can change the result without touching members.
     */
    public List getMembers() {
        List channels = new ArrayList();
        channels.addAll(members);
        return channels;
    }

    @Override
    public Preset getAction() {
        return action;
    }

    /**
     * With an empty item list, toBytes yields an all-zero mask the length of the current one, with
     * no preset and no origin channel.
     */
    public GroupUpdate createUpdate() {
        return new GroupUpdate(this, this, new ArrayList());
    }
}
