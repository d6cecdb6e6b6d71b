/*
 * Implemented by DefaultBleScanner, where the UUID list given before startScan sets the scan
 * filters and the current list decides which UUID each hit reports.
 */
package com.blekit.core.ble.scan;

import java.util.List;
import java.util.UUID;

/**
 * Scans for devices advertising one of the given service UUIDs. startScan and stopScan may be
 * called repeatedly; release stops the scan and drops the listener.
 */
public interface BleScanner {

  void setListener(BleScanListener listener);

  void setServiceUuids(List<UUID> serviceUuids);

  void startScan();

  void stopScan();

  void release();
}
