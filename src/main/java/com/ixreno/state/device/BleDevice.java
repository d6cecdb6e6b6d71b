/*
 * Keeps the device's last known channel, preset, group and timer data and turns incoming updates
 * into listener notices. dispatchUpdate routes keys 10200 to 10211 to update methods and passes
 * any other key to the superclass. Most update methods store the new data in the shared
 * SparseArrays or byte arrays and then ask every channel, preset or group to refresh from it. They
 * then notify the listener about those whose refresh returned true, unless the update came from a
 * self request. addChannels sorts channels by value index and bit and gives each an offset through
 * setValue. The connecting and connected TaskRunners are created on first use and reused
 * afterwards.
 */
package com.ixreno.state.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.quanenix.sdk.ble.profile.service.control.task.ValueData;
import com.velraria.sdk.ble.profile.gatt.ServiceTable;
import com.ixreno.state.module.PasswordModule;
import com.a.a.a.oad.task.TaskRunner;
import com.a.a.util.ByteUtil;
import com.a.a.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public abstract class BleDevice extends PasswordModule {
    /**
     * Public; getGattClient returns this field unchanged, and it is null until assigned.
     */
    public ServiceTable gattClient;

    protected PresetFactory presetFactory;
    protected int pairingMode;
    public int maxChannels;
    protected int maxGroups;
    protected int pausedStateId;
    protected int connectingStateId;
    protected int maxNameLength;
    protected int unavailableStateId;
    protected int connectedStateId;
    /**
     * Both runners stay null until the first createConnectingRunner or createConnectedRunner call,
     * and are then kept for the life of this object.
     */
    protected TaskRunner connectingRunner;
    protected TaskRunner connectedRunner;
    /**
     * Names are keyed by the keys of incoming SparseArrays; entries are only added or replaced
     * here, and clearAll empties them.
     */
    public SparseArray channelNames = new SparseArray();
    public SparseArray presetValueCache = new SparseArray();
    protected SparseArray presetNames = new SparseArray();
    /**
     * Set-up bitmask: preset i maps to bit i % 8 of byte i / 8, so preset 10 is mask 0x04 in byte
     * 1. updatePresetConfiguration replaces the whole array.
     */
    protected byte[] presetValues;
    protected int inUsePreset;
    /**
     * Not allocated in this class; while it is null, updateChannelValues drops every update, and
     * clearAll sets it back to null.
     */
    public byte[] channelValues;
    public SparseArray groupValues = new SparseArray();
    public SparseArray timerValues = new SparseArray();
    public List<Channel> channels = new ArrayList();
    public List<GroupOwner> groups = new ArrayList();
    public List<Presettable> presets = new ArrayList();
    public int channelCount;
    Timer timer;

    public BleDevice(Context context, BluetoothDevice bluetoothDevice, int rssi, boolean reconnect, Looper handlerLooper) {
        super(context, bluetoothDevice, rssi, reconnect, handlerLooper);
    }

    public BleDevice(Context context, String address, String name, Looper handlerLooper) {
        super(context, address, name, handlerLooper);
    }

    /**
     * Filters presets by refreshState; updatePresetValues posts one notice per
     * result.
     */
    private List refreshPresetValues() {
        List presets = new ArrayList();
        Iterator iterator = this.presets.iterator();
        while (iterator.hasNext()) {
            Presettable preset = (Presettable) iterator.next();
            if (preset.refreshState()) {
                presets.add(preset);
            }
        }
        return presets;
    }

    /**
     * Presets whose refreshOn reports true; updatePresetSetupState uses the result only to decide
     * whether to post a notice.
     */
    private List refreshPresetsOn() {
        List presets = new ArrayList();
        Iterator iterator = this.presets.iterator();
        while (iterator.hasNext()) {
            Presettable preset = (Presettable) iterator.next();
            if (preset.refreshOn()) {
                presets.add(preset);
            }
        }
        return presets;
    }

    /**
     * Presets whose refreshSelected reports true; updatePresetInUse uses the result only to decide
     * whether to post a notice.
     */
    private List refreshPresetsInUse() {
        List presets = new ArrayList();
        Iterator iterator = this.presets.iterator();
        while (iterator.hasNext()) {
            Presettable preset = (Presettable) iterator.next();
            if (preset.refreshSelected()) {
                presets.add(preset);
            }
        }
        return presets;
    }

    // Bubble sort by value index; bit-backed channels sharing an index are ordered by bit.
    void sortChannels() {
        // After each outer pass the largest remaining channel sits at position i, so each inner
        // scan can stop one place earlier.
        for (int i = this.channels.size() - 1; i > 0; i--) {
            for (int j = 0; j < i; j++) {
                AbstractNamedItem tempP;
                AbstractNamedItem previous = (AbstractNamedItem) this.channels.get(j);
                AbstractNamedItem current = (AbstractNamedItem) this.channels.get(j + 1);
                if (previous.getValueIndex() > current.getValueIndex()) {
                    tempP = previous;
                    this.channels.set(j, current);
                    this.channels.set(j + 1, tempP);
                } else if (previous.getValueIndex() == current.getValueIndex()) {
                    // Equal value indices are allowed only between two BitBacked channels, which
                    // are then ordered by bit; for example, bits 5 then 2 at index 4 are swapped.
                    // Any other tie, or two equal bits, throws and leaves the list partly sorted.
                    if (!(previous instanceof BitBacked) || !(current instanceof BitBacked)) {
                        throw new RuntimeException("why " + previous + " and " + current + " have same index of value " + previous.getValueIndex());
                    }
                    int p = ((BitBacked) previous).getBit();
                    int c = ((BitBacked) current).getBit();
                    if (p > c) {
                        tempP = previous;
                        this.channels.set(j, current);
                        this.channels.set(j + 1, tempP);
                    } else if (p == c) {
                        throw new RuntimeException("why " + previous + " and " + current + " have same offset of value " + p);
                    }
                }
            }
        }
    }

    // Assigns offsets; bit-backed channels are packed into bytes, others advance by their weight.
    void layoutChannels() {
        // An empty list sets nothing. Example: a weight 2 channel at 0 followed by a BitBacked
        // channel gives (2 + 0 - 1) / 8 = 0, so 8. A second BitBacked channel gets 9. A weight 4
        // channel after it gets (9 / 8 + 1) * 8 = 16, and a non-bit channel after that gets 20.
        if (this.channels.size() != 0) {
            ((AbstractNamedItem) this.channels.get(0)).setValue(0);
            int offset = 0;
            int i = 1;
            while (i < this.channels.size()) {
                int weight;
                AbstractNamedItem previous = (AbstractNamedItem) this.channels.get(i - 1);
                AbstractNamedItem current = (AbstractNamedItem) this.channels.get(i);
                // A run of BitBacked channels takes consecutive offsets. Leaving the run jumps to
                // the next multiple of 8 above the last offset, even when that offset is already a
                // multiple of 8, so 8 goes to 16.
                if (previous instanceof BitBacked) {
                    if (current instanceof BitBacked) {
                        offset++;
                    } else {
                        offset = (offset / 8 + 1) * 8;
                    }
                } else {
                    weight = channelWeight(previous);
                    if (current instanceof BitBacked) {
                        // Entering a run starts at the first multiple of 8 at or after offset +
                        // weight; for example, offset 4 with weight 4 gives 8.
                        offset = ((weight + offset) - 1) / 8;
                        offset = (offset + 1) * 8;
                    } else {
                        offset += weight;
                    }
                }
                current.setValue(offset);
                i++;
            }
        }
    }

    int channelWeight(Channel channel) {
        // BitBacked is tested first, so a channel that is both BitBacked and Flagged weighs 1. A
        // channel of none of these kinds gets -1.
        if ((channel instanceof BitBacked) || (channel instanceof OffsetMarker)) {
            return 1;
        }
        if (channel instanceof Flagged) {
            return 2;
        }
        if (channel instanceof TaskMarker) {
            return 4;
        }
        return -1;
    }

    private void updatePresetSetupState(int index, boolean bySelfRequest) {
        Logger.infoIfAllowed(getName(), "updatePresetSetupStateInternal(" + index + ", " + bySelfRequest + ")");
        // Accepts 0 <= index < presetValues.length * 8; a 2-byte array covers presets 0 to 15, and
        // index 16 is logged and dropped.
        if (this.presetValues == null || index < 0 || index / 8 >= this.presetValues.length) {
            Logger.warn(getName(), "ignore preset setup state for index " + index);
            return;
        }
        // Bits are only ever set here, never cleared; an index whose bit is already set causes no
        // refresh and no notice.
        if ((this.presetValues[index / 8] & (1 << (index % 8))) == 0) {
            this.presetValues[index / 8] = (byte) (this.presetValues[index / 8] | (1 << (index % 8)));
            List pending = refreshPresetsOn();
            // refreshOn runs for self requests too; only the single 10202 notice, which carries
            // null data, is skipped.
            if (!bySelfRequest && pending.size() > 0) {
                notifyListener(10202, null);
            }
        }
    }

    private void updatePresetInUse(int index, boolean bySelfRequest) {
        Logger.infoIfAllowed(getName(), "updatePresetInUseInternal(" + index + ", " + bySelfRequest + ")");
        // The same index again does nothing. A new index refreshes every preset's selected flag
        // and posts at most one 10202 notice.
        if (this.inUsePreset != index) {
            this.inUsePreset = index;
            List actives = refreshPresetsInUse();
            if (!bySelfRequest && actives.size() > 0) {
                notifyListener(10202, null);
            }
        }
    }

    /**
     * List factories for subclasses; each default returns a new empty ArrayList.
     */
    protected List newPresetList() {
        return new ArrayList();
    }

    protected List newGroupList() {
        return new ArrayList();
    }

    protected List newChannelList() {
        return new ArrayList();
    }

    protected List newTimerList() {
        return new ArrayList();
    }

    protected List newReserveList() {
        return new ArrayList();
    }

    protected abstract List newChannels();
    protected abstract List newGroups();
    protected abstract List newPresets();

    protected List newExtraList() {
        return new ArrayList();
    }

    /**
     * Asks every channel and does not stop at the first change, because each refreshValue call may
     * update that channel's own stored values.
     */
    protected List refreshChannelValues() {
        ArrayList<Channel> editables = new ArrayList<>();
        for (Channel channel : channels) {
            // refreshValue can change the channel: ColdWarmLedModule stores the values it reads, so
            // a second call in a row returns false.
            if (channel.refreshValue()) {
                editables.add(channel);
            }
        }
        return editables;
    }

    protected List refreshChannelNames() {
        ArrayList<Channel> actives = new ArrayList<>();
        for (Channel channel : channels) {
            if (channel.refreshName()) {
                actives.add(channel);
            }
        }
        return actives;
    }

    /**
     * Filters presets by refreshName.
     */
    protected List refreshPresetNames() {
        ArrayList<Presettable> actives = new ArrayList<>();
        for (Presettable preset : presets) {
            if (preset.refreshName()) {
                actives.add(preset);
            }
        }
        return actives;
    }

    /**
     * Filters groups by refreshMembers.
     */
    protected List refreshGroupMembers() {
        ArrayList<GroupOwner> onTimers = new ArrayList<>();
        for (GroupOwner owner : groups) {
            if (owner.refreshMembers()) {
                onTimers.add(owner);
            }
        }
        return onTimers;
    }

    /**
     * Channels whose refreshAction reports true; updateTimers posts their actions.
     */
    protected List refreshChannelActions() {
        ArrayList<Channel> removables = new ArrayList<>();
        for (Channel channel : channels) {
            if (channel.refreshAction()) {
                removables.add(channel);
            }
        }
        return removables;
    }

    protected List refreshGroupActions() {
        ArrayList<GroupOwner> removables = new ArrayList<>();
        for (GroupOwner owner : groups) {
            if (owner.refreshAction()) {
                removables.add(owner);
            }
        }
        return removables;
    }

    /**
     * Empties the stored channel, group and timer data and all three item lists. presetValues,
     * presetValueCache, presetNames and inUsePreset keep their contents.
     */
    protected void clearAll() {
        channelValues = null;
        channelNames.clear();
        groupValues.clear();
        timerValues.clear();
        channels.clear();
        groups.clear();
        presets.clear();
    }

    public void removeBasicChannels() {
        // Matches are gathered first and removed afterwards, because removing inside the for-each
        // over channels would throw ConcurrentModificationException. The remaining channels keep
        // the offsets from the last layout.
        List basicChannels = new ArrayList();
        for (Channel channel : channels) {
            if (channel instanceof Module) {
                basicChannels.add(channel);
            }
        }

        for (Channel channel : (List<Channel>) basicChannels) {
            channels.remove(channel);
        }

        basicChannels.clear();
    }

    @Override
    protected void dispatchUpdate(int key, Object data, boolean _by_self_request) {
        // Payload types by key: 10200 is byte[], 10202 is ValueData, 10210 and 10211 are Integer,
        // and the rest are SparseArray. A payload of another type throws ClassCastException.
        switch (key) {
            case 10200: {
                updateChannelValues((byte[]) data, _by_self_request);
                return;
            }

            case 10201: {
                updateChannelNames((SparseArray) data, _by_self_request);
                return;
            }

            case 10202: {
                updatePresetConfiguration((ValueData) data, _by_self_request);
                return;
            }

            case 10203: {
                updatePresetValues((SparseArray) data, _by_self_request);
                return;
            }

            case 10204: {
                updatePresetNames((SparseArray) data, _by_self_request);
                return;
            }

            case 10205: {
                updateGroupValues((SparseArray) data, _by_self_request);
                return;
            }

            case 10206: {
                updateReserved((SparseArray) data, _by_self_request);
                return;
            }

            case 10207: {
                updateTimers((SparseArray) data, _by_self_request);
                return;
            }

            case 10210: {
                updatePresetSetupState((Integer) data, _by_self_request);
                return;
            }

            case 10211: {
                updatePresetInUse((Integer) data, _by_self_request);
                return;
            }

            default: {
                super.dispatchUpdate(key, data, _by_self_request);
            }
        }
    }

    protected void updateChannelNames(SparseArray sparseArray, boolean _by_self_request) {
        Logger.infoIfAllowed(getName(), "updateChannelNameInternal(., " + _by_self_request + ")");
        for (int i = 0; i < sparseArray.size(); i++) {
            int key = sparseArray.keyAt(i);
            String value = (String) sparseArray.valueAt(i);
            // TextUtils.equals handles null, so a null name replaces a stored name; a name equal
            // to the stored one is left alone.
            if (!TextUtils.equals(value, (CharSequence) this.channelNames.get(key))) {
                this.channelNames.put(key, value);
            }
        }
        // Every channel is refreshed, even for self requests. Each channel whose refreshName
        // reports true gets its own 10201 notice, with the channel as data.
        List actives = refreshChannelNames();
        if (!_by_self_request) {
            Iterator iterator = actives.iterator();
            while (iterator.hasNext()) {
                notifyListener(10201, iterator.next());
            }
        }
    }

    protected void updatePresetConfiguration(ValueData valueData, boolean _by_self_request) {
        Logger.infoIfAllowed(getName(), "updatePresetConfigurationInternal(., " + _by_self_request + ")");
        // Arrays are compared by content, and inUsePreset comes from presetInUse. A change in
        // either replaces both and posts once.
        if (!ByteUtil.arraysEqual(presetValues, valueData.data) || inUsePreset != valueData.presetInUse) {
            // The ValueData's array itself is stored, not copied, so later bit writes in
            // updatePresetSetupState also show in that ValueData.
            presetValues = valueData.data;
            inUsePreset = valueData.presetInUse;
            if (!_by_self_request) {
                notifyListener(10202, null);
            }
        }
    }

    public void addChannels(List channels) {
        this.channels.addAll(channels);
        // refreshAll runs only on the newly added channels; its result is ignored.
        Iterator iterator = channels.iterator();
        while (iterator.hasNext()) {
            ((Channel) iterator.next()).refreshAll();
        }
        // The whole list is re-sorted and re-laid out, so channels added earlier can get new
        // offsets too. Sorting must come first, since layoutChannels reads each channel's
        // predecessor in list order.
        sortChannels();
        layoutChannels();
    }

    // data[0] and data[1] are the first and last index; the values follow from data[2]
    protected void updateChannelValues(byte[] sparseArray, boolean _by_self_request) {
        // Worked example: [1, 3, a, b, c] writes a, b and c to channelValues indices 1 to 3.
        Logger.infoIfAllowed(getName(), "updateChannelValueInternal(" + ByteUtil.toHexString(sparseArray) + ", " + _by_self_request + ")");
        if (sparseArray == null || sparseArray.length < 2 || this.channelValues == null) {
            Logger.warn(getName(), "ignore channel values without range or storage");
            return;
        }
        // Bytes are signed: a start byte of 0x80 or above reads as negative and is rejected, while
        // such an end byte leaves the copy loop empty.
        int startIndex = sparseArray[0];
        int endIndex = sparseArray[1];
        // The array needs at least endIndex - startIndex + 3 bytes: [1, 3, a, b, c] passes because
        // (3 - 1) + 2 = 4 < 5, while [1, 3, a, b] is rejected. An end below the start passes the
        // check and copies nothing.
        if (startIndex < 0 || endIndex >= this.channelValues.length
                || (endIndex >= startIndex && (endIndex - startIndex) + 2 >= sparseArray.length)) {
            Logger.warn(getName(), "ignore channel values with range " + startIndex + ".." + endIndex);
            return;
        }
        for (int index = startIndex; index <= endIndex; index++) {
            // Only differing bytes are written; refreshValue decides afterwards which channels
            // changed.
            if (this.channelValues[index] != sparseArray[(index - startIndex) + 2]) {
                this.channelValues[index] = sparseArray[(index - startIndex) + 2];
            }
        }
        // Runs even for self requests: ColdWarmLedModule.refreshValue records the new values here,
        // and skipping it would change later results.
        List editables = refreshChannelValues();
        if (_by_self_request) {
            return;
        }
        // Exactly one changed channel: the notice carries it. Several: a single notice with null
        // data. None: no notice.
        if (editables.size() == 1) {
            notifyListener(10200, editables.get(0));
            return;
        }
        if (editables.size() > 1) {
            notifyListener(10200, null);
        }
    }

    protected void updatePresetValues(SparseArray sparseArray, boolean _by_self_request) {
        Logger.infoIfAllowed(getName(), "updatePresetValueInternal(., " + _by_self_request + ")");
        for (int i = 0; i < sparseArray.size(); i++) {
            int key = sparseArray.keyAt(i);
            byte[] value = (byte[]) sparseArray.valueAt(i);
            // Byte arrays are compared by content and stored by reference; a later array for the
            // same key overwrites the earlier one.
            if (!ByteUtil.arraysEqual(value, (byte[]) this.presetValueCache.get(key))) {
                this.presetValueCache.put(key, value);
            }
        }
        // Posts one 10203 notice per preset whose refreshState reports true, with the preset as
        // data.
        List changedPresets = refreshPresetValues();
        if (!_by_self_request) {
            Iterator iterator = changedPresets.iterator();
            while (iterator.hasNext()) {
                notifyListener(10203, iterator.next());
            }
        }
    }

    protected void updatePresetNames(SparseArray sparseArray, boolean _by_self_request) {
        Logger.infoIfAllowed(getName(), "updatePresetNameInternal(., " + _by_self_request + ")");
        for (int i = 0; i < sparseArray.size(); i++) {
            int key = sparseArray.keyAt(i);
            String value = (String) sparseArray.valueAt(i);
            if (!TextUtils.equals(value, (CharSequence) this.presetNames.get(key))) {
                this.presetNames.put(key, value);
            }
        }
        // Posts one 10204 notice per preset whose refreshName reports true.
        List activePresets = refreshPresetNames();
        if (!_by_self_request) {
            Iterator iterator = activePresets.iterator();
            while (iterator.hasNext()) {
                notifyListener(10204, iterator.next());
            }
        }
    }

    protected void updateGroupValues(SparseArray sparseArray, boolean _by_self_request) {
        Logger.infoIfAllowed(getName(), "updateGroupValueInternal(., " + _by_self_request + ")");
        for (int i = 0; i < sparseArray.size(); i++) {
            int key = sparseArray.keyAt(i);
            byte[] value = (byte[]) sparseArray.valueAt(i);
            if (!ByteUtil.arraysEqual(value, (byte[]) this.groupValues.get(key))) {
                this.groupValues.put(key, value);
            }
        }
        // Posts one 10205 notice per group whose refreshMembers reports true.
        List changedGroups = refreshGroupMembers();
        if (!_by_self_request) {
            Iterator iterator = changedGroups.iterator();
            while (iterator.hasNext()) {
                notifyListener(10205, iterator.next());
            }
        }
    }

    /**
     * Key 10206 lands here and its data is ignored unless a subclass overrides this method.
     */
    protected void updateReserved(SparseArray sparse, boolean _by_self_request) {
    }

    protected void updateTimers(SparseArray sparseArray, boolean _by_self_request) {
        Logger.infoIfAllowed(getName(), "updateTimerInternal(., " + _by_self_request + ")");
        for (int i = 0; i < sparseArray.size(); i++) {
            int key = sparseArray.keyAt(i);
            byte[] value = (byte[]) sparseArray.valueAt(i);
            if (!ByteUtil.arraysEqual(value, (byte[]) this.timerValues.get(key))) {
                this.timerValues.put(key, value);
            }
        }
        // Each channel whose refreshAction returns true posts its getAction, and then each group
        // whose refreshAction returns true does the same.
        List<Channel> removableChannels = refreshChannelActions();
        List<GroupOwner> removableGroups = refreshGroupActions();
        if (!_by_self_request) {
            Iterator iterator = removableChannels.iterator();
            while (iterator.hasNext()) {
                Channel channel = (Channel) iterator.next();
                notifyListener(10207, channel.getAction());
            }

            iterator = removableGroups.iterator();
            while (iterator.hasNext()) {
                GroupOwner owner = (GroupOwner) iterator.next();
                notifyListener(10207, owner.getAction());
            }
        }
    }

    @Override
    protected TaskRunner createConnectingRunner() {
        // Built on the first call with this device in both constructor arguments and returned on
        // every later call, so a caller that starts and stops it on each visit reuses one
        // instance.
        if(connectingRunner == null) {
            connectingRunner = new ConnectingTaskHandler(this, this);
        }
        return connectingRunner;
    }

    @Override
    protected TaskRunner createConnectedRunner() {
        if(connectedRunner == null) {
            connectedRunner = new ConnectedTaskHandler(this, this);
        }
        return connectedRunner;
    }

    @Override
    public ServiceTable getGattClient() {
        return gattClient;
    }

    /**
     * Returns a new list, so callers can add or remove entries without changing channels; the
     * Channel objects themselves are shared.
     */
    public List getChannels() {
        List all = new ArrayList();
        all.addAll(channels);
        return all;
    }

    public List getGroups() {
        List all = new ArrayList();
        all.addAll(groups);
        return all;
    }

    public List getPresets() {
        List all = new ArrayList();
        all.addAll(presets);
        return all;
    }

    public void shutdownAllModules() {
        Logger.infoIfAllowed(getName(), "shutdownAllModules()");
        // Clears any queued 1200 before sending, so repeated calls leave at most one such message
        // waiting.
        handler.removeMessages(1200);
        handler.sendEmptyMessage(1200);
    }

    public int getMaxNameLength() {
        return maxNameLength;
    }
}
