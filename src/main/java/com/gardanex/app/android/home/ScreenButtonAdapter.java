/*
 * Button adapter for the screen panel. After the base buttons, it puts a ScreenItemButton in the
 * SCR0 slot and, if group 16 has members, a schedule button in the RELAY0 slot.
 */
package com.gardanex.app.android.home;

import android.content.Context;
import android.view.LayoutInflater;

import com.ixreno.state.device.Channel;
import com.ixreno.state.device.GroupOwner;
import com.gardanex.app.android.home.lib.ChannelRelay;

import java.util.List;

class ScreenButtonAdapter extends AbstractButtonAdapter
{
	final ScreenDevicePanel panel;

	public ScreenButtonAdapter(ScreenDevicePanel panel, Context context, LayoutInflater inflater)
	{
		super(panel.host, context, inflater);
		this.panel = panel;
		rebuildButtons();
	}

	@Override
	protected void rebuildButtons()
	{
		super.rebuildButtons();
		ButtonInfo item;
		for (Channel channel : (List<Channel>) panel.deviceData.getChannels())
		{
			// Only the first relay channel with code 0 counts. If it is hidden, the base button
			// stays and no search continues.
			if (channel instanceof ChannelRelay && channel.getCode() == 0)
			{
				if (((ChannelRelay) channel).isShown())
				{
					// The config must hold SCR0 and, for the group below, RELAY0.
					item = (ButtonInfo) buttonInfos.get(ButtonType.SCR.name() + channel.getCode());
					buttons.put(item.index, new ScreenItemButton(panel.host, context, item, channel));
				}
				break;
			}
		}
		for (GroupOwner group : (List<GroupOwner>) panel.deviceData.getGroups())
		{
			if (group.hasMembers())
			{
				int index = -1;
				switch (group.getCode())
				{
				case 16:
					index = 0;
					break;
				}
				if (index >= 0)
				{
					item = (ButtonInfo) buttonInfos.get(ButtonType.RELAY.name() + index);
					// Keeps the slot and label from config and swaps in the schedule icon.
					item = new ButtonInfo(item.index, item.label, R.drawable.ic_icon_073);
					buttons.put(item.index, new ScheduleButton(panel.host, context, item, group));
				}
			}
		}
	}
}
