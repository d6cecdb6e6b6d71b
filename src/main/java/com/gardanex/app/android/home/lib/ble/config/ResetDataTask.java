/*
 * Resets device data through a chain of subtasks when fullReset is set, and otherwise completes at
 * once. The steps chain through onComplete: default 485 config, then cleared channel names, then
 * zeroed group values, then the callback. A failed subtask is handled as a finished one, so the
 * sequence still moves on to the next step.
 */
package com.gardanex.app.android.home.lib.ble.config;

import android.util.SparseArray;

import com.quanenix.sdk.ble.profile.service.control.task.SetChannelNamesTask;
import com.quanenix.sdk.ble.profile.service.control.task.SetGroupValuesTask;
import com.a.a.a.oad.task.DelegatingTask;

public class ResetDataTask extends DelegatingTask {
    /**
     * Set by ConnectionHandler just before this task runs; false skips every write.
     */
    private boolean fullReset;

    private void sendDefaultChannels() {
        Module485Channel[] settings = new Module485Channel[7];

        for (int i = 0; i < settings.length; ++i) {
            // 485 channel = 0xf0 ~ 0xf6
            settings[i] = new Module485Channel(0xf0 + i, i == 0 ? 0x21 : 0);
        }

        Write485ModuleConfigTask task = new Write485ModuleConfigTask();
        task.setSettings(settings);
        executeTask(task, 0);
    }

    private void sendKeyTable() {
        // clear names of channels 11 to 13
        SparseArray<String> entries = new SparseArray<String>();

        for (int i = 11; i < 14; ++i) {
            entries.put(i, null);
        }

        SetChannelNamesTask task = new
            SetChannelNamesTask();
        task.setChannelNames(entries);
        executeTask(task, 1);
    }

    private void sendMaskTable() {
        // zero the group values 16 and 17
        SparseArray<byte[]> entries = new SparseArray<byte[]>();

        for (int i = 16; i < 18; ++i) {
            // Each group value is four zero bytes.
            entries.put(i, new byte[4]);
        }

        SetGroupValuesTask task = new
            SetGroupValuesTask();
        task.setGroupValues(entries);
        executeTask(task, 2);
    }

    @Override
    public void start() {
        if (fullReset) {
            sendDefaultChannels();
        } else {
            callback.onComplete();
        }
    }

    @Override
    public void onError(int result) {
        onComplete();
    }

    public void setFullReset(boolean fullReset) {
        this.fullReset = fullReset;
    }

    @Override
    public void onComplete() {
        // step is the index given to executeTask for the subtask that just finished.
        switch (step) {
            case 0:
                sendKeyTable();
                break;
            case 1:
                sendMaskTable();
                break;
            case 2:
                callback.onComplete();
                break;
        }
    }

    @Override
    protected String getTag() {
        return "ResetDataTask";
    }
}
