/*
 * Applies a stored preset on the device and then reads back the channel values it produced. start
 * runs a WritePresetValueTask with the APPLY action as step 0. onComplete switches on that step
 * number: after step 0 it starts a GetChannelValueTask as step 1, and after step 1 it keeps that
 * task's result and reports completion. setPreset must be called before start, and any sub-task
 * error goes straight to the caller.
 */
package com.quanenix.sdk.ble.profile.service.control.task;

import com.smart.ble.core.gatt.service.control.ChannelValueCharacteristic;
import com.a.a.a.oad.task.DelegatingTask;

public class ApplyPresetValueTask extends DelegatingTask {
	private int presetIndex;
	private int channelCount;

	private ChannelValueCharacteristic result;

	@Override
	public void start() {
		final WritePresetValueTask apply = new WritePresetValueTask();

		apply.setAction(PresetValueAction.APPLY, presetIndex);
		executeTask(apply, 0);
	}

	@Override
	public void onError(int errorCode) {
		callback.onError(errorCode);
	}

	public void setPreset(final int index, final int numberOfChannels) {
		this.presetIndex = index;
		this.channelCount = numberOfChannels;
	}

	@Override
	public void onComplete() {
		switch (step) {
			case 0: {
                /* update the channel values after applying */
				final GetChannelValueTask getValue = new GetChannelValueTask();

				// The range is inclusive, so a channel count of 20 asks for channels 0..19, which
				// GetChannelValueTask expects as two fragments because the range is wider than 16.
				getValue.setChannelRange(0, channelCount - 1);
				executeTask(getValue, 1);
				break;
			}
			case 1: {
				result = ((GetChannelValueTask) subTask).getResult();

				callback.onComplete();
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected String getTag() {
		return "ApplyPresetValueTask";
	}

	public int getPresetIndex() {
		return presetIndex;
	}

	public ChannelValueCharacteristic getResult() {
		return result;
	}
}
