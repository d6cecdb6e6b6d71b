/*
 * Service table whose support check needs every listed GATT service except the OAD service to be
 * present on the connector.
 */
package com.gardanex.app.android.home.lib;

import com.sdk.core.ble.connector.BleConnector;
import com.velraria.sdk.ble.profile.gatt.Service;
import com.velraria.sdk.ble.profile.gatt.ServiceTable;
import com.sdk.core.ble.gatt.profile.oad.OadService;
import com.a.a.util.Logger;

import java.util.List;

public class CompatibilityProfile extends ServiceTable
{
  public CompatibilityProfile(List<Service> services)
  {
    super(services);
  }

  @Override
  public boolean isSupported(BleConnector connector)
  {
    // The OAD service is skipped. The first missing service is logged and ends the check with
    // false.
    boolean result = true;
    for (Service service : (List<Service>) this.services) {
      if (!service.getUuid().equals(OadService.serviceUuid)) {
        if (connector.getService(service.getUuid()) == null) {
          Logger.error("Profile", "fail to find " + service.getUuid() + ", compatibility test fail");
          result = false;
          break;
        }
      }
    }
    return result;
  }
}
