/*
 * Verifies a password the user enters. start notifies the device listener with 10101 and waits at
 * step 0 for message 1101 carrying "attachment.password". With useAdminPassword set, it writes an
 * admin verify (step 4) and requires the feature state to show the device unlocked (step 5).
 * Otherwise it writes a super verify (step 1), requires the super password to be accepted (step
 * 2), and then writes the same password again through SetPasswordTask (step 3).
 */
package com.ixreno.state.handler.password;

import android.os.Message;

import com.ixreno.gatt.profile.device.FeatureStateCharacteristic;
import com.a.a.a.oad.task.DelegatingTask;
import com.a.a.util.state.KeyValueStore;

public class VerifyPasswordTask extends DelegatingTask {

    /**
     * Set by CheckPasswordTask from whether an admin password exists; read only when message 1101
     * arrives.
     */
    private boolean useAdminPassword;
    private String password;

    @Override
    public void start() {
        this.step = 0;
        device.getListener().handle(device, 10101, null);
    }

    @Override
    public void onError(int errorID) {
        // Only 100109 from the feature state checks at steps 2 and 5 passes through; every other
        // failure, including any from SetPasswordTask, becomes 100108. Errors at step 0 report
        // nothing.
        switch (step) {
            case 1:
                callback.onError(100108);
                break;
            case 2:
                if (errorID == 100109) {
                    callback.onError(errorID);
                } else {
                    callback.onError(100108);
                }
                break;
            case 3:
                callback.onError(100108);
                break;
            case 4:
                callback.onError(100108);
                break;
            case 5:
                if (errorID == 100109) {
                    callback.onError(errorID);
                } else {
                    callback.onError(100108);
                }
                break;
        }
        // Every error returns to step 0, so the next 1101 message starts a fresh attempt and
        // messages stop going to the failed sub-task.
        step = 0;
    }

    public void setUseAdminPassword(boolean v) {
        useAdminPassword = v;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        switch (step) {
            case 0:
                switch (msg.what) {
                    case 1101: {
                        KeyValueStore kv = (KeyValueStore) msg.obj;
                        password = (String) kv.get("attachment.password");

                        if (useAdminPassword) {
                            WriteAdminPasswordTask task = WriteAdminPasswordTask.create(device.getGattClient(), password, PasswordOperation.VERIFY);
                            executeTask(task, 4);
                        } else {
                            WriteSuperPasswordTask task = WriteSuperPasswordTask.create(device.getGattClient(), password, PasswordOperation.VERIFY);
                            executeTask(task, 1);
                        }
                        handled = true;
                    }
                    break;
                }
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // While a sub-task runs, messages go to it instead of being taken as password
                // input.
                handled = subTask.handleMessage(msg);
                break;
        }
        return handled;
    }

    @Override
    public void onComplete() {
        switch (step) {
            case 1:
                executeTask(new ReadFeatureStateTask(), 2);
                break;
            case 2:
                ReadFeatureStateTask task = (ReadFeatureStateTask) subTask;
                FeatureStateCharacteristic featureState = task.getResult();
                if (!featureState.isFailed() && featureState.isSuperPasswordAccepted()) {
                    // The verified password is written again as the new super and admin password,
                    // so success here also depends on SetPasswordTask's final unlock check.
                    executeTask(new SetPasswordTask(password), 3);
                } else {
                    // Routed through onError, so step 2 reports 100109.
                    onError(100109);
                }
                break;
            case 3:
                callback.onComplete();
                break;
            case 4:
                executeTask(new ReadFeatureStateTask(), 5);
                break;
            case 5:
                ReadFeatureStateTask unlockStateTask = (ReadFeatureStateTask) subTask;
                FeatureStateCharacteristic unlockState = unlockStateTask.getResult();
                if (!unlockState.isFailed() && unlockState.isUnlocked()) {
                    callback.onComplete();
                } else {
                    onError(100109);
                }
                break;
        }
    }

    @Override
    protected String getTag() {
        return "VerifyPasswordTask";
    }

}
