/*
 * Shows the devices whose isAdded() is true and removes one through the controller when its row is
 * tapped. onStart rebuilds the shared devices list from the controller's map. Between rebuilds,
 * device events patch the list: state 3 under category 10000 appends a device that is not yet
 * present, and onDeviceDeleted drops it. Each change is followed by notifyDataSetChanged so that
 * DeleteDeviceAdapter, which reads this list directly, redraws.
 */
package com.gardanex.app.android.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardanex.app.android.home.lib.GardanexDevice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeleteDeviceFragment extends BaseDeviceFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * This is a raw list of GardanexDevice entries, read by DeleteDeviceAdapter. After a refresh,
	 * its order follows the key order of the controller's map.
	 */
	List devices = new ArrayList();
	private DeleteDeviceAdapter adapter;

	private void refreshDevices() {
		devices.clear();
		Map devicesMap = controller.getDevices();
		Set keys = devicesMap.keySet();
		Iterator it = keys.iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			GardanexDevice device = (GardanexDevice) devicesMap.get(key);
			// Devices in the map that are not added are skipped, so the list can be shorter than
			// the map.
			if (device.isAdded()) {
				devices.add(device);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		View v = inflater.inflate(R.layout.fragment_delete_device, container,
				false);

		TextView backBtn = (TextView) v.findViewById(R.id.button_back);
		backBtn.setOnClickListener(this);

		ListView list = (ListView) v.findViewById(R.id.list_devices_to_delete);

		adapter = new DeleteDeviceAdapter(this, getActivity());
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);

		return v;

	}

	@Override
	protected String getFragmentTag() {
		return "FragmentDeleteDevice";
	}

	@Override
	public void onDeviceAdded(GardanexDevice device) {
	}

	@Override
	public void onDeviceUpdated(GardanexDevice device, int category, Object value) {
		// Unlike the editors, this handler reacts to any device, not one fixed instance. It
		// ignores every category except 10000 and every state except 3.
		switch (category) {
		case 10000:
			int state = (int) value;
			switch (state) {
			case 3:
				// The contains check prevents duplicates when state 3 arrives again for a device
				// already loaded by onStart or by an earlier event.
				if (!devices.contains(device)) {
					devices.add(device);
					adapter.notifyDataSetChanged();
				}
				break;
			}
			break;
		}
	}

	@Override
	public void onDeviceDeleted(GardanexDevice device) {
		// remove returns false for a device that is not listed, which skips a needless redraw.
		if (devices.remove(device)) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// This runs on every onStart and replaces any incremental changes made while the screen
		// was stopped.
		refreshDevices();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_back:
			getFragmentManager().popBackStack();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The device comes from the row's tag set in DeleteDeviceAdapter.getView, not from the
		// position.
		GardanexDevice device = (GardanexDevice) view.getTag();
		adapter.removeDevice(device);
	}
}
