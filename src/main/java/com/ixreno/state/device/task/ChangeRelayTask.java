/*
 * Writes a RelayToggle's bytes to its channel in one step and keeps the device's answer. start
 * launches a SetChannelValueTask as step 0. When it finishes, onComplete stores its result and
 * then notifies the caller, so getResponse returns null before completion.
 */
package com.ixreno.state.device.task;

import com.smart.ble.core.gatt.service.control.ChannelValueCharacteristic;
import com.quanenix.sdk.ble.profile.service.control.task.SetChannelValueTask;
import com.a.a.a.oad.task.DelegatingTask;
import com.ixreno.state.device.RelayToggle;

public class ChangeRelayTask extends DelegatingTask {

	private RelayToggle relay;

	private ChannelValueCharacteristic response;

	public ChangeRelayTask(RelayToggle relay) {
		this.relay = relay;
	}

	@Override
	public void start() {
		SetChannelValueTask task = new SetChannelValueTask();
		task.setValue(relay.getIndex(), relay.toBytes());
		executeTask(task, 0);
	}

	@Override
	public void onError(int command) {
		// Errors are passed through unchanged with their command code.
		callback.onError(command);
	}

	@Override
	public void onComplete() {
		SetChannelValueTask task = (SetChannelValueTask) subTask;
		response = task.getResult();
		callback.onComplete();
	}

	@Override
	protected String getTag() {
		return "ChangeRelayTask";
	}

	public ChannelValueCharacteristic getResponse() {
		return response;
	}


}
