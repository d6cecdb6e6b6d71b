package com.gardanex.app.android.home;

import android.content.Context;

import com.ixreno.state.device.Channel;

/**
 * A click opens the cold/warm picker for the bound channel.
 */
class ColdWarmLedButton extends DeviceButton
{
	final DeviceFragment host;

	public ColdWarmLedButton(DeviceFragment hostFragment, Context context, ButtonInfo item, Channel menuSource)
	{
		super(hostFragment, context, item, menuSource);
		host = hostFragment;
	}
	@Override
	public void onClick()
	{
		host.showColdWarmPicker((Channel) menuSource);
	}
}
