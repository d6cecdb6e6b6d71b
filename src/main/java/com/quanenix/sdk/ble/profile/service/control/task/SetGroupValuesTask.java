/*
 * Writes group values one group at a time. executeNext runs a WriteGroupValueTask with the key and
 * byte array at index in groupValues. onComplete stores the reply's group id and values in results
 * before advancing index. The task completes after the last entry, or at once when the array is
 * empty; the first child error ends it and leaves later groups unwritten.
 */
package com.quanenix.sdk.ble.profile.service.control.task;

import android.util.SparseArray;

import com.a.a.a.oad.task.DelegatingTask;
import com.smart.ble.core.gatt.service.control.GroupValueCharacteristic;

public class SetGroupValuesTask extends DelegatingTask {
    private SparseArray groupValues;
    private SparseArray results = new SparseArray();
    private int index;

    private boolean executeNext() {
        if (index < this.groupValues.size()) {
            WriteGroupValueTask task = new WriteGroupValueTask();
            task.setIndexAndData(groupValues.keyAt(index), (byte[]) groupValues.valueAt(index));
            executeTask(task, 0);
            return true;
        }
        return false;
    }

    @Override
    public void start() {
        if (!executeNext()) {
            callback.onComplete();
        }
    }

    @Override
    protected String getTag() {
        return "SetGroupValuesTask";
    }

    @Override
    public void onError(int errorCode) {
        callback.onError(errorCode);
    }

    @Override
    public void onComplete() {
        GroupValueCharacteristic characteristic = ((WriteGroupValueTask) subTask).getResponse();
        results.put(characteristic.getGroupId(), characteristic.getValues());

        index++;
        if (!executeNext()) {
            callback.onComplete();
        }
    }

    /**
     * Must be set before start, since executeNext reads its size. Entries are visited in ascending
     * key order.
     */
    public void setGroupValues(SparseArray groupValues) {
        this.groupValues = groupValues;
    }

    public SparseArray getResults() {
        return results;
    }
}
