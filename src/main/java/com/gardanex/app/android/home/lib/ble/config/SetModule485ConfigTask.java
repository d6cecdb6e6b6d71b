/*
 * Writes 485 channel settings and then reads the characteristic back, so getConfig returns the
 * value the device reports after the write rather than the settings sent. Errors from either
 * subtask go straight to the callback.
 */
package com.gardanex.app.android.home.lib.ble.config;

import com.a.a.a.oad.task.DelegatingTask;

public class SetModule485ConfigTask extends DelegatingTask {
    private Module485ConfigCharacteristic config;
    /**
     * Must be set before start; it is passed unchanged to Write485ModuleConfigTask.
     */
    private Module485Channel[] settings;

    @Override
    public void start() {
        Write485ModuleConfigTask task = new Write485ModuleConfigTask();
        task.setSettings(settings);
        executeTask(task, 0);
    }

    @Override
    public void onError(int result) {
        callback.onError(result);
    }

    public void setSettings(Module485Channel[] settings) {
        this.settings = settings;
    }

    @Override
    public void onComplete() {
        switch (step) {
            case 0:
                executeTask(new Read485ConfigTask(), 1);
                break;
            case 1:
                config = ((Read485ConfigTask) subTask).getModuleConfig();
                callback.onComplete();
                break;
        }
    }

    @Override
    protected String getTag() {
        return "SetModule485ConfigTask";
    }

    public Module485ConfigCharacteristic getConfig() {
        return config;
    }
}
