package com.gardanex.app.android.home;

import android.content.Context;

import com.ixreno.state.device.Channel;

/**
 * Release opens the cold/warm picker for the bound channel.
 */
class ColdWarmLedButton extends DeviceButton
{
	final DeviceFragment device5;

	public ColdWarmLedButton(DeviceFragment $device, Context context, ButtonInfo $item, Channel $menuSource)
	{
		super($device, context, $item, $menuSource);
		device5 = $device;
	}
	@Override
	public void release()
	{
		device5.showColdWarmPicker((Channel) menuSource);
	}
}
