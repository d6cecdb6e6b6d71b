/*
 * Runnable that DeviceManagerImpl.onDetached posts to the UI thread. It removes the device's
 * controller from the manager's map by address and, if one was there, has it notify the listeners.
 */
package com.gardanex.app.android.home;

import com.a.a.util.Logger;
import com.gardanex.app.android.home.lib.GardanexDevice;

class DeviceDeletedTask implements Runnable {

    final DeviceManagerImpl manager;
    private final GardanexDevice device;

    DeviceDeletedTask(DeviceManagerImpl manager, GardanexDevice device) {
        this.manager = manager;
        this.device = device;
    }

    @Override
    public void run() {
        Logger.infoIfAllowed("DeviceManagerImpl", "onDeviceDeleted(...)");

        DeviceController controller = (DeviceController) manager.devices.remove(device.getAddress());
        // An unknown address yields null, and then no listener is called.
        if (controller != null) {
            controller.onDeviceDeleted();
        }
    }
}
