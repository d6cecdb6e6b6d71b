/*
 * Callbacks that DeviceManagerImpl fans out to registered listeners when devices are added,
 * updated or deleted.
 */
package com.gardanex.app.android.home;

import com.gardanex.app.android.home.lib.GardanexDevice;

public interface DeviceListener {

    void onDeviceAdded(GardanexDevice device);

    void onDeviceUpdated(GardanexDevice device, int deviceEvent, Object arg);

    void onDeviceDeleted(GardanexDevice device);
}
