/*
 * Renamable button whose label and long-click menu depend on the device's panel model.
 */
package com.gardanex.app.android.home;

import android.content.Context;
import android.view.View;

import com.ixreno.state.device.Channel;

abstract class LabelButton extends RenamableButton
{
	final DeviceFragment host;
	public LabelButton(DeviceFragment hostFragment, Context context, ButtonInfo item, Channel menuSource)
	{
		super(hostFragment, context, item, menuSource);
		host = hostFragment;
	}
	@Override
	protected String getLabel()
	{
		String result;
		// Models 4 and 5 use the inherited label. Every other model uses the fixed label from
		// config, so renaming does not show there.
		switch (host.device.getPanelModel())
		{
		case 4:
		case 5:
			result = super.getLabel();
			break;
		case 0:
		case 1:
		case 2:
		case 3:
			result = item.label;
			break;
		default:
			result = item.label;
		}
		return result;
	}
	/**
	 * Always returns true. For presets 4 and 5 the parent still opens its menu, but its answer is
	 * not used.
	 */
	@Override
	public boolean onLongClick(View view)
	{
		switch (host.device.getPanelModel())
		{
		case 4:
		case 5:
			super.onLongClick(view);
		default:
			break;
		}
		return true;
	}

}
