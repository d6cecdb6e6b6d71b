package com.gardanex.app.android.home;

import android.content.Context;

import com.gardanex.app.android.home.lib.RelayDevice;

class RelayPairRefreshPanel extends LabelButton {
    final DeviceFragment host;
    private RelayDevice primaryRelay;
    private RelayDevice secondaryRelay;
    
    public RelayPairRefreshPanel(DeviceFragment hostFragment, Context context,
    ButtonInfo item, RelayDevice primary, RelayDevice secondary) {
        // The primary relay is also the channel passed to the base button.
        super(hostFragment, context, item, primary);
        host = hostFragment;
        primaryRelay = primary;
        secondaryRelay = secondary;
    }

    @Override
    public void onClick() {
        // The secondary relay is toggled first, and only when it is active; the primary is
        // always toggled.
        if (secondaryRelay.isActive()) {
            secondaryRelay.toggleRelay();
        }

        primaryRelay.toggleRelay();
    }
}
