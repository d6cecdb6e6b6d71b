/*
 * Sets up the parent notification-toggle task for the balcony service's config characteristic,
 * with flags false and true and error code 100201.
 */
package com.gardanex.app.android.home.lib.ble.balcony;

import com.a.a.a.oad.task.ToggleNotificationTask;

public class EnableConfigNotificationTask extends ToggleNotificationTask {

    public EnableConfigNotificationTask() {
        super(BalconyService.SERVICE_UUID, ConfigCharacteristic.CONFIG_UUID, false, true,
                100201);
    }

    @Override
    protected String getTag() {
        return "EnableConfigNotificationTask";
    }
}
