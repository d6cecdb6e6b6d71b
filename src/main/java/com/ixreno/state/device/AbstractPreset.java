/*
 * Models one preset of the device, with cached state from four sources: stateBytes from
 * presetValueCache at valueIndex, the name from presetNames at nameIndex, an on flag from the
 * presetValues bit mask at this preset's code, and a selected flag set when the device's
 * inUsePreset equals that code. refresh updates all four and reports any change. Commands go to
 * the device handler as messages: 1211 renames, 1209 applies, 1210 cancels and 1208 saves. The
 * 1209 and 1208 messages carry the preset code, while 1210 carries nothing.
 */
package com.ixreno.state.device;

import android.text.TextUtils;
import com.a.a.util.ByteUtil;
import com.a.a.util.Logger;
import com.a.a.util.state.KeyValueStore;

public abstract class AbstractPreset extends AbstractItem implements Presettable {

    final BleDevice device;
    /**
     * Holds the last array taken from presetValueCache and is null until the first refreshState.
     */
    private byte[] stateBytes;
    /**
     * Bit of presetValues for this preset. It is separate from selected, which tracks inUsePreset.
     */
    private boolean on;
    private boolean selected;

    public AbstractPreset(BleDevice hub, int type, int mIndexOfValue, int mIndexOfName) {
        super(hub, type, mIndexOfValue, mIndexOfName);
        this.device = hub;
    }

    private void sendPresetName(PresetNameUpdate pendingUpdate) {
        Logger.infoIfAllowed(device.getName(), "changeName(" + pendingUpdate.target.getCode() + ")");
        // Any unsent 1211 message on this device is dropped first, so only the latest preset
        // rename is delivered.
        device.handler.removeMessages(1211);
        KeyValueStore data = new KeyValueStore();
        data.put("attachment.object", pendingUpdate);
        device.handler.sendMessage(device.handler.obtainMessage(1211, data));
    }

    private void applyPreset() {
        Logger.infoIfAllowed(device.getName(), "applyPreset(" + index + ")");
        KeyValueStore data = new KeyValueStore();
        // Apply requests are not deduplicated, and each call queues its own 1209 message.
        data.put("attachment.object", index);
        device.handler.sendMessage(device.handler.obtainMessage(1209, data));
    }

    @Override
    public void setName(String newName) {
        PresetNameUpdate pendingUpdate = new PresetNameUpdate(this, this, newName);
        sendPresetName(pendingUpdate);
    }

    @Override
    public boolean refreshState() {
        byte[] current = (byte[]) device.presetValueCache.get(valueIndex);
        boolean flag;
        // Arrays are compared by content through ByteUtil.arraysEqual, but the new array itself is
        // kept, not a copy.
        if (!ByteUtil.arraysEqual(stateBytes, current)) {
            stateBytes = current;
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    @Override
    public boolean isActive() {
        return selected;
    }

    @Override
    public boolean refreshName() {
        boolean flag;
        if (nameIndex < 0) {
            flag = false;
        } else {
            String newName = (String) device.presetNames.get(nameIndex);
            if (!TextUtils.equals(name, newName)) {
                name = newName;
                flag = true;
            } else {
                flag = false;
            }
        }
        return flag;
    }

    @Override
    public boolean refreshOn() {
        boolean isOn;
        // Reads bit index % 8 of byte index / 8: preset code 10 reads bit 2 of presetValues[1], so
        // presetValues needs at least index / 8 + 1 bytes.
        int data = device.presetValues[index / 8];
        isOn = (data & (1 << (index % 8))) != 0;
        boolean flag = on != isOn;
        if (flag)
            on = isOn;
        return flag;
    }

    @Override
    public boolean refreshSelected() {
        boolean flag;
        // selected follows inUsePreset, so a preset stays selected until it is refreshed after
        // inUsePreset moves to another code.
        boolean inUse = index == device.inUsePreset;
        if (selected != inUse) {
            selected = inUse;
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    @Override
    public boolean refresh() {
        boolean onStateOrNameChanged;
        // All four refreshes are stored in locals before they are combined, so short-circuit
        // evaluation skips none of them.
        boolean stateChanged = refreshState();
        boolean nameChanged = refreshName();
        boolean onChanged = refreshOn();
        boolean inUseChanged = refreshSelected();
        boolean stateOrNameChanged = nameChanged || stateChanged;
        if (onChanged || stateOrNameChanged)
            onStateOrNameChanged = true;
        else
            onStateOrNameChanged = false;
        return inUseChanged || onStateOrNameChanged;
    }

    @Override
    public boolean isOn() {
        return on;
    }

    @Override
    public void applyOrCancel() {
        // Acting on the preset in use cancels it, and any other preset is applied.
        if (isActive()) {
            cancelPreset();
        } else {
            applyPreset();
        }
    }

    public void cancelPreset() {
        Logger.infoIfAllowed(device.getName(), "cancelPreset()");
        // Sent without a preset code, so the message is not tied to this preset.
        device.handler.sendEmptyMessage(1210);
    }

    @Override
    public void savePreset() {
        Logger.infoIfAllowed(device.getName(), "AbstractPreset.save(" + index + ")");
        KeyValueStore data = new KeyValueStore();
        data.put("attachment.object", index);
        device.handler.sendMessage(device.handler.obtainMessage(1208, data));
    }
}
