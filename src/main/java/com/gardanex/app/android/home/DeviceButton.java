/*
 * Grid button base that keeps the host fragment for subclasses whose click opens a picker.
 */
package com.gardanex.app.android.home;

import android.content.Context;

import com.ixreno.state.device.Channel;

abstract class DeviceButton extends DevicePanelBase
{
	final DeviceFragment host;
	public DeviceButton(DeviceFragment hostFragment, Context context, ButtonInfo item, Channel menuSource)
	{
		super(hostFragment, context, item, menuSource);
		host = hostFragment;
	}
}
