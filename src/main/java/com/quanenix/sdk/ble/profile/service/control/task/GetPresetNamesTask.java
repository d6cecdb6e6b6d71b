/*
 * Reads the names of several presets sequentially through GetPresetNameTask sub-tasks, storing
 * each name under the preset id the reply carries. start consumes the next index, and onComplete
 * loops back to start until the list is exhausted. An empty list completes at once, and a sub-task
 * error ends the run.
 */
package com.quanenix.sdk.ble.profile.service.control.task;

import android.util.SparseArray;

import com.a.a.a.oad.task.DelegatingTask;

import java.util.ArrayList;
import java.util.List;

public class GetPresetNamesTask extends DelegatingTask {
	private int presetPosition;

	private List presetIndexes = new ArrayList();
	private SparseArray presetNames = new SparseArray();

	@Override
	public void start() {
		if (presetIndexes.size() == 0) {
			callback.onComplete();
		} else {
			final GetPresetNameTask getPresetName = new GetPresetNameTask();

			getPresetName.setPresetIndex(((Integer) presetIndexes.get(presetPosition++)).intValue());
			executeTask(getPresetName, 0);
		}
	}

	@Override
	public void onError(int errorCode) {
		callback.onError(errorCode);
	}

	public void addPresetIndexes(final List indexes) {
		presetIndexes.addAll(indexes);
	}

	@Override
	public void onComplete() {
		// A duplicate index overwrites the name stored earlier.
		presetNames.put(((GetPresetNameTask) subTask).getResponse().getPresetId(),
				((GetPresetNameTask) subTask).getResponse().getName());

		if (presetPosition < presetIndexes.size()) {
			start();
		} else {
			callback.onComplete();
		}
	}

	@Override
	protected String getTag() {
		return "GetPresetNamesTask";
	}

	public SparseArray getPresetNames() {
		return presetNames;
	}
}
