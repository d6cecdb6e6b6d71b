package com.gardanex.app.android.home;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixreno.state.device.Channel;
import com.gardanex.app.android.home.lib.ChannelInfo;
import com.gardanex.app.android.home.lib.ChannelRelay;

/**
 * Screen button for a relay channel. Its icon may be a level list whose level 2 is animated.
 */
class ScreenItemButton extends ScreenRefreshPanel
{
	final DeviceFragment host;

	public ScreenItemButton(DeviceFragment hostFragment, Context context, ButtonInfo item, Channel menuSource)
	{
		super(hostFragment, context, item, menuSource);
		host = hostFragment;
	}
	@Override
	public View createView(LayoutInflater inflater, View convertView, ViewGroup parent)
	{
		// A recycled view may carry another button's alpha or level, so every property is set
		// again below.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.grid_item_button, parent, false);
		}
		ImageView iconView = (ImageView) convertView.findViewById(R.id.icon_grid_item_button);
		Drawable icon = context.getResources().getDrawable(item.iconRes);
		iconView.setImageDrawable(icon);
		iconView.setAlpha(1.0F);
		if (icon instanceof LevelListDrawable)
		{
			LevelListDrawable levelList = (LevelListDrawable) icon;
			ChannelRelay relay = (ChannelRelay) menuSource;
			// Level 2, animated, is shown while the channel is active and its task has group 0.
			// Otherwise level 1 means disabled and level 0 means enabled. The level 2 drawable
			// must be an AnimationDrawable.
			if (relay.isActive() && relay.getAction() != null && ((ChannelInfo) relay.getAction()).group == 0)
			{
				levelList.setLevel(2);
				((AnimationDrawable) levelList.getCurrent()).start();
			}
			else
			{
				levelList.setLevel(isDisabled() ? 1 : 0);
			}
		}
		else
		{
			iconView.setAlpha(isDisabled() ? 0.3F : 1.0F);
		}
		((TextView) convertView.findViewById(R.id.label_grid_item_button)).setText(getLabel());
		return convertView;
	}
	/**
	 * While the channel is active and has a task, a click sets 100 for group 0 and 0 for any
	 * other group. Otherwise the inherited onClick runs.
	 */
	@Override
	public void onClick()
	{
		ChannelRelay relay = (ChannelRelay) menuSource;
		if (relay.isActive() && relay.getAction() != null)
		{
			relay.setLevel(((ChannelInfo) relay.getAction()).group == 0 ? 100 : 0);
		}
		else
		{
			super.onClick();
		}
	}
}
