/*
 * Saves a group update to the device as a chain of sub-tasks. If a preset is set, start first
 * saves it as step 0; otherwise start runs the step 0 branch directly. Step 0 writes the group
 * bytes. Step 1 keeps that reply in groupValueResult, then either finishes or switches the active
 * member off, and the reply to that switch-off becomes response in step 2. setUpdate must be
 * called before start.
 */
package com.ixreno.state.device.task;

import com.smart.ble.core.gatt.service.control.ChannelValueCharacteristic;
import com.smart.ble.core.gatt.service.control.GroupValueCharacteristic;
import com.quanenix.sdk.ble.profile.service.control.task.SavePresetValueTask;
import com.quanenix.sdk.ble.profile.service.control.task.SetChannelValueTask;
import com.quanenix.sdk.ble.profile.service.control.task.WriteGroupValueTask;
import com.a.a.a.oad.task.DelegatingTask;
import com.ixreno.state.device.AbstractRelay;
import com.ixreno.state.device.Channel;
import com.ixreno.state.device.GroupUpdate;
import com.ixreno.state.device.Presettable;
import com.ixreno.state.device.RelayToggle;

/**
 * Optionally saves the preset, then writes the group bytes, then switches the member
 * relay off if it is on.
 */
public class SaveGroupValueTask extends DelegatingTask {

	private GroupUpdate update;

	private Presettable preset;

	private Channel member;

	private int channelCount;

	private GroupValueCharacteristic groupValueResult;

	private ChannelValueCharacteristic response;

	@Override
	public void start() {
		if (preset != null) {
			executeTask(new SavePresetValueTask(preset.getCode(), channelCount), 0);
		} else {
			// no preset to save: continue directly with the group value write
			step = 0;
			// Calling onComplete here runs case 0 synchronously inside start, so the group write
			// begins before start returns.
			onComplete();
		}
	}

	@Override
	public void onError(int command) {
		callback.onError(command);
	}

	public void setUpdate(GroupUpdate data, int channelCount) {
		this.update = data;
		this.preset = data.preset;
		this.member = data.member;
		this.channelCount = channelCount;
	}

	@Override
	public void onComplete() {
		switch (step) {
		case 0:
			WriteGroupValueTask task = new WriteGroupValueTask();
			task.setIndexAndData(update.getIndex(), update.toBytes());
			executeTask(task, 1);
			break;
		case 1:
			groupValueResult = ((WriteGroupValueTask) subTask)
					.getResponse();

			// With no member, or an inactive one, the task ends here and response stays null; only
			// groupValueResult is set.
			if (member == null || !member.isActive()) {
				callback.onComplete();
				break;
			}

			SetChannelValueTask relayOffTask = new SetChannelValueTask();

			// Only relay members can be switched off; any other Channel type throws a
			// RuntimeException from inside onComplete.
			if (member instanceof AbstractRelay) {
				// createOffRequest supplies the relay's channel index and the bytes that turn it
				// off.
				RelayToggle data = ((AbstractRelay) member)
						.createOffRequest();

				relayOffTask.setValue(data.getIndex(),
						data.toBytes());

			} else {
				throw new RuntimeException("unsupported module " + member);
			}

			executeTask(relayOffTask, 2);
			break;
		case 2:
			SetChannelValueTask finishedTask = (SetChannelValueTask) subTask;
			response = finishedTask.getResult();
			callback.onComplete();
			break;
		}
	}

	public ChannelValueCharacteristic getResponse() {
		return response;
	}

	public GroupValueCharacteristic getGroupValueResult() {
		return groupValueResult;
	}

	@Override
	protected String getTag() {
		return "SaveGroupValueTask";
	}


}
