package com.gardanex.app.android.home;

import android.content.Context;

import com.ixreno.state.device.Channel;

/**
 * A click opens the cold/warm picker for the bound channel.
 */
class ColdWarmLedButton extends DeviceButton
{
	final DeviceFragment host;

	public ColdWarmLedButton(DeviceFragment $device, Context context, ButtonInfo $item, Channel $menuSource)
	{
		super($device, context, $item, $menuSource);
		host = $device;
	}
	@Override
	public void onClick()
	{
		host.showColdWarmPicker((Channel) menuSource);
	}
}
