/*
 * Runs a low-latency Android LE scan filtered to the configured service UUIDs and hands each hit
 * to the listener on the main thread. startScan looks up the LE scanner again on every call,
 * builds one filter per UUID and then sets scanning. stopScan and release undo that, and the
 * scanning flag turns repeated start or stop calls into no-ops. Every result passes through
 * report, which keeps only hits that carry a device and advertise one of the UUIDs. report then
 * calls the listener directly on the main looper, or posts to it from any other thread.
 */
package com.blekit.core.ble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * BleScanner on BluetoothLeScanner, with one ScanFilter per service UUID. Results are delivered
 * on the main looper.
 */
public class DefaultBleScanner implements BleScanner {

  private final Context context;
  /**
   * Bound to the main looper, so a posted delivery runs on the main thread whichever thread the
   * scan callback used.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  private BleScanListener listener;
  /**
   * setServiceUuids replaces this with its own copy, so later changes to the caller's list affect
   * neither the filters nor the matching in findServiceUuid.
   */
  private List<UUID> serviceUuids = new ArrayList<UUID>();
  private BluetoothLeScanner leScanner;
  private boolean scanning;

  /**
   * One instance for the scanner's lifetime, because stopScan must pass the same callback object
   * that startScan registered.
   */
  private final ScanCallback scanCallback = new ScanCallback() {
    @Override
    public void onScanResult(int callbackType, ScanResult result) {
      report(result);
    }
  };

  public DefaultBleScanner(Context context) {
    this.context = context;
  }

  @Override
  public void setListener(BleScanListener listener) {
    this.listener = listener;
  }

  @Override
  public void setServiceUuids(List<UUID> serviceUuids) {
    this.serviceUuids = new ArrayList<UUID>(serviceUuids);
  }

  @Override
  public void startScan() {
    if (scanning) {
      return;
    }
    BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
    leScanner = adapter == null ? null : adapter.getBluetoothLeScanner();
    // When the Bluetooth service, adapter or LE scanner is missing, startScan returns with
    // scanning still false, so a later stopScan does nothing.
    if (leScanner == null) {
      return;
    }
    // With an empty UUID list, report drops every hit, because findServiceUuid has nothing to
    // match.
    List<ScanFilter> filters = new ArrayList<ScanFilter>();
    for (UUID uuid : serviceUuids) {
      filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(uuid)).build());
    }
    ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
    leScanner.startScan(filters, settings, scanCallback);
    scanning = true;
  }

  @Override
  public void stopScan() {
    if (!scanning) {
      return;
    }
    // Cleared before the platform call, so a stopScan made during that call returns at once.
    scanning = false;
    leScanner.stopScan(scanCallback);
  }

  @Override
  public void release() {
    stopScan();
    // A delivery already posted still runs after this, but it finds a null listener and does
    // nothing.
    listener = null;
  }

  private void report(ScanResult result) {
    final BluetoothDevice device = result.getDevice();
    final UUID serviceUuid = findServiceUuid(result.getScanRecord());
    final int rssi = result.getRssi();
    // Hits with no device, or with no configured UUID in their advertisement, are dropped before
    // anything is posted.
    if (device == null || serviceUuid == null) {
      return;
    }
    Runnable delivery = new Runnable() {
      @Override
      public void run() {
        if (listener != null) {
          listener.onDeviceFound(device, serviceUuid, rssi);
        }
      }
    };
    if (Looper.myLooper() == Looper.getMainLooper()) {
      delivery.run();
    } else {
      handler.post(delivery);
    }
  }

  /**
   * Returns the first filtered UUID the advertisement lists, or null.
   */
  private UUID findServiceUuid(ScanRecord record) {
    List<ParcelUuid> advertised = record == null ? null : record.getServiceUuids();
    if (advertised == null) {
      return null;
    }
    // The order follows the configured list, not the advertisement. With UUIDs [A, B] and an
    // advertisement listing B then A, the result is A.
    for (UUID uuid : serviceUuids) {
      if (advertised.contains(new ParcelUuid(uuid))) {
        return uuid;
      }
    }
    return null;
  }
}
