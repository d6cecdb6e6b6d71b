/*
 * A labelled button that calls toggleLevel on its channel when pressed.
 */
package com.gardanex.app.android.home;

import android.content.Context;

import com.gardanex.app.android.home.lib.ChannelRelay;
import com.ixreno.state.device.Channel;

class ScreenRefreshPanel extends LabelButton {
    final DeviceFragment host;

    public ScreenRefreshPanel(DeviceFragment hostFragment, Context context,
    ButtonInfo item, Channel channel) {
        super(hostFragment, context, item, channel);
        host = hostFragment;
    }

    @Override
    public void onClick() {
        // The channel passed in must be a ChannelRelay, or this cast throws on press.
        ChannelRelay relay = (ChannelRelay) menuSource;
        relay.toggleLevel();
    }
}
