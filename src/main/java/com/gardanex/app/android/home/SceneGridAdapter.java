/*
 * Binds the scene fragment's GridItem list into a three-row grid of cells showing an icon, a scene
 * label and a device name. The adapter keeps no list of its own and reads
 * SceneListFragment.sceneItems on each call, so that fragment redraws it with notifyDataSetChanged
 * after each rebuild. Each cell is tagged with its item for the fragment's click handler.
 */
package com.gardanex.app.android.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

class SceneGridAdapter extends BaseAdapter
{
    final SceneListFragment sceneFragment;

    private LayoutInflater inflater;

    public SceneGridAdapter(SceneListFragment f, Activity activity)
    {
        super();

        this.sceneFragment = f;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount()
    {
        return sceneFragment.sceneItems.size();
    }

    @Override
    public Object getItem(int pos)
    {
        return sceneFragment.sceneItems.get(pos);
    }

    @Override
    public long getItemId(int pos)
    {
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent)
    {
        if(view == null) {
            view = inflater.inflate(R.layout.grid_item_scene, parent, false);
        }

        // Same sizing as DeviceGridAdapter: a third of the measured height less two spacings. For
        // example, (600 - 2 * 12) / 3 = 192. The step is skipped while the height is 0.
        int actualGridViewHeight = parent.getMeasuredHeight();
        if (actualGridViewHeight > 0) {
            int dividerSpacing = ((GridView)parent).getVerticalSpacing();
            view.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (actualGridViewHeight - (2*dividerSpacing)) / 3));
        }

        GridItem item = (GridItem)sceneFragment.sceneItems.get(pos);

        ImageView icon = (ImageView)view.findViewById(R.id.icon_grid_item_scene);
        icon.setImageResource(item.getIconResId());

        TextView label = (TextView)view.findViewById(R.id.label_grid_item_scene_name);
        label.setText(item.getLabelResId());

        TextView dName = (TextView)view.findViewById(R.id.label_grid_item_scene_device_name);
        dName.setText(item.getName());

        view.setTag(item);

        // For SceneItem, isEnabled() follows the preset's isActive(), not the device state.
        // Inactive scenes are drawn at 0.3 alpha.
        if(item.isEnabled()) {
            icon.setAlpha(1.0F);
            label.setAlpha(1.0F);
            dName.setAlpha(1.0F);
        }
        else {
            icon.setAlpha(0.3F);
            label.setAlpha(0.3F);
            dName.setAlpha(0.3F);
        }

        return view;
    }

}
