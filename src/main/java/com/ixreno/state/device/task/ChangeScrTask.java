/*
 * Sets one channel from a DimmerLevel and records the reply. The only sub-task is a
 * SetChannelValueTask started as step 0. onComplete casts subTask back to it, saves its result,
 * then fires the callback.
 */
package com.ixreno.state.device.task;

import com.smart.ble.core.gatt.service.control.ChannelValueCharacteristic;
import com.quanenix.sdk.ble.profile.service.control.task.SetChannelValueTask;
import com.a.a.a.oad.task.DelegatingTask;
import com.ixreno.state.device.DimmerLevel;

public class ChangeScrTask extends DelegatingTask {

	private DimmerLevel scr;

	private ChannelValueCharacteristic response;

	public ChangeScrTask(DimmerLevel scr) {
		this.scr = scr;
	}

	@Override
	public void start() {
		SetChannelValueTask task = new SetChannelValueTask();
		// The channel index and value bytes both come from the DimmerLevel given to the
		// constructor.
		task.setValue(scr.getIndex(), scr.toBytes());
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
		return "ChangeScrTask";
	}


}
