/*
 * Base class for the app's BLE devices on top of BleDevice. It adds relay state tracking,
 * per-channel module settings for channels 240 to 246, silent mode, a firmware update flag and
 * added/enabled flags. Each constructor picks a looper, sets defaults and calls initState(), which
 * gets the service table from the subclass hook and installs a preset factory. dispatchUpdate()
 * handles event 10303 itself, merging relay states and, when on is false, reporting selected
 * switchable channels to the listener. updateModuleSettings() hands a change set to the device
 * handler as message 1303.
 */
package com.gardanex.app.android.home.lib;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.SparseBooleanArray;

import com.velraria.sdk.ble.profile.gatt.ServiceTable;
import com.ixreno.state.device.BleDevice;
import com.ixreno.state.device.Channel;
import com.ixreno.state.device.Preset;
import com.ixreno.state.device.PresetFactory;
import com.a.a.util.Logger;
import com.a.a.util.state.KeyValueStore;
import com.gardanex.app.android.home.lib.ble.config.Module485Channel;
import com.gardanex.app.android.home.lib.ble.config.SilentModeState;

import java.util.ArrayList;
import java.util.List;

public abstract class GardanexDevice extends BleDevice {

  /**
   * Keyed by relay number. It is filled by updateRelayStates() and emptied in clearAll().
   */
  protected SparseBooleanArray relayStates;
  protected int panelModel;
  /**
   * Its length sets the slot count in getModuleArray() and getModuleSettings(). Entries are placed
   * by channel minus 240.
   */
  protected Module485Channel[] modules;
  private boolean enabled;
  /**
   * Stays false for devices built from a scan and starts true for devices built from a name and
   * address.
   */
  private boolean added;
  public SilentModeState state;
  public boolean firmwareUpdateRequired;

  public GardanexDevice(Context context, BluetoothDevice device, int rssi, boolean available, Looper looper){
    // Without a given Looper, each device starts its own HandlerThread named
    // "AbstractGardanexDevice".
    super(context, device, rssi, available, looper == null ? createLooper() : looper);
    enabled = true;
    state = SilentModeState.DISABLE;
    relayStates = new SparseBooleanArray();
    initState();
  }

  /**
   * Used for devices known by name and address only, with no BluetoothDevice or rssi, and they are
   * marked added.
   */
  public GardanexDevice(Context context, String name, String address, Looper looper){
    super(context, name, address, looper == null ? createLooper() : looper);
    enabled = true;
    added = true;
    state = SilentModeState.DISABLE;
    relayStates = new SparseBooleanArray();
    initState();
  }

  private static Looper createLooper(){
    HandlerThread ht = new HandlerThread("AbstractGardanexDevice");
    ht.start();
    // getLooper() waits until the started thread has prepared its looper, so the returned value is
    // usable.
    return ht.getLooper();
  }

  @Override
  protected void dispatchUpdate(int eventType, Object data, boolean on) {
    switch (eventType) {
    // The data is cast to SparseBooleanArray. Every other event goes to BleDevice unchanged.
    case 10303:
      updateRelayStates((SparseBooleanArray) data, on);
      break;
    default:
      super.dispatchUpdate(eventType, data, on);
      break;
    }
  }

  protected abstract ServiceTable createServiceTable();

  private void updateRelayStates(SparseBooleanArray relayStates, boolean on) {
    Logger.infoIfAllowed("AbstractGardanexDevice", "updateShownStateOfRelayAndScrInternal(., " + on + ")");
    for (int i = 0; i < relayStates.size(); ++i) {
      int relay = relayStates.keyAt(i);
      boolean relayState = relayStates.valueAt(i);
      // get() returns false for an absent key, so a false value for a relay never seen before is
      // not stored.
      if (this.relayStates.get(relay) != relayState) {
        this.relayStates.put(relay, relayState);
      }
    }
    // With on true, states are only recorded. With on false, each channel chosen by
    // collectRelayModules() is sent as its own event 10303.
    if (!on) {
      for (Channel module : collectRelayModules()) {
        listener.handle(this, 10303,
            module);
      }
    }
  }

  private void initState() {
    // Runs from the constructor, so a subclass's createServiceTable runs before that subclass's
    // own fields are initialized.
    gattClient = createServiceTable();
    // Timer entries are read as ChannelInfo actions.
    presetFactory = new PresetFactory() {
      @Override
      public Preset createPreset(int i, byte[] bytes) {
        // The preset index and raw bytes are handed to ChannelInfoParser.
        return ChannelInfoParser.parse(i, bytes);
      }
    };
  }

  private List<Channel> collectRelayModules() {
    List<Channel> list = new ArrayList<Channel>();
    for (Channel module : channels) {
      if (module instanceof Switchable) {
        // refresh() runs on every Switchable channel, and only those returning true are collected.
        if (((Switchable) module).refresh()) {
          list.add(module);
        }
      }
    }
    return list;
  }

  public void updateModuleSettings(ModuleSetting[] parameters) {
    Logger.infoIfAllowed(getName(), "updateModule485Setting(.)");
    // Drops a pending 1303 message that was not yet handled, so rapid calls send only the latest
    // parameters.
    handler.removeMessages(1303);
    KeyValueStore store = new KeyValueStore();
    // The ChangeSetBuilder travels inside a KeyValueStore under "attachment.object" as the message
    // object.
    store.put("attachment.object", new ChangeSetBuilder(this, parameters));
    handler.sendMessage(handler.obtainMessage(1303, store));
  }

  public void setAdded(boolean added){
    this.added = added;
  }

  public void setEnabled(boolean enabled){
    this.enabled = enabled;
  }

  public boolean isAdded(){
    return added;
  }

  public boolean isEnabled(){
    return enabled;
  }

  public boolean isFirmwareUpdateRequired(){
    return firmwareUpdateRequired;
  }

  /**
   * Returns false as soon as any channel reports isActive(), and true when there are no
   * channels.
   */
  public boolean isAllOff(){
    for(Channel module : channels){
      if(module.isActive()){
        return false;
      }
    }
    return true;
  }

  public int getPanelModel(){
    return panelModel;
  }

  public SilentModeState getSilentModeState(){
    return state;
  }

  // Channels 240 to 246 map to the name indices 7 to 13
  public int moduleIndexOf(int moduleId){
    switch(moduleId){
      case 240:
      case 241:
      case 242:
      case 243:
      case 244:
      case 245:
      case 246:
        return moduleId - 240 + 7;
    }
    // Any id outside 240 to 246 reaches this throw.
    throw new RuntimeException();
  }

  public Module485Channel[] getModuleArray(){
    // Fresh objects are built, so the modules array is not changed. With three modules, the slots
    // are 240, 241 and 242 with value 0. A stored entry for 241 with value 5 sets slot 1, and an
    // entry for 250 maps to index 10 and is skipped.
    Module485Channel[] settings = new Module485Channel[modules.length];
    for(int i = 0 ; i < settings.length ; ++i){
      int channel = i + 240;
      settings[i] = new Module485Channel(channel, 0);
    }
    for(Module485Channel setting : modules){
      int index = setting.channel - 240;
      if(index >= 0 && index < settings.length){
        settings[index].value = setting.value;
      }
    }
    return settings;
  }

  public ModuleSetting[] getModuleSettings(){
    ModuleSetting[] settings = new ModuleSetting[modules.length];
    for(int i = 0 ; i < settings.length ; ++i){
      int channel = i + 240;
      // moduleIndexOf() accepts only 240 to 246, so this loop needs modules.length to be at most
      // 7.
      settings[i] = new ModuleSetting(channel, 0, (String) channelNames.get(moduleIndexOf(channel)));
    }
    for(Module485Channel setting : modules){
      int index = setting.channel - 240;
      if(index >= 0 && index < settings.length){
        // The stored value lands in the type field here, where getModuleArray() writes it into
        // value.
        settings[index].type = setting.value;
      }
    }
    return settings;
  }

  @Override
  protected void clearAll(){
    super.clearAll();
    // Relay states are cleared after BleDevice's own reset.
    relayStates.clear();
  }
}
