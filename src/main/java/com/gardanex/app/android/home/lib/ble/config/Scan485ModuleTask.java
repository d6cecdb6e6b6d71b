/*
 * Runs the module scan as subtasks chained through step and onComplete. idIndex and entryIndex are
 * cursors into copies of the caller's lists. start picks the first non-empty phase. Each
 * completion either continues the current phase or falls through to the next one. An error from
 * any subtask goes straight to the callback and ends the scan.
 */
package com.gardanex.app.android.home.lib.ble.config;

import com.quanenix.sdk.ble.profile.service.control.task.WriteChannelNameTask;
import com.ixreno.state.device.AbstractGroup;
import com.ixreno.state.device.GroupOwner;
import com.ixreno.state.device.task.SaveGroupValueTask;
import com.a.a.a.oad.task.DelegatingTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Clears the name of each module id (step 0), saves presets for groups with members (step 1), then
 * writes the default config (step 2).
 */
public class Scan485ModuleTask extends DelegatingTask {
    private List entries = new ArrayList();
    private List ids = new ArrayList();
    private int entryIndex;
    private int idIndex;
    /**
     * Passed to each SaveGroupValueTask along with the group update.
     */
    private int channelCount;

    public Scan485ModuleTask(List ids, List entries, int channelCount) {
        // The lists are copied element by element, so later changes to the caller's lists do not
        // reach the scan.
        this.ids.addAll(ids);
        this.entries.addAll(entries);
        this.channelCount = channelCount;
    }

    private void sendNextId() {
        int id = (Integer) ids.get(idIndex++);

        WriteChannelNameTask task = new WriteChannelNameTask();
        task.configure(id, null);
        executeTask(task, 0);
    }

    private void sendNextEntry() {
        // Each entry must implement GroupOwner and be an AbstractGroup, or the casts throw.
        GroupOwner entry = (GroupOwner) entries.get(entryIndex++);
        // Only groups with members are written. Others are skipped by setting step 1 and calling
        // onComplete directly, so each skipped group adds a level of recursion.
        if (entry.hasMembers()) {
            SaveGroupValueTask task = new SaveGroupValueTask();
            task.setUpdate(((AbstractGroup) entry).createUpdate(), channelCount);
            executeTask(task, 1);
        } else {
            this.step = 1;
            onComplete();
        }
    }

    private void sendFinish() {
        WriteConfigTask task = new WriteConfigTask();
        task.loadDefaultPayload();
        executeTask(task, 2);
    }

    @Override
    public void start() {
        if (ids.size() > 0) {
            sendNextId();
        } else if (entries.size() > 0) {
            sendNextEntry();
        } else {
            sendFinish();
        }
    }

    @Override
    public void onError(int result) {
        callback.onError(result);
    }

    @Override
    public void onComplete() {
        switch (step) {
            case 0:
                // Example: ids [3, 5] and no entries write names for 3 and then 5, followed by the
                // default config.
                if (idIndex < ids.size()) {
                    sendNextId();
                } else if (entries.size() > 0) {
                    sendNextEntry();
                } else {
                    sendFinish();
                }
                break;
            case 1:
                if (entryIndex < entries.size()) {
                    sendNextEntry();
                } else {
                    sendFinish();
                }
                break;
            case 2:
                callback.onComplete();
                break;
        }
    }

    @Override
    protected String getTag() {
        return "Scan485ModuleTask";
    }

    /**
     * Both lists keep every element given, including groups skipped for lack of members.
     */
    public List getEntries() {
        return entries;
    }

    public List getIds() {
        return ids;
    }
}
