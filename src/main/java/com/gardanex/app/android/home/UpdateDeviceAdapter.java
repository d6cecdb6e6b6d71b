/*
 * List adapter over UpdateDeviceFragment's devices list, which it reads live on every call, so the
 * fragment must call notifyDataSetChanged after changing that list. Each row shows the device name
 * and an update button whose tag holds the device. The button is enabled and routed to the
 * fragment's click handler only when FirmwareUpdateHelper reports an update for the device's
 * hardware and software revisions.
 */
package com.gardanex.app.android.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardanex.app.android.home.lib.GardanexDevice;
import com.gardanex.app.android.home.lib.FirmwareUpdateHelper;

class UpdateDeviceAdapter extends BaseAdapter {

    final UpdateDeviceFragment fragment;
    private LayoutInflater inflater;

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
        // The id is just the position, so it does not stay with a device when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so both branches below set the enabled state, background, listener
        // and text; leaving one out would carry a previous device's state into this row.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_item_device_to_update, parent, false);
        GardanexDevice device = (GardanexDevice) fragment.devices.get(position);
        ((TextView) convertView.findViewById(R.id.label_list_item_device)).setText(device.getDeviceName());
        TextView updateButton = (TextView) convertView.findViewById(R.id.button_update_device);
        updateButton.setTag(device);
        if (FirmwareUpdateHelper.hasUpdate(device.getHardwareRevision(), device.getSoftwareRevision())) {
            updateButton.setEnabled(true);
            updateButton.setBackgroundResource(R.drawable.bg_button_2);
            updateButton.setOnClickListener(fragment);
            updateButton.setText(R.string.label_update);
        } else {
            updateButton.setEnabled(false);
            updateButton.setBackgroundResource(R.drawable.bg_button_2_disabled);
            updateButton.setOnClickListener(null);
            updateButton.setText(R.string.label_no_update);
        }
        return convertView;
    }

    public UpdateDeviceAdapter(UpdateDeviceFragment fragment, Activity activity) {
        super();
        this.fragment = fragment;
        inflater = LayoutInflater.from(activity);
    }
}
