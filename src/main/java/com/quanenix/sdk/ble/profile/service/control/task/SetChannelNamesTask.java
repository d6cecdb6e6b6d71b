/*
 * Writes channel names one at a time. executeNext runs a WriteChannelNameTask for the entry at
 * index in channelNames. onComplete records the reply's channel and name in results, advances
 * index and starts the next write. The task completes once index passes the last entry, or at once
 * for an empty array; the first child error ends it with the remaining names unwritten.
 */
package com.quanenix.sdk.ble.profile.service.control.task;

import android.util.SparseArray;

import com.a.a.a.oad.task.DelegatingTask;
import com.smart.ble.core.gatt.service.control.ChannelNameCharacteristic;

public class SetChannelNamesTask extends DelegatingTask {
    private SparseArray channelNames;
    private SparseArray results = new SparseArray();
    private int index;

    private boolean executeNext() {
        if (index < this.channelNames.size()) {
            WriteChannelNameTask task = new WriteChannelNameTask();
            task.configure(channelNames.keyAt(index), (String) channelNames.valueAt(index));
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
        return "SetChannelNamesTask";
    }

    @Override
    public void onError(int errorCode) {
        callback.onError(errorCode);
    }

    @Override
    public void onComplete() {
        ChannelNameCharacteristic characteristic = ((WriteChannelNameTask) subTask).getResponse();
        results.put(characteristic.getChannel(), characteristic.getName());

        index++;
        if (!executeNext()) {
            callback.onComplete();
        }
    }

    /**
     * Must be called before start, since executeNext reads the array's size. SparseArray entries
     * are visited in ascending key order.
     */
    public void setChannelNames(SparseArray channelNames) {
        this.channelNames = channelNames;
    }

    public SparseArray getResults() {
        return results;
    }
}
