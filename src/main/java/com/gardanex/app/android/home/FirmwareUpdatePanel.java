/*
 * Shows a fixed firmware-update layout for a device, and its createPagerAdapter returns null, so
 * it supplies no button pager.
 */
package com.gardanex.app.android.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.gardanex.app.android.home.lib.GardanexDevice;

class FirmwareUpdatePanel extends DevicePanel {
    final DeviceFragment host;

    public FirmwareUpdatePanel(DeviceFragment hostFragment, Context context, GardanexDevice deviceData) {
        super(hostFragment, context, deviceData);
        host = hostFragment;
    }

    @Override
    public View createView(ViewGroup parent) {
        return inflater.inflate(R.layout.panel_update_firmware, parent, false);
    }

    @Override
    protected ButtonPagerAdapter createPagerAdapter() {
        return null;
    }
}
