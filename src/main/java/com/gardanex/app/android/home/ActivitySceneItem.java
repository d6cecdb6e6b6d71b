/*
 * Maps the code of a preset on a panel model 5 device to a drawable id and a string id for the
 * scene grid. SceneListFragment creates one item for each preset it admits, and SceneGridAdapter
 * reads both ids when it binds a cell.
 */
package com.gardanex.app.android.home;

import com.ixreno.state.device.Presettable;
import com.gardanex.app.android.home.lib.GardanexDevice;

class ActivitySceneItem extends SceneItem
{
    public ActivitySceneItem(GardanexDevice device, Presettable scene)
    {
        super(device, scene);
    }

    @Override
    public int getIconResId()
    {
        int res;
        // Any code outside 0 to 4 throws RuntimeException. rebuildSceneItems admits only codes of
        // at most 4. Code 4 shares ic_icon_055 with AmbienceSceneItem.
        switch(scene.getCode()) {
            default:
                throw new RuntimeException();

            case 0:
                res = R.drawable.ic_icon_020;
                break;

            case 1:
                res = R.drawable.ic_icon_014;
                break;

            case 2:
                res = R.drawable.ic_icon_015;
                break;

            case 3:
                res = R.drawable.ic_icon_021;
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
        // as AmbienceSceneItem does.
        switch(scene.getCode()) {
            default:
                throw new RuntimeException();

            case 0:
                res = R.string.label_scene_meeting;
                break;

            case 1:
                res = R.string.label_scene_tv;
                break;

            case 2:
                res = R.string.label_scene_reading;
                break;

            case 3:
                res = R.string.label_scene_romantic;
                break;

            case 4:
                res = R.string.label_scene_reserve;
                break;
        }
        return res;
    }
}
