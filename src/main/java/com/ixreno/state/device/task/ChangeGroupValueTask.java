/*
 * Sets a group's value and reads back the channels. start issues a WriteGroupValueTask as step 2.
 * Its completion starts the channel read as step 3, whose result becomes response before the
 * caller is notified. setConfig has to run first, because both sub-tasks read config and
 * channelCount.
 */
package com.ixreno.state.device.task;

import com.smart.ble.core.gatt.service.control.ChannelValueCharacteristic;
import com.quanenix.sdk.ble.profile.service.control.task.GetChannelValueTask;
import com.quanenix.sdk.ble.profile.service.control.task.GetGroupValueTask;
import com.quanenix.sdk.ble.profile.service.control.task.WriteGroupValueTask;
import com.a.a.a.oad.task.DelegatingTask;
import com.ixreno.state.device.PendingUpdate;

/**
 * Writes config.index as the target group's value, then reads back channels 0 to channelCount-1 as
 * the response.
 */
public class ChangeGroupValueTask extends DelegatingTask {

	private PendingUpdate config;

	private int channelCount;

	private ChannelValueCharacteristic response;

	private void sendRangeCommand(int step) {
		GetChannelValueTask task = new GetChannelValueTask();
		// channelCount 3 reads channels 0 to 2.
		task.setChannelRange(0, channelCount - 1);
		executeTask(task, step);
	}

	private void sendOnOffCommand() {
		GetGroupValueTask task = new GetGroupValueTask();
		task.setGroupIndex(config.target.getCode());
		executeTask(task, 1);
	}

	private void sendValueCommand() {
		WriteGroupValueTask task = new WriteGroupValueTask();
		// The group is addressed by the target's code, and config.index is written as the value as
		// it stands.
		task.setIndexAndValue(config.target.getCode(), config.index);
		executeTask(task, 2);
	}

	@Override
	public void start() {
		sendValueCommand();
	}

	@Override
	public void onError(int command) {
		callback.onError(command);
	}

	public void setConfig(PendingUpdate config, int channelCount) {
		this.config = config;
		this.channelCount = channelCount;
	}

	@Override
	public void onComplete() {
		switch (step) {
		case 0:
			sendOnOffCommand();
			break;
		case 1:
			sendValueCommand();
			break;
		case 2:
			sendRangeCommand(3);
			break;
		case 3:
			GetChannelValueTask task = (GetChannelValueTask) subTask;
			// response is the channel read, not the reply to the group write.
			response = task.getResult();
			callback.onComplete();
			break;
		}
	}

	@Override
	protected String getTag() {
		return "ChangeGroupValueTask";
	}

	public ChannelValueCharacteristic getResponse() {
		return response;
	}


}
