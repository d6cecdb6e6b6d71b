/*
 * Toggles notification on the config characteristic of ConfigService; ConnectionHandler's chain
 * runs it after ResetDataTask and before ReadConfigTask.
 */
package com.gardanex.app.android.home.lib.ble.config;

import com.a.a.a.oad.task.ToggleNotificationTask;

public class EnableConfigNotificationTask extends ToggleNotificationTask {
    public EnableConfigNotificationTask() {
        super(ConfigService.serviceUuid, ConfigCharacteristic.characteristicUuid, false, true,
              100201);
    }

    @Override
    protected String getTag() {
        return "EnableConfigNotificationTask";
    }
}
