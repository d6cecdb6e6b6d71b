/*
 * Changes one module's visibility in two steps: a ReadConfigTask fetches the current config, then
 * a WriteConfigTask writes it back with the event's controller code and visible flag. Errors from
 * either step go straight to the callback.
 */
package com.gardanex.app.android.home.lib.ble.config;

import com.a.a.a.oad.task.DelegatingTask;
import com.gardanex.app.android.home.lib.StateChangeEvent;

public class ChangeModuleShowStateTask extends DelegatingTask {

    private StateChangeEvent event;

    /**
     * Set this before start, because step 0's completion reads event.controller and event.visible.
     */
    public void setEvent(StateChangeEvent event) {
        this.event = event;
    }

    public StateChangeEvent getEvent() {
        return event;
    }

    @Override
    public void start() {
        executeTask(new ReadConfigTask(), 0);
    }

    @Override
    protected String getTag() {
        return "ChangeModuleShowStateTask";
    }

    @Override
    public void onComplete() {
        // step holds the number that was passed to executeTask: 0 after the read, 1 after the
        // write.
        switch (step) {
            case 0:
                ConfigCharacteristic config = ((ReadConfigTask) subTask).getConfig();
                WriteConfigTask writeConfigTask = new WriteConfigTask();
                writeConfigTask.setPayloadFromConfig(config,
                        event.controller.getCode(),
                        event.visible);
                executeTask(writeConfigTask, 1);
                break;
            case 1:
                callback.onComplete();
                break;
        }
    }

    @Override
    public void onError(int error) {
        callback.onError(error);
    }
}
