/*
 * Color device panel, whose pager shows a single page backed by a ColorButtonAdapter built over
 * this panel.
 */
package com.gardanex.app.android.home;

import android.content.Context;

import com.gardanex.app.android.home.lib.GardanexDevice;

class ColorDevicePanel extends DevicePanel
{
	final DeviceFragment host;

	public ColorDevicePanel(DeviceFragment hostFragment, Context context, GardanexDevice deviceData)
	{
		super(hostFragment, context, deviceData);
		host = hostFragment;
	}

	@Override
	protected ButtonPagerAdapter createPagerAdapter()
	{
		return new SinglePagePagerAdapter(host, host.getChildFragmentManager(), new ColorButtonAdapter(this, context, inflater));
	}
}
