/*
 * Drives the connecting phase of a BaseBleDevice. enter reports state code 2 and starts the
 * owner's connecting TaskRunner with this state as its listener. processMessage offers each
 * message to that runner first. Messages the runner does not consume are sorted by code into
 * attachment updates, link checks or a move to disconnectingState, often with the state after it
 * preset. A DONE or ERROR result from the runner picks connectedState or disconnectingState.
 */
package com.ixreno.state;

import android.bluetooth.BluetoothGatt;
import android.os.Message;

import com.a.a.a.oad.task.ResultListener;
import com.a.a.a.oad.task.TaskResult;
import com.a.a.a.oad.task.TaskRunner;
import com.a.a.util.Logger;
import com.a.a.util.state.KeyValueStore;

/**
 * Runs the connect tasks from createConnectingRunner and leaves on their result, on a disconnect
 * request or on a lost link.
 */
public class ConnectingState extends BaseState implements ResultListener {
    final BaseBleDevice owner;
    /**
     * Set on each enter; processMessage and exit both use it, so they assume enter has already
     * run.
     */
    private TaskRunner stateController;
    private final String tag;

    protected ConnectingState(BaseBleDevice owner) {
        super(owner);
        this.owner = owner;
        tag = owner.getName() + ".ConnectingState";
    }

    @Override public String toString() {
        return "ConnectingState";
    }

    @Override public void enter() {
        // report the new state code to the listener
        owner.notifyListener(10000, 2);
        stateController = owner.createConnectingRunner();
        // The listener is set before start, so the runner's result comes back to onFinished.
        stateController.setListener(this);
        stateController.start();
    }

    @Override public void dispatchUpdate(int key, Object data, boolean byRequest) {
        owner.dispatchUpdate(key, data, byRequest);
    }

    @Override public void processMessage(Message msg) {
        // A true return means the runner consumed the message, and the switch below is skipped.
        if(stateController.handleMessage(msg)) {
            return;
        }

        switch (msg.what) {
            case 1001: {
                // No target is set here, so disconnecting ends in disconnectedState, the default
                // that DisconnectingState resets to on each exit.
                owner.transitionTo(owner.disconnectingState);
                break;
            }

            case 1005: {
                KeyValueStore store = (KeyValueStore) msg.obj;
                // Passes false here, whereas PausedState and UnavailableState pass true.
                owner.updateAttachment(store, false);
                break;
            }

            case 1006: {
                Boolean available = (Boolean) ((KeyValueStore) msg.obj).get("attachment.ble.state");
                if (!available) {
                    owner.transitionTo(owner.disconnectingState.setTargetState(owner.disconnectedState));
                }
                break;
            }
            case 1008: {
                KeyValueStore store = (KeyValueStore) msg.obj;
                int status = (Integer) store.get("attachment.gatt.status");
                int newState = (Integer) store.get("attachment.gatt.state");
                // Any non-success status takes this path, whatever the new state;
                // sendInternal(20000, true) is posted before the transition.
                if(status != BluetoothGatt.GATT_SUCCESS) {
                    owner.sendInternal(20000, true);
                    owner.transitionTo(owner.disconnectingState);
                    break;
                }

                if(newState == BluetoothGatt.STATE_CONNECTED) {
                    Logger.warn(owner.getName(), "why receive BluetoothGatt.STATE_CONNECTED ouside ConnectTask");
                    break;
                }

                // New states other than connected and disconnected are ignored.
                if(newState == BluetoothGatt.STATE_DISCONNECTED) {
                    owner.sendInternal(20000, true);
                    owner.transitionTo(owner.disconnectingState);
                }
                break;
            }

            case 1003: {
                // Disconnecting ends in pausedState with connectingState as its target, so a later
                // 1002 in PausedState starts connecting again.
                owner.transitionTo(owner.disconnectingState.setTargetState(owner.pausedState.setTarget(owner.connectingState)));
                break;
            }

            case 1004: {
                // With destroyedState as the target, DisconnectingState.enter also passes a 1004
                // message to its runner.
                owner.transitionTo(owner.disconnectingState.setTargetState(owner.destroyedState));
                break;
            }
        }
    }

    @Override public void onFinished(TaskResult result) {
        Logger.infoIfAllowed(tag, "onPredefinedTasksOver("+result+")");
        // Only DONE and ERROR change state; any other result leaves this state running.
        switch (result) {
            case DONE: {
                owner.transitionTo(owner.connectedState);
                break;
            }

            case ERROR: {
                owner.transitionTo(owner.disconnectingState);
                break;
            }
        }
    }

    @Override public void exit() {
        // Stops the runner so it does no more work once the state has changed.
        stateController.stop();
    }

    @Override public int getStateCode() {
        return 2;
    }
}
