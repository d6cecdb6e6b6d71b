/*
 * Switch device panel. It shows the silent-mode icon and uses a single-page pager over a
 * SwitchButtonAdapter.
 */
package com.gardanex.app.android.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.gardanex.app.android.home.lib.GardanexDevice;

class SwitchDevicePanel extends DevicePanel
{
	final DeviceFragment host;

	public SwitchDevicePanel(DeviceFragment hostFragment, Context context, GardanexDevice deviceData)
	{
		super(hostFragment, context, deviceData);
		host = hostFragment;
	}

	@Override
	public View createView(ViewGroup parent)
	{
		View result = super.createView(parent);
		// icon is only set by the parent's createView, so it must run before this line.
		icon.setVisibility(View.VISIBLE);
		return result;
	}

	@Override
	protected ButtonPagerAdapter createPagerAdapter()
	{
		return new SinglePagePagerAdapter(host, host.getChildFragmentManager(), new SwitchButtonAdapter(this, context, inflater));
	}
}
