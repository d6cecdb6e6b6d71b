/*
 * Sub-state handler that turns password-change and rename requests into queued tasks and reports
 * their outcome. Messages the base TaskManager leaves unhandled are checked for 1102, which
 * carries the old and new passwords, and 1103, which carries a name. onComplete dispatches the new
 * password or name as updates once the predefined tasks are over. onError maps task error codes to
 * internal intents before moving on to the next task.
 */
package com.ixreno.state.handler.password;

import android.os.Message;

import com.ixreno.state.BleHost;
import com.a.a.a.oad.task.Task;
import com.a.a.a.oad.task.TaskManager;
import com.a.a.a.oad.task.TaskResult;
import com.a.a.util.state.KeyValueStore;

/**
 * Base class for sub-state handlers responsible for password changing.
 *
 */
public abstract class PasswordChangeHandler extends TaskManager {

    public PasswordChangeHandler(BleHost device) {
        super(device);
    }

    /**
     * Subclasses can override this to supply another change flow. onComplete already reports the
     * result password for both ChangePasswordTask and FactoryResetPasswordTask.
     */
    protected Task createChangePasswordTask(String password, String newPassword) {
        return new ChangePasswordTask(password, newPassword);
    }

    @Override
    public void onError(int errorID) {
        // 0 means no intent, so codes outside the switch are not forwarded; for example, 100113
        // from ChangePasswordTask sends 20107, while 100110 and 100120 both send 20105.
        int intentID = 0x00;
        switch (errorID) {
            case 100105:
                intentID = 20109;
                break;
            case 100110:
                intentID = 20105;
                break;
            case 100112:
                intentID = 20106;
                break;
            case 100113:
                intentID = 20107;
                break;
            case 100120:
                intentID = 20105;
                break;
        }
        if (intentID != 0) {
            device.sendInternal(intentID, false);
        }
        // An error does not stop the chain: during the predefined phase the failed task's
        // getNextTask picks a successor, and when there is none the phase is marked over, the
        // listener gets DONE rather than ERROR, and normal tasks resume.
        if (predefinedTasksOver) {
            currentTask = null;
            executeNormalTaskIfNeed();
        } else {
            Task nextTask = currentTask.getNextTask();
            if (nextTask != null) {
                executePredefinedTask(nextTask);
            } else {
                currentTask = null;
                predefinedTasksOver = true;
                listener.onFinished(TaskResult.DONE);
                executeNormalTaskIfNeed();
            }
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Only messages the base TaskManager does not handle are considered here; their payload is
        // a KeyValueStore read by key.
        boolean result = super.handleMessage(message);
        if (!result) {
            switch (message.what) {
                case 1102: {
                    KeyValueStore kv = (KeyValueStore) message.obj;
                    String oldPwd = (String) kv.get("attachment.password");
                    String newPwd = (String) kv.get("attachment.password.new");
                    addTask(createChangePasswordTask(oldPwd, newPwd));
                    result = true;
                }
                break;
                case 1103: {
                    KeyValueStore kv = (KeyValueStore) message.obj;
                    String name = (String) kv.get("attachment.name");
                    addTask(WriteNameTask.create(device.getGattClient(), name));
                    result = true;
                }
                break;
            }
        }
        return result;
    }

    @Override
    public void onComplete() {
        // Results are dispatched only for normal tasks; during the predefined phase, completions
        // go straight to the base class. Both password tasks report the new password as 10102, and
        // a name write reports the written name as 10004.
        if (predefinedTasksOver) {
            if (currentTask instanceof ChangePasswordTask) {
                ChangePasswordTask changeTask = (ChangePasswordTask) currentTask;
                listener.dispatchUpdate(10102, changeTask.getResultPassword(), false);
            } else if (currentTask instanceof FactoryResetPasswordTask) {
                FactoryResetPasswordTask resetTask = (FactoryResetPasswordTask) currentTask;
                listener.dispatchUpdate(10102, resetTask.getResultPassword(), false);
            } else if (currentTask instanceof WriteNameTask) {
                WriteNameTask writeNameTask = (WriteNameTask) currentTask;
                listener.dispatchUpdate(10004, writeNameTask.getResult().getName(), false);
            }
        }
        super.onComplete();
    }

}
