/*
 * Shows a device's setting menu and opens a sub-screen for each row. The menu is a list of string
 * ids: the constructor adds rename, change password, LED group for panel models 0 to 2, and hide
 * module. onCreateView then appends the LED rows through addLedSettingItem, because that step
 * needs the attached activity. A tap dispatches on the row's id; most rows push a sub-fragment
 * onto the back stack, while the scan row goes through a confirm dialog whose result returns to
 * onActivityResult with request code 0. Device callbacks for this device either close the screen
 * or redraw the list.
 */
package com.gardanex.app.android.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixreno.state.device.Channel;
import com.ixreno.state.device.Module;
import com.a.a.util.ByteUtil;
import com.gardanex.app.android.home.lib.GardanexDevice;
import com.gardanex.app.android.home.lib.ble.config.DefaultDevice;

import java.util.ArrayList;
import java.util.Iterator;

public class DeviceSettingFragment extends BaseDeviceFragment implements View.OnClickListener, AdapterView.OnItemClickListener, DeviceListener
{
    /**
     * Holds Integer string resource ids in display order. DeviceSettingAdapter reads it directly,
     * and onItemClick switches on the same ids. Example for panel model 1 with a ready activity:
     * rename, change password, LED group, hide module, scan LED, LED setting.
     */
    final ArrayList settingItems = new ArrayList();

    /**
     * Compared by reference in onDeviceUpdated to pick out this device's callbacks.
     */
    GardanexDevice device;

    private DeviceSettingAdapter adapter;

    public DeviceSettingFragment(GardanexDevice device)
    {
        this.device = device;

        // The device must be non-null here because buildSettingItems reads its panel model
        // straight away.
        buildSettingItems();

    }

    private void addLedSettingItem()
    {
        // Preset mode 3 never gets the LED rows. Other modes get the scan row, and the LED setting
        // row only when the activity reports ready.
        switch(device.getPanelModel()) {
            case 3 :
                break;

            default:
                settingItems.add(R.string.label_scan_led);
                // getActivity() must return an ActivityMain, or this cast throws ClassCastException.
                if(((ActivityMain)getActivity()).isReady()) {
                    settingItems.add(R.string.label_led_setting);
                }
                break;
        }
    }

    private void showLedGroupFragment()
    {
        // Each sub-screen is added over the container without hiding this one and is put on the
        // back stack, so Back or popBackStack returns to this menu.
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        ft.add(R.id.container, new LedGroupFragment(device), "FragmentDeviceLedGroup");

        ft.addToBackStack(null);
        ft.commit();
    }

    private void showChangePasswordFragment()
    {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        ft.add(R.id.container, new ChangePasswordFragment(device), "FragmentDeviceChangePassword");

        ft.addToBackStack(null);
        ft.commit();
    }

    private void showRenameFragment()
    {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        ft.add(R.id.container, new RenameFragment(device), "FragmentDeviceRename");

        ft.addToBackStack(null);
        ft.commit();
    }

    private void showHideModuleFragment()
    {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        ft.add(R.id.container, new HideModuleFragment(device), "FragmentDeviceHideModule");

        ft.addToBackStack(null);
        ft.commit();
    }

    private void showLedSettingFragment()
    {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        ft.add(R.id.container, new LedSettingFragment(device), "FragmentDeviceLedSetting");

        ft.addToBackStack(null);
        ft.commit();
    }

    private void buildSettingItems()
    {
        // Cleared first. The constructor is its only caller, so the LED rows that onCreateView
        // adds always come after these.
        settingItems.clear();
        settingItems.add(R.string.label_rename);
        settingItems.add(R.string.label_change_password);

        switch(device.getPanelModel()) {
            case 0 :
            case 1 :
            case 2 :
                settingItems.add(R.string.label_led_group);
                break;

            default:
                break;
        }

        settingItems.add(R.string.label_hide_module);
    }

    private void showConfirmDialog(int messageId)
    {
        ConfirmDialog dlg = new ConfirmDialog();
        // The 0 here is the same request code that case 0 of onActivityResult handles, so
        // change both together.
        dlg.setTargetFragment(this, 0);

        Bundle args = new Bundle();
        // The title is passed as null explicitly. The message is resolved from messageId at this
        // point, so the fragment must already be attached.
        args.putString("title", null);
        args.putString("content", getString(messageId));

        dlg.setArguments(args);

        dlg.show(getFragmentManager(), "DialogConfirm");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View contents = inflater.inflate(R.layout.fragment_device_setting, container, false);

        TextView backButton = (TextView)contents.findViewById(R.id.button_back);
        backButton.setOnClickListener(this);

        ListView listView = (ListView)contents.findViewById(R.id.list_device_setting);

        // This runs here and not in the constructor because it calls getActivity(), which is
        // available once onCreateView runs.
        addLedSettingItem();

        adapter = new DeviceSettingAdapter(this, getActivity());

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        return contents;
    }

    @Override
    protected String getFragmentTag()
    {
        return "FragmentDeviceSetting";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch(requestCode) {
            case 0:
                // The LED scan is requested only on RESULT_OK while isLedScanActive() is false. The
                // device must be a DefaultDevice, or the cast throws.
                if(resultCode == Activity.RESULT_OK && !((DefaultDevice)device).isLedScanActive()) {
                    ((DefaultDevice)device).requestLedScanState();
                }
                break;
        }
    }

    @Override
    public void onDeviceAdded(GardanexDevice device)
    {
    }

    @Override
    public void onDeviceUpdated(GardanexDevice device, int type, Object state)
    {
        // Reference comparison, so callbacks for any other device are ignored.
        if(device == this.device) {

            switch (type) {
                case 10000:
                    // Under type 10000, state 5 closes this menu by popping the back stack, as
                    // type 10300 does.
                    if (((Integer) state).intValue() == 5) {
                        getFragmentManager().popBackStack();
                    }

                    break;

                case 10001:

                    switch ((Integer) state) {
                        case 20301:
                            // Only state 20301 shows the failure toast. Other states under type
                            // 10001 are ignored.
                            ByteUtil.showToast(getActivity(), R.string.error_operation_fail);

                        	break;
                    }

                    break;

                case 10300:

                	getFragmentManager().popBackStack();
                	break;

                case 10302:

                    // Redraws so that the adapter re-reads isLedScanActive() and the device's
                    // channels. Type 10305 does the same.
                    adapter.notifyDataSetChanged();
                    break;

                case 10305:

                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onDeviceDeleted(GardanexDevice device)
    {
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId()) {
            case R.id.button_back:
                getFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // Unboxes the row's id. The rows are exactly the ids added by buildSettingItems and
        // addLedSettingItem.
        switch((Integer)settingItems.get(position)) {
            case R.string.label_rename :
                showRenameFragment();
                break;

            case R.string.label_change_password :
                showChangePasswordFragment();
                break;

            case R.string.label_scan_led :
                // A scan is offered only while isLedScanActive() is false. Otherwise the adapter shows
                // the scanning label and a tap does nothing.
                if(!((DefaultDevice)device).isLedScanActive()) {
                    showConfirmDialog(R.string.desc_confirm_start_led_scan);
                }
				break;

            case R.string.label_led_group:
            	// Repeats the adapter's Module search, so a greyed LED group row opens nothing
            	// when tapped.
            	boolean showIt = false;
                // don't show it if no modules
                for (Iterator iterator = device.getChannels().iterator(); iterator.hasNext(); ) {
                    Channel channelState = (Channel)iterator.next();
                    if (channelState instanceof Module) {
                    	showIt = true;
                    	break;
                    }
                }

            	if (showIt) {
            		showLedGroupFragment();
            	}
                break;

            case R.string.label_hide_module:
                showHideModuleFragment();
                break;

            case R.string.label_led_setting:
                showLedSettingFragment();
                break;
        }
    }
}
