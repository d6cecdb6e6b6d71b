package com.ixreno.state.handler.password;

import android.os.Message;

import com.ixreno.gatt.profile.device.FeatureStateCharacteristic;
import com.a.a.a.oad.task.AbstractTask;
import com.a.a.a.oad.task.CreateBondTask;
import com.a.a.a.oad.task.TaskListener;

/**
 * Task responsible for reading feature state. If the device is not unlocked,
 * bond creation is scheduled next.
 *
 */
public class CheckFeatureStateTask extends AbstractTask implements TaskListener {

    /**
     * Runs the read directly, with this task as its listener. Null until start().
     */
    public ReadFeatureStateTask featureStateTask = null;

    @Override
    public void start() {
        featureStateTask = new ReadFeatureStateTask();
        featureStateTask.init(device, this, null);
        featureStateTask.start();
    }

    @Override
    public void onError(int errorID) {
        // Any read error is reported as 100116.
        callback.onError(100116);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return featureStateTask.handleMessage(msg);
    }

    @Override
    public void onComplete() {
        FeatureStateCharacteristic resultValue = featureStateTask.getResult();
        // When locked, CreateBondTask runs next; its mapped successor is CheckPasswordTask. When
        // unlocked, the mapped successor ReadDeviceStateTask runs.
        if (!resultValue.isUnlocked()) {
            // this ensures that create bond task is executed between
            // check feature state and check password
            nextTaskClass = CreateBondTask.class;
        }
        callback.onComplete();
    }

    @Override
    protected String getTag() {
        return "CheckFeatureStateTask";
    }

    @Override
    public void cancel() {
        featureStateTask.cancel();
    }

}
