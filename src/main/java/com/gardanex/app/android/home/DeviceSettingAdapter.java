/*
 * Renders the setting fragment's list of string resource ids as one text row each. Like the grid
 * adapters, it keeps no list of its own and reads DeviceSettingFragment.settingItems and its
 * device on every bind. The fragment's notifyDataSetChanged after update types 10302 and 10305
 * therefore refreshes both the scan label and the LED group state.
 */
package com.gardanex.app.android.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixreno.state.device.Channel;
import com.ixreno.state.device.Module;
import com.gardanex.app.android.home.lib.ble.config.DefaultDevice;

import java.util.Iterator;

class DeviceSettingAdapter extends BaseAdapter
{
    final DeviceSettingFragment settingFragment;

    private LayoutInflater inflater;

    public DeviceSettingAdapter(DeviceSettingFragment f, Context context)
    {
        super();

        this.settingFragment = f;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return settingFragment.settingItems.size();
    }

    @Override
    public Object getItem(int pos)
    {
        return settingFragment.settingItems.get(pos);
    }

    @Override
    public long getItemId(int pos)
    {
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent)
    {
        if(view == null) {
            view = inflater.inflate(R.layout.list_item_setting, parent, false);
        }

        TextView textView = (TextView)view.findViewById(R.id.label_list_item_setting);

        // While isLedScanActive() is true, the scan row shows label_scanning_led instead of its own id.
        // Every other row uses its stored id as text.
        if(((Integer)settingFragment.settingItems.get(pos)).intValue() == R.string.label_scan_led && ((DefaultDevice)settingFragment.device).isLedScanActive()) {
            textView.setText(R.string.label_scanning_led);
        }
        else {
            // Each entry is an Integer string id, so it goes straight to setText(int).
            textView.setText(((Integer)settingFragment.settingItems.get(pos)).intValue());
        }

        // grey out No Modules; a reused row view may come disabled from the LED group row
        textView.setEnabled(true);
        if(((Integer)settingFragment.settingItems.get(pos)).intValue() == R.string.label_led_group) {
        	textView.setEnabled(false);

	        // Enabling only changes how the row looks. DeviceSettingFragment.onItemClick repeats
	        // this Module search before it opens the LED group screen.
	        for(Iterator iterator = settingFragment.device.getChannels().iterator(); iterator.hasNext();)
	        {
	            Channel channelState = (Channel)iterator.next();
	            if (channelState instanceof Module)
	            {
	            	textView.setEnabled(true);
	                break;
	            }
	        }
        }

        return view;
    }
}
