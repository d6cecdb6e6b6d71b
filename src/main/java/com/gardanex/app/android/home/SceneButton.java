package com.gardanex.app.android.home;

import android.content.Context;

import com.ixreno.state.device.Channel;

class SceneButton extends ScreenRefreshPanel
{
	final DeviceFragment device;

	public SceneButton(DeviceFragment hostFragment, Context context, ButtonInfo item, Channel menuSource)
	{
		super(hostFragment, context, item, menuSource);
		device = hostFragment;
	}
	@Override
	public void onClick()
	{
		device.showCircleSeekbar((Channel) menuSource);
	}
}
