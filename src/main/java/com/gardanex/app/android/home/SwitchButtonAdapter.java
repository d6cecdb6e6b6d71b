/*
 * Button adapter for the switch panel. After the base buttons, it puts a SceneButton in the SCR2
 * slot, and schedule buttons in the RELAY0 and RELAY1 slots for groups 16 and 17 when they have
 * members.
 */
package com.gardanex.app.android.home;

import android.content.Context;
import android.view.LayoutInflater;

import com.ixreno.state.device.Channel;
import com.ixreno.state.device.GroupOwner;
import com.gardanex.app.android.home.lib.ChannelRelay;

import java.util.List;

class SwitchButtonAdapter extends AbstractButtonAdapter
{
	final SwitchDevicePanel panel;

	public SwitchButtonAdapter(SwitchDevicePanel panel, Context context, LayoutInflater inflater)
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
			// Only the first relay channel with code 2 counts. If it is hidden, the base button
			// stays and the loop still stops.
			if (channel instanceof ChannelRelay && channel.getCode() == 2)
			{
				if (((ChannelRelay) channel).isShown())
				{
					item = (ButtonInfo) buttonInfos.get(ButtonType.SCR.name() + channel.getCode());
					buttons.put(item.index, new SceneButton(panel.host, context, item, channel));
				}
				break;
			}
		}
		// Groups with other codes, or with no members, change nothing.
		for (GroupOwner group : (List<GroupOwner>) panel.deviceData.getGroups())
		{
			if (group.hasMembers())
			{
				int index;
				switch (group.getCode())
				{
				case 16:
					index = 0;
					break;
				case 17:
					index = 1;
					break;
				default:
					index = -1;
					break;
				}
				if (index >= 0)
				{
					// The config must hold RELAY0 and RELAY1. The new item keeps the configured
					// slot and label but takes icon 071 for group 16 or 072 for group 17.
					item = (ButtonInfo) buttonInfos.get(ButtonType.RELAY.name() + index);
					item = new ButtonInfo
						(item.index,
						item.label,
						index == 0 ? R.drawable.ic_icon_071 : R.drawable.ic_icon_072);
					buttons.put(item.index, new ScheduleButton(panel.host, context, item, group));
				}
			}
		}
	}
}
