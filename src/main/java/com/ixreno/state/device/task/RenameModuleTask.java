/*
 * Writes a new channel name for a module and keeps the device's name response. setModule must be
 * called before start, because start reads module.target and module.name; with no module set,
 * start throws a NullPointerException. onComplete takes the response from the finished
 * WriteChannelNameTask, then notifies the caller.
 */
package com.ixreno.state.device.task;

import com.smart.ble.core.gatt.service.control.ChannelNameCharacteristic;
import com.quanenix.sdk.ble.profile.service.control.task.WriteChannelNameTask;
import com.a.a.a.oad.task.DelegatingTask;
import com.ixreno.state.device.AbstractNamedItem;
import com.ixreno.state.device.NameUpdate;

public class RenameModuleTask extends DelegatingTask {

	private NameUpdate module;

	private ChannelNameCharacteristic response;

	@Override
	public void start() {
		WriteChannelNameTask task = new WriteChannelNameTask();
		// The cast requires target to be an AbstractNamedItem, otherwise a ClassCastException is
		// thrown.
		task.configure(((AbstractNamedItem) module.target).getNameIndex(),
				module.name);
		executeTask(task, 0);
	}

	@Override
	public void onError(int command) {
		callback.onError(command);
	}

	public void setModule(NameUpdate data) {
		this.module = data;
	}

	@Override
	public void onComplete() {
		WriteChannelNameTask task = (WriteChannelNameTask) subTask;
		response = task.getResponse();
		callback.onComplete();
	}

	@Override
	protected String getTag() {
		return "RenameModuleTask";
	}

	public ChannelNameCharacteristic getResponse() {
		return response;
	}


}
