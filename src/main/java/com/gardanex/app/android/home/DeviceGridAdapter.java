/*
 * Binds the fragment's devices list into a three-row grid of cells, each showing an icon and a
 * name. The adapter keeps no list of its own: every count, item and view reads
 * DeviceListFragment.devices, so the fragment must call notifyDataSetChanged after each change to
 * that list. Each cell is tagged with its device, which the fragment's click handler reads back.
 */
package com.gardanex.app.android.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardanex.app.android.home.lib.GardanexDevice;

class DeviceGridAdapter extends BaseAdapter
{
    final DeviceListFragment listFragment;

    private LayoutInflater inflater;

    public DeviceGridAdapter(DeviceListFragment f, Activity activity)
    {
        super();

        this.listFragment = f;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount()
    {
        return listFragment.devices.size();
    }

    @Override
    public Object getItem(int pos)
    {
        return listFragment.devices.get(pos);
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
            view = inflater.inflate(R.layout.grid_item_main, parent, false);
        }

        // Sizes each cell to a third of the grid's height less the two vertical gaps. For example,
        // height 900 and spacing 15 give (900 - 30) / 3 = 290. Before the first measure the height
        // is 0, and the inflated layout params stay in place.
        int actualGridViewHeight = parent.getMeasuredHeight();
        if (actualGridViewHeight > 0) {
            int dividerSpacing = ((GridView)parent).getVerticalSpacing();
            view.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (actualGridViewHeight - (2*dividerSpacing)) / 3));
        }

        GardanexDevice device = (GardanexDevice)listFragment.devices.get(pos);

        ImageView icon = (ImageView)view.findViewById(R.id.icon_grid_item_main);
        // The fallback passed in is the default icon id as text. Any stored value must be a
        // decimal int string, or Integer.parseInt throws NumberFormatException.
        String iconId = PanelConfig.getConfigValue(listFragment.getActivity(), device, "device.icon", R.drawable.ic_icon_default + "");
        icon.setImageResource(Integer.parseInt(iconId));

        TextView label = (TextView)view.findViewById(R.id.label_grid_item_main);
        label.setText(device.getDeviceName());

        // 3: connected
        if(device.getCurrentStateCode() == 3) {
            icon.setAlpha(1f);
            label.setAlpha(1f);
        }
        else {
            icon.setAlpha(0.3f);
            label.setAlpha(0.3f);
        }

        view.setTag(device);

        return view;
    }

}
