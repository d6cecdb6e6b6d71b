/*
 * Represents one balcony module as a GardanexDevice. It fixes the device name, supplies six relay
 * channels and empty lists for the other collections, and picks BalconyCompatibility as its
 * service table. Its connecting and connected runners are created lazily. Config values arrive
 * through updateConfigInternal, which splits each one into two events: a panel-model event
 * (10300), handled here, and a bit-flag event (10303), passed to the parent's dispatchUpdate.
 */
package com.gardanex.app.android.home.lib.ble.balcony;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Looper;
import android.util.SparseBooleanArray;

import com.velraria.sdk.ble.profile.gatt.ServiceTable;
import com.a.a.a.oad.task.TaskRunner;
import com.a.a.util.Logger;
import com.gardanex.app.android.home.R;
import com.gardanex.app.android.home.lib.RelayDevice;
import com.gardanex.app.android.home.lib.GardanexDevice;

import java.util.ArrayList;
import java.util.List;

public class BalconyModule extends GardanexDevice {

    public BalconyModule(Context context,
                         BluetoothDevice device, int rssi, boolean connectable, Looper handlerLooper) {
        super(context, device, rssi, connectable, handlerLooper);
    }

    public BalconyModule(Context context,
                         String name, String address, Looper handlerLooper) {
        super(context, name, address, handlerLooper);
    }

    /**
     * Index i becomes key i, so {true, false, true} maps to {0: true, 1: false, 2: true}. An empty
     * array gives an empty map.
     */
    private SparseBooleanArray toSparseArray(boolean[] values) {
        SparseBooleanArray array = new SparseBooleanArray();
        for (int i = 0; i < values.length; i++) {
            array.put(i, values[i]);
        }
        return array;
    }

    /*package*/ void updateConfigInternal(ConfigCharacteristic characteristic, boolean shouldNotify) {
        // This is package-private so BalconyEventHandler can call it. The extra value is boxed as
        // an Integer because dispatchUpdate casts it back for event 10300.
        Logger.infoIfAllowed(getName(), "updateConfigInternal(., " + shouldNotify + ")");
        // Int
        dispatchUpdate(10300,
                Integer.valueOf(characteristic.getExtraValue()), shouldNotify);
        // BooleanArray
        dispatchUpdate(10303,
                toSparseArray(characteristic.getBitFlags()), shouldNotify);
    }

    private void updatePanelModel(int model, boolean shouldNotify) {
        final int panelModel;
        Logger.infoIfAllowed(getName(), "updatePanelModelInternal(" + model + ", " + shouldNotify + ")");

        // When the debug_panel_model boolean resource is true, the incoming model is ignored and 3
        // is stored instead.
        if (context.getResources().getBoolean(R.bool.debug_panel_model)) {
            panelModel = 3;
        } else {
            panelModel = model;
        }
        // An unchanged value returns early, so rereading the same config produces no notification.
        if (this.panelModel == panelModel) {
            Logger.infoIfAllowed(getName(), "no change, do nothing");
            return;
        }

        this.panelModel = panelModel;
        // The notification runs only when shouldNotify is false. For example, with 1 stored and 2
        // incoming, false stores 2 and calls notifyListener(10300, 2), while true stores 2
        // silently.
        if (!shouldNotify) {
            notifyListener(10300, this.panelModel);
        }
    }

    @Override
    public String getName() {
        return "Balcony";
    }

    @Override
    protected List newExtraList() {
        return new ArrayList<>();
    }

    @Override
    protected List newPresetList() {
        return new ArrayList<>();
    }

    @Override
    protected List newChannelList() {
        return new ArrayList<>();
    }

    @Override
    protected List newReserveList() {
        return new ArrayList<>();
    }

    /**
     * Builds six RelayDevice entries, one for each index from 0 to 5. Each entry passes its index
     * in the second, fourth and sixth arguments, with 0 and -1 fixed in the third and fifth.
     */
    @Override
    protected List newChannels() {
        List list = new ArrayList<>();
        list.add(new RelayDevice(this, 0, 0, 0, -1, 0));
        list.add(new RelayDevice(this, 1, 0, 1, -1, 1));
        list.add(new RelayDevice(this, 2, 0, 2, -1, 2));
        list.add(new RelayDevice(this, 3, 0, 3, -1, 3));
        list.add(new RelayDevice(this, 4, 0, 4, -1, 4));
        list.add(new RelayDevice(this, 5, 0, 5, -1, 5));
        return list;
    }

    @Override
    protected List newGroups() {
        return new ArrayList<>();
    }

    @Override
    protected List newPresets() {
        return new ArrayList<>();
    }

    /**
     * A new BalconyCompatibility is built on every call; unlike the runners below, nothing is
     * cached here.
     */
    @Override
    protected ServiceTable createServiceTable() {
        return new BalconyCompatibility();
    }

    /**
     * Only event 10300 is intercepted, and its args are unboxed as an Integer, so any other type
     * throws ClassCastException. Every other event, including the 10303 bit flags, goes to the
     * parent.
     */
    @Override
    protected void dispatchUpdate(int event, Object args, boolean shouldNotify) {

        switch (event) {
            case 10300:
                updatePanelModel(((Integer) args), shouldNotify);
                break;
            default:
                super.dispatchUpdate(event, args, shouldNotify);
        }
    }

    /**
     * The runner is built once and reused on later calls. The module is passed twice, as the
     * device and as the BleHost.
     */
    @Override
    protected TaskRunner createConnectingRunner() {
        if (connectingRunner == null) {
            connectingRunner = new BalconyConnectionHandler(this, this);
        }
        return connectingRunner;
    }

    @Override
    protected TaskRunner createConnectedRunner() {
        if (connectedRunner == null) {
            connectedRunner = new BalconyEventHandler(this, this);
        }
        return connectedRunner;
    }
}
