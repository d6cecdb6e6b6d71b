package com.gardanex.app.android.home;

import android.content.Context;
import android.view.View;

import com.ixreno.state.device.GroupOwner;
import com.ixreno.state.device.Presettable;
import com.gardanex.app.android.home.lib.ble.config.DefaultDevice;

/**
 * Button for a group owner. A click registers the preset matching the group as a listener.
 */
class ScheduleButton extends RenamableButton
{
	final DeviceFragment host;
	public ScheduleButton(DeviceFragment hostFragment, Context context, ButtonInfo item, GroupOwner menuSource)
	{
		super(hostFragment, context, item, menuSource);
		host = hostFragment;
	}
	@Override
	public boolean onLongClick(View view)
	{
		return true;
	}
	@Override
	public void onClick()
	{
		// Finds the preset whose index equals toLedScanIndex of the group index. If none matches,
		// null is passed to toggle.
		Presettable preset = null;
		for (Presettable led : (Iterable<Presettable>) host.device.getPresets())
		{
			if (led.getCode() == DefaultDevice.toLedScanIndex(((GroupOwner) menuSource).getCode()))
			{
				preset = led;
				break;
			}
		}
		((GroupOwner) menuSource).toggle(preset);
	}
}
