/*
 * Changes one controller's visible flag on the module in two steps. Step 0 reads the current
 * config, and step 1 writes a payload built from that config, the event's code and its flag. The
 * callback then gets completion. setEvent must run before start, because step 1 reads the event.
 */
package com.gardanex.app.android.home.lib.ble.balcony;

import com.a.a.a.oad.task.DelegatingTask;
import com.gardanex.app.android.home.lib.StateChangeEvent;

public class ChangeShowStateTask extends DelegatingTask {

    private StateChangeEvent event;

    @Override
    public void start() {
        executeTask(new ReadConfigTask(), 0);
    }

    @Override
    public void onError(int errorId) {
        // Any sub-task error goes straight to the callback, so a failed read never reaches the
        // write.
        this.callback.onError(errorId);
    }

    public void setEvent(StateChangeEvent event) {
        this.event = event;
    }

    @Override
    public void onComplete() {
        // step is the index given to executeTask: 0 means the read has just finished and 1 the
        // write.
        switch (this.step) {
            case 0:
                ReadConfigTask readConfigTask = (ReadConfigTask) this.subTask;
                ConfigCharacteristic characteristic = readConfigTask.getConfig();
                WriteConfigTask subTask = new WriteConfigTask();
                subTask.setConfig(characteristic, this.event.controller.getCode(), this.event.visible);
                executeTask(subTask, 1);
                return;
            case 1:
                this.callback.onComplete();
                return;
            default:
                return;
        }
    }

    @Override
    protected String getTag() {
        return "ChangeModuleShowStateTask";
    }

    public StateChangeEvent getEvent() {
        return event;
    }
}
