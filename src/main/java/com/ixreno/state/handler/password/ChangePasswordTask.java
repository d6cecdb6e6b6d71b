/*
 * Changes the device password after proving the current one: each sub-task's completion starts the
 * next, and the final step stores the new password for PasswordChangeHandler to report. Failures
 * are narrowed to three codes: 100113 when the feature state does not accept the current password,
 * 100112 when SetPasswordTask reports 100115, and 100110 otherwise.
 */
package com.ixreno.state.handler.password;

import com.ixreno.gatt.profile.device.FeatureStateCharacteristic;
import com.a.a.a.oad.task.CreateBondTask;
import com.a.a.a.oad.task.DelegatingTask;

/**
 * Runs four steps: bond, verify the current password, read the feature state, set the new
 * password. The step given to executeTask tells onComplete and onError which sub-task finished.
 */
public class ChangePasswordTask extends DelegatingTask {

    private String password;
    private String newPassword;
    /**
     * Stays null until step 3 completes, so getResultPassword returns null after any failure.
     */
    private String savedPassword;

    public ChangePasswordTask(String password, String newPassword) {
        this.password = password;
        this.newPassword = newPassword;
    }

    @Override
    public void start() {
        executeTask(new CreateBondTask(), 0);
    }

    @Override
    public void onError(int errorID) {
        // Step 0 is bonding and step 1 the verify write; any failure in either becomes 100110.
        switch (step) {
            case 0:
                callback.onError(100110);
                break;
            case 1:
                callback.onError(100110);
                break;
            case 2:
                if (errorID == 100113) {
                    callback.onError(errorID);
                } else {
                    callback.onError(100110);
                }
                break;
            case 3:
                // SetPasswordTask reports 100114 when its super password write fails or is not
                // accepted, and 100115 for later failures; only the latter becomes 100112 here.
                if (errorID == 100115) {
                    callback.onError(100112);
                } else {
                    callback.onError(100110);
                }
                break;
        }
    }

    @Override
    public void onComplete() {
        switch (step) {
            case 0:
                // Verify current password.
                WriteSuperPasswordTask task = WriteSuperPasswordTask.create(device.getGattClient(), password, PasswordOperation.VERIFY);
                executeTask(task, 1);
                break;
            case 1:
                executeTask(new ReadFeatureStateTask(), 2);
                break;
            case 2:
                ReadFeatureStateTask readFeatureStateTask = (ReadFeatureStateTask) subTask;
                FeatureStateCharacteristic featureSet = readFeatureStateTask.getResult();
                // The new password is set only when the read itself did not fail and it flags the
                // super password as accepted.
                if (!featureSet.isFailed() && featureSet.isSuperPasswordAccepted()) {
                    executeTask(new SetPasswordTask(newPassword), 3);
                } else {
                    // Routed through onError, so step 2 reports 100113 unchanged.
                    onError(100113);
                }
                break;
            case 3:
                savedPassword = newPassword;
                callback.onComplete();
                break;
        }
    }

    @Override
    protected String getTag() {
        return "ChangePasswordTask";
    }

    /**
     * Null unless the whole change succeeded.
     */
    public String getResultPassword() {
        return savedPassword;
    }

}
