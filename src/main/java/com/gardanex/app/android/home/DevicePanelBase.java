/*
 * A RenamableButton subclass that also keeps the DeviceFragment as a typed field, so subclasses
 * can call its show methods, such as showColorPicker.
 */
package com.gardanex.app.android.home;

import android.content.Context;

import com.ixreno.state.device.Channel;

abstract class DevicePanelBase extends RenamableButton {

	final DeviceFragment fragment;

	public DevicePanelBase(DeviceFragment fragment, Context context,
			ButtonInfo buttonInfo, Channel channel) {
		
		super(fragment, context, buttonInfo, channel);
		this.fragment = fragment;

	}

}
