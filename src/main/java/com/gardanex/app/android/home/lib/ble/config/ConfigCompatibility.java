/*
 * Builds the fixed list of GATT service registries for this device type and passes it to the
 * CompatibilityProfile constructor. The list comes from a static method because an argument to
 * super cannot use the instance under construction. Each registry contributes its own service UUID
 * and characteristic classes.
 */
package com.gardanex.app.android.home.lib.ble.config;

import com.ixreno.gatt.profile.device.DeviceService;
import com.smart.ble.core.gatt.service.control.ControlService;
import com.smart.ble.core.gatt.service.deviceinfo.DeviceInformationService;
import com.sdk.core.ble.gatt.profile.oad.OadService;
import com.gardanex.app.android.home.lib.CompatibilityProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile built from the list of GATT services for this device.
 */
public class ConfigCompatibility extends CompatibilityProfile {
    public ConfigCompatibility() {
        super(createProfileList());
    }

    /**
     * The list order is the order passed to the profile. ConfigService supplies both config
     * characteristic types.
     */
    private static List createProfileList() {
        List serviceList = new ArrayList();

        serviceList.add(new DeviceService());
        serviceList.add(new DeviceInformationService());
        serviceList.add(new ControlService());
        serviceList.add(new ConfigService());
        serviceList.add(new OadService());

        return serviceList;
    }
}
