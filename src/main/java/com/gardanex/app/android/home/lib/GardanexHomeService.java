/*
 * Android service that owns every known device, BLE scanning, device persistence and the fan-out
 * of events to listeners. onCreate() loads saved records into the address-keyed map, prepares a
 * scanner filtered to two service UUIDs, registers a Bluetooth receiver and applies the current
 * Bluetooth state. A scan runs only while startScan() was requested and Bluetooth is on. Scan
 * results add new devices or rebuild a known one as the other type. Device events come back
 * through handle(), which saves records for some events and forwards every event to the
 * DeviceCallback listeners. onStartCommand() returns START_STICKY.
 */
package com.gardanex.app.android.home.lib;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.sdk.core.ble.util.BluetoothUtil;
import com.sdk.core.ble.connector.BleConnector;
import com.sdk.core.ble.connector.SimpleBleConnector;
import com.blekit.core.ble.scan.BleScanListener;
import com.blekit.core.ble.scan.BleScanner;
import com.blekit.core.ble.scan.DefaultBleScanner;
import com.ixreno.state.BleHost;
import com.ixreno.state.StateListener;
import com.a.a.util.Logger;
import com.gardanex.app.android.home.lib.ble.balcony.BalconyModule;
import com.gardanex.app.android.home.lib.ble.balcony.BalconyService;
import com.gardanex.app.android.home.lib.ble.config.ConfigService;
import com.gardanex.app.android.home.lib.ble.config.DefaultDevice;
import com.gardanex.app.android.home.lib.db.DeviceDbHelper;
import com.gardanex.app.android.home.lib.db.DeviceEntry;
import com.gardanex.app.android.home.lib.db.DeviceType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class GardanexHomeService extends Service implements StateListener, BleScanListener {

  /**
   * onBind() returns this same binder for every bind.
   */
  private final IBinder binder = new LocalBinder(this);
  /**
   * Keys are getAddress() strings and values are GardanexDevice, with one entry per address.
   */
  HashMap devices;
  private BleScanner scanner;
  private DeviceDbHelper deviceStore;
  /**
   * Holds DeviceCallback objects. All access is synchronized on this list, and listeners are
   * called while it is locked. Adding or removing a listener from inside a callback on the same
   * thread changes the list during iteration and makes the iterator throw
   * ConcurrentModificationException.
   */
  private ArrayList listeners = new ArrayList();
  /**
   * Starts false, so the setBluetoothState(true) call in onCreate() counts as a change and can
   * start a scan.
   */
  private boolean bluetoothEnabled;
  /**
   * Records the startScan()/stopScan() request separately from the Bluetooth state, so a requested
   * scan resumes when Bluetooth comes back.
   */
  private boolean scanning;

  /**
   * Builds a scanned device that is marked available and has its own looper (null is passed). The
   * connector is bound to the BluetoothDevice, and the service becomes the listener, so its events
   * arrive in handle().
   */
  private GardanexDevice createDevice(BluetoothDevice device, int rssi, DeviceType type){
    GardanexDevice module = null;
    switch(type){
      case DEFAULT:
        module = new DefaultDevice(this, device, rssi, true, null);
        break;
      case BALCONY:
        module = new BalconyModule(this, device, rssi, true, null);
        break;
    }
    module.setListener(this);
    BleConnector connector = new SimpleBleConnector(this);
    connector.setDevice(device);
    module.setConnector(connector);
    return module;
  }
  
  /**
   * Devices from records get only name and address, and their connector is created without
   * setDevice().
   */
  private GardanexDevice createDeviceFromRecord(DeviceEntry entry){
    GardanexDevice module = null;
    switch(entry.type){
      case DEFAULT:
        module = new DefaultDevice(this, entry.name, entry.address, null);
        break;
      case BALCONY:
        module = new BalconyModule(this, entry.name, entry.address, null);
        break;
    }
    module.setListener(this);
    BleConnector connector = new SimpleBleConnector(this);
    module.setConnector(connector);
    return module;
  }

  /**
   * Registered in onCreate() for adapter state and bond state broadcasts, and unregistered in
   * onDestroy().
   */
  private BroadcastReceiver bluetoothReceiver = new BluetoothStateReceiver(this);

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  @Override
  public void onCreate() {
    Logger.infoIfAllowed("GardanexHomeService", "onCreate()");
    // The device map and the scanner must exist before the Bluetooth state is applied, because
    // setBluetoothState can use both.
    loadDevices();
    initScanner();
    registerBluetoothReceiver();
    setBluetoothState(BluetoothUtil.isBluetoothEnabled(this));
  }

  @Override
  public void onDestroy() {
    Logger.infoIfAllowed("GardanexHomeService", "onDestroy()");
    unregisterBluetoothReceiver();
    // The scanner is released first, then every device in the map is destroyed.
    scanner.release();
    Collection list = devices.values();
    for(Iterator i = list.iterator(); i.hasNext();) {
      GardanexDevice module = (GardanexDevice)i.next();
      module.destroy();
    }
  }
  
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Logger.infoIfAllowed("GardanexHomeService", "onStartCommand(" + intent + ", " + flags + ", " + startId + ")");
    // The system may recreate the service after killing it and call this again with a null intent.
    return START_STICKY;
  }

  private void loadDevices() {
    devices = new HashMap();
    deviceStore = new DeviceDbHelper(this);
    // A later entry with the same address replaces an earlier one in the map.
    List list = deviceStore.getDeviceEntryList();
    for(Iterator i = list.iterator(); i.hasNext();) {
      DeviceEntry entry = (DeviceEntry)i.next();
      GardanexDevice module = createDeviceFromRecord(entry);
      devices.put(module.getAddress(), module);
    }
  }

  private void initScanner() {
    scanner = new DefaultBleScanner(this);
    scanner.setListener(this);
    List list = new ArrayList();
    // The scanner reports only devices advertising one of these two UUIDs, and onDeviceFound()
    // receives the matched one.
    list.add(ConfigService.serviceUuid);
    list.add(BalconyService.SERVICE_UUID);
    scanner.setServiceUuids(list);
  }
  
  private void registerBluetoothReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
    filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
    registerReceiver(bluetoothReceiver, filter);
  }

  private void startScanIfReady(){
    // Both conditions are needed. A startScan() while Bluetooth is off waits for
    // setBluetoothState(true).
    if(bluetoothEnabled && scanning){
      scanner.startScan();
    }
  }

  public void startScan() {
    Logger.infoIfAllowed("GardanexHomeService", "startScan()");
    scanning = true;
    startScanIfReady();
  }

  public void stopScan() {
    Logger.infoIfAllowed("GardanexHomeService", "stopScan()");
    scanning = false;
    // Stops the scanner whatever the Bluetooth state is.
    scanner.stopScan();
  }

  public void registerListener(DeviceCallback listener) {
    synchronized(this.listeners) {
      Logger.infoIfAllowed("GardanexHomeService", "registerListener(" + listener + ")");
      listeners.add(listener);
    }
  }

  public void unregisterListener(DeviceCallback listener) {
    synchronized(this.listeners) {
      Logger.infoIfAllowed("GardanexHomeService", "unregisterListener(" + listener + ")");
      listeners.remove(listener);
    }
  }

  public List getDeviceList(){
    Logger.infoIfAllowed("GardanexHomeService", "getDeviceList()");
    List list = new ArrayList();
    // Returns a new list, so callers can change it without touching the map, though the device
    // objects are shared.
    list.addAll(devices.values());
    return list;
  }

  @Override
  public void onDeviceFound(BluetoothDevice device, UUID serviceUuid, int rssi) {
    if(devices.containsKey(device.getAddress())){
      GardanexDevice module = (GardanexDevice)devices.get(device.getAddress());
      // A known device now advertises the other service: replace it by a device of the matching type
      if(BalconyService.SERVICE_UUID.equals(serviceUuid) && module instanceof DefaultDevice ||
          ConfigService.serviceUuid.equals(serviceUuid) && module instanceof BalconyModule){
        // removeDevice() disconnects the old object, removes it from the map, deletes its record
        // and sends onDetached(). A saved device is then rebuilt from a record of the other type
        // and saved again, while an unsaved one is rebuilt from this scan.
        boolean isAdded = module.isAdded();
        removeDevice(module);
        if(isAdded){
          DeviceEntry replacementEntry = null;
          if(module instanceof DefaultDevice){
            // For example, a DefaultDevice seen with the BalconyService UUID gets a BALCONY entry
            // and becomes a BalconyModule built from its name and address.
            replacementEntry = new DeviceEntry(module.getDeviceName(), module.getAddress(), DeviceType.BALCONY.name());
          } else if(module instanceof BalconyModule){
            replacementEntry = new DeviceEntry(module.getDeviceName(), module.getAddress(), DeviceType.DEFAULT.name());
          }
          module = createDeviceFromRecord(replacementEntry);
          saveDeviceRecord(module);
        } else {
          module = createDevice(device, rssi, BalconyService.SERVICE_UUID.equals(serviceUuid) ? DeviceType.BALCONY : DeviceType.DEFAULT);
        }
        devices.put(module.getAddress(), module);
        notifyDeviceAdded(module);
      }
      // After a replacement, this is the new object, so a device rebuilt through createDevice()
      // gets the rssi both in its constructor and here.
      module.onScanned(device, rssi);
    } else {
      // A new device receives the rssi through its constructor rather than onScanned.
      GardanexDevice module = createDevice(device, rssi, BalconyService.SERVICE_UUID.equals(serviceUuid) ? DeviceType.BALCONY : DeviceType.DEFAULT);
      devices.put(module.getAddress(), module);
      notifyDeviceAdded(module);
    }
  }

  @Override
  public void handle(BleHost host, int eventType, Object data) {
    Logger.infoIfAllowed("GardanexHomeService", "onUpdate(" + host + ", " + eventType + ", " + data + ")");
    // Each device created here has this service as its listener, so the host is a GardanexDevice.
    GardanexDevice module = (GardanexDevice)host;
    switch(eventType){
      case 10000:
        switch (((Integer)data).intValue()) {
          // Event 10000 with value 3 saves a device not yet added and returns after notifying.
          // Other values fall through to the single notify at the end, so each event is forwarded
          // exactly once.
          case 3:
            if(!module.isAdded()){
              saveDeviceRecord(module);
            }
            notifyListeners(module, eventType, data);
            return;
        }
        break;
      case 10004:
        // Saves on every event 10004, whether or not the device was already added.
        saveDeviceRecord(module);
        break;
    }
    notifyListeners(module, eventType, data);
  }

  private void saveDeviceRecord(GardanexDevice module){
    // The type string follows the class: BalconyModule maps to BALCONY and anything else to
    // DEFAULT.
    DeviceEntry entry = new DeviceEntry(module.getDeviceName(), module.getAddress(), 
        module instanceof BalconyModule ? DeviceType.BALCONY.toString() : DeviceType.DEFAULT.toString());
    deviceStore.save(entry);
    // The device is marked added only after save returns.
    module.setAdded(true);
  }

  private void deleteDeviceRecord(GardanexDevice module){
    DeviceEntry entry = new DeviceEntry(module.getDeviceName(), module.getAddress(), 
        module instanceof BalconyModule ? DeviceType.BALCONY.toString() : DeviceType.DEFAULT.toString());
    deviceStore.deleteRecord(entry);
  }

  void setBluetoothState(boolean state) {
    Logger.infoIfAllowed("GardanexHomeService", "setBluetoothState(" + state + ")");
    // Repeating the current state does nothing. Turning Bluetooth off stops the scanner and sends
    // onBleStateChanged(false) to every device. Turning it on resumes a scan only if one was
    // requested.
    if(bluetoothEnabled != state){
      bluetoothEnabled = state;
      if(bluetoothEnabled){
        startScanIfReady();
      } else {
        scanner.stopScan();
        Collection list = devices.values();
        for(Iterator i = list.iterator(); i.hasNext();) {
          GardanexDevice module = (GardanexDevice)i.next();
          module.onBleStateChanged(false);
        }
      }
    }
  }
    
  private void notifyListeners(GardanexDevice module, int eventType, Object data) {
    synchronized(this.listeners) {
      for(Iterator i = this.listeners.iterator(); i.hasNext();) {
        DeviceCallback listener = (DeviceCallback)i.next();
        listener.onEvent(module, eventType, data);
      }
    }
  }

  private void notifyDeviceAdded(GardanexDevice module) {
    synchronized(this.listeners) {
      for(Iterator i = this.listeners.iterator(); i.hasNext();) {
        DeviceCallback listener = (DeviceCallback)i.next();
        listener.onAttached(module);
      }
    }
  }

  private void notifyDeviceRemoved(GardanexDevice module) {
    synchronized(this.listeners) {
      for(Iterator i = this.listeners.iterator(); i.hasNext();) {
        DeviceCallback listener = (DeviceCallback)i.next();
        listener.onDetached(module);
      }
    }
  }

  public void removeDevice(GardanexDevice module){
    // An address not in the map does nothing: no disconnect, no record deletion and no
    // notification.
    if(devices.containsKey(module.getAddress())){
      // The device is disconnected before it leaves the map and before listeners hear of its
      // removal.
      module.disconnect();
      devices.remove(module.getAddress());
      deleteDeviceRecord(module);
      notifyDeviceRemoved(module);
    }
  }

  private void unregisterBluetoothReceiver() {
    unregisterReceiver(bluetoothReceiver);
  }
}
