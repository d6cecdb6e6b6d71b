/*
 * Builds the grid items for the hide-module screen from the device's channels. Only RelayDevice
 * and ChannelRelay channels that have a ButtonInfo under the device's panel model become
 * HideModuleItems. The items are keyed by ButtonInfo.index, so grid order follows ascending index.
 * getView sizes each cell and tags it with its item, so the fragment's click handler can recover
 * the item from the view.
 */
package com.gardanex.app.android.home;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.gardanex.app.android.home.lib.ChannelRelay;
import com.gardanex.app.android.home.lib.RelayDevice;
import com.ixreno.state.device.Channel;

import java.util.List;
import java.util.Map;

class HideModuleAdapter extends BaseAdapter {
    final HideModuleFragment fragment;
    /**
     * Keyed by ButtonInfo.index; a second channel with the same index replaces the first.
     */
    private SparseArray<ViewCreator> panels;
    private LayoutInflater inflater;

    public HideModuleAdapter(HideModuleFragment fragment) {
        this.fragment = fragment;
        panels = new SparseArray<ViewCreator>();
        inflater = LayoutInflater.from(fragment.getActivity());
        loadPanels();
    }

    /**
     * The lookup key is the button type name joined to the channel code, for example "RELAY"
     * followed by the code. Channels with no entry get no item. The continue stops a RelayDevice
     * from also being looked up as an SCR.
     */
    private void loadPanels() {
        List<Channel> channels = fragment.device.getChannels();
        Map<String, ButtonInfo> buttons = PanelConfig.getButtons(fragment.getActivity(), fragment.device.getPanelModel());
        // 取出中继和SCR
        for (Channel channel : channels) {
            if (channel instanceof RelayDevice) {
                ButtonInfo buttonInfo = buttons.get(ButtonType.RELAY.name() + channel.getCode());
                if (null != buttonInfo) {
                    panels.put(buttonInfo.index, new HideModuleItem(fragment, fragment.getActivity(), buttonInfo, channel));
                }
                continue;
            }
            if (channel instanceof ChannelRelay) {
                // SCR
                ButtonInfo buttonInfo = buttons.get(ButtonType.SCR.name() + channel.getCode());
                if (null != buttonInfo) {
                    panels.put(buttonInfo.index, new HideModuleItem(fragment, fragment.getActivity(), buttonInfo, channel));
                }
            }

        }
    }

    @Override
    public int getCount() {
        return panels.size();
    }

    @Override
    public Object getItem(int position) {
        return panels.valueAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = panels.valueAt(position).createView(inflater, convertView, parent);

        // 高度按5行平均分配
        int height = parent.getMeasuredHeight();
        // Height is 0 before the grid is measured, and the item then keeps its own size. Otherwise
        // the height minus two vertical spacings is split into five rows. For example, 1000 px
        // with spacing 10 gives (1000 - 20) / 5 = 196 px per cell.
        if (height > 0) {
            int space = ((GridView) parent).getVerticalSpacing();
            item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (height - space * 2) / 5));
        }

        // The tag holds the ViewCreator, which HideModuleFragment.onItemClick reads back to
        // forward the click.
        item.setTag(panels.valueAt(position));
        return item;
    }
}
