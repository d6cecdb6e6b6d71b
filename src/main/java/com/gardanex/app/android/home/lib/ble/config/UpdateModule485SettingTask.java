/*
 * Applies the changes computed by a ChangeSetBuilder as up to five subtasks, in this order: start
 * value, 485 channel settings, names, presets and groups. runNextStep picks the first step after
 * the current one whose change is present, so absent changes are skipped and no step runs twice.
 * When none remains, the callback completes. Each subtask's result is kept in a field, and
 * DeviceMessageHandler dispatches only the fields that are non-null.
 */
package com.gardanex.app.android.home.lib.ble.config;

import android.util.SparseArray;

import com.quanenix.sdk.ble.profile.service.control.task.SetChannelNamesTask;
import com.quanenix.sdk.ble.profile.service.control.task.SetChannelValueTask;
import com.quanenix.sdk.ble.profile.service.control.task.SetGroupValuesTask;
import com.quanenix.sdk.ble.profile.service.control.task.SetPresetValuesTask;
import com.a.a.a.oad.task.DelegatingTask;
import com.gardanex.app.android.home.lib.ChangeSetBuilder;

public class UpdateModule485SettingTask extends DelegatingTask {
    /**
     * These result fields stay null unless their step ran, and the getters return them as they
     * are.
     */
    private byte[] configBytes;
    private ChangeSetBuilder source;
    private Module485Channel[] channelSettings;
    private SparseArray nameTable;
    private SparseArray presetTable;
    private SparseArray groupTable;

    private boolean runNextStep() {
        // Example: only names and groups changed, and the start index is negative. From step -1
        // the names step runs (step 2), then only step < 4 with groups matches, and after that
        // nothing does.
        if (step < 0 && source.getStartIndex() >= 0) {
            sendChannelValueStep();
        } else if (step < 1 && source.getChangedStates() != null) {
            sendSettingsStep();
        } else if (step < 2 && source.getChangedNames() != null) {
            sendNamesStep();
        } else if (step < 3 && source.getChangedPresets() != null) {
            sendPresetsStep();
        } else if (step < 4 && source.getChangedGroups() != null) {
            sendGroupsStep();
        } else {
            return false;
        }

        return true;
    }

    private void sendChannelValueStep() {
        SetChannelValueTask task = new SetChannelValueTask();
        task.setValue(source.getStartIndex(), source.getPrefix());
        executeTask(task, 0);
    }

    private void sendSettingsStep() {
        SetModule485ConfigTask task = new SetModule485ConfigTask();
        task.setSettings(source.getChangedStates());
        executeTask(task, 1);
    }

    private void sendNamesStep() {
        SetChannelNamesTask task = new SetChannelNamesTask();
        task.setChannelNames(source.getChangedNames());
        executeTask(task, 2);
    }

    private void sendPresetsStep() {
        SetPresetValuesTask task = new SetPresetValuesTask();
        task.setPresetValues(source.getChangedPresets());
        executeTask(task, 3);
    }

    private void sendGroupsStep() {
        SetGroupValuesTask task = new SetGroupValuesTask();
        task.setGroupValues(source.getChangedGroups());
        executeTask(task, 4);
    }

    @Override
    public void start() {
        // setSource must run before start; computeChanges must run before any getter on source is
        // read.
        source.computeChanges();
        // Starting at -1 lets the first check, step < 0, admit the start-value step.
        step = -1;

        if (!runNextStep()) {
            callback.onComplete();
        }
    }

    @Override
    public void onError(int result) {
        // Failures in the start-value or settings steps report 100204, the same code
        // Write485ModuleConfigTask gives; later steps report 100205.
        if (step <= 1) {
            callback.onError(100204);
        } else {
            callback.onError(100205);
        }
    }

    public void setSource(ChangeSetBuilder source) {
        this.source = source;
    }

    @Override
    public void onComplete() {
        if (subTask instanceof SetChannelValueTask) {
            configBytes = ((SetChannelValueTask) subTask).getResult().getValue();
        } else if (subTask instanceof SetModule485ConfigTask) {
            // Uses the read-back config, so the stored settings reflect the device after the
            // write.
            channelSettings = ((SetModule485ConfigTask) subTask)
                .getConfig().getChannelSettings();
        } else if (subTask instanceof SetChannelNamesTask) {
            nameTable = ((SetChannelNamesTask) subTask).getResults();
        } else if (subTask instanceof SetPresetValuesTask) {
            presetTable = ((SetPresetValuesTask) subTask).getResults();
        } else if (subTask instanceof SetGroupValuesTask) {
            groupTable = ((SetGroupValuesTask) subTask).getResults();
        }

        if (!runNextStep()) {
            callback.onComplete();
        }
    }

    @Override
    protected String getTag() {
        return "UpdateModule485SettingTask";
    }

    public byte[] getConfigBytes() {
        return configBytes;
    }

    public Module485Channel[] getChannelSettings() {
        return channelSettings;
    }

    public SparseArray getNameTable() {
        return nameTable;
    }

    public SparseArray getPresetTable() {
        return presetTable;
    }

    public SparseArray getGroupTable() {
        return groupTable;
    }
}
