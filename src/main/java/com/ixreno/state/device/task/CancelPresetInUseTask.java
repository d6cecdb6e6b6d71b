package com.ixreno.state.device.task;

import com.quanenix.sdk.ble.profile.service.control.task.GetChannelValueTask;
import com.a.a.a.oad.task.DelegatingTask;

/**
 * Switches off the first channelCount channels, then reads those channels back and keeps the raw value
 * bytes in payload.
 */
public class CancelPresetInUseTask extends DelegatingTask {

	private int channelCount;

	private byte[] payload;

	@Override
	public void start() {
		// channelCount is also the number of zero bytes written, so setChannelCount must be called before
		// start or an empty array is sent.
		executeTask(new ShutdownAllModulesTask(channelCount), 0);
	}

	@Override
	public void onError(int command) {
		callback.onError(command);
	}

	public byte[] getPayload() {
		return payload;
	}

	@Override
	public void onComplete() {
		switch (step) {
		case 0:
			GetChannelValueTask task = new GetChannelValueTask();
			// Reads back the span that was just written: channelCount 4 reads channels 0 to 3.
			task.setChannelRange(0, channelCount - 1);
			executeTask(task, 1);
			break;
		case 1:
			// payload stays null if either sub-task fails.
			payload = ((GetChannelValueTask) subTask).getResult().getValue();
			callback.onComplete();
			break;
		}
	}

	public void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
	}

	@Override
	protected String getTag() {
		return "CancelPresetInUseTask";
	}


}
