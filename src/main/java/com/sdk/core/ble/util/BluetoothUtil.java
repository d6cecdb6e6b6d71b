/*
 * Looks up the adapter through the system BluetoothManager on every call instead of keeping it, so
 * the result follows the adapter's current on or off state.
 */
package com.sdk.core.ble.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

public class BluetoothUtil {

   /**
    * False when the device has no Bluetooth adapter.
    */
   public static boolean isBluetoothEnabled(Context context) {
      BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
      BluetoothAdapter adapter = manager.getAdapter();
      return adapter != null && adapter.isEnabled();
   }
}
