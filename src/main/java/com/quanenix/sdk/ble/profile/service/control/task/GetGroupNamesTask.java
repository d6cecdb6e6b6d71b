/*
 * Fetches the names of a list of groups in order by chaining GetGroupNameTask sub-tasks. Each
 * reply is stored under the group id it carries before the next index is started. An empty list
 * completes immediately, and any sub-task error ends the run. Indexes must be added as Integer
 * objects before start.
 */
package com.quanenix.sdk.ble.profile.service.control.task;

import android.util.SparseArray;

import com.a.a.a.oad.task.DelegatingTask;

import java.util.ArrayList;
import java.util.List;

public class GetGroupNamesTask extends DelegatingTask {
	private int groupPosition;

	private List groupIndexes = new ArrayList();
	private SparseArray groupNames = new SparseArray();

	@Override
	public void start() {
		if (groupIndexes.size() == 0) {
			callback.onComplete();
		} else {
			final GetGroupNameTask getGroupName = new GetGroupNameTask();

			getGroupName.setGroupIndex(((Integer) groupIndexes.get(groupPosition++)).intValue());
			executeTask(getGroupName, 0);
		}
	}

	@Override
	public void onError(int errorCode) {
		callback.onError(errorCode);
	}

	public void addGroupIndexes(final List indexes) {
		groupIndexes.addAll(indexes);
	}

	@Override
	public void onComplete() {
		// If an id is requested twice, the later name replaces the earlier one.
		groupNames.put(((GetGroupNameTask) subTask).getResponse().getGroupId(),
				((GetGroupNameTask) subTask).getResponse().getName());

		if (groupPosition < groupIndexes.size()) {
			start();
		} else {
			callback.onComplete();
		}
	}

	@Override
	protected String getTag() {
		return "GetGroupNamesTask";
	}

	public SparseArray getGroupNames() {
		return groupNames;
	}
}
