/*
 * Base for device channels that carry a name, a value and an optional preset. Each refresh method
 * compares one slot of the device's tables (channelNames at nameIndex, timerValues at actionIndex)
 * with the cached copy and returns true only on a change. refreshAll runs the value, name and
 * action refreshes together. setName posts a NameUpdate as handler message 1205 instead of
 * changing name directly.
 */
package com.ixreno.state.device;

import android.text.TextUtils;
import com.a.a.util.Logger;
import com.a.a.util.state.KeyValueStore;

public abstract class AbstractNamedItem extends AbstractItem implements Channel {

    final BleDevice device;
    protected Preset action;
    /**
     * Set only through setValue. AbstractGroup and GroupUpdate treat it as this channel's first
     * bit in a group mask.
     */
    private int value;
    protected int actionIndex;

    public AbstractNamedItem(BleDevice hub, int type, int mIndexOfValue, int mIndexOfName, int mIndexOfAction) {
        super(hub, type, mIndexOfValue, mIndexOfName);
        this.device = hub;
        this.actionIndex = mIndexOfAction;
    }

    private void sendNameUpdate(NameUpdate pendingUpdate) {
        Logger.infoIfAllowed(device.getName(), "changeName(" + pendingUpdate.target.getCode() + ")");
        device.handler.removeMessages(1205);
        KeyValueStore data = new KeyValueStore();
        data.put("attachment.object", pendingUpdate);
        device.handler.sendMessage(device.handler.obtainMessage(1205, data));
    }

    @Override
    public void setName(String newName) {
        NameUpdate pendingUpdate = new NameUpdate(this, this, newName);
        sendNameUpdate(pendingUpdate);
    }

    void setValue(int newValue) {
        value = newValue;
    }

    @Override
    public boolean refreshName() {
        boolean flag;
        // A negative nameIndex marks a channel without a stored name, so name is left as it is.
        if (nameIndex < 0) {
            flag = false;
        } else {
            String tag = (String) device.channelNames.get(nameIndex);
            // TextUtils.equals treats two nulls as equal, so a null slot does not report a change
            // on every refresh.
            if (!TextUtils.equals(name, tag)) {
                name = tag;
                flag = true;
            } else {
                flag = false;
            }
        }
        return flag;
    }

    @Override
    public boolean refreshAction() {
        boolean flag;
        if (actionIndex >= 0 && device.presetFactory != null) {
            Preset newAction = device.presetFactory.createPreset(actionIndex, (byte[]) device.timerValues.get(actionIndex));
            // Each fresh preset is attached before the comparison, including one that is then
            // discarded because it equals the cached action.
            newAction.attachTo(device);
            if (action == null || !action.sameAs(newAction)) {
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
        // Each refresh is either stored first or sits to the left of ||, so all three run on every
        // call even when an earlier one reports a change.
        boolean valueChanged = refreshValue();
        boolean changed = refreshName() || valueChanged;
        return refreshAction() || changed;
    }

    public int getValue() {
        return value;
    }

    @Override
    public Preset getAction() {
        return action;
    }
}
