package com.gardanex.app.android.home;

import android.content.Context;

import com.ixreno.state.device.Channel;

/**
 * A click opens the color picker for the bound channel.
 */
class ColorLedButton extends DeviceButton
{
	final DeviceFragment host;

	public ColorLedButton(DeviceFragment hostFragment, Context context, ButtonInfo item, Channel menuSource)
	{
		super(hostFragment, context, item, menuSource);
		host = hostFragment;
	}
	@Override
	public void onClick()
	{
		host.showColorPicker((Channel) menuSource);
	}
}
