/*
 * Shown when a device's panel cannot be operated by the app. It fills the shared not-ok layout
 * with a message naming the device type and its panel model. createPagerAdapter returns null, so
 * it supplies no button pager.
 */
package com.gardanex.app.android.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardanex.app.android.home.lib.GardanexDevice;
import com.gardanex.app.android.home.lib.ble.balcony.BalconyModule;

class UnsupportedDevicePanel extends DevicePanel {
    final DeviceFragment host;

    public UnsupportedDevicePanel(DeviceFragment hostFragment, Context context, GardanexDevice deviceData) {
        super(hostFragment, context, deviceData);
        host = hostFragment;
    }

    /**
     * BalconyModule is checked first, whatever its revision. The next two checks compare the
     * hardware revision as an exact string, and equals on the literal means a null revision falls
     * through to unknown. For example, a non-balcony device reporting "YSIT-BTLE-W320-HW-1.2" gets
     * the others name.
     */
    private String getDeviceTypeName(GardanexDevice deviceData) {
        String text;
        if (deviceData instanceof BalconyModule) {
            text = context.getString(R.string.device_type_balcony);
        } else if ("YSIT-BTLE-W320-HW-1.1".equals(deviceData.getHardwareRevision())) {
            text = context.getString(R.string.device_type_bathroom);
        } else if ("YSIT-BTLE-W320-HW-1.2".equals(deviceData.getHardwareRevision())) {
            text = context.getString(R.string.device_type_others);
        } else {
            text = context.getString(R.string.device_type_unknown);
        }
        return text;
    }

    @Override
    public View createView(ViewGroup parent) {
        View view = inflater.inflate(R.layout.panel_not_ok, parent, false);

        TextView typeText = (TextView) view
                .findViewById(R.id.desc_panel_not_ok);
        // The format string takes the type name first and the panel model second.
        typeText.setText(context.getString(R.string.label_panel_not_supported, getDeviceTypeName(deviceData),
                deviceData.getPanelModel()));
        return view;
    }

    @Override
    protected ButtonPagerAdapter createPagerAdapter() {
        return null;
    }
}
