/*
 * Base for scene grid cells: it pairs a device with one of its presets, takes the cell name from
 * the device and enablement from the preset's isActive(), and calls the preset's applyOrCancel()
 * on tap. Subclasses supply the icon and label ids.
 */
package com.gardanex.app.android.home;

import com.ixreno.state.device.Presettable;
import com.gardanex.app.android.home.lib.GardanexDevice;

abstract class SceneItem implements GridItem
{
    protected GardanexDevice device;
    protected Presettable scene;

    public SceneItem(GardanexDevice device, Presettable scene)
    {
        this.device = device;
        this.scene = scene;
    }

    @Override
    public String getName()
    {
        return device.getDeviceName();
    }

    @Override
    public void execute()
    {
        scene.applyOrCancel();
    }

    @Override
    public boolean isEnabled()
    {
        return scene.isActive();
    }

}
