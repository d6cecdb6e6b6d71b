/*
 * Writes raw preset values one preset at a time. executeNext passes the key and bytes at index in
 * presetValues to a WritePresetValueTask through setRawValue. onComplete records the reply's
 * preset id and values in results, advances index and starts the next write. It completes after
 * the last entry or at once for an empty array, and the first child error ends it.
 */
package com.quanenix.sdk.ble.profile.service.control.task;

import android.util.SparseArray;

import com.a.a.a.oad.task.DelegatingTask;
import com.smart.ble.core.gatt.service.control.PresetValueCharacteristic;

public class SetPresetValuesTask extends DelegatingTask {
    private SparseArray presetValues;
    private SparseArray results = new SparseArray();
    private int index;

    private boolean executeNext() {
        if (index < this.presetValues.size()) {
            WritePresetValueTask task = new WritePresetValueTask();
            task.setRawValue(presetValues.keyAt(index), (byte[]) presetValues.valueAt(index));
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
        return "SetPresetValuesTask";
    }

    @Override
    public void onError(int errorCode) {
        callback.onError(errorCode);
    }

    @Override
    public void onComplete() {
        PresetValueCharacteristic characteristic = ((WritePresetValueTask) subTask).getResponse();
        // Results are keyed by the id in the device's reply, so a reply carrying another id adds
        // an entry under that id rather than under the requested key.
        results.put(characteristic.getPresetId(), characteristic.getValues());

        index++;
        if (!executeNext()) {
            callback.onComplete();
        }
    }

    public void setPresetValues(SparseArray presetValues) {
        this.presetValues = presetValues;
    }

    public SparseArray getResults() {
        return results;
    }
}
