/*
 * Task manager that runs a single DisconnectTask; a failure is only logged and then handed to
 * onComplete, so a failed disconnect takes the same completion path as a successful one.
 */
package com.ixreno.state.handler.password;

import com.ixreno.state.BleHost;
import com.a.a.a.oad.task.DisconnectTask;
import com.a.a.a.oad.task.TaskManager;
import com.a.a.util.Logger;

public class DisconnectTaskHandler extends TaskManager {

    public DisconnectTaskHandler(BleHost device) {
        super(device);
        predefinedTasks.put(DisconnectTask.class, null);
    }

    @Override
    protected String getTag() {
        return "DisconnectTaskHandler";
    }

    @Override
    public void onError(int errorID) {
        Logger.infoIfAllowed("DisconnectTaskHandler", "onError(" + errorID + ")");
        onComplete();
    }

}
