/*
 * Decides whether a connected BLE device carries the services a balcony module needs. The
 * constructor passes a fixed list of five service descriptors to the parent profile. isSupported
 * walks the services list and asks the connector for each UUID. The OAD update service is exempt,
 * so a device without it can still pass.
 */
package com.gardanex.app.android.home.lib.ble.balcony;

import com.sdk.core.ble.connector.BleConnector;
import com.velraria.sdk.ble.profile.gatt.Service;
import com.smart.ble.core.gatt.service.control.ControlService;
import com.smart.ble.core.gatt.service.deviceinfo.DeviceInformationService;
import com.ixreno.gatt.profile.device.DeviceService;
import com.sdk.core.ble.gatt.profile.oad.OadService;
import com.a.a.util.Logger;
import com.gardanex.app.android.home.lib.CompatibilityProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Compatibility test for {@link BalconyService}
 */
public class BalconyCompatibility extends CompatibilityProfile {

    public BalconyCompatibility() {
        super(createProfileList());
    }

    /**
     * The returned list is raw. Its order is the order isSupported checks services in, so the
     * first absent service in this order is the one logged.
     */
    private static List createProfileList() {
        List<Service> list = new ArrayList<Service>();
        list.add(new DeviceService());
        list.add(new DeviceInformationService());
        list.add(new ControlService());
        list.add(new BalconyService());
        list.add(new OadService());
        return list;
    }

    @Override
    public boolean isSupported(BleConnector connector) {
        for (Service service : (List<Service>) services) {
            // The entry is matched by equals against the static OadService.serviceUuid, so it is
            // never required of the device.
            if (service.getUuid().equals(OadService.serviceUuid)) {
                // skip the OTA service
                continue;
            }

            // One null lookup fails the whole test at once, and any services after it in the list
            // go unchecked.
            if (connector.getService(service.getUuid()) == null) {
                Logger.warn("Profile", "fail to find " + service.getUuid() + ", compatibility test fail");
                return false;
            }
        }
        return true;
    }
}
