/*
 * Saves a preset and then reads it back. start runs a WritePresetValueTask with the SAVE action
 * for presetIndex as step 0. onComplete at step 0 starts a GetPresetValueTask for the same preset
 * as step 1, and step 1 keeps the reader's result in presetPacket before completing. An error from
 * either child ends the task.
 */
package com.quanenix.sdk.ble.profile.service.control.task;

import com.a.a.a.oad.task.DelegatingTask;
import com.smart.ble.core.gatt.service.control.PresetValueCharacteristic;

public class SavePresetValueTask extends DelegatingTask {
    private int presetIndex;
    private int valueLength;
    private PresetValueCharacteristic presetPacket;

    public SavePresetValueTask(int presetIndex, int valueLength) {
        this.presetIndex = presetIndex;
        this.valueLength = valueLength;
    }

    @Override
    public void start() {
        WritePresetValueTask task = new WritePresetValueTask();
        task.setAction(PresetValueAction.SAVE, presetIndex);
        executeTask(task, 0);
    }

    @Override
    protected String getTag() {
        return "SavePresetValueTask";
    }

    @Override
    public void onComplete() {
        switch (step) {
            case 0: {
                GetPresetValueTask task = new GetPresetValueTask();
                // valueLength is passed as the reader's expected length, so it decides whether the
                // reply spans one page or two.
                task.configure(presetIndex, valueLength);
                executeTask(task, 1);
                break;
            }
            case 1: {
                presetPacket = ((GetPresetValueTask) subTask).getResult();
                callback.onComplete();
                break;
            }
        }
    }

    @Override
    public void onError(int errorCode) {
        callback.onError(errorCode);
    }

    /**
     * Null until the read-back step has finished. It can also be null if the reader completed
     * after cancel without a full reply.
     */
    public PresetValueCharacteristic getPresetPacket() {
        return presetPacket;
    }
}
