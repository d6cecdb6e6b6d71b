package com.gardanex.app.android.home;

import com.ixreno.state.device.Presettable;
import com.gardanex.app.android.home.lib.HomeDevice;

/**
 * Pairs one device with one preset. All scenes of a device share its name, and execute and
 * isEnabled come from the preset.
 */
abstract class SceneItem implements GridItem
{
    protected HomeDevice device;
    protected Presettable scene;

    public SceneItem(HomeDevice device, Presettable scene)
    {
        this.device = device;
        this.scene = scene;
    }

    @Override
    public String getName()
    {
        return device.getName2();
    }

    @Override
    public void execute()
    {
        scene.execute();
    }

    @Override
    public boolean isEnabled()
    {
        return scene.isEnabled();
    }

}
