/*
 * Looks up one GardanexDevice in the host's device map and builds a panel for it. The panel is
 * chosen by firmware status, device class, hardware revision and panel model, and device events
 * and list clicks are routed to it. The relay, cold/warm and color editors and the settings screen
 * are added into R.id.container on the back stack. The icon, scene, rename and firmware dialogs
 * are kept in fields so they can be dismissed together. The icon, scene and firmware dialogs send
 * their results back through onActivityResult with request codes 1, 0 and 2. Categories that are
 * not handled here go to panel.update.
 */
package com.gardanex.app.android.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixreno.state.device.Channel;
import com.ixreno.state.device.Presettable;
import com.a.a.util.ByteUtil;
import com.gardanex.app.android.home.lib.ChannelRelay;
import com.gardanex.app.android.home.lib.GardanexDevice;
import com.gardanex.app.android.home.lib.ColdWarmLedChannel;
import com.gardanex.app.android.home.lib.ColorLedChannel;
import com.gardanex.app.android.home.lib.ble.balcony.BalconyModule;

import java.util.List;

/**
 * Shows the panel for the one GardanexDevice stored under the "device.address" argument. It opens the
 * editor screens and dialogs and rebuilds the panel on category 10300.
 */
public class DeviceFragment extends BaseDeviceFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, DeviceListener {
	/**
	 * Assigned in onCreateView. onActivityCreated, bindPanel, createPanel and the event handlers
	 * all rely on it being set by then.
	 */
	GardanexDevice device;
	/**
	 * Replaced on every bindPanel; onDeviceUpdated forwards unhandled categories to whichever
	 * panel is current.
	 */
	private PanelCallback panel;
    private IconPickerDialog iconDialog;
    private SaveSceneDialog sceneDialog;
    private RenameDialog renameDialog;
    private FirmwareUpdateDialog firmwareDialog;
	boolean active = true;
	
	public void showIconPicker() {
		iconDialog = new IconPickerDialog();
		// Request code 1 is how onActivityResult recognises the chosen icon.
		iconDialog.setTargetFragment(this, 1);
		iconDialog.show(getFragmentManager(), "DialogIconPicker");
	}

	public void showRenameDialog(RenamableButton button) {
		// Unlike the icon and scene dialogs, this one gets no target fragment or request code; the
		// field lets dismissDialogs close it.
		renameDialog = new RenameDialog(button, device.getMaxNameLength());
		renameDialog.show(getFragmentManager(), "DialogModuleRename");
	}

	public void showSaveSceneDialog(CharSequence[] themeNames) {
		sceneDialog = new SaveSceneDialog();
		Bundle args = new Bundle();
		// The dialog gets the theme names under key_theme_names, and onActivityResult reads the
		// chosen index back under key_theme_index with request code 0.
		args.putCharSequenceArray("key_theme_names", themeNames);
		sceneDialog.setArguments(args);
		sceneDialog.setTargetFragment(this, 0);
		sceneDialog.show(getFragmentManager(), "DialogSaveScene");
	}

	public void showCircleSeekbar(Channel channel) {
		// add, not replace, keeps this panel under the editor, and addToBackStack lets back or
		// popBackStack in the editor return here.
		android.support.v4.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// The cast assumes a ChannelRelay, as the other editors assume their own channel types.
		transaction.add(
				R.id.container,
				new CircleSeekbarFragment(device,
						(ChannelRelay) channel),
				"FragmentCircleSeekbar");
		transaction.addToBackStack(null);
		transaction.commit();
	}

	public void showColdWarmPicker(Channel channel) {
		android.support.v4.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// The cast assumes a ColdWarmLedChannel; any other Channel throws.
		transaction.add(
				R.id.container,
				new ColdWarmPickerFragment(device,
						(ColdWarmLedChannel) channel),
				"FragmentColdWarmPicker");
		transaction.addToBackStack(null);
		transaction.commit();
	}

	public void showColorPicker(Channel channel) {
		android.support.v4.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// The cast assumes a ColorLedChannel; any other Channel throws.
		transaction.add(
				R.id.container,
				new ColorPickerFragment(device,
						(ColorLedChannel) channel),
				"FragmentColorPicker");
		transaction.addToBackStack(null);
		transaction.commit();
	}

	private void openDeviceSettings() {
		android.support.v4.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// The settings screen gets the same device instance, so its identity checks against device
		// events match this fragment's.
		transaction.add(R.id.container,
				new DeviceSettingFragment(device),
				"FragmentDeviceSetting");
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.fragment_device, container, false);
		TextView backBtn = (TextView) view.findViewById(R.id.button_back);
		backBtn.setOnClickListener(this);

		ImageView settingBtn = (ImageView) view
				.findViewById(R.id.button_setting);
		settingBtn.setOnClickListener(this);

		Bundle bundle = getArguments();
		String key = bundle.getString("device.address");
		// The host returned by getActivity() must implement DeviceManager. If no device is stored under the
		// key, device is null and bindPanel throws.
		device = (GardanexDevice) ((DeviceManager) getActivity())
				.getDevices().get(key);

		bindPanel(view, device);

		return view;
	}

	@Override
	protected String getFragmentTag() {
		return "FragmentDevice";
	}

	private void bindPanel(View view, GardanexDevice device) {
		ViewGroup container = (ViewGroup) view
				.findViewById(R.id.container_device_panel);
		// Clearing the container lets bindPanel run again for category 10300 without stacking old
		// panels.
		container.removeAllViews();
		// createPanel reads this.device, not the parameter. Both callers pass that same instance:
		// onCreateView passes this.device, and the 10300 path passes the event device, which has
		// passed the identity check.
		panel = createPanel(this.device);
		View v = panel.createView(container);
		container.addView(v);

		ImageView settingButton = (ImageView) view
				.findViewById(R.id.button_setting);
		// When firmware needs updating, the settings button is hidden whatever the model, matching
		// createPanel's choice of FirmwareUpdatePanel.
		if (device.isFirmwareUpdateRequired()) {
			settingButton.setVisibility(View.GONE);
		} else {
			int stateType = device.getPanelModel();
			settingButton
					.setVisibility(isSettingSupported(stateType) ? View.VISIBLE
							: View.GONE);
		}

	}

	private void dismissDialogs() {
		dismissSceneDialog();
		dismissIconDialog();
		dismissRenameDialog();
		dismissFirmwareDialog();
	}

	private PanelCallback createPanel(GardanexDevice device) {
		// The checks run in order: firmware status, then BalconyModule, then the two known
		// hardware revisions, and any other revision gets UnsupportedDevicePanel. Example: a
		// device that is not a BalconyModule, with revision YSIT-BTLE-W320-HW-1.2 and panel model
		// 4, gets SaveSceneOnePanel, while model 3 on that revision falls to
		// UnsupportedDevicePanel.
		int stateType = device.getPanelModel();
		if (this.device.isFirmwareUpdateRequired()) {
			return new FirmwareUpdatePanel(this, getActivity(), device);
		} else if (this.device instanceof BalconyModule) {
			switch (stateType) {
			case 3:
				return new ColorDevicePanel(this, getActivity(), device);
			// Model 255 maps to NotReadyPanel in the BalconyModule branch and in both revision
			// branches.
			case 255:
				return new NotReadyPanel(this, getActivity(), device);
			default:
				return new UnsupportedDevicePanel(this, getActivity(), device);
			}
		} else if ("YSIT-BTLE-W320-HW-1.1".equals(this.device.getHardwareRevision())) {
			//v1.1
			switch (stateType) {
			case 0:
				return new FanDevicePanel(this, getActivity(), device);
			case 1:
				return new ScreenDevicePanel(this, getActivity(), device);
			case 2:
				return new SwitchDevicePanel(this, getActivity(), device);
			case 4:
				return new SaveSceneOnePanel(this, getActivity(), device);
			case 5:
				return new SaveSceneTwoPanel(this, getActivity(), device);
			case 255:
				return new NotReadyPanel(this, getActivity(), device);
			default: {
				return new UnsupportedDevicePanel(this, getActivity(), device);
			}
			}
		} else if ("YSIT-BTLE-W320-HW-1.2".equals(this.device.getHardwareRevision())) {
			//v1.2
			switch (stateType) {
			// Same mapping as the 1.1 branch. A change to either branch must be copied to the
			// other and to isSettingSupported.
			case 0:
				return new FanDevicePanel(this, getActivity(), device);
			case 1:
				return new ScreenDevicePanel(this, getActivity(), device);
			case 2:
				return new SwitchDevicePanel(this, getActivity(), device);
			case 4:
				return new SaveSceneOnePanel(this, getActivity(), device);
			case 5:
				return new SaveSceneTwoPanel(this, getActivity(), device);
			case 255:
				return new NotReadyPanel(this, getActivity(), device);
			default: {
				return new UnsupportedDevicePanel(this, getActivity(), device);
			}
			}
		} else {
			return new UnsupportedDevicePanel(this, getActivity(), device);
		}
	}

	/**
	 * Mirrors createPanel: settings are offered only for models that get a dedicated panel there,
	 * so 255 and unknown models return false. Example: a BalconyModule returns true for model 3
	 * and false for 255. A 1.1 or 1.2 device returns true for 0, 1, 2, 4 and 5.
	 */
	private boolean isSettingSupported(int stateType) {
		boolean supported = true;
		if (device instanceof BalconyModule) {
			switch (stateType) {
			case 3:
				break;
			default:
				supported = false;
				break;
			}
		} else if ("YSIT-BTLE-W320-HW-1.1".equals(device.getHardwareRevision())){
			//v1.1
			switch (stateType) {
			case 0:
			case 1:
			case 2:
			case 4:
			case 5:
				break;
			default:
				supported = false;
				break;
			}
		} else if ("YSIT-BTLE-W320-HW-1.2".equals(device.getHardwareRevision())) {
			//v1.2
			switch (stateType) {
			case 0:
			case 1:
			case 2:
			case 4:
			case 5:
				break;
			default:
				supported = false;
				break;
			}
		} else {
			supported = false;
		}
		return supported;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				// If the extra is missing, R.drawable.ic_icon_default is used.
				int imageResId = data.getIntExtra("key.icon.res.id",
						R.drawable.ic_icon_default);

				// set icon to view
				ImageView imageView = (ImageView) getView().findViewById(
						R.id.icon_device);
				imageView.setImageResource(imageResId);

				// The resource id is stored as a decimal string under device.icon, so whatever
				// reads it back has to parse it as an int.
				PanelConfig.setConfigValue(getActivity(), this.device,
						"device.icon", imageResId + "");

				dismissIconDialog();
				// After the icon is saved, the controller is told of the change with category
				// 100000000 and a null value.
				controller.updateDevice(device,
						100000000, null);
			}
			break;

		case 0:
			if (resultCode == Activity.RESULT_OK) {
				// The default is -1. Each preset whose code equals the index saves itself; if none
				// matches, nothing is saved.
				int themeIndex = data.getIntExtra(
						"key_theme_index", -1);
				 List<Presettable> presets = device.getPresets();
				for (Presettable preset : presets) {
					 if (preset.getCode()== themeIndex) {
						 preset.savePreset();
					 }
				}
				dismissSceneDialog();
			}
			break;
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				TextView descTxt = (TextView) getView().findViewById(R.id.text);
				// Only the description text changes; the panel itself is not rebuilt here.
				descTxt.setText(R.string.desc_firmware_update_success);
			}
			break;
		}
	}

	@Override
	public void onDeviceAdded(GardanexDevice device) {
	}

	@Override
	public void onDeviceUpdated(GardanexDevice device, int category, Object value) {
		if (this.device == device) {
			switch (category) {
			case 10000:
				int state = (int) value;
				if (state == 5) {
					// Dialogs are dismissed before getFragmentManager().popBackStack() runs. The same is done before a rebind,
					// because RenameDialog holds the module list captured when it opened.
					dismissDialogs();
					getFragmentManager().popBackStack();
				}
				break;
			case 10001:
				int errorId = (int) value;
				switch (errorId) {
				// Only these error ids toast on this screen; the editor fragments toast their own
				// ids while they are listening.
				case 20200:
				case 20201:
				case 20202:
				case 20205:
				case 20208:
				case 20300:
					ByteUtil.showToast(getActivity(), R.string.error_operation_fail);
					break;

				default:
					break;
				}
				break;
			case 10300:
				dismissDialogs();
				// getView() returns the root built in onCreateView, so bindPanel finds the same
				// container and setting button again.
				bindPanel(getView(), device);
				break;
			default:
				// Any category other than 10000, 10001 and 10300, 10200 included, goes to the
				// current panel.
				panel.update(category, value);
				break;
			}
		}
	}

	@Override
	public void onDeviceDeleted(GardanexDevice device) {
	}

@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			getFragmentManager().popBackStack();
			break;
		case R.id.button_setting:
			openDeviceSettings();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		 // Each row's tag must be a ViewCreator, and the click is handled by that object, not by
		 // position.
		 ViewCreator button = (ViewCreator) view.getTag();
		 button.onClick();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		ViewCreator button = (ViewCreator) view.getTag();
		// The ViewCreator's return value decides whether the long click is consumed.
		return button.onLongClick(view);
	}

	private void dismissFirmwareDialog() {
        // Setting the field to null after dismissing makes a second dismissDialogs call do nothing
        // for this dialog.
        if (firmwareDialog != null) {
            firmwareDialog.dismiss();
            firmwareDialog = null;
        }
	}

	private void dismissSceneDialog() {
		if (sceneDialog != null) {
			sceneDialog.dismiss();
			sceneDialog = null;
		}

	}

	private void dismissIconDialog() {
		if (iconDialog != null) {
			iconDialog.dismiss();
			iconDialog = null;
		}
	}

	private void dismissRenameDialog() {
		if (renameDialog != null) {
			renameDialog.dismiss();
			renameDialog = null;
		}
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);

		// This runs after onCreateView has set device. Request code 2 sends a successful update
		// back to onActivityResult, which changes the description text.
		if (device.isFirmwareUpdateRequired()) {
            firmwareDialog = new FirmwareUpdateDialog(device);
			firmwareDialog.setTargetFragment(this, 2);
			firmwareDialog.show(getFragmentManager(), "DialogFirmwareUpdate");
		}
	}

}
