/*
 * Lets the user pick which relay and SCR modules of a device are hidden. The grid adapter is built
 * in onCreateView from this fragment's device and activity. A grid tap is forwarded to the tapped
 * item through its view tag. Device events redraw the grid or leave the screen.
 */
package com.gardanex.app.android.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.a.a.util.Logger;
import com.gardanex.app.android.home.lib.GardanexDevice;

/**
 * 配置隐藏的模块
 */
public class HideModuleFragment extends BaseDeviceFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, DeviceListener {
	/**
	 * Package-visible so HideModuleAdapter and HideModuleItem can read the device's channels and
	 * panel model.
	 */
	GardanexDevice device;
	private HideModuleAdapter gridAdapter;

	public HideModuleFragment(GardanexDevice device) {
		this.device = device;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.fragment_hide_module, container, false);

		((TextView) rootView.findViewById(R.id.button_back)).setOnClickListener(this);

		GridView grid = (GridView) rootView.findViewById(R.id.gridview_button);
		// The adapter reads getActivity() and device in its constructor, so it must be built after
		// the fragment is attached.
		gridAdapter = new HideModuleAdapter(this);
		grid.setAdapter(gridAdapter);
		grid.setOnItemClickListener(this);

		return rootView;
	}

	@Override
	protected String getFragmentTag() {
		return "FragmentDeviceHideModule";
	}

	@Override
	public void onDeviceAdded(GardanexDevice deviceData) {

	}

	@Override
	public void onDeviceUpdated(GardanexDevice deviceData, int event, Object data) {
		Logger.infoIfAllowed("FragmentDeviceHideModule", "onDeviceUpdated(., " + event + ", " + data + ")");

		if (this.device != deviceData) {
			return;
		}

		// 按设备事件码处理
		switch (event) {
		case 10000:
			// Event 10000 closes the screen only when data is the Integer 5; data of another type
			// makes the cast throw.
			if ((Integer) data == 5) {
				// 回退
				getFragmentManager().popBackStack();
			}
			break;
		case 10303:
			// This only redraws the existing items; the item list is built once, in the adapter's
			// constructor.
			gridAdapter.notifyDataSetChanged();
			break;
		case 10300:
			// 回退
			getFragmentManager().popBackStack();
			break;
		default:
			break;
		}

	}

	@Override
	public void onDeviceDeleted(GardanexDevice deviceData) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_back:
			// 回退
			getFragmentManager().popBackStack();
			break;
		}

	}

	/**
	 * Relies on HideModuleAdapter.getView having set each cell's tag to its ViewCreator.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((ViewCreator) view.getTag()).onClick();
	}

}
