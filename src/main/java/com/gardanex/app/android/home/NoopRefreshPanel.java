/*
 * A device button whose press does nothing; display comes from DeviceButton, and the host fragment
 * is kept.
 */
package com.gardanex.app.android.home;

import android.content.Context;

import com.ixreno.state.device.Channel;

class NoopRefreshPanel extends DeviceButton {
	final DeviceFragment host;

	public NoopRefreshPanel(DeviceFragment hostFragment, Context context,
			ButtonInfo item, Channel channel) {
		super(hostFragment, context, item, channel);
		host = hostFragment;
	}

	@Override
	public void onClick() {
		// No ops
		
	}
}
