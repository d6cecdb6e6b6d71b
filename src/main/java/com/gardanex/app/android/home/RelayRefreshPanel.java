/*
 * A labelled button that toggles a single relay when pressed.
 */
package com.gardanex.app.android.home;

import android.content.Context;

import com.gardanex.app.android.home.lib.RelayDevice;
import com.ixreno.state.device.Channel;

class RelayRefreshPanel extends LabelButton {
    final DeviceFragment host;

    public RelayRefreshPanel(DeviceFragment hostFragment,
            Context context, ButtonInfo item, Channel channel) {
        super(hostFragment, context, item, channel);
        host = hostFragment;
    }

    @Override
    public void onClick() {
        // The channel given to the constructor must be a RelayDevice, or this cast throws on the
        // first press.
        RelayDevice relay = (RelayDevice) menuSource;
        relay.toggleRelay();
    }
}
