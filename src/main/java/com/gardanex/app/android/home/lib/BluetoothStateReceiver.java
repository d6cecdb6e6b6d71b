/*
 * Android broadcast receiver that forwards Bluetooth adapter and bond events to a
 * GardanexHomeService. An adapter state change becomes a call to setBluetoothState with true or
 * false. A bond state change goes to the GardanexDevice that the service's devices map holds under
 * the remote device's address. Intents with any other action are ignored.
 */
package com.gardanex.app.android.home.lib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.a.a.util.Logger;

class BluetoothStateReceiver extends BroadcastReceiver
{
  final GardanexHomeService service;

  BluetoothStateReceiver(GardanexHomeService service)
  {
    this.service = service;
  }

  @Override
  public void onReceive(Context ctx, Intent intent)
  {
    Logger.infoIfAllowed("GardanexHomeService", "onReceive(" + ctx + ", " + intent + ")");
    if (intent == null)
      Logger.error("GardanexHomeService", "intent is null");
    else if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(intent.getAction()))
    {
      // A state-change intent without extras carries no state, so nothing is reported.
      if (intent.getExtras() == null)
        return;
      // Transitional states are ignored.
      switch (intent.getExtras().getInt("android.bluetooth.adapter.extra.STATE", -1))
      {
      case BluetoothAdapter.STATE_ON:
        this.service.setBluetoothState(true);
        break;
      case BluetoothAdapter.STATE_OFF:
        this.service.setBluetoothState(false);
        break;
      }
    }
    else
    {
      GardanexDevice d;
      if ("android.bluetooth.device.action.BOND_STATE_CHANGED".equals(intent.getAction()))
      {
        BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
        if (device == null)
          Logger.error("GardanexHomeService", "device is null");
        else if ((d = (GardanexDevice)this.service.devices.get(device.getAddress())) == null)
          Logger.infoIfAllowed("GardanexHomeService", "no mapped device found");
        else
          d.onBondStateChanged(intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", BluetoothDevice.BOND_NONE));
      }
    }
  }
}
