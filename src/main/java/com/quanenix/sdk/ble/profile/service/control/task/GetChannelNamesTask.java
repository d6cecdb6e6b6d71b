/*
 * Fetches the names of a list of channels one at a time by chaining GetChannelNameTask sub-tasks.
 * start runs the sub-task for the next index and advances the position. onComplete stores the
 * reply and either calls start again or finishes. An empty list completes at once, and the first
 * sub-task error ends the whole run.
 */
package com.quanenix.sdk.ble.profile.service.control.task;

import android.util.SparseArray;

import com.a.a.a.oad.task.DelegatingTask;

import java.util.ArrayList;
import java.util.List;

public class GetChannelNamesTask extends DelegatingTask {
	private int channelPosition;

	/**
	 * Elements must be Integer objects, because start casts them.
	 */
	private List channelIndexes = new ArrayList();
	private SparseArray channelNames = new SparseArray();

	@Override
	public void start() {
		if (channelIndexes.size() == 0) {
			callback.onComplete();
		} else {
			final GetChannelNameTask getChannelName = new GetChannelNameTask();

			getChannelName.setChannelIndex(((Integer) channelIndexes.get(channelPosition++)).intValue());
			executeTask(getChannelName, 0);
		}
	}

	@Override
	public void onError(int errorCode) {
		callback.onError(errorCode);
	}

	public void addChannelIndexes(final List indexes) {
		channelIndexes.addAll(indexes);
	}

	@Override
	public void onComplete() {
		// The key is the channel the device returned, which GetChannelNameTask has already matched
		// to the requested index; a repeated index overwrites its earlier entry.
		channelNames.put(((GetChannelNameTask) subTask).getResponse().getChannel(),
				((GetChannelNameTask) subTask).getResponse().getName());

		if (channelPosition < channelIndexes.size()) {
			start();
		} else {
			callback.onComplete();
		}
	}

	@Override
	protected String getTag() {
		return "GetChannelNamesTask";
	}

	public SparseArray getChannelNames() {
		return channelNames;
	}
}
