/*
 * Writes a zero-filled value array starting at index 0 and keeps the reply. length sets how many
 * zero bytes are sent, so a length of 4 gives a four-byte zero array. A length of 0 sends an empty
 * array, and a negative length makes the allocation throw NegativeArraySizeException.
 */
package com.ixreno.state.device.task;

import com.smart.ble.core.gatt.service.control.ChannelValueCharacteristic;
import com.quanenix.sdk.ble.profile.service.control.task.SetChannelValueTask;
import com.a.a.a.oad.task.DelegatingTask;

public class ShutdownAllModulesTask extends DelegatingTask {

	private int length;

	private ChannelValueCharacteristic response;

	public ShutdownAllModulesTask(int length) {
		this.length = length;
	}

	@Override
	public void start() {
		SetChannelValueTask task = new SetChannelValueTask();
		// all-zero values switch every channel off
		task.setValue(0, new byte[length]);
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
		return "ShutdownAllModulesTask";
	}


}
