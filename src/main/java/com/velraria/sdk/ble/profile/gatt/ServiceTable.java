/*
 * Indexes services by UUID and turns a received CharacteristicValue into a new, parsed
 * characteristic of the matching service; isSupported accepts every connector.
 */
package com.velraria.sdk.ble.profile.gatt;

import com.sdk.core.ble.connector.BleConnector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ServiceTable {
    protected List services;

    protected Map servicesByUuid;

    public ServiceTable(List services) {
        servicesByUuid = new HashMap();

        setServices(services);
    }

    public boolean isSupported(BleConnector device) {
        return true;
    }

    private void setServices(List value) {
        services = value;
        // Every list element must implement Service, and a later entry with the same UUID replaces
        // the earlier one in the index.
        for (Service s : (List<Service>) services) {
            servicesByUuid.put(s.getUuid(), s);
        }
    }

    public Characteristic findCharacteristic(CharacteristicValue cv) {
        Characteristic result = null;
        // A null value or an unknown service UUID gives null; each call builds a new
        // characteristic object rather than reusing one.
        if (cv != null) {
            Service service = findService(cv.serviceUuid);
            if (service != null) {
                result = service.createCharacteristic(cv.characteristicUuid);
                if (result != null) {
                    result.setValue(cv.value);
                }
            }
        }
        return result;
    }

    public Service findService(UUID serviceUuid) {
        return (Service) servicesByUuid.get(serviceUuid);
    }
}
