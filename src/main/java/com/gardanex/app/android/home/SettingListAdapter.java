/*
 * Lists the settings rows from the fragment's labelIds array, reading that array on every call, so
 * the list follows whatever array the fragment holds. getView reuses a recycled row when it is
 * given one and only resets its text.
 */
package com.gardanex.app.android.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One row per entry of the fragment's labelIds, each showing that label.
 */
class SettingListAdapter extends BaseAdapter
{
    final SettingFragment settingFragment;

    private LayoutInflater inflater;

    public SettingListAdapter(SettingFragment f, Context context)
    {
        super();

        this.settingFragment = f;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        // An empty labelIds array gives an empty list.
        return settingFragment.labelIds.length;
    }

    @Override
    public Object getItem(int pos)
    {
        // The item is the label's resource id, boxed; the row position serves as the item id.
        return Integer.valueOf(settingFragment.labelIds[pos]);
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
        // Passing an int to setText makes it look up that string resource, so each entry of
        // labelIds must be a valid string id.
        textView.setText(settingFragment.labelIds[pos]);

        return view;
    }
}
