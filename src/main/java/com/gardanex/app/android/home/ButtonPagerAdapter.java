/*
 * Pager adapter base that holds one button adapter and passes every device update flag straight to
 * it.
 */
package com.gardanex.app.android.home;

abstract class ButtonPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter
{
	final DeviceFragment host;
	protected AbstractButtonAdapter buttonAdapter;
	public ButtonPagerAdapter(DeviceFragment hostFragment, android.support.v4.app.FragmentManager fm, AbstractButtonAdapter adapter)
	{
		super(fm);
		host = hostFragment;
		buttonAdapter = adapter;
	}
	public void onDeviceUpdated(int changeBits, Object arg)
	{
		buttonAdapter.onDeviceUpdated(changeBits, arg);
	}
}
