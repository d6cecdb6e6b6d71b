/*
 * Screen listing the devices whose state code is 3, each with a firmware update button that opens
 * a FirmwareUpdateDialog for that device. The devices list is shared with UpdateDeviceAdapter:
 * onStart rebuilds it from controller.getDevices(), and onDeviceUpdated adds or removes a device
 * as its state enters or leaves 3, each time followed by notifyDataSetChanged. Taps on the action
 * bar logo go to a HiddenMenuTrigger.
 */
package com.gardanex.app.android.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gardanex.app.android.home.lib.GardanexDevice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UpdateDeviceFragment extends BaseDeviceFragment implements View.OnClickListener {

    /**
     * Package-visible so UpdateDeviceAdapter reads it directly; a raw List holding GardanexDevice
     * entries.
     */
    List devices = new ArrayList();
    private UpdateDeviceAdapter adapter;
    private HiddenMenuTrigger hiddenMenuTrigger = new HiddenMenuTrigger(this);

    private void refreshDevices() {
        // Cleared first so a rebuild never keeps a device that has since left state 3.
        devices.clear();
        Map deviceCache = controller.getDevices();
        Iterator iterator = deviceCache.keySet().iterator();
        // Walks every address key of the controller's map until the iterator runs out and keeps
        // only the devices whose current state code is 3.
        do {
            if (!iterator.hasNext())
                break;
            String deviceAddress = (String) iterator.next();
            GardanexDevice device = (GardanexDevice) deviceCache.get(deviceAddress);
            if (device.getCurrentStateCode() == 3)
                devices.add(device);
        } while (true);
    }

    private void showUpdateDialog(GardanexDevice device) {
        (new FirmwareUpdateDialog(device)).show(getFragmentManager(), "DialogFirmwareUpdate");
    }

    @Override
    protected String getFragmentTag() {
        return "FragmentUpdateDevice";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View result = inflater.inflate(R.layout.fragment_update_device, container, false);
        ((TextView) result.findViewById(R.id.button_back)).setOnClickListener(this);
        View actionBarLogo = result.findViewById(R.id.action_bar_logo);
        // Sound is turned off so the rapid taps counted by HiddenMenuTrigger make no click sound.
        actionBarLogo.setSoundEffectsEnabled(false);
        actionBarLogo.setOnClickListener(this);
        ListView listDevices = (ListView) result.findViewById(R.id.list_devices_to_update);
        adapter = new UpdateDeviceAdapter(this, getActivity());
        listDevices.setAdapter(adapter);
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_update_device:
            {
                // UpdateDeviceAdapter.getView set the tag to the row's device, and it attaches
                // this listener only when an update exists.
                GardanexDevice device = (GardanexDevice) v.getTag();
                showUpdateDialog(device);
                break;
            }
            case R.id.button_back:
            {
                getFragmentManager().popBackStack();
                break;
            }
            case R.id.action_bar_logo:
            {
                hiddenMenuTrigger.registerClick();
                break;
            }
        }
    }

    @Override
    public void onDeviceAdded(GardanexDevice device) {
    }

    @Override
    public void onDeviceUpdated(GardanexDevice device, int property, Object value) {
        // Only property 10000 is handled; its value is cast to Integer and tested against 3, the
        // same test refreshDevices applies to getCurrentStateCode().
        switch (property) {
            case 10000:
                // Only devices in state 3 are listed for update
                switch ((Integer)value) {
                    case 3:
                        // contains uses GardanexDevice.equals, so a listed device is not added
                        // twice and the adapter is notified only when the list actually changes.
                        if (!devices.contains(device)) {
                            devices.add(device);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        if (devices.contains(device)) {
                            devices.remove(device);
                            adapter.notifyDataSetChanged();
                        }
                }
                break;
        }
    }

    @Override
    public void onDeviceDeleted(GardanexDevice device) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilt at each start, so state changes missed while stopped are picked up. After that,
        // onDeviceUpdated keeps the list current.
        refreshDevices();
        adapter.notifyDataSetChanged();
    }

}
