/*
 * Reads the values of several presets one after another, running one GetPresetValueTask at a time.
 * start launches a reader for the entry at nextIndex, and onComplete stores that reader's result
 * in valuesById under the preset id the reply carries. It then calls start again until every
 * queued index has been read. For indexes [3, 7], two readers run and the task completes after the
 * second. The first child error ends the whole task and leaves later presets unread.
 */
package com.quanenix.sdk.ble.profile.service.control.task;

import android.util.SparseArray;

import com.a.a.a.oad.task.DelegatingTask;

import java.util.ArrayList;
import java.util.List;

public class GetAllPresetValuesTask extends DelegatingTask {
    private List presetIndexes;
    private SparseArray valuesById;

    private int valueLength;
    private int nextIndex;

    public GetAllPresetValuesTask() {
        this.presetIndexes = new ArrayList();
        this.valuesById = new SparseArray();
    }

    @Override
    public void start() {
        // An empty list completes at once with no request sent.
        if (presetIndexes.size() == 0) {
            callback.onComplete();
        } else {
            GetPresetValueTask task = new GetPresetValueTask();
            // valueLength is passed as each reader's expected value length.
            task.configure(((Integer) presetIndexes.get(nextIndex++)).intValue(), valueLength);
            executeTask(task, 0);
        }
    }

    @Override
    protected String getTag() {
        return "GetAllPresetValuesTask";
    }

    @Override
    public void onComplete() {
        // A repeated preset id overwrites the earlier entry, since SparseArray.put replaces the
        // value stored for an existing key.
        valuesById.put(
                ((GetPresetValueTask) subTask).getResult().getPresetId(),
                ((GetPresetValueTask) subTask).getResult().getValues());
        if (nextIndex < presetIndexes.size()) {
            start();
        } else {
            callback.onComplete();
        }
    }

    @Override
    public void onError(int errorCode) {
        callback.onError(errorCode);
    }

    /**
     * Indexes are appended, while valueLength is replaced by the latest call.
     */
    public void addPresets(List presetIndexes, int valueLength) {
        this.presetIndexes.addAll(presetIndexes);
        this.valueLength = valueLength;
    }

    public SparseArray getValues() {
        return valuesById;
    }
}
