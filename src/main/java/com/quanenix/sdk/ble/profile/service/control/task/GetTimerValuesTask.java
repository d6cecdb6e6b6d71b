/*
 * Reads several timers in sequence, one GetTimerValueTask at a time. start launches the reader for
 * the id at nextIndex. onComplete stores the reply's data under the index the reply itself
 * reports, then starts the next reader until the list is used up. An empty list completes at once,
 * and the first child error ends the task.
 */
package com.quanenix.sdk.ble.profile.service.control.task;

import android.util.SparseArray;

import com.a.a.a.oad.task.DelegatingTask;

import java.util.ArrayList;
import java.util.List;

public class GetTimerValuesTask extends DelegatingTask {
    private List timerIds = new ArrayList();
    private SparseArray timerValues = new SparseArray();

    private int nextIndex;

    @Override
    public void start() {
        if (timerIds.size() == 0) {
            callback.onComplete();
        } else {
            GetTimerValueTask task = new GetTimerValueTask();
            task.setTimerIndex(((Integer) timerIds.get(nextIndex++)).intValue());
            executeTask(task, 0);
        }
    }

    @Override
    protected String getTag() {
        return "GetTimerValuesTask";
    }

    @Override
    public void onComplete() {
        timerValues.put(
                ((GetTimerValueTask) subTask).getTimerPacket().getIndex(),
                ((GetTimerValueTask) subTask).getTimerPacket().getData());
        if (nextIndex < timerIds.size()) {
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
     * Ids are appended, so repeated calls before start queue them all, duplicates included.
     */
    public void addTimers(List timerIds) {
        this.timerIds.addAll(timerIds);
    }

    public SparseArray getValues() {
        return timerValues;
    }
}
