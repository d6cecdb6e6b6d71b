/*
 * Sends one channel-value write built from a LedState and keeps the device's reply. start queues
 * the write as step 0. onComplete, called when that sub-task finishes, copies its result into
 * response before notifying the caller, so getResponse returns null until then.
 */
package com.ixreno.state.device.task;

import com.smart.ble.core.gatt.service.control.ChannelValueCharacteristic;
import com.quanenix.sdk.ble.profile.service.control.task.SetChannelValueTask;
import com.a.a.a.oad.task.DelegatingTask;
import com.ixreno.state.device.LedState;

public class ChangeColdWarmLedTask extends DelegatingTask {

	private LedState source;

	private ChannelValueCharacteristic response;

	public ChangeColdWarmLedTask(LedState source) {
		this.source = source;
	}

	@Override
	public void start() {
		SetChannelValueTask task = new SetChannelValueTask();
		// getTargetIndex picks the channel and toBytes supplies its value bytes.
		task.setValue(source.getTargetIndex(), source.toBytes());
		executeTask(task, 0);
	}

	@Override
	public void onError(int command) {
		callback.onError(command);
	}

	@Override
	public void onComplete() {
		SetChannelValueTask task = (SetChannelValueTask) subTask;
		response = task.getResult();
		callback.onComplete();
	}

	public ChannelValueCharacteristic getResponse() {
		return response;
	}

	@Override
	protected String getTag() {
		return "ChangeColdWarmLedTask";
	}


}
