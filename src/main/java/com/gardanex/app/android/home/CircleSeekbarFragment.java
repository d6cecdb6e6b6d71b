/*
 * Shows a one-thumb circular seekbar tied to the level of one ChannelRelay, and reacts to device
 * events for its GardanexDevice. The thumb starts at the model's level when the view is built.
 * Each thumb move writes the new level straight into the model, and category 10200 events copy the
 * model's level back onto the thumb. Category 10300, state 5 under category 10000, and the back
 * button all pop this screen off the back stack. Error 20202 under category 10001 shows a failure
 * toast.
 */
package com.gardanex.app.android.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.a.a.util.ByteUtil;
import com.gardanex.app.android.home.lib.ChannelRelay;
import com.gardanex.app.android.home.lib.GardanexDevice;
import com.gardanex.app.android.home.widget.CircleSeekbar;
import com.gardanex.app.android.home.widget.OnSeekbarChangeListener;

/**
 * Edits one ChannelRelay of one GardanexDevice through a single circular thumb. The thumb and the
 * model are kept in step in both directions.
 */
public class CircleSeekbarFragment extends BaseDeviceFragment implements
		View.OnClickListener, DeviceListener, OnSeekbarChangeListener {

	/**
	 * Assigned in onCreateView and used again by onDeviceUpdated for category 10200.
	 */
	private CircleSeekbar seekbar;
	private GardanexDevice device;
	private ChannelRelay model;

	public CircleSeekbarFragment(GardanexDevice device, ChannelRelay model) {
		this.device = device;
		this.model = model;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_cirle_seekbar, container,
				false);

		TextView backBtn = (TextView)v.findViewById(R.id.button_back);
		backBtn.setOnClickListener(this);
		
		seekbar = (CircleSeekbar) v.findViewById(R.id.seekbar);
		seekbar.setListener(this);
		// Only thumb index 1 is added. onDeviceUpdated refreshes that same index, and
		// onProgressChanged ignores the index it receives.
		seekbar.addThumb(1, model.getLevel());

		return v;
	}

	@Override
	protected String getFragmentTag() {
		return "FragmentCircleSeekbar";
	}

	@Override
	public void onDeviceAdded(GardanexDevice device) {

	}

	@Override
	public void onDeviceUpdated(GardanexDevice device, int category, Object value) {
		// This compares identity, so updates for any other GardanexDevice instance are ignored, even
		// an equal one.
		if (this.device == device) {
			switch (category) {
			case 10000:
				// The Object payload is cast to Integer and unboxed, so this category expects an
				// Integer value; any other type throws.
				int state = (int) value;
				if (state == 5) {
					getFragmentManager().popBackStack();
				}
				break;
			case 10001:
				int errorId = (int) value;
				switch (errorId) {
				case 20202:
					ByteUtil.showToast(getActivity(), R.string.error_operation_fail);
					break;

				default:
					break;
				}
				break;
			case 10200:
				seekbar.setThumbProgress(1, model.getLevel());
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
	public void onThumbSelected(int index) {

	}

	@Override
	public void onProgressChanged(final int index, final int progress) {
		// Any thumb index sets the level, and the raw progress goes to the model unscaled.
		model.setLevel(progress);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_back:
			getFragmentManager().popBackStack();
			break;
		}
	}
}
