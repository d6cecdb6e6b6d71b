/*
 * Runnable that DeviceManagerImpl.onAttached posts to the UI thread. It stores a new
 * DeviceController under the device's address, then has that controller announce the addition to
 * the manager's listeners.
 */
package com.gardanex.app.android.home;

import com.a.a.util.Logger;
import com.gardanex.app.android.home.lib.GardanexDevice;

class DeviceAddedTask implements Runnable {

    final DeviceManagerImpl manager;
    private final GardanexDevice device;

    DeviceAddedTask(DeviceManagerImpl manager, GardanexDevice device) {
        this.manager = manager;
        this.device = device;
    }

    @Override
    public void run() {
        Logger.infoIfAllowed("DeviceManagerImpl", "onDeviceAdded(...)");

        // put replaces any controller already stored at this address, so the lookup below always
        // returns the new one.
        manager.devices.put(device.getAddress(), new DeviceController(manager, device));
        DeviceController controller = (DeviceController) manager.devices.get(device.getAddress());
        controller.onDeviceAdded();
    }
}
