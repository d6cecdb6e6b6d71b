/*
 * Drives the fixed sequence of reads that loads a device's state after connecting. The constructor
 * registers a chain of task classes. executePredefinedTask fills each task's arguments from the
 * connection before starting it. onComplete either copies basic information onto the connection or
 * dispatches each read result with flag true. start gives the connection a new Timer and clears it
 * before the parent starts, and onPredefinedTasksDone builds channels, groups and presets once the
 * chain is done.
 */
package com.ixreno.state.device;

import java.util.LinkedHashMap;
import java.util.Timer;

import com.smart.ble.core.gatt.service.control.BasicInformationCharacteristic;
import com.quanenix.sdk.ble.profile.service.control.task.EnablePowerControlNotificationTask;
import com.quanenix.sdk.ble.profile.service.control.task.GetAllPresetValuesTask;
import com.quanenix.sdk.ble.profile.service.control.task.GetChannelNamesTask;
import com.quanenix.sdk.ble.profile.service.control.task.GetChannelValueTask;
import com.quanenix.sdk.ble.profile.service.control.task.GetGroupNamesTask;
import com.quanenix.sdk.ble.profile.service.control.task.GetGroupValuesTask;
import com.quanenix.sdk.ble.profile.service.control.task.GetPresetConfigurationTask;
import com.quanenix.sdk.ble.profile.service.control.task.GetPresetNamesTask;
import com.quanenix.sdk.ble.profile.service.control.task.GetTimerValuesTask;
import com.quanenix.sdk.ble.profile.service.control.task.ReadBasicInformationTask;
import com.ixreno.state.BleHost;
import com.ixreno.state.handler.password.PasswordErrorHandler;
import com.a.a.a.oad.task.Task;
import com.a.a.util.Logger;

/**
 * Shares the BleDevice with ConnectedTaskHandler: values written here, such as channelCount, are
 * read there when commands are queued.
 */
public class ConnectingTaskHandler extends PasswordErrorHandler {

    final BleDevice connection;

    public ConnectingTaskHandler(BleDevice connection, BleHost host) {
        super(host);
        this.connection = connection;
        // The chain is built once per handler and added to the inherited predefinedTasks.
        this.predefinedTasks.putAll(buildTransitionMap(buildTaskChain()));
    }

    @Override
    protected String getTag() {
        return "ConnectingTaskHandler";
    }

    @Override
    protected void executePredefinedTask(Task task, Class taskClass) {
        Logger.infoIfAllowed(
                getTag(),
                "executePredefinedTask(" + task + ", " + taskClass + ")");
        // The task receives the device, this handler and its class, then its arguments, and starts
        // only after that configuration.
        task.init(device, this, taskClass);
        // Arguments come from values that ReadBasicInformationTask stored on the connection, which
        // is why that task comes earlier in the chain. GetChannelValueTask gets 0 and channelCount
        // - 1, for example 0 and 7 for 8.
        if (task instanceof GetChannelValueTask) {
            ((GetChannelValueTask) task).setChannelRange(
                    0, connection.channelCount - 1);
        } else if (task instanceof GetChannelNamesTask) {
            ((GetChannelNamesTask) task).addChannelIndexes(
                    connection.newExtraList());
        } else if (task instanceof GetAllPresetValuesTask) {
            ((GetAllPresetValuesTask) task).addPresets(
                    connection.newPresetList(),
                    connection.channelCount);
        } else if (task instanceof GetPresetNamesTask) {
            ((GetPresetNamesTask) task).addPresetIndexes(
                    connection.newGroupList());
        } else if (task instanceof GetGroupValuesTask) {
            ((GetGroupValuesTask) task).addGroupIndexes(
                    connection.newChannelList());
        } else if (task instanceof GetGroupNamesTask) {
            ((GetGroupNamesTask) task).addGroupIndexes(
                    connection.newTimerList());
        } else if (task instanceof GetTimerValuesTask) {
            ((GetTimerValuesTask) task).addTimers(
                    connection.newReserveList());
        }
        // currentTask is set before start, because onComplete picks the result to publish by
        // currentTask's type.
        currentTask = task;
        currentTask.start();
    }

    @Override
    public void onComplete() {
        if (currentTask instanceof ReadBasicInformationTask) {
            BasicInformationCharacteristic info
                    = (( ReadBasicInformationTask ) currentTask).getInfo();
            // Copies the basic information onto the connection; later tasks in the chain read
            // channelCount from here.
            connection.connectedStateId = info.getVersion();
            connection.channelCount = info.getChannelCount();
            connection.pairingMode = info.getValueAt3();
            connection.connectingStateId = info.getValueAt4();
            connection.maxNameLength = info.getMaxNameLength();
            connection.pausedStateId = info.getValueAt6();
            connection.unavailableStateId = info.getValueAt7();
            connection.maxChannels = info.getValueAt8();
            connection.maxGroups = info.getValueAt9();
            // Allocates one byte per channel. A value of 0 gives an empty array, and a
            // negative one throws NegativeArraySizeException.
            connection.channelValues = new byte[connection.channelCount];
        } else if (currentTask instanceof GetChannelValueTask) {
            // Every read result in this chain is dispatched with flag true.
            this.listener.dispatchUpdate(
                    10200,
                    (( GetChannelValueTask ) currentTask).getResult()
                            .getValue(),
                    true);
        } else if (currentTask instanceof GetChannelNamesTask) {
            this.listener.dispatchUpdate(
                    10201,
                    (( GetChannelNamesTask ) currentTask).getChannelNames(),
                    true);
        } else if (currentTask instanceof GetPresetConfigurationTask) {
            this.listener.dispatchUpdate(
                    10202,
                    (( GetPresetConfigurationTask ) currentTask)
                            .getPresetConfiguration(),
                    true);
        } else if (currentTask instanceof GetAllPresetValuesTask) {
            this.listener.dispatchUpdate(
                    10203,
                    (( GetAllPresetValuesTask ) currentTask).getValues(),
                    true);
        } else if (currentTask instanceof GetPresetNamesTask) {
            this.listener.dispatchUpdate(
                    10204,
                    (( GetPresetNamesTask ) currentTask).getPresetNames(),
                    true);
        } else if (currentTask instanceof GetGroupValuesTask) {
            this.listener.dispatchUpdate(
                    10205,
                    (( GetGroupValuesTask ) currentTask).getGroupValues(),
                    true);
        } else if (currentTask instanceof GetGroupNamesTask) {
            this.listener.dispatchUpdate(
                    10206,
                    (( GetGroupNamesTask ) currentTask).getGroupNames(),
                    true);
        } else if (currentTask instanceof GetTimerValuesTask) {
            this.listener.dispatchUpdate(
                    10207,
                    (( GetTimerValuesTask ) currentTask).getValues(),
                    true);
        }

        super.onComplete();
    }

    /**
     * The LinkedHashMap keeps insertion order, and each key maps a task class to the class that
     * follows it. EnablePowerControlNotificationTask never appears as a value and
     * GetTimerValuesTask never as a key, so they are the two ends: ten tasks joined by nine links.
     */
    protected LinkedHashMap buildTaskChain() {
        LinkedHashMap transitions = new LinkedHashMap();
        transitions.put(EnablePowerControlNotificationTask.class,
                        ReadBasicInformationTask.class);
        transitions.put(ReadBasicInformationTask.class,
                        GetChannelValueTask.class);
        transitions.put(GetChannelValueTask.class,
                        GetChannelNamesTask.class);
        transitions.put(GetChannelNamesTask.class,
                        GetPresetConfigurationTask.class);
        transitions.put(GetPresetConfigurationTask.class,
                        GetAllPresetValuesTask.class);
        transitions.put(GetAllPresetValuesTask.class,
                        GetPresetNamesTask.class);
        transitions.put(GetPresetNamesTask.class,
                        GetGroupValuesTask.class);
        transitions.put(GetGroupValuesTask.class,
                        GetGroupNamesTask.class);
        transitions.put(GetGroupNamesTask.class,
                        GetTimerValuesTask.class);

        return transitions;

    }

    @Override
    public void start() {
        // The Timer is replaced and the connection cleared before super.start, so the chain begins
        // on fresh state.
        connection.timer = new Timer();
        connection.clearAll();
        super.start();
    }

    @Override
    protected void onPredefinedTasksDone() {
        // addAll appends to the existing lists. Channels are loaded, sorted and laid out
        // before groups and presets are built.
        connection.channels.addAll(connection.newChannels());
        // refreshAll runs on every channel before sortChannels and layoutChannels.
        for (Channel channel : connection.channels) {
            channel.refreshAll();
        }
        connection.sortChannels();
        connection.layoutChannels();
        connection.groups.addAll(connection.newGroups());
        for (GroupOwner group : connection.groups) {
            group.refreshAll();
        }
        connection.presets.addAll(connection.newPresets());
        for (Presettable preset : connection.presets) {
            preset.refresh();
        }
    }
}
