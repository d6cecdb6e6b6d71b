/*
 * State for a live GATT link. On entry it reports state code 3, turns autoConnect on and starts a
 * TaskRunner obtained from the device. The runner sees every message first and returns task
 * results through dispatchUpdate and onFinished. Leaving messages go to DisconnectingState, whose
 * target decides where the device ends up, and exit stops the runner.
 */
package com.ixreno.state;

import android.bluetooth.BluetoothGatt;
import android.os.Message;

import com.a.a.a.oad.task.FirmwareUpdateTask;
import com.a.a.a.oad.task.ResultListener;
import com.a.a.a.oad.task.TaskResult;
import com.a.a.a.oad.task.TaskRunner;
import com.a.a.util.Logger;
import com.a.a.util.state.KeyValueStore;

class ConnectedState extends BaseState implements ResultListener {

	final BaseBleDevice owner;
	private TaskRunner tasks;
	private final String tag;

	ConnectedState(BaseBleDevice d) {
		super(d);
		owner = d;
		tag = owner.getName() + ".ConnectedState";
	}

	@Override
	public void processMessage(Message message) {
		// tasks is assigned in enter, so this relies on the state having been entered before any
		// message arrives.
		if (tasks.handleMessage(message)) {
			return;
		}
		switch (message.what) {
		case 1006:
			if (!(Boolean)((KeyValueStore) message.obj).get("attachment.ble.state")) {
				owner.transitionTo(owner.disconnectingState.setTargetState(owner.disconnectedState));
			}
			break;
		case 1001:
			// Unlike the other exits, no target is set on disconnectingState here.
			owner.transitionTo(owner.disconnectingState);
			break;
		case 1004:
			owner.transitionTo(owner.disconnectingState.setTargetState(owner.destroyedState));
			break;
		case 1003:
			// Goes down through disconnecting to paused, and paused is set to head for connecting
			// next.
			owner.transitionTo(owner.disconnectingState.setTargetState(owner.pausedState.setTarget(owner.connectingState)));
			break;
		case 1017:
			String path = (String) ((KeyValueStore) message.obj).get("attachment.string");
			tasks.addTask(new FirmwareUpdateTask(path));
			break;
		case 1018:
			tasks.removeFirmwareTask();
			break;
		case 1008: {
			KeyValueStore bundle = (KeyValueStore) message.obj;
			int code = (Integer) bundle.get("attachment.gatt.status");
			int newState = (Integer) bundle.get("attachment.gatt.state");
			// A failed status reports error 20001 and clears autoConnect through sendInternal. A
			// clean disconnect reports the same error but keeps autoConnect.
			if (code != BluetoothGatt.GATT_SUCCESS) {
				owner.sendInternal(20001, true);
				owner.transitionTo(owner.disconnectingState);
			} else {
				if (newState == BluetoothGatt.STATE_CONNECTED) {
					Logger.warn(owner.getName(), "why receive BluetoothGatt.STATE_CONNECTED when conntected");
				} else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
					owner.sendInternal(20001, false);
					owner.transitionTo(owner.disconnectingState);
				}
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void enter() {
		owner.notifyListener(10000, 3);
		owner.updateAutoConnect(true, false);
		// A runner is requested from the device on every entry and stopped again in exit.
		tasks = owner.createConnectedRunner();
		tasks.setListener(this);
		tasks.start();
	}

	@Override
	public void exit() {
		tasks.stop();
	}

	@Override
	public int getStateCode() {
		return 3;
	}

	@Override
	public String toString() {
		return "ConnectedState";
	}

	@Override
	public void dispatchUpdate(int code, Object o, boolean silent) {
		owner.dispatchUpdate(code, o, silent);
	}

	@Override
	public void onFinished(TaskResult r) {
		Logger.infoIfAllowed(tag, "onPredefinedTasksOver(" + r + ")");
	}
}
