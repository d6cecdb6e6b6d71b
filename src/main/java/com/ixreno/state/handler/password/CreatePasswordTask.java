/*
 * Creates the first password. start notifies the device listener with 10100 and waits at step 0
 * for message 1100, whose store holds the new password under "attachment.password.new". It then
 * runs SetPasswordTask as step 1, and messages arriving during that step go to the sub-task.
 */
package com.ixreno.state.handler.password;

import android.os.Message;

import com.a.a.a.oad.task.DelegatingTask;
import com.a.a.util.state.KeyValueStore;

public class CreatePasswordTask extends DelegatingTask {

    @Override
    public void start() {
        this.step = 0;
        device.getListener().handle(device, 10100, null);
    }


    @Override
    public void onError(int errorID) {
        int reportingErrorID = errorID;
        // Errors at step 0 are not reported.
        switch (step) {
            case 1:
                // A rejected super password (100114) returns to step 0 and reports 100106, so a
                // later 1100 message can start another attempt; 100115 becomes 100107, and other
                // codes pass through unchanged.
                if (errorID == 100114) {
                    step = 0;
                    reportingErrorID = 100106;
                } else if (errorID == 100115) {
                    reportingErrorID = 100107;
                }
                callback.onError(reportingErrorID);
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        switch (step) {
            case 0:
                switch (msg.what) {
                    case 1100: {
                        KeyValueStore kv = (KeyValueStore) msg.obj;
                        String newPassword = (String) kv.get("attachment.password.new");
                        executeTask(new SetPasswordTask(newPassword), 1);
                        handled = true;
                    }
                    break;
                }
                break;
            case 1:
                handled = subTask.handleMessage(msg);
                break;
        }
        return handled;
    }

    @Override
    public void onComplete() {
        // Completion counts only once SetPasswordTask has finished.
        switch (step) {
            case 1: {
                callback.onComplete();
            }
            break;
        }
    }

    @Override
    protected String getTag() {
        return "CreatePasswordTask";
    }

}
