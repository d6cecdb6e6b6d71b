/*
 * Device panel for the second set of standard scenes. It differs from SaveSceneOnePanel only in
 * the adapter and the scene names it offers. The save button is shown on the inherited layout. A
 * press is refused with a toast while the device is all off; otherwise it opens the host's save
 * dialog.
 */
package com.gardanex.app.android.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.a.a.util.ByteUtil;
import com.gardanex.app.android.home.lib.GardanexDevice;

class SaveSceneTwoPanel extends DevicePanel {
    final DeviceFragment host;

	public SaveSceneTwoPanel(DeviceFragment hostFragment, Context context,
			GardanexDevice deviceData) {
		super(hostFragment, context, deviceData);
        host = hostFragment;
	}
	
	@Override
	public View createView(ViewGroup parent) {
		View view = super.createView(parent);
		
		Button saveSceneButton = (Button)view.findViewById(R.id.button_save_scene);
		saveSceneButton.setVisibility(View.VISIBLE);
		saveSceneButton.setOnClickListener(this);
		
		return view;
	}

	@Override
	protected ButtonPagerAdapter createPagerAdapter() {
		// The adapter is built with this panel, so it can read host through it.
		return new SinglePagePagerAdapter(host, host.getChildFragmentManager(), new SaveSceneTwoAdapter(this, context, inflater));
	}
	
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.button_save_scene:
			// When isAllOff() is true, only a toast is shown and no dialog opens.
			if (deviceData.isAllOff()) {
				// 当全灭时不弹出保存对话框
				ByteUtil.showToast(context, R.string.desc_can_not_save_scene_when_all_off);
			} else {
				// Labels in order: meeting, TV, reading, romantic, reserve and full hand.
				host.showSaveSceneDialog(new CharSequence[] { context.getString(R.string.label_scene_meeting),
						context.getString(R.string.label_scene_tv), context.getString(R.string.label_scene_reading),
						context.getString(R.string.label_scene_romantic), context.getString(R.string.label_scene_reserve),
						context.getString(R.string.label_scene_full_hand) });
			}
			break;
		default:
			// Any other view id is handled by DevicePanel.onClick.
			super.onClick(view);
			break;
		}
	}
}
