/*
 * Handles a connected DefaultDevice by turning incoming messages into queued tasks and finished
 * tasks into listener updates. handleMessage first defers to the base handler. Message 1012
 * applies a notified config value, and messages 1300 to 1303 queue the scan, silent mode, module
 * show state and 485 setting tasks. onComplete reads results from the finished currentTask and
 * dispatches them before the base handler moves on. onError reports a task-specific code to the
 * device listener before the base error handling runs.
 */
package com.gardanex.app.android.home.lib.ble.config;

import android.os.Message;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.velraria.sdk.ble.profile.gatt.CharacteristicValue;
import com.ixreno.state.BleHost;
import com.ixreno.state.device.AbstractGroup;
import com.ixreno.state.device.Channel;
import com.ixreno.state.device.ConnectedTaskHandler;
import com.ixreno.state.device.GroupUpdate;
import com.ixreno.state.device.Module;
import com.a.a.util.Logger;
import com.a.a.util.state.KeyValueStore;
import com.gardanex.app.android.home.lib.ChangeSetBuilder;
import com.gardanex.app.android.home.lib.StateChangeEvent;

import java.util.ArrayList;
import java.util.List;

public class DeviceMessageHandler extends ConnectedTaskHandler {
    final DefaultDevice device;

    public DeviceMessageHandler(DefaultDevice device, BleHost host) {
        super(device, host);
        this.device = device;
    }

    /**
     * Collects a group update from each entry, keyed by its index, and dispatches them as update
     * 10205; when two entries share an index, only the later one is kept. Each element must be an
     * AbstractGroup, or the cast throws.
     */
    private void sendEntries(List entries) {
        SparseArray<byte[]> groups = new SparseArray<byte[]>();

        for (Object each : entries) {
            GroupUpdate update = ((AbstractGroup) each).createUpdate();
            groups.put(update.getIndex(), update.toBytes());
        }

        listener.dispatchUpdate(10205, groups, true);
    }

    /**
     * Dispatches a null name for each id as update 10201, matching the null name writes that
     * Scan485ModuleTask makes; each element must be an Integer.
     */
    private void sendIds(List ids) {
        SparseArray<String> names = new SparseArray<String>();

        for (Object id : ids) {
            names.put((Integer) id, null);
        }

        listener.dispatchUpdate(10201, names, true);
    }

    @Override
    public void onError(int result) {
        // The device listener gets 10001 with a code for each task type (20300 silent mode, 20301
        // scan, 20302 show state). Other tasks add no report, and the base onError runs in every
        // case.
        if (currentTask instanceof ChangeSilentModeTask) {
            device.listener.handle(device, 10001, 20300);
        } else if (currentTask instanceof Scan485ModuleTask) {
            device.listener.handle(device, 10001, 20301);
        } else if (currentTask instanceof ChangeModuleShowStateTask) {
            device.listener.handle(device, 10001, 20302);
        }
        super.onError(result);
    }

    private void adjustFanPowerOnSilentMode() {
        Logger.infoIfAllowed("DefaultDevice",
              "changeFanPowerOnSilentModeIfNeed()");
        Logger.infoIfAllowed("DefaultDevice",
              "mFanPowerOnSilentMode=" + this.device.commandCode);
        // Example: commandCode 60 queues a config write built from byte 80, while 80 or more
        // queues nothing.
        if (this.device.commandCode < 80) {
            Logger.infoIfAllowed("DefaultDevice",
                  "need change mFanPowerOnSilentMode");
            WriteConfigTask task = new WriteConfigTask();
            task.setPayloadFromByte(80);
            addTask(task);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The base handler gets first claim on every message; only unclaimed ones reach the
        // switch.
        if (super.handleMessage(msg)) {
            return true;
        }

        switch(msg.what) {
            case 1012: {
                KeyValueStore props = (KeyValueStore) msg.obj;
                CharacteristicValue value = (CharacteristicValue)
                    props.get("attachment.gatt.characteristic.data");
                // Resolves the notified value to its registered characteristic; values of any
                // other characteristic type fall through and return false.
                Characteristic characteristic = device.gattClient.findCharacteristic(value);

                if (characteristic instanceof ConfigCharacteristic) {
                    device.applyConfig((ConfigCharacteristic) characteristic, false);
                    return true;
                }

                break;
            }
            case 1300: {
                List ids = new ArrayList();
                List entries = new ArrayList();

                // Only Module channels contribute their name index, while all groups are passed so
                // that the scan can save those with members.
                for (Channel each: (List<Channel>) device.channels) {
                    if (each instanceof Module) {
                        ids.add(((Module) each).getNameIndex());
                    }
                }
                entries.addAll(device.groups);

                addTask(new Scan485ModuleTask(ids, entries, device.channelCount));
                return true;
            }
            case 1301: {
                KeyValueStore props = (KeyValueStore) msg.obj;

                FanPowerMode mode =
                    (FanPowerMode) props.get("attachment.object");
                addTask(new ChangeSilentModeTask(mode));
                return true;
            }
            case 1302: {
                KeyValueStore props = (KeyValueStore) msg.obj;

                StateChangeEvent event =
                    (StateChangeEvent) props.get("attachment.object");
                ChangeModuleShowStateTask task = new ChangeModuleShowStateTask();
                task.setEvent(event);
                addTask(task);
                return true;
            }
            case 1303: {
                KeyValueStore props = (KeyValueStore) msg.obj;

                ChangeSetBuilder builder = (ChangeSetBuilder)
                    props.get("attachment.object");
                UpdateModule485SettingTask task = new UpdateModule485SettingTask();
                task.setSource(builder);
                addTask(task);
                return true;
            }
        }

        return false;
    }

    @Override
    public void onComplete() {
        if (currentTask instanceof ChangeSilentModeTask) {
            FanPowerMode mode = ((ChangeSilentModeTask) currentTask).getFanPowerMode();
            // Only DISABLE and ENABLE produce a 10301 update; any other mode dispatches nothing
            // here.
            switch (mode) {
                case DISABLE:
                    listener.dispatchUpdate(
                        10301,
                        SilentModeState.DISABLE, false);
                    break;
                case ENABLE: {
                    // ENABLE keeps the device's auto-on flavour: DISABLE or ENABLE becomes ENABLE,
                    // and either auto-on state becomes ENABLE_WHILE_AUTO_ON. If device.state
                    // matches no case, the initial DISABLE is sent.
                    SilentModeState new_state = SilentModeState.DISABLE;
                    switch (device.state) {
                        case DISABLE:
                            new_state = SilentModeState.ENABLE;
                            break;
                        case ENABLE:
                            new_state = SilentModeState.ENABLE;
                            break;
                        case DISABLE_WHILE_AUTO_ON:
                            new_state = SilentModeState.ENABLE_WHILE_AUTO_ON;
                            break;
                        case ENABLE_WHILE_AUTO_ON:
                            new_state = SilentModeState.ENABLE_WHILE_AUTO_ON;
                            break;
                    }

                    listener.dispatchUpdate(
                        10301,
                        new_state, false);
                    break;
                 }
            }
        } else if (currentTask instanceof Scan485ModuleTask) {
            // Basic channels are removed before the scan's groups (10205), null names (10201) and
            // the 10302 flag are dispatched. The lists come from the task and include groups it
            // skipped.
            device.removeBasicChannels();
            sendEntries(((Scan485ModuleTask) currentTask).getEntries());
            sendIds(((Scan485ModuleTask) currentTask).getIds());
            listener.dispatchUpdate(10302, Boolean.valueOf(true), false);

        } else if (currentTask instanceof ChangeModuleShowStateTask) {
            SparseBooleanArray entries = new SparseBooleanArray();
            StateChangeEvent event = ((ChangeModuleShowStateTask) currentTask).getEvent();

            // Holds a single entry: the controller's code mapped to the requested visibility.
            entries.put(event.controller.getCode(), event.visible);

            listener.dispatchUpdate(10303, entries, false);
        } else if (currentTask instanceof UpdateModule485SettingTask) {
            UpdateModule485SettingTask task = (UpdateModule485SettingTask) currentTask;

            // Each table is dispatched only if its step ran. Channel settings also rebuild the
            // device's channel list from module items after their dispatch.
            if (task.getConfigBytes() != null)
                listener.dispatchUpdate(10200, task.getConfigBytes(), true);
            if (task.getChannelSettings() != null) {
                device.removeBasicChannels();
                listener.dispatchUpdate(10305, task.getChannelSettings(), true);
                device.addChannels(device.buildModuleItems());
            }
            if (task.getNameTable() != null)
                listener.dispatchUpdate(10201, task.getNameTable(), true);
            if (task.getPresetTable() != null)
                listener.dispatchUpdate(10203, task.getPresetTable(), true);
            if (task.getGroupTable() != null)
                listener.dispatchUpdate(10205, task.getGroupTable(), true);
            // Runs for every completed update task, including one where no step ran.
            device.notifyListener(10305, null);
        }

        super.onComplete();
    }

    @Override
    public void start() {
        // Queues the possible fan power write before the base start runs.
        adjustFanPowerOnSilentMode();
        super.start();
    }
}
