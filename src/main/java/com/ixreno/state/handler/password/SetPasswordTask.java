/*
 * Writes a password to the device in four steps. It writes the super password, checks the feature
 * state, writes the admin password with the same value, and then checks that the device is
 * unlocked. Errors split into 100114 while the super password is written or rejected and 100115
 * for failures after that, which callers map to their own codes.
 */
package com.ixreno.state.handler.password;

import com.ixreno.gatt.profile.device.FeatureStateCharacteristic;
import com.a.a.a.oad.task.DelegatingTask;

public class SetPasswordTask extends DelegatingTask {

    private String password;

    public SetPasswordTask(String password) {
        this.password = password;
    }

    @Override
    public void start() {
        executeTask(WriteSuperPasswordTask.create(device.getGattClient(), password, PasswordOperation.CREATE), 0);
    }

    @Override
    public void onError(int errorID) {
        switch (step) {
            case 0:
                callback.onError(100114);
                break;
            case 1:
                if (errorID == 100104) {
                    callback.onError(100114);
                } else {
                    callback.onError(100115);
                }
                break;
            case 2:
            case 3:
                callback.onError(100115);
                break;
        }
    }

    @Override
    public void onComplete() {
        switch (step) {
            case 0:
                executeTask(new ReadFeatureStateTask(), 1);
                break;
            case 1:
                ReadFeatureStateTask task = (ReadFeatureStateTask) subTask;
                FeatureStateCharacteristic featureState = task.getResult();
                // A failed read, or a super password not flagged as accepted, goes through onError
                // with 100104, which step 1 turns into 100114.
                if (!featureState.isFailed() && featureState.isSuperPasswordAccepted()) {
                    executeTask(WriteAdminPasswordTask.create(device.getGattClient(), password, PasswordOperation.CREATE), 2);
                } else {
                    onError(100104);
                }
                break;
            case 2:
                executeTask(new ReadFeatureStateTask(), 3);
                break;
            case 3:
                ReadFeatureStateTask unlockStateTask = (ReadFeatureStateTask) subTask;
                FeatureStateCharacteristic unlockState = unlockStateTask.getResult();
                // Completion needs the final read to show the device unlocked; otherwise 100103
                // goes through onError and step 3 reports 100115.
                if (!unlockState.isFailed() && unlockState.isUnlocked()) {
                    callback.onComplete();
                } else {
                    onError(100103);
                }
                break;
        }
    }

    @Override
    protected String getTag() {
        return "SetPasswordTask";
    }

}
