/*
 * List adapter over the owner's devicesToAdd, read live with no copy, so count, items and views
 * follow that list at call time and the owner must call notifyDataSetChanged after changing it.
 * Rows are recycled. Each shows the device name and a gray added or blue not-added label, and
 * carries the device as its view tag for AddDeviceFragment.onItemClick.
 */
package com.gardanex.app.android.home;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardanex.app.android.home.lib.GardanexDevice;

class DeviceToAddAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    final AddDeviceFragment owner;

    public DeviceToAddAdapter(AddDeviceFragment owner, Activity context) {
        this.owner = owner;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return owner.devicesToAdd.size();
    }

    @Override
    public Object getItem(int position) {
        return owner.devicesToAdd.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_device_to_add, parent, false);
        }

        GardanexDevice device = (GardanexDevice) owner.devicesToAdd.get(position);

        TextView labelDevice = (TextView) convertView.findViewById(R.id.label_list_item_device);
        TextView labelAddOrNot = (TextView) convertView.findViewById(R.id.label_list_item_device_add_or_not);

        labelDevice.setText(device.getDeviceName());
        if (device.isAdded()) {
            labelAddOrNot.setText(R.string.label_device_added);
            labelAddOrNot.setTextColor(Color.GRAY);
        } else {
            labelAddOrNot.setText(R.string.label_device_not_added);
            labelAddOrNot.setTextColor(Color.BLUE);
        }
        // Set on every bind, so a recycled row carries its current device.
        convertView.setTag(device);

        return convertView;
    }
}
