/*
 * Binds a color picker to one ColorLedChannel and keeps it in step with device events for its
 * GardanexDevice. The picker starts from the model's color. Each change is logged as its red,
 * green and blue parts and stored with setColor, and category 10200 events copy the model's color
 * back into the picker. The shut-down button forces opaque black into both the picker and the
 * model. Back, category 10300, and state 5 under category 10000 pop the screen, and error 20204
 * shows a failure toast.
 */
package com.gardanex.app.android.home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.a.a.util.Logger;
import com.a.a.util.ByteUtil;
import com.gardanex.app.android.home.lib.GardanexDevice;
import com.gardanex.app.android.home.lib.ColorLedChannel;
import com.gardanex.app.android.home.widget.ColorPicker;
import com.gardanex.app.android.home.widget.OnColorChangedListener;

/**
 * Edits the color of one ColorLedChannel for one GardanexDevice.
 */
public class ColorPickerFragment extends BaseDeviceFragment implements
		View.OnClickListener, DeviceListener, OnColorChangedListener {

	private GardanexDevice device;
	private ColorLedChannel model;
	private ColorPicker colorPicker;

	public ColorPickerFragment(GardanexDevice device, ColorLedChannel model) {
		this.device = device;
		this.model = model;
	}

	@Override
	protected String getFragmentTag() {
		return "FragmentColorPicker";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		View v = inflater
				.inflate(R.layout.fragment_color_picker, container, false);
		colorPicker = (ColorPicker) v.findViewById(R.id.color_picker);
		// The picker is seeded before the listener is registered, the reverse of the order in
		// ColdWarmPickerFragment.
		colorPicker.set(model.getColor());
		colorPicker.setOnColorChangedListener(this);

		TextView backBtn = (TextView) v.findViewById(R.id.button_back);
		backBtn.setOnClickListener(this);

		Button offBtn = (Button) v.findViewById(R.id.button_shut_down_light);
		offBtn.setOnClickListener(this);

		return v;
	}

	@Override
	public void onDeviceAdded(GardanexDevice device) {

	}

	@Override
	public void onDeviceUpdated(GardanexDevice device, int category, Object value) {
		// Only the GardanexDevice instance given to the constructor is handled; equal but distinct
		// instances are ignored.
		if (this.device == device) {
			switch (category) {
			case 10000:
				int state = (int) value;
				if (state == 5) {
					getFragmentManager().popBackStack();
				}
				break;
			case 10001:
				int errorId = (int) value;
				switch (errorId) {
				// 20204 is the only error id this screen toasts; 10200 is the only category that
				// refreshes the picker.
				case 20204:
					ByteUtil.showToast(getActivity(), R.string.error_operation_fail);
					break;

				default:
					break;
				}
				break;
			case 10200:
				colorPicker.set(model.getColor());
				break;
			case 10300:
				getFragmentManager().popBackStack();
				break;
			}
		}
	}

	@Override
	public void onDeviceDeleted(GardanexDevice device) {

	}

	@Override
	public void onColorChanged(int color) {
		// The log shows only the red, green and blue parts, but the full int, alpha included,
		// reaches the model.
		Logger.infoIfAllowed("FragmentColorPicker", "onColorChanged("
				+ Color.red(color) + ", " + Color.green(color) + ", "
				+ Color.blue(color) + ")");
		model.setColor(color);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_shut_down_light:
			ColorPicker picker = (ColorPicker) getView().findViewById(
					R.id.color_picker);
			// Example: Color.argb(255, 0, 0, 0) is 0xFF000000, so red, green and blue are all 0,
			// and the log line reads onColorChanged(0, 0, 0).
			int blackColor = Color.argb(255, 0, 0, 0);
			picker.set(blackColor);
			// Calling the listener method directly makes the log and model.setColor follow the
			// forced black, just as for a user pick.
			onColorChanged(blackColor);
			break;
		case R.id.button_back:
			getFragmentManager().popBackStack();
			break;
		}
	}

}
