/*
 * Switches a group on or off, then reads the channel values back. start sends the group write as
 * step 3. When that completes, onComplete sends a GetChannelValueTask as step 4, and the step 4
 * completion stores that read as response and notifies the caller. The step number passed to
 * executeTask is what onComplete switches on next, so those numbers fix the order of sub-tasks.
 */
package com.ixreno.state.device.task;

import com.smart.ble.core.gatt.service.control.ChannelValueCharacteristic;
import com.quanenix.sdk.ble.profile.service.control.task.GetChannelValueTask;
import com.quanenix.sdk.ble.profile.service.control.task.GetGroupValueTask;
import com.quanenix.sdk.ble.profile.service.control.task.GetPresetValueTask;
import com.quanenix.sdk.ble.profile.service.control.task.WriteGroupValueTask;
import com.a.a.a.oad.task.DelegatingTask;
import com.ixreno.state.device.GroupToggle;

/**
 * Writes the group's on/off state, then reads back channels 0 to channelCount-1 and keeps that read
 * as the response.
 */
public class ChangeGroupOnOffTask extends DelegatingTask {

	private GroupToggle config;

	private int channelCount;

	private ChannelValueCharacteristic response;

	private void sendRangeCommand(int step) {
		GetChannelValueTask task = new GetChannelValueTask();
		// channelCount 5 reads channels 0 to 4.
		task.setChannelRange(0, channelCount - 1);
		executeTask(task, step);
	}

	private void sendOnOffCommand() {
		GetGroupValueTask task = new GetGroupValueTask();
		task.setGroupIndex(config.target.getCode());
		executeTask(task, 1);
	}

	private void sendValueCommand() {
		GetPresetValueTask task = new GetPresetValueTask();
		// Asks for the preset's values across channelCount channels.
		task.configure(config.preset.getCode(), channelCount);
		executeTask(task, 2);
	}

	private void sendStateCommand() {
		WriteGroupValueTask task = new WriteGroupValueTask();
		// When enabled, the group gets the preset's code as its value; when disabled it gets 0.
		if (config.enabled) {
			task.updateValue(config.target.getCode(), config.preset.getCode());
		} else {
			task.setIndexAndValue(config.target.getCode(), 0);
		}
		executeTask(task, 3);
	}

	@Override
	public void start() {
		sendStateCommand();
	}

	@Override
	public void onError(int command) {
		callback.onError(command);
	}

	/**
	 * Must be called before start, because every send method reads config and channelCount.
	 */
	public void setConfig(GroupToggle config, int channelCount) {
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
			sendStateCommand();
			break;
		case 3:
			// The read is started only after the write sub-task reports completion.
			sendRangeCommand(4);
			break;
		case 4:
			GetChannelValueTask task = (GetChannelValueTask) subTask;
			// response holds the read-back channel values, not the reply to the group write.
			response = task.getResult();
			callback.onComplete();
			break;
		}
	}

	@Override
	protected String getTag() {
		return "ChangeGroupOnOffTask";
	}

	public ChannelValueCharacteristic getResponse() {
		return response;
	}


}
