package com.gardanex.app.android.home;

import android.content.Context;
import android.view.LayoutInflater;

import com.ixreno.state.device.GroupOwner;

import java.util.List;

class FanButtonAdapter extends AbstractButtonAdapter
{
	final FanDevicePanel panel;

	public FanButtonAdapter(FanDevicePanel panel, Context context, LayoutInflater inflater)
	{
		super(panel.host, context, inflater);
		this.panel = panel;
		rebuildButtons();
	}

	/**
	 * After the base buttons, group 16 or 17, if it has members, becomes a schedule button in the slot
	 * configured for RELAY0 or RELAY1. It replaces whatever the base put there and uses its own
	 * icon. The config must hold those keys.
	 */
	@Override
	protected void rebuildButtons()
	{
		super.rebuildButtons();
		ButtonInfo item;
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
				// Groups other than 16 and 17 get no button.
				if (index >= 0)
				{
					item = (ButtonInfo) buttonInfos.get(ButtonType.RELAY.name() + index);
					item = new ButtonInfo
						(item.index,
						item.label,
						index == 0 ? R.drawable.ic_icon_074 : R.drawable.ic_icon_075);
					buttons.put(item.index, new ScheduleButton(panel.host, context, item, group));
				}
			}
		}
	}
}
