/*
 * Device operations and listener registration offered to the UI; getDevices returns a map from
 * device address to device.
 */
package com.gardanex.app.android.home;

import com.gardanex.app.android.home.lib.GardanexDevice;

import java.util.Map;

public interface DeviceManager {

    void removeDevice(GardanexDevice device);

    void updateDevice(GardanexDevice device, int deviceEvent, Object arg);

    void addListener(DeviceListener listener);

    void removeListener(DeviceListener listener);

    Map getDevices();
}
