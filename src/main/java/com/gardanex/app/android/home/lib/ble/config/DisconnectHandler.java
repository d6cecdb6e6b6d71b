/*
 * Runs a disconnect as a one-task chain whose only task, DisconnectTask, maps to no successor. A
 * configured device has its flag cleared and its GATT cache refreshed before the task starts. Any
 * error is logged and handled as completion.
 */
package com.gardanex.app.android.home.lib.ble.config;

import com.ixreno.state.BleHost;
import com.a.a.a.oad.task.DisconnectTask;
import com.a.a.a.oad.task.TaskManager;
import com.a.a.util.Logger;

class DisconnectHandler extends TaskManager {
    final DefaultDevice device;

    public DisconnectHandler(DefaultDevice device, BleHost host) {
        super(host);
        this.device = device;
        predefinedTasks.put(DisconnectTask.class, null);
    }

    @Override
    protected String getTag() {
        return "DisconnectTaskHandler";
    }

    @Override
    public void onError(int result) {
        Logger.infoIfAllowed("DisconnectTaskHandler", "onError(" + result + ")");
        onComplete();
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void start() {
        Logger.infoIfAllowed("DisconnectTaskHandler", "refresh ble cache");
        if (device.configured) {
            device.configured = false;
            super.device.getConfig().refreshGatt();
        }
        super.start();
    }
}
