/*
 * Decides whether the device needs a password created or verified. It reads the admin password
 * characteristic and then the super password characteristic. It picks VerifyPasswordTask when a
 * super password is set and CreatePasswordTask otherwise, and getNextTask builds the chosen task.
 * Any sub-task failure is reported as 100117.
 */
package com.ixreno.state.handler.password;

import com.a.a.a.oad.task.DelegatingTask;
import com.a.a.a.oad.task.Task;
import com.a.a.util.Logger;

public class CheckPasswordTask extends DelegatingTask {

    /**
     * Carried into VerifyPasswordTask so that it verifies against the admin password instead of
     * the super password.
     */
    private boolean adminPasswordSet;
    private boolean superPasswordSet;

    @Override
    public void start() {
        executeTask(new ReadAdminPasswordTask(), 0);
    }

    @Override
    public void onError(int errorID) {
        callback.onError(100117);
    }

    @Override
    public void onComplete() {
        switch (step) {
            case 0:
                ReadAdminPasswordTask readAdminPasswordTask = (ReadAdminPasswordTask) subTask;
                adminPasswordSet = readAdminPasswordTask.getResult().isPasswordSet();
                executeTask(new ReadSuperPasswordTask(), 1);
                break;
            case 1:
                ReadSuperPasswordTask readSuperPasswordTask = (ReadSuperPasswordTask) subTask;
                this.superPasswordSet = readSuperPasswordTask.getResult().isPasswordSet();
                if (superPasswordSet) {
                    // Existing password has to be verified
                    nextTaskClass = VerifyPasswordTask.class;
                } else {
                    // No password yet, one has to be created
                    nextTaskClass = CreatePasswordTask.class;
                }
                callback.onComplete();
                break;
        }
    }

    @Override
    protected String getTag() {
        return "CheckPasswordTask";
    }

    @Override
    public Task getNextTask() {
        if (nextTaskClass != null) {
            try {
                // newInstance needs a public no-argument constructor, which both candidate classes
                // have through their default constructors; any reflection failure is logged and
                // yields null, so no task follows.
                Task next = (Task) nextTaskClass.newInstance();
                if (next instanceof VerifyPasswordTask) {
                    VerifyPasswordTask task = (VerifyPasswordTask) next;
                    task.setUseAdminPassword(adminPasswordSet);
                }
                return next;
            } catch (Exception e) {
                Logger.error(getTag(), "", e);
                return null;
            }
        } else {
            // Reached when onComplete never picked a class.
            return null;
        }
    }

}
