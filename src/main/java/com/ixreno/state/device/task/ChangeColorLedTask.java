/*
 * Writes one channel value taken from a ColorLedUpdate and stores the reply in a single step.
 * start runs the SetChannelValueTask. onComplete copies its result into response before telling
 * the caller.
 */
package com.ixreno.state.device.task;

import com.smart.ble.core.gatt.service.control.ChannelValueCharacteristic;
import com.quanenix.sdk.ble.profile.service.control.task.SetChannelValueTask;
import com.a.a.a.oad.task.DelegatingTask;
import com.ixreno.state.device.ColorLedUpdate;

public class ChangeColorLedTask extends DelegatingTask {

	private ColorLedUpdate source;

	private ChannelValueCharacteristic response;

	public ChangeColorLedTask(ColorLedUpdate source) {
		this.source = source;
	}

	@Override
	public void start() {
		SetChannelValueTask task = new SetChannelValueTask();
		// The channel index and value bytes both come from the update given to the constructor.
		task.setValue(source.getIndex(), source.toBytes());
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
		// response is set before the callback fires, so the caller can read getResponse inside it.
		callback.onComplete();
	}

	@Override
	protected String getTag() {
		return "ChangeColorLedTask";
	}

	public ChannelValueCharacteristic getResponse() {
		return response;
	}


}
