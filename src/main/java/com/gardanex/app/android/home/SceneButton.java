package com.gardanex.app.android.home;

import android.content.Context;

import com.ixreno.state.device.Channel;

class SceneButton extends ScreenRefreshPanel
{
	final DeviceFragment device;

	public SceneButton(DeviceFragment $device, Context context, ButtonInfo $item, Channel $menuSource)
	{
		super($device, context, $item, $menuSource);
		device = $device;
	}
	@Override
	public void onClick()
	{
		device.showCircleSeekbar((Channel) menuSource);
	}
}
