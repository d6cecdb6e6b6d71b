/*
 * Bridges the device service and the UI. Once attachService has registered it as the service's
 * callback, it keeps one DeviceController per device address and hands each service callback to
 * the UI thread as a Runnable task that changes the map or calls the controller. Controllers
 * report back through the notify methods, which fan out to the registered listeners. start and
 * stop have an effect only while a service is attached. destroy stops scanning and unregisters
 * from the service, after which attachService may be called again.
 */
package com.gardanex.app.android.home;

import android.app.Activity;

import com.a.a.util.ByteUtil;
import com.a.a.util.Logger;
import com.gardanex.app.android.home.lib.DeviceCallback;
import com.gardanex.app.android.home.lib.FirmwareUpdateHelper;
import com.gardanex.app.android.home.lib.GardanexDevice;
import com.gardanex.app.android.home.lib.GardanexHomeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceManagerImpl implements DeviceManager, DeviceCallback {

    /**
     * Used to post tasks with runOnUiThread, show toasts and resolve strings; DeviceController
     * casts it to FragmentActivity.
     */
    Activity activity;
    private List listeners = new ArrayList();
    /**
     * Maps each device address string to its DeviceController; the task classes in this package
     * read and change it directly.
     */
    Map devices = new HashMap();
    private GardanexHomeService service;
    /**
     * Set only after the service call, so a start before attachService leaves it false and a later
     * start can still begin scanning.
     */
    private boolean scanning;

    public DeviceManagerImpl(Activity activity) {
        this.activity = activity;
    }

    private void startScan() {
        Logger.infoIfAllowed("DeviceManagerImpl", "startScan()");

        if (!scanning) {
            if (service != null) {
                service.startScan();
                scanning = true;
            }
        }
    }

    private void stopScan() {
        Logger.infoIfAllowed("DeviceManagerImpl", "stopScan()");

        if (scanning) {
            if (service != null) {
                service.stopScan();
                scanning = false;
            }
        }
    }

    public void start() {
        startScan();
    }

    public void stop() {
        stopScan();
    }

    public void attachService(GardanexHomeService service) {
        Logger.infoIfAllowed("DeviceManagerImpl", "onCreate(...)");

        // A second attach while a service is held is ignored; once destroy clears the field, a new
        // service can be attached.
        if (this.service == null) {
            this.service = service;
            this.service.registerListener(this);

            // Controllers for devices the service already knows are added silently, without
            // calling the listeners.
            loadDevices();
        }
    }

    private void loadDevices() {
        for (GardanexDevice device : (List<GardanexDevice>) service.getDeviceList()) {
            devices.put(device.getAddress(), new DeviceController(this, device));
        }
    }

    final void notifyDeviceAdded(GardanexDevice device) {
        // Listeners are called in registration order. A callback must not call addListener or
        // removeListener, because changing the ArrayList during this for-each loop makes its
        // iterator throw ConcurrentModificationException.
        for (DeviceListener listener : (List<DeviceListener>) listeners) {
            listener.onDeviceAdded(device);
        }
    }

    final void notifyDeviceUpdated(GardanexDevice device, int event, Object attachment) {
        for (DeviceListener listener : (List<DeviceListener>) listeners) {
            listener.onDeviceUpdated(device, event, attachment);
        }
    }

    final void notifyDeviceDeleted(GardanexDevice device) {
        for (DeviceListener listener : (List<DeviceListener>) listeners) {
            listener.onDeviceDeleted(device);
        }
    }

    public void destroy() {
        Logger.infoIfAllowed("DeviceManagerImpl", "onDestroy(...)");

        // Scanning is stopped before the service is cleared because stopScan needs it. The device
        // map is kept, and a later attachService overwrites entries by address.
        if (service != null) {
            stopScan();
            service.unregisterListener(this);
            service = null;
        }
    }

    @Override
    public void addListener(DeviceListener listener) {
        Logger.infoIfAllowed("DeviceManagerImpl", "registerListener(" + listener + ")");

        // Registering the same listener twice (compared by equals) throws, and so does removing
        // one that was never added.
        if (listeners.contains(listener)) {
            throw new RuntimeException("duplicate listener " + listener);
        }
        listeners.add(listener);
    }

    @Override
    public void removeListener(DeviceListener listener) {
        Logger.infoIfAllowed("DeviceManagerImpl", "unregisterListener(" + listener + ")");

        if (!listeners.contains(listener)) {
            throw new RuntimeException("inexistent listener " + listener);
        }
        listeners.remove(listener);
    }

    @Override
    public Map getDevices() {
        Map map = new HashMap();
        for (String address : (Set<String>) devices.keySet()) {
            DeviceController controller = (DeviceController) devices.get(address);
            map.put(address, controller.getDevice());
        }
        return map;
    }

    @Override
    public void removeDevice(GardanexDevice device) {
        // Needs an attached service, since destroy sets the field to null.
        service.removeDevice(device);
    }

    @Override
    public void updateDevice(GardanexDevice device, final int deviceEvent, final Object arg) {
        // Unlike onEvent, this path only reaches the controller and shows no toasts from this
        // class.
        activity.runOnUiThread(new DeviceRefreshTask(this, device, deviceEvent, arg));
    }

    @Override
    public void onAttached(GardanexDevice device) {
        activity.runOnUiThread(new DeviceAddedTask(this, device));
    }

    @Override
    public void onEvent(final GardanexDevice device, final int event, final Object attachment) {
        // The controller task is only queued here; the toasts below are requested directly in this
        // call, without waiting for that task.
        activity.runOnUiThread(new DeviceUpdateTask(this, device, event, attachment));

        switch (event) {
            case 10302:
                // LED scan started or stopped
                if (((Boolean) attachment).booleanValue()) {
                    ByteUtil.showToast(activity, R.string.desc_led_scan_started);
                } else {
                    ByteUtil.showToast(activity, R.string.desc_led_scan_stopped);
                }
                break;
            case 10000:
                // connection state changed
                switch (((Integer) attachment).intValue()) {
                    case 3:
                        ByteUtil.showToast(activity, activity.getString(R.string.desc_device_connected, device.getDeviceName()));
                        // In state 3 a second toast follows when FirmwareUpdateHelper reports an
                        // update for the device's hardware and software revisions.
                        if (FirmwareUpdateHelper.hasUpdate(device.getHardwareRevision(), device.getSoftwareRevision())) {
                            ByteUtil.showToast(activity, activity.getString(R.string.desc_device_has_update, device.getDeviceName()));
                        }
                        break;
                    case 5:
                        // The disconnect toast needs a previous state code of 3 and auto-connect
                        // switched on, so other changes into state 5 show nothing.
                        if (device.getPreviousStateCode() == 3 && device.isAutoConnect()) {
                            ByteUtil.showToast(activity, activity.getString(R.string.desc_device_disconnected, device.getDeviceName()));
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onDetached(GardanexDevice device) {
        activity.runOnUiThread(new DeviceDeletedTask(this, device));
    }
}
