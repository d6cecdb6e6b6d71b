package com.gardanex.app.android.home;

import android.content.Context;

import com.gardanex.app.android.home.lib.RelayDevice;

class DualRelayRefreshPanel extends LabelButton {
    final DeviceFragment host;
    private RelayDevice primaryRelay;
    private RelayDevice secondaryRelay;

    public DualRelayRefreshPanel(DeviceFragment hostFragment, Context context,
                                 ButtonInfo item,
                                 RelayDevice channel,
                                 RelayDevice primaryRelay,
                                 RelayDevice secondaryRelay) {

        // The channel given to the base class is kept apart from the two relays that onClick()
        // toggles.
        super(hostFragment, context, item, channel);
        host = hostFragment;
        this.primaryRelay = primaryRelay;
        this.secondaryRelay = secondaryRelay;

    }

    @Override
    public void onClick() {
        // Each relay is toggled only when it reports isActive(); if neither does, the press has
        // no effect.
        if (primaryRelay.isActive()) {
            primaryRelay.toggleRelay();
        }
        if (secondaryRelay.isActive()) {
            secondaryRelay.toggleRelay();
        }
    }
}
