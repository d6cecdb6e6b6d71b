/*
 * Contract for one scan hit: the device, the configured service UUID it matched, and rssi, the
 * signal strength reported with that result.
 */
package com.blekit.core.ble.scan;

import android.bluetooth.BluetoothDevice;

import java.util.UUID;

/**
 * Receives the devices found by a BleScanner, together with the filtered service UUID the
 * device advertised.
 */
public interface BleScanListener {

  void onDeviceFound(BluetoothDevice device, UUID serviceUuid, int rssi);
}
