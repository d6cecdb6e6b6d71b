/*
 * Runnable that onEvent posts to the UI thread for every service event. When it runs, it finds the
 * device's controller by address and hands the event and attachment to handleUpdate.
 */
package com.gardanex.app.android.home;

import com.a.a.util.Logger;
import com.gardanex.app.android.home.lib.GardanexDevice;

class DeviceUpdateTask implements Runnable {

    private final int event;
    private final Object attachment;
    final DeviceManagerImpl manager;
    private final GardanexDevice device;

    DeviceUpdateTask(DeviceManagerImpl manager, GardanexDevice device, int event, Object attachment) {
        this.manager = manager;
        this.device = device;
        this.event = event;
        this.attachment = attachment;
    }

    @Override
    public void run() {
        Logger.infoIfAllowed("DeviceManagerImpl", "onDeviceUpdated(...)");
        // The lookup happens when the task runs, not when it is queued. A DeviceDeletedTask queued
        // earlier therefore turns this into a no-op, while one queued later still lets this event
        // through.
        DeviceController controller = (DeviceController) manager.devices.get(device.getAddress());
        if (controller != null) {
            controller.handleUpdate(event, attachment);
        }
    }
}
