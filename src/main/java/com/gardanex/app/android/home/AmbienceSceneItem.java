/*
 * Maps the code of a preset on a panel model 4 device to a drawable id and a string id for the
 * scene grid. SceneListFragment creates one item for each preset it admits, and SceneGridAdapter
 * reads both ids when it binds a cell.
 */
package com.gardanex.app.android.home;

import com.ixreno.state.device.Presettable;
import com.gardanex.app.android.home.lib.GardanexDevice;

class AmbienceSceneItem extends SceneItem
{
    public AmbienceSceneItem(GardanexDevice device, Presettable scene)
    {
        super(device, scene);
    }

    @Override
    public int getIconResId()
    {
        int res;
        // Any code outside 0 to 4 throws RuntimeException. rebuildSceneItems admits only codes of
        // at most 4. Code 4 shares ic_icon_055 with ActivitySceneItem.
        switch(scene.getCode()) {
            default:
                throw new RuntimeException();

            case 0:
                res = R.drawable.ic_icon_016;
                break;

            case 1:
                res = R.drawable.ic_icon_017;
                break;

            case 2:
                res = R.drawable.ic_icon_018;
                break;

            case 3:
                res = R.drawable.ic_icon_019;
                break;

            case 4:
                res = R.drawable.ic_icon_055;
                break;
        }
        return res;
    }

    @Override
    public int getLabelResId()
    {
        int res;
        // This switch covers the same 0 to 4 range as getIconResId. Code 4 uses the reserve label,
        // as ActivitySceneItem does.
        switch(scene.getCode()) {
            default:
                throw new RuntimeException();

            case 0:
                res = R.string.label_scene_candlelight;
                break;

            case 1:
                res = R.string.label_scene_alone;
                break;

            case 2:
                res = R.string.label_scene_party;
                break;

            case 3:
                res = R.string.label_scene_guest;
                break;

            case 4:
                res = R.string.label_scene_reserve;
                break;
        }
        return res;
    }
}
