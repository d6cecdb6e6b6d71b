/*
 * Writes a new preset name and keeps the device's name response. setPreset must be called before
 * start, because start reads preset.target and preset.name; with no preset set, start throws a
 * NullPointerException. onComplete takes the response from the finished WritePresetNameTask, then
 * notifies the caller.
 */
package com.ixreno.state.device.task;

import com.smart.ble.core.gatt.service.control.PresetNameCharacteristic;
import com.quanenix.sdk.ble.profile.service.control.task.WritePresetNameTask;
import com.a.a.a.oad.task.DelegatingTask;
import com.ixreno.state.device.AbstractPreset;
import com.ixreno.state.device.PresetNameUpdate;

public class RenamePresetTask extends DelegatingTask {

	private PresetNameUpdate preset;

	private PresetNameCharacteristic response;

	@Override
	public void start() {
		WritePresetNameTask task = new WritePresetNameTask();
		// The cast requires target to be an AbstractPreset, otherwise a ClassCastException is
		// thrown.
		task.configure(((AbstractPreset) preset.target).getNameIndex(),
				preset.name);
		executeTask(task, 0);
	}

	@Override
	public void onError(int command) {
		callback.onError(command);
	}

	public void setPreset(PresetNameUpdate data) {
		this.preset = data;
	}

	@Override
	public void onComplete() {
		WritePresetNameTask task = (WritePresetNameTask) subTask;
		response = task.getResponse();
		callback.onComplete();
	}

	@Override
	protected String getTag() {
		return "RenamePresetTask";
	}

	public PresetNameCharacteristic getResponse() {
		return response;
	}


}
