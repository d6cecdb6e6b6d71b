/*
 * Screen-type button whose click opens the host's circular seek bar for its channel instead of the
 * inherited action.
 */
package com.gardanex.app.android.home;

import android.content.Context;

import com.ixreno.state.device.Channel;

class SceneButton extends ScreenRefreshPanel
{
	final DeviceFragment host;

	public SceneButton(DeviceFragment hostFragment, Context context, ButtonInfo item, Channel menuSource)
	{
		super(hostFragment, context, item, menuSource);
		host = hostFragment;
	}
	@Override
	public void onClick()
	{
		host.showCircleSeekbar((Channel) menuSource);
	}
}
