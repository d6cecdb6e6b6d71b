package com.gardanex.app.android.home.lib;

import com.sdk.core.ble.connector.BleConnector;
import com.velraria.sdk.ble.profile.gatt.Service2;
import com.velraria.sdk.ble.profile.gatt.ServiceTable;
import com.ixreno.core.bluetooth.profile.spec.uuid.ServiceUuids;
import com.a.a.util.Logger;

import java.util.List;

public class CompatibilityProfile extends ServiceTable
{
  public CompatibilityProfile(List<Service2> services)
  {
    super(services);
  }

  @Override
  public boolean isSupported(BleConnector app)
  {
    boolean result = true;
    for (Service2 service : (List<Service2>) this.services) {
      if (!service.getUuid().equals(ServiceUuids.OPTIONAL_SERVICE)) {
        if (app.getService(service.getUuid()) == null) {
          Logger.error("Profile", "fail to find " + service.getUuid() + ", compatibility test fail");
          result = false;
          break;
        }
      }
    }
    return result;
  }
}
