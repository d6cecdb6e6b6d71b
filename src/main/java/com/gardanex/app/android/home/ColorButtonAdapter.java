/*
 * Button adapter for the color panel. On top of the base buttons, it replaces the RELAY3, RELAY4
 * and RELAY5 slots with buttons that drive relays 3, 4 and 5 together.
 */
package com.gardanex.app.android.home;

import android.content.Context;
import android.view.LayoutInflater;

import com.ixreno.state.device.Channel;
import com.gardanex.app.android.home.lib.RelayDevice;

import java.util.List;

class ColorButtonAdapter extends AbstractButtonAdapter
{
	final ColorDevicePanel panel;

	public ColorButtonAdapter(ColorDevicePanel panel, Context context, LayoutInflater inflater)
	{
		super(panel.host, context, inflater);
		this.panel = panel;
		rebuildButtons();
	}

	@Override
	protected void rebuildButtons()
	{
		RelayDevice relay5 = null;
		// Must run first, because it reloads buttonInfos, which the lookups below read.
		super.rebuildButtons();
		ButtonInfo item3 = (ButtonInfo) buttonInfos.get(ButtonType.RELAY.name() + 3);
		ButtonInfo item4 = (ButtonInfo) buttonInfos.get(ButtonType.RELAY.name() + 4);
		ButtonInfo item5 = (ButtonInfo) buttonInfos.get(ButtonType.RELAY.name() + 5);
		RelayDevice relay4 = null;
		RelayDevice relay3 = null;
		// Picks out the relays with codes 3, 4 and 5. If a code appears more than once, the last
		// match wins.
		for (Channel channel : (List<Channel>) panel.deviceData.getChannels())
		{
			if (channel instanceof RelayDevice)
			{
				switch (channel.getCode())
				{
				case 3:
					relay3 = (RelayDevice) channel;
					break;
				case 4:
					relay4 = (RelayDevice) channel;
					break;
				case 5:
					relay5 = (RelayDevice) channel;
					break;
				}
			}
		}
		// The device is expected to have all three relays and the config all three keys. Each
		// shown relay's slot gets a combined button that replaces the plain relay button the base
		// put there.
		if (relay3.isShown())
		{
			buttons.put(item3.index, new RelayPairRefreshPanel(panel.host, context, item3, relay3, relay4));
		}
		if (relay4.isShown())
		{
			buttons.put(item4.index, new RelayPairButton(panel.host, context, item4, relay3, relay4));
		}
		if (relay5.isShown())
		{
			buttons.put(item5.index, new DualRelayRefreshPanel(panel.host, context, item5, relay5, relay3, relay4));
		}
	}
}
