package com.gardanex.app.android.home;

/**
 * getCount() always returns 1, and getItem() builds a new SwitchPagerFragment over the shared button adapter
 * for any position.
 */
class SinglePagePagerAdapter extends ButtonPagerAdapter
{
	final DeviceFragment host;

	public SinglePagePagerAdapter(DeviceFragment hostFragment, android.support.v4.app.FragmentManager fm, AbstractButtonAdapter adapter)
	{
		super(hostFragment, fm, adapter);
		host = hostFragment;
	}
	@Override
	public int getCount()
	{
		return 1;
	}
	@Override
	public android.support.v4.app.Fragment getItem(int position)
	{
		return new SwitchPagerFragment(host, buttonAdapter);
	}
}
