package com.gardanex.app.android.home;

import android.content.Context;

import com.gardanex.app.android.home.lib.GardanexDevice;

/**
 * Panel that leaves the icon visibility as the layout sets it and shows one page of color buttons.
 */
class ColorDevicePanel extends DevicePanel
{
	final DeviceFragment device12;

	public ColorDevicePanel(DeviceFragment $device, Context context, GardanexDevice deviceData)
	{
		super($device, context, deviceData);
		device12 = $device;
	}

	@Override
	protected ButtonPagerAdapter createPagerAdapter()
	{
		return new SinglePagePagerAdapter(device12, device12.getChildFragmentManager(), new ColorButtonAdapter(this, context, inflater));
	}
}
