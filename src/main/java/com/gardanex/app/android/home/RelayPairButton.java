/*
 * Button over two relays. Its rename and enabled state follow relay B.
 */
package com.gardanex.app.android.home;

import android.content.Context;

import com.gardanex.app.android.home.lib.RelayDevice;

class RelayPairButton extends LabelButton
{
	final DeviceFragment host;
	private RelayDevice relayB;
	private RelayDevice relayA;

	public RelayPairButton(DeviceFragment hostFragment, Context context, ButtonInfo item, RelayDevice relayA, RelayDevice relayB)
	{
		super(hostFragment, context, item, relayB);
		host = hostFragment;
		this.relayA = relayA;
		this.relayB = relayB;
	}
	@Override
	public void onClick()
	{
		// Relay A is toggled only while it reports active, then relay B is always toggled.
		if (relayA.isActive())
		{
			relayA.toggleRelay();
		}
		relayB.toggleRelay();
	}
}
