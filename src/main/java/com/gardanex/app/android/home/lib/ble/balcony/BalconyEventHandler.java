/*
 * Handles messages for a connected balcony module on top of the generic connected-task handler.
 * Characteristic data in message 1012 is pushed into the module's state when it belongs to the
 * config characteristic. A state-change request in message 1302 is queued as a
 * ChangeShowStateTask. When that task completes, the controller's new visibility is dispatched as
 * event 10303. When it fails, the module listener is told before the parent handles the error.
 */
package com.gardanex.app.android.home.lib.ble.balcony;

import android.os.Message;
import android.util.SparseBooleanArray;

import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.velraria.sdk.ble.profile.gatt.CharacteristicValue;
import com.ixreno.state.BleHost;
import com.ixreno.state.device.ConnectedTaskHandler;
import com.a.a.util.state.KeyValueStore;
import com.gardanex.app.android.home.lib.StateChangeEvent;

public class BalconyEventHandler extends ConnectedTaskHandler {

    final BalconyModule balcony;

    public BalconyEventHandler(BalconyModule balcony, BleHost host) {
        super(balcony, host);
        this.balcony = balcony;
    }

    @Override
    public void onError(int errorId) {
        // Only a failed ChangeShowStateTask reports to the module listener; errors from any other
        // task go straight to the parent.
        if(currentTask instanceof ChangeShowStateTask) {
            balcony.listener.handle(balcony,
                    10001, 20302);
        }
        super.onError(errorId);
    }

    @Override
    public boolean handleMessage(Message msg) {
        KeyValueStore store;
        CharacteristicValue value;
        Characteristic characteristic;

        // The parent gets first look, and only messages it leaves unhandled reach the switch
        // below.
        if (super.handleMessage(msg)) {
            // already handled
            return true;
        }

        switch (msg.what) {
            case 1012:
                store = (KeyValueStore) msg.obj;
                value = (CharacteristicValue) store.get("attachment.gatt.characteristic.data");
                characteristic = balcony.gattClient.findCharacteristic(value);

                // Values for other characteristics fall through to break and return false. Here
                // false is passed as shouldNotify, and in BalconyModule.updatePanelModel that is
                // the value that lets a changed model reach notifyListener.
                if (characteristic instanceof ConfigCharacteristic) {
                    balcony.updateConfigInternal((ConfigCharacteristic) characteristic, false);
                    return true;
                }
                break;
            case 1302:
                store = (KeyValueStore) msg.obj;
                StateChangeEvent switchEvent = (StateChangeEvent) store.get("attachment.object");

                // The event must be set before addTask, because the task reads the event's
                // controller code and visible flag when it builds its write step.
                ChangeShowStateTask changeShowStateTask = new ChangeShowStateTask();
                changeShowStateTask.setEvent(switchEvent);
                addTask(changeShowStateTask);
                return true;
        }

        return false;
    }

    @Override
    public void onComplete() {
        if (currentTask instanceof ChangeShowStateTask) {
            // The array holds one entry: the controller's code maps to its new visible flag. For
            // example, code 2 made visible gives {2: true}.
            SparseBooleanArray array = new SparseBooleanArray();
            array.put(((ChangeShowStateTask) currentTask).getEvent().controller.getCode(), ((ChangeShowStateTask) currentTask).getEvent().visible);
            listener.dispatchUpdate(10303, array, false);
        }


        // The parent's completion step runs after the dispatch, so currentTask above is still the
        // task that just finished.
        super.onComplete();
    }

}
