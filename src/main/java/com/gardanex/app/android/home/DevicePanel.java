/*
 * Builds the shared device panel view: a silent-mode icon, a shut-down-all button, a device icon
 * taken from config, and a pager whose button adapter each subclass supplies. Device updates
 * arrive through update. One flag refreshes the icon level, and every flag is forwarded to the
 * pager adapter once createView has made it. refreshIconLevel writes host.active, which the
 * fragment holds.
 */
package com.gardanex.app.android.home;

import android.content.Context;
import android.graphics.drawable.LevelListDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gardanex.app.android.home.lib.GardanexDevice;
import com.gardanex.app.android.home.lib.ble.config.DefaultDevice;

abstract class DevicePanel implements View.OnClickListener, View.OnLongClickListener, PanelCallback
{
	final DeviceFragment host;
	protected GardanexDevice deviceData;
	protected Context context;
	protected LayoutInflater inflater;
	protected ImageView icon;
	private ButtonPagerAdapter pagerAdapter;
	public DevicePanel(DeviceFragment hostFragment, Context context, GardanexDevice deviceData)
	{
		host = hostFragment;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.deviceData = deviceData;
	}
	@Override
	public View createView(ViewGroup parent)
	{
		View view = inflater.inflate(R.layout.panel_device, parent, false);
		icon = (ImageView) view.findViewById(R.id.button_fan_switch);
		// Runs after the icon is found because it reads the icon's drawable, which must be a
		// LevelListDrawable.
		refreshIconLevel();
		icon.setOnClickListener(this);
		view.findViewById(R.id.button_shutdown_all).setOnClickListener(this);
		ViewPager pager = ((ViewPager) view.findViewById(R.id.panel_pager));
		pagerAdapter = createPagerAdapter();
		pager.setAdapter(pagerAdapter);
		ImageView deviceIcon = (ImageView) view.findViewById(R.id.icon_device);
		// The config value must parse as an int resource id. When the key is absent, the default
		// drawable id written as a string is parsed back.
		deviceIcon.setImageResource
			(Integer.parseInt
				(PanelConfig.getConfigValue
					(context,
					deviceData,
					"device.icon",
					R.drawable.ic_icon_default + "")));
		deviceIcon.setOnLongClickListener(this);
		return view;
	}
	protected abstract ButtonPagerAdapter createPagerAdapter();

	private void refreshIconLevel()
	{
		// DISABLE states set active and level 0. ENABLE states clear active and set level 1. Any
		// other state keeps the previous host.active.
		switch (deviceData.getSilentModeState())
		{
		case DISABLE_WHILE_AUTO_ON:
		case DISABLE:
			host.active = true;
			break;
		case ENABLE_WHILE_AUTO_ON:
		case ENABLE:
			host.active = false;
			break;
		}
		((LevelListDrawable) icon.getDrawable()).setLevel(host.active ? 0 : 1);
	}
	@Override
	public void update(int flag, Object arg)
	{
		switch (flag)
		{
		case 10301:
			refreshIconLevel();
			break;
		}
		// Updates that arrive before createView are not forwarded, since the pager adapter does
		// not exist yet.
		if (pagerAdapter != null)
		{
			pagerAdapter.onDeviceUpdated(flag, arg);
		}
	}
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.button_fan_switch:
			((DefaultDevice) deviceData).toggleSilentMode();
			break;
		case R.id.button_shutdown_all:
			deviceData.shutdownAllModules();
			break;
		}
	}

	@Override
	public boolean onLongClick(View view)
	{
		boolean result;
		switch (view.getId())
		{
		case R.id.icon_device:
			host.showIconPicker();
			result = true;
			break;
		default:
			result = false;
		}
		return result;
	}
}
