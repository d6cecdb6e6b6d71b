/*
 * Holds the state of one device of this type: it caches the fields of the last parsed config,
 * builds its fixed relays, groups and presets plus variable LED module channels, and creates its
 * task runners. Config arrives through applyConfig, which routes each part through dispatchUpdate
 * to a private updater. Each updater stores the new value and calls notifyListener only when the
 * value changed and silent is false. Tasks such as ChangeSilentModeTask read the cached command
 * code, show state and flags back when they compose a write. LED scan and silent mode requests are
 * posted to the handler as messages 1300 and 1301.
 */
package com.gardanex.app.android.home.lib.ble.config;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Looper;
import android.util.SparseBooleanArray;

import com.velraria.sdk.ble.profile.gatt.ServiceTable;
import com.a.a.a.oad.task.TaskRunner;
import com.a.a.util.Logger;
import com.a.a.util.state.KeyValueStore;
import com.gardanex.app.android.home.lib.ChannelRelay;
import com.gardanex.app.android.home.R;
import com.gardanex.app.android.home.lib.GroupChannel;
import com.gardanex.app.android.home.lib.PresetItem;
import com.gardanex.app.android.home.lib.ColdWarmLedChannel;
import com.gardanex.app.android.home.lib.ColorLedChannel;
import com.gardanex.app.android.home.lib.WhiteLedChannel;
import com.gardanex.app.android.home.lib.RelayDevice;
import com.gardanex.app.android.home.lib.GardanexDevice;

import java.util.ArrayList;
import java.util.List;

public class DefaultDevice extends GardanexDevice {

    private boolean ledScanActive;
    /**
     * Show state from the last applied config; ChangeSilentModeTask reads it, and it is stored
     * without any listener notification.
     */
    private SilentModeValue showState;
    /**
     * This field and ledEnabled mirror bits 0x10 and 0x20 of config byte 1, and flagOneTwentyEight
     * holds bit 0x80. All three are overwritten on every applyConfig.
     */
    private boolean highlighted;
    private boolean ledEnabled;
    private boolean flagOneTwentyEight;
    public boolean configured;
    private TaskRunner disconnectHandler;
    /**
     * Command id from byte 0 of the last applied config; it is package-private and read through
     * getCommandCode.
     */
    int commandCode;

    public DefaultDevice(Context context, String name, String address, Looper looper) {
        super(context, name, address, looper);
    }

    public DefaultDevice(Context context,
                         BluetoothDevice bluetoothDevice,
                         int rssi,
                         boolean available,
                         Looper looper) {
        super(context,
                bluetoothDevice,
                rssi,
                available,
                looper);
    }

    @Override
    protected void clearAll() {
        super.clearAll();
    }

    public int getCommandCode() {
        return commandCode;
    }

    @Override
    protected ServiceTable createServiceTable() {
        return new ConfigCompatibility();
    }

    public boolean isLedEnabled() {
        return ledEnabled;
    }

    public boolean isFlagOneTwentyEight() {
        return flagOneTwentyEight;
    }

    public boolean isLedScanActive() {
        return ledScanActive;
    }

    /**
     * Maps the two group ids built in newGroups, 0x10 and 0x11, to indexes 8 and 9; any other id
     * throws.
     */
    public static int toLedScanIndex(int buttonId) {
        switch (buttonId) {
            case 0x10:
                return 8;
            case 0x11:
                return 9;
            default:
                throw new RuntimeException();
        }
    }

    public SilentModeValue getShowState() {
        return showState;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Does nothing while a scan is active; removing pending 1300 messages first leaves at most one
     * request queued.
     */
    public void requestLedScanState() {
        if (!ledScanActive) {
            handler.removeMessages(1300);
            handler.sendEmptyMessage(1300);
        }
    }

    /**
     * Posts message 1301 under the key "attachment.object", carrying the opposite of the current
     * silent state: either disabled state asks for ENABLE, and either enabled state asks for
     * DISABLE. Pending 1301 messages are removed first, so only the latest toggle stays queued.
     */
    public void toggleSilentMode() {
        Logger.infoIfAllowed("DefaultDevice", "toggleSilentMode()");
        handler.removeMessages(1301);
        KeyValueStore s = new KeyValueStore();
        FanPowerMode state = FanPowerMode.DISABLE;
        switch (this.state) {
            case DISABLE:
            case DISABLE_WHILE_AUTO_ON:
                state = FanPowerMode.ENABLE;
                break;
            case ENABLE:
            case ENABLE_WHILE_AUTO_ON:
                state = FanPowerMode.DISABLE;
                break;
        }
        s.put("attachment.object", state);
        handler.sendMessage(handler.obtainMessage(1301, s));
    }

    /**
     * Lays out the modules stored by apply485Config on channel slots after the first four. Type
     * 0x20 takes four slots, 0x21 takes two, 0x32 takes one and other types take none. A module
     * that would pass channelCount is skipped, but its slots are still counted, and the loop stops
     * once slot reaches channelCount. Example: channelCount 10 with types 0x20, 0x21, 0x32 gives a
     * color channel at slot 4 and a cold/warm channel at slot 8, then stops before the white one.
     */
    protected List buildModuleItems() {
        int whiteLedCount = 0;
        int coldWarmLedCount = 0;
        int colorLedCount = 0;
        int slot = 4;
        List modules = new ArrayList();
        for (int i = 0; i < this.modules.length && slot < this.channelCount; i++) {
            switch (this.modules[i].value) {
                case 0x20:
                    if (slot + 4 <= channelCount) {
                        colorLedCount++;
                        // The per-type count minus one is the index within that type, so modules
                        // of one type are numbered 0, 1, 2 in array order.
                        modules.add(
                                new ColorLedChannel(this, colorLedCount - 1,
                                        slot,
                                        moduleIndexOf(this.modules[i].channel)));
                    }
                    slot += 4;
                    break;
                case 0x21:
                    if (slot + 2 <= channelCount) {
                        coldWarmLedCount++;
                        modules.add(
                                new ColdWarmLedChannel(this, coldWarmLedCount - 1,
                                        slot,
                                        moduleIndexOf(this.modules[i].channel)));
                    }
                    slot += 2;
                    break;
                case 0x32:
                    if (slot + 1 <= channelCount) {
                        whiteLedCount++;
                        modules.add(
                                new WhiteLedChannel(this, whiteLedCount - 1,
                                        slot,
                                        moduleIndexOf(this.modules[i].channel)));
                    }
                    slot++;
            }
        }
        return modules;
    }

    @Override
    protected List newPresetList() {
        List mPresetList = new ArrayList();
        for (int i = 0; i < 5; i++) {
            mPresetList.add(Integer.valueOf(i));
        }
        mPresetList.add(Integer.valueOf(7));
        mPresetList.add(Integer.valueOf(8));
        mPresetList.add(Integer.valueOf(9));
        return mPresetList;
    }

    @Override
    protected List newChannelList() {
        List mChannelList = new ArrayList();
        mChannelList.add(Integer.valueOf(0x10));
        mChannelList.add(Integer.valueOf(0x11));
        return mChannelList;
    }

    @Override
    protected List newReserveList() {
        List mRecycleList = new ArrayList();
        mRecycleList.add(Integer.valueOf(0));
        return mRecycleList;
    }

    @Override
    protected List newExtraList() {
        List extra = new ArrayList();
        for (int i = 0; i < 14; i++) {
            extra.add(i);
        }
        return extra;
    }

    /**
     * Seven fixed channels with constant arguments come first, then the module channels from
     * buildModuleItems, so module channels always start at list index 7.
     */
    @Override
    protected List newChannels() {
        List channels = new ArrayList();
        channels.add(new RelayDevice(this,
                0,
                0,
                0,
                0, 0));
        channels.add(new RelayDevice(this,
                1,
                0,
                1,
                1, 1));
        channels.add(new RelayDevice(this,
                2,
                0,
                2,
                2, 2));
        channels.add(new RelayDevice(this,
                3,
                0,
                3,
                3, 3));
        channels.add(new ChannelRelay(this,
                0,
                1,
                4,
                0, 4));
        channels.add(new ChannelRelay(this,
                1,
                2,
                5,
                -1, 5));
        channels.add(new ChannelRelay(this,
                2,
                3,
                6,
                -1, 6));
        channels.addAll(buildModuleItems());
        return channels;
    }

    @Override
    protected List newGroups() {
        List buttons = new ArrayList();
        GroupChannel ledScan1 =
                new GroupChannel(this,
                        0x10,
                        16, -1);
        buttons.add(ledScan1);
        GroupChannel ledScan2 =
                new GroupChannel(this,
                        0x11,
                        17, -1);
        buttons.add(ledScan2);
        return buttons;
    }

    @Override
    protected List newPresets() {
        List presets = new ArrayList();
        PresetItem preset0 =
                new PresetItem(this,
                        0, -1, -1);
        presets.add(preset0);
        PresetItem preset1 =
                new PresetItem(this,
                        1, -1, -1);
        presets.add(preset1);
        PresetItem preset2 =
                new PresetItem(this,
                        2, -1, -1);
        presets.add(preset2);
        PresetItem preset3 =
                new PresetItem(this,
                        3, -1, -1);
        presets.add(preset3);
        PresetItem preset4 =
                new PresetItem(this,
                        4, -1, -1);
        presets.add(preset4);
        PresetItem preset7 =
                new PresetItem(this,
                        7, -1, -1);
        presets.add(preset7);
        PresetItem preset8 =
                new PresetItem(this,
                        8, -1, -1);
        presets.add(preset8);
        PresetItem preset9 =
                new PresetItem(this,
                        9, -1, -1);
        presets.add(preset9);
        return presets;
    }

    /**
     * Keys are the array indexes, so config bit flag i becomes key i.
     */
    private SparseBooleanArray toSparseBooleanArray(boolean[] b) {
        SparseBooleanArray array = new SparseBooleanArray();
        for (int i = 0; i < b.length; i++) {
            array.put(i, b[i]);
        }
        return array;
    }

    /**
     * Applies updates in this order: panel model from byte 10, command code, silent state, the
     * cached show state and flags, the LED scan state, and last the bit flags, which go through
     * dispatchUpdate to the superclass as 10303. A cleared on flag reports the scan as stopped,
     * while a set one leaves ledScanActive unchanged. The silent argument reaches every update, so
     * a caller can refresh the state without telling listeners.
     */
    void applyConfig(ConfigCharacteristic config, boolean silent) {
        Logger.infoIfAllowed("DefaultDevice", "updateConfigInternal(., " + silent + ")");
        dispatchUpdate(10300, Integer.valueOf(config.getExtraValue()), silent);
        commandCode = config.getCommandId();
        dispatchUpdate(10301, config.getSilentState(), silent);
        showState = config.getShowState();
        highlighted = config.isFlagSixteen();
        ledEnabled = config.isFlagThirtyTwo();
        flagOneTwentyEight = config.isFlagOneTwentyEight();
        // The module clears bit 7 of byte 0 when the LED scan it was asked for has ended.
        if (!config.isFlagOn()) dispatchUpdate(10302, Boolean.FALSE, silent);
        dispatchUpdate(10303,
                this.toSparseBooleanArray(config.getBitFlags()),
                silent);
    }

    @Override
    protected void dispatchUpdate(int what, Object object, boolean silent) {
        // Only codes 10300, 10301, 10302 and 10305 are handled here; 10303 and all other codes go
        // to the superclass unchanged.
        switch (what) {
            case 10300:
                updatePanelModel((Integer) object, silent);
                break;
            case 10301:
                updateSilentMode((SilentModeState) object, silent);
                break;
            case 10302:
                applyLedScanState((Boolean) object, silent);
                break;
            case 10305:
                apply485Config((Module485Channel[]) object, silent);
                break;
            default:
                super.dispatchUpdate(what, object, silent);
                break;
        }
    }

    private void updateSilentMode(SilentModeState mode, boolean silent) {
        Logger.infoIfAllowed("DefaultDevice", "updateSilentModeInternal(" + mode + ", "
                + silent + ")");
        // state is compared by reference, so the same enum constant counts as no change and brings
        // no listener call.
        if (state != mode) {
            state = mode;
            if (!silent) notifyListener(10301, mode);
        } else {
            Logger.infoIfAllowed("DefaultDevice", "no change, do nothing");
        }
    }

    /**
     * Replaces the module array that buildModuleItems lays out; there is no change check, so
     * listeners are told on every call that is not silent.
     */
    private void apply485Config(Module485Channel[] models, boolean silent) {
        Logger.infoIfAllowed("DefaultDevice", "update485ModuleConfigInternal(., " + silent
                + ")");
        modules = models;
        if (!silent) notifyListener(10305, models);
    }

    private void updatePanelModel(int count, boolean silent) {
        Logger.infoIfAllowed("DefaultDevice", "updatePanelModelInternal(" + count + ", "
                + silent + ")");
        // When the debug_panel_model resource is true, every incoming count is replaced by 0
        // before the comparison.
        if (context.getResources().getBoolean(R.bool.debug_panel_model)) {
            count = 0;
        }
        if (panelModel != count) {
            panelModel = count;
            if (!silent) notifyListener(10300, count);
        } else {
            Logger.infoIfAllowed("DefaultDevice", "no change, do nothing");
        }
    }

    private void applyLedScanState(boolean state, boolean silent) {
        Logger.infoIfAllowed("DefaultDevice", "updateLedScanStateInternal(" + state + ", "
                + silent + ")");
        if (ledScanActive != state) {
            ledScanActive = state;
            if (!silent) notifyListener(10302, state);
        } else {
            Logger.infoIfAllowed("DefaultDevice", "no change, do nothing");
        }
    }

    @Override
    protected TaskRunner createConnectingRunner() {
        // Runners are created on first request and reused afterwards, so all callers share one
        // instance for each connection phase.
        if (connectingRunner == null) connectingRunner = new ConnectionHandler(this, this);
        return connectingRunner;
    }

    @Override
    protected TaskRunner createConnectedRunner() {
        if (connectedRunner == null) connectedRunner = new DeviceMessageHandler(this, this);
        return connectedRunner;
    }

    @Override
    protected TaskRunner createDisconnectingRunner() {
        if (disconnectHandler == null) disconnectHandler = new DisconnectHandler(this, this);
        return disconnectHandler;
    }

    /**
     * Returns a fixed string rather than the name given to the constructor.
     */
    @Override
    public String getName() {
        return "DefaultDevice";
    }
}
