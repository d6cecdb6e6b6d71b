/*
 * Collects the values of several groups, one GetGroupValueTask at a time, into a SparseArray keyed
 * by the group id each reply carries. start takes the next index and advances the position, and
 * onComplete either starts the next one or finishes. An empty list finishes at once, and the first
 * error aborts the run.
 */
package com.quanenix.sdk.ble.profile.service.control.task;

import android.util.SparseArray;

import com.a.a.a.oad.task.DelegatingTask;

import java.util.ArrayList;
import java.util.List;

public class GetGroupValuesTask extends DelegatingTask {
	private int groupPosition;

	private SparseArray groupValues = new SparseArray();
	private List groupIndexes = new ArrayList();

	@Override
	public void start() {
		if (groupIndexes.size() == 0) {
			callback.onComplete();
		} else {
			final GetGroupValueTask getGroupValue = new GetGroupValueTask();

			getGroupValue.setGroupIndex(((Integer) groupIndexes.get(groupPosition++)).intValue());
			executeTask(getGroupValue, 0);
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
		// Requesting the same id twice leaves only the later values.
		groupValues.put(((GetGroupValueTask) subTask).getResponse().getGroupId(),
				((GetGroupValueTask) subTask).getResponse().getValues());

		if (groupPosition < groupIndexes.size()) {
			start();
		} else {
			callback.onComplete();
		}
	}

	@Override
	protected String getTag() {
		return "GetGroupValuesTask";
	}

	public SparseArray getGroupValues() {
		return groupValues;
	}
}
