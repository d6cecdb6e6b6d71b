/*
 * Shown in place of a device's controls while the panel is not ready. It inflates the shared
 * not-ok layout with a fixed not-ready message, and createPagerAdapter returns null, so it offers
 * no button pager.
 */
package com.gardanex.app.android.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.app.android.home.lib.GardanexDevice;

class NotReadyPanel extends DevicePanel {
    final DeviceFragment host;

    public NotReadyPanel(DeviceFragment hostFragment, Context context, GardanexDevice deviceData) {
        super(hostFragment, context, deviceData);
        host = hostFragment;
    }

    @Override
    public View createView(ViewGroup parent) {
        View view = inflater.inflate(R.layout.panel_not_ok, parent, false);

        TextView descText = (TextView) view.findViewById(R.id.desc_panel_not_ok);
        descText.setText(R.string.label_panel_not_ready);

        return view;
    }

    @Override
    protected ButtonPagerAdapter createPagerAdapter() {
        return null;
    }
}
