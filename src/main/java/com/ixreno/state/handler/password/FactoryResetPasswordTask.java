/*
 * Runs six subtasks in a fixed order. executeTask starts each one together with the step number
 * that the switches use to handle its outcome. The order is bond, verify the given password as the
 * super password, read the feature state, write the factory command, read the state again, and set
 * the new password. onComplete picks the next subtask from the finished step and checks the state
 * read at steps 2 and 4. onError maps every step's failure to the single error code the caller
 * sees. The new password becomes readable through getResultPassword only when the last step
 * completes.
 */
package com.ixreno.state.handler.password;

import com.ixreno.gatt.profile.device.FeatureStateCharacteristic;
import com.a.a.a.oad.task.CreateBondTask;
import com.a.a.a.oad.task.DelegatingTask;

/**
 * Like ChangePasswordTask, but after verifying the current password it writes the factory command.
 * It then requires the super password to be no longer accepted before setting the new one.
 */
public class FactoryResetPasswordTask extends DelegatingTask {

    /**
     * password is used only for the step-1 verify write; newPassword is used at step 5 and copied
     * to savedPassword on success.
     */
    private String password;
    private String newPassword;
    private String savedPassword;

    public FactoryResetPasswordTask(String password, String newPassword) {
        this.password = password;
        this.newPassword = newPassword;
    }

    @Override
    public void start() {
        // Bonding is step 0; its completion leads to the verify write.
        executeTask(new CreateBondTask(), 0);
    }

    @Override
    public void onError(int errorID) {
        // At step 3, and for 100120 at step 4, the error surfaces as 100120. Other step-4 errors
        // become 100112.
        switch (step) {
            // Bonding failures and verify-write failures both reach the caller as 100110.
            case 0:
                callback.onError(100110);
                break;
            case 1:
                callback.onError(100110);
                break;
            case 2:
                // 100113 arises from the step-2 state check, which calls onError itself, so a
                // rejected password keeps that code. A read that fails on its own becomes 100110.
                if (errorID == 100113) {
                    callback.onError(errorID);
                } else {
                    callback.onError(100110);
                }
                break;
            case 3:
                callback.onError(100120);
                break;
            case 4:
                if (errorID == 100120) {
                    callback.onError(100120);
                } else {
                    callback.onError(100112);
                }
                break;
            case 5:
                // At the last step an incoming 100115 is reported as 100112, and every other error
                // as 100110.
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
                // The cast holds because step 2 is reached only through the ReadFeatureStateTask
                // started at step 1.
                ReadFeatureStateTask readFeatureStateTask = (ReadFeatureStateTask) subTask;
                FeatureStateCharacteristic featureSet = readFeatureStateTask.getResult();
                // Only both conditions let the factory command go out. A state of 0x04 passes,
                // while 0x06 (failure bit set) and 0x00 (not accepted) lead to 100113.
                if (!featureSet.isFailed() && featureSet.isSuperPasswordAccepted()) {
                    executeTask(WriteFactoryCommandTask.create(device.getGattClient()), 3);
                } else {
                    onError(100113);
                }
                break;
            case 3:
                executeTask(new ReadFeatureStateTask(), 4);
                break;
            case 4:
                ReadFeatureStateTask resetStateTask = (ReadFeatureStateTask) subTask;
                FeatureStateCharacteristic resetState = resetStateTask.getResult();
                // This is the reverse of the step-2 check: after the factory command, the read must
                // succeed and the super password must no longer be accepted.
                if (!resetState.isFailed() && !resetState.isSuperPasswordAccepted()) {
                    executeTask(new SetPasswordTask(newPassword), 5);
                } else {
                    // Routed through onError, so step 4 reports 100120.
                    onError(100120);
                }
                break;
            case 5:
                // Set only after SetPasswordTask completes, so getResultPassword returns null
                // until then.
                savedPassword = newPassword;
                callback.onComplete();
                break;
        }
    }

    @Override
    protected String getTag() {
        return "FactoryResetPasswordTask";
    }

    public String getResultPassword() {
        return savedPassword;
    }

}
