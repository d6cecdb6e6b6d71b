/*
 * Runnable that updateDevice posts to the UI thread. When it runs, it looks up the device's
 * controller by address and passes the event and argument to handleUpdate.
 */
package com.gardanex.app.android.home;

import com.a.a.util.Logger;
import com.gardanex.app.android.home.lib.GardanexDevice;

class DeviceRefreshTask implements Runnable {

    private final int deviceEvent;
    private final Object arg;
    final DeviceManagerImpl manager;
    private final GardanexDevice device;

    DeviceRefreshTask(DeviceManagerImpl manager, GardanexDevice device, int deviceEvent, Object arg) {
        this.manager = manager;
        this.device = device;
        this.deviceEvent = deviceEvent;
        this.arg = arg;
    }

    @Override
    public void run() {
        Logger.infoIfAllowed("DeviceManagerImpl", "onDeviceUpdated(...)");
        DeviceController controller = (DeviceController) manager.devices.get(device.getAddress());
        // A device removed from the map before the task runs is skipped, so this event then
        // reaches neither the controller nor any listener.
        if (controller != null) {
            controller.handleUpdate(deviceEvent, arg);
        }
    }
}
