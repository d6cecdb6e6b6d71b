/*
 * Device state for a peripheral that scans see but that is not connected. On entry it reports
 * state code 1 and arms a 15-second timeout (message 1016), and each scan result re-arms it.
 * Timeout or Bluetooth turning off leads to the disconnected state, and a connect request or
 * auto-connect leads to connecting.
 */
package com.ixreno.state;

import android.os.Message;

import com.a.a.util.state.KeyValueStore;

class AvailableState extends BaseState {

	final BaseBleDevice owner;

	AvailableState(BaseBleDevice d) {
		super(d);
		owner = d;
	}

	@Override
	public void processMessage(Message message) {
		switch (message.what) {
		case 1000:
			owner.transitionTo(owner.connectingState);
			break;
		//scanned
		case 1005:
			owner.updateAttachment((KeyValueStore) message.obj, true);
			// Re-arming here keeps the device available only while scan results arrive less than
			// 15 s apart.
			scheduleTimeout();
			break;
		//ble state has changed
		case 1006:
			if (!(Boolean)((KeyValueStore) message.obj).get("attachment.ble.state")) {
				owner.transitionTo(owner.disconnectedState);
			}
			break;
		//monitor timeout
		case 1016:
			owner.transitionTo(owner.disconnectedState);
			break;
		case 1003:
			owner.transitionTo(owner.pausedState);
			break;
		case 1004:
			owner.transitionTo(owner.destroyedState);
			break;
		}
	}

	@Override
	public void enter() {
		owner.notifyListener(10000, 1);
		scheduleTimeout();
		// Entering with autoConnect set goes straight to connecting. disconnect() and error reports
		// clear the flag to stop this.
		if (owner.autoConnectSupported && owner.autoConnect) {
			owner.transitionTo(owner.connectingState);
		}
	}

	private void scheduleTimeout() {
		// Removing any pending 1016 first leaves at most one timeout queued.
		cancelTimeout();
		owner.handler.sendEmptyMessageDelayed(1016, 15000L);
	}

	private void cancelTimeout() {
		owner.handler.removeMessages(1016);
	}

	@Override
	public void exit() {
		// Dropping the pending 1016 keeps a stale timeout from reaching whatever state comes next.
		cancelTimeout();
	}

	@Override
	public int getStateCode() {
		return 1;
	}

	@Override
	public String toString() {
		return "AvailableState";
	}
}
