/*
 * Sets the fan power mode with a single write that is built from values the DefaultDevice already
 * holds, without reading the device first. The command code, show state, highlight, LED and 0x80
 * flags all come from the device's last applied config, so only the fan power mode changes. The
 * write runs as step 0, and its completion or error goes straight to the callback.
 */
package com.gardanex.app.android.home.lib.ble.config;

import com.a.a.a.oad.task.DelegatingTask;

public class ChangeSilentModeTask extends DelegatingTask {

    private FanPowerMode fanPowerMode;

    public ChangeSilentModeTask(FanPowerMode fanPowerMode) {
        this.fanPowerMode = fanPowerMode;
    }

    public FanPowerMode getFanPowerMode() {
        return fanPowerMode;
    }

    @Override
    public void start() {
        DefaultDevice dev = (DefaultDevice) device;
        int commandId = dev.getCommandCode();
        AutoOnMode autoOnMode = AutoOnMode.DISABLE;
        // AutoOnMode has one AUTO_ON value, so both auto-on show states map to it and the
        // difference between them is not written.
        switch (dev.getShowState()) {
            case DISABLE:
                autoOnMode = AutoOnMode.DISABLE;
                break;
            case ENABLE:
                autoOnMode = AutoOnMode.ENABLE;
                break;
            case DISABLE_WHILE_AUTO_ON:
                autoOnMode = AutoOnMode.AUTO_ON;
                break;
            case ENABLE_WHILE_AUTO_ON:
                autoOnMode = AutoOnMode.AUTO_ON;
                break;
        }
        // These cached fields are only as current as the last config passed to
        // DefaultDevice.applyConfig.
        boolean highlighted = dev.isHighlighted();
        boolean ledEnabled = dev.isLedEnabled();
        boolean flagOneTwentyEight = dev.isFlagOneTwentyEight();
        WriteConfigTask writeConfigTask = new WriteConfigTask();
        writeConfigTask.setPayloadFromModes(commandId,
                fanPowerMode,
                autoOnMode,
                highlighted,
                ledEnabled,
                flagOneTwentyEight);
        executeTask(writeConfigTask, 0);
    }

    @Override
    protected String getTag() {
        return "ChangeSilentModeTask";
    }

    @Override
    public void onComplete() {
        callback.onComplete();
    }

    @Override
    public void onError(int error) {
        callback.onError(error);
    }
}
