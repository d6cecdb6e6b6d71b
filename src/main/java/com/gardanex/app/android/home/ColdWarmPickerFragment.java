/*
 * Binds a cold/warm picker to one ColdWarmLedChannel and keeps it in step with device events for
 * its GardanexDevice. The picker starts from the model's cold and warm values. Each change from
 * the picker is logged and written to the model as a pair through setLedValues, and category 10200
 * events copy the model back into the picker. The shut-down button sets both values to zero in the
 * picker and in the model. Back, category 10300, and state 5 under category 10000 pop the screen,
 * and error 20203 shows a failure toast.
 */
package com.gardanex.app.android.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.a.a.util.Logger;
import com.a.a.util.ByteUtil;
import com.gardanex.app.android.home.lib.GardanexDevice;
import com.gardanex.app.android.home.lib.ColdWarmLedChannel;
import com.gardanex.app.android.home.widget.ColdWarmPicker;
import com.gardanex.app.android.home.widget.OnColdWarmChangedListener;

/**
 * Edits the cold and warm values of one ColdWarmLedChannel for one GardanexDevice.
 */
public class ColdWarmPickerFragment extends BaseDeviceFragment implements
		View.OnClickListener, DeviceListener, OnColdWarmChangedListener {

	private GardanexDevice device;
	private ColdWarmPicker picker;
	private ColdWarmLedChannel model;

	public ColdWarmPickerFragment(GardanexDevice device, ColdWarmLedChannel model) {
		this.device = device;
		this.model = model;
	}

	@Override
	protected String getFragmentTag() {
		return "FragmentColdWarmPicker";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		View v = inflater.inflate(R.layout.fragment_cold_warm_picker,
				container, false);

		TextView backBtn = (TextView) v.findViewById(R.id.button_back);
		backBtn.setOnClickListener(this);
		
		picker = (ColdWarmPicker) v.findViewById(R.id.cold_warm_picker);
		picker.setOnColdWarmChangedListener(this);
		// Here the listener is registered before the picker is seeded from the model, the reverse
		// of the order in ColorPickerFragment.
		picker.setValues(model.getColdValue(), model.getWarmValue());

		Button offBtn = (Button) v.findViewById(R.id.button_shut_down_light);
		offBtn.setOnClickListener(this);

		return v;
	}

	@Override
	public void onDeviceAdded(GardanexDevice device) {

	}

	@Override
	public void onDeviceUpdated(GardanexDevice device, int category, Object value) {
		// The identity check matches the other editors, so events for any other GardanexDevice
		// instance pass through without effect.
		if (this.device == device) {
			switch (category) {
			case 10000:
				int state = (int) value;
				if (state == 5) {
					getFragmentManager().popBackStack();
				}
				break;
			case 10001:
				// Only error 20203 gets a toast here; other ids are ignored by this screen.
				int errorId = (int) value;
				switch (errorId) {
				case 20203:
					ByteUtil.showToast(getActivity(), R.string.error_operation_fail);
					break;

				default:
					break;
				}
				break;
			case 10200:
				picker.setValues(model.getColdValue(), model.getWarmValue());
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_shut_down_light:
			// This finds the widget by the same id in the view returned by onCreateView, instead
			// of reading the picker field.
			ColdWarmPicker picker = (ColdWarmPicker) getView().findViewById(
					R.id.cold_warm_picker);
			picker.setValues(0, 0);
			// Calling the listener method directly with the same 0, 0 pair makes the log entry and
			// setLedValues run just as for a change made by the user.
			onColdWarmChanged(0, 0);
			break;
		case R.id.button_back:
			getFragmentManager().popBackStack();
			break;
		}
	}

	@Override
	public void onColdWarmChanged(int coldValue, int warmValue) {
		Logger.infoIfAllowed("FragmentColdWarmPicker", "onColdWarmChanged("
				+ coldValue + ", " + warmValue + ")");
		// Both values go to the model in one call, so changing either one writes the whole pair.
		model.setLedValues(coldValue, warmValue);
	}
}
