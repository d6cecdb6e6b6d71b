/*
 * Lists the parent fragment's devices for deletion. It reads the fragment's devices list directly
 * on every call, so it shows whatever the list holds, and the fragment calls notifyDataSetChanged
 * after each change. Each row view carries its GardanexDevice as its tag, and removal is handed to
 * the fragment's controller.
 */
package com.gardanex.app.android.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardanex.app.android.home.lib.GardanexDevice;

class DeleteDeviceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	final DeleteDeviceFragment fragment;

	public DeleteDeviceAdapter(DeleteDeviceFragment fragment, Activity activity) {
		this.fragment = fragment;
		inflater = LayoutInflater.from(activity);

	}

	/**
	 * The devices list is not changed here; the row disappears once the fragment's onDeviceDeleted
	 * or a refresh drops the device.
	 */
	public void removeDevice(GardanexDevice device) {
		fragment.controller.removeDevice(device);
	}

	@Override
	public int getCount() {
		return fragment.devices.size();
	}

	@Override
	public Object getItem(int position) {
		return fragment.devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = inflater
					.inflate(R.layout.list_item_device_to_delete, parent, false);
		}
		GardanexDevice device = (GardanexDevice) fragment.devices.get(position);
		TextView label = (TextView) v.findViewById(R.id.label_list_item_device);
		label.setText(device.getDeviceName());
		// onItemClick in DeleteDeviceFragment reads this tag to know which device to remove, no
		// matter the position.
		v.setTag(device);
		return v;
	}
}
