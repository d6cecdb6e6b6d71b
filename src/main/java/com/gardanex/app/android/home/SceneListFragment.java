/*
 * Keeps the scene grid tab: it holds devices whose state code is 3 and derives sceneItems from
 * their presets. Every change to those devices or presets ends with rebuildSceneItems and
 * notifyDataSetChanged, so SceneGridAdapter, which reads sceneItems directly, stays in step.
 * onStart rebuilds the list from the controller's map. Later callbacks add a device on state 3,
 * remove it on state 5 or on deletion, and rebuild on type 10202. A tap runs the tapped item.
 */
package com.gardanex.app.android.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixreno.state.device.Presettable;
import com.gardanex.app.android.home.lib.GardanexDevice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SceneListFragment extends BaseDeviceFragment implements AdapterView.OnItemClickListener
{
    /**
     * The devices that contribute scenes. It is private, while sceneItems is read by the adapter.
     */
    private List devices = new ArrayList();
    List sceneItems = new ArrayList();

    private SceneGridAdapter adapter;

    public SceneListFragment()
    {
    }

    /**
     * Only preset modes 4 and 5 contribute scenes. Each preset with index at most 4 that is
     * available becomes one item, and an empty device list leaves sceneItems empty.
     */
    private void rebuildSceneItems()
    {
        sceneItems.clear();
        Iterator iterator = devices.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            GardanexDevice device = (GardanexDevice)iterator.next();
            // Example: a model 5 device with on presets of codes 0, 2 and 7 yields
            // ActivitySceneItems for codes 0 and 2, while a model 3 device yields none. Items
            // follow device order, then preset order.
            switch(device.getPanelModel())
            {
            default:
                break;

            case 4 :
            case 5 :
                Iterator presetIterator = device.getPresets().iterator();
                do
                {
                    if(!presetIterator.hasNext())
                        break;
                    Presettable preset = (Presettable)presetIterator.next();
                    // The code bound keeps every item inside the 0 to 4 range the item classes
                    // map. A larger code would throw in getIconResId.
                    if(preset.getCode() <= 4 && preset.isOn())
                        switch(device.getPanelModel())
                        {
                        case 4 :
                            sceneItems.add(new AmbienceSceneItem(device, preset));
                            break;

                        case 5 :
                            sceneItems.add(new ActivitySceneItem(device, preset));
                            break;
                        }
                } while(true);
                break;
            }
        } while(true);
    }

    private void refreshScenes()
    {
        devices.clear();
        Map deviceMap = controller.getDevices();
        for(Iterator iterator = deviceMap.keySet().iterator(); iterator.hasNext();)
        {
            String address = (String)iterator.next();
            GardanexDevice device = (GardanexDevice)deviceMap.get(address);
            // only connected devices offer scenes
            if (device.getCurrentStateCode() == 3)
                devices.add(device);
        }

        rebuildSceneItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View contents = inflater.inflate(R.layout.fragment_main_gridview, container, false);
        GridView gridView = (GridView)contents.findViewById(R.id.gridview_main);

        adapter = new SceneGridAdapter(this, getActivity());

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        return contents;
    }

    @Override
    protected String getFragmentTag()
    {
        return "FragmentMainScene";
    }

    @Override
    public void onDeviceAdded(GardanexDevice device)
    {
    }

    @Override
    public void onDeviceUpdated(GardanexDevice device, int type, Object state)
    {
        switch(type) {
            case 10000:
                switch((Integer)state)
                {
                default:
                    break;

                case 3:
                    // The contains check keeps a repeated state 3 from adding the device twice.
                    if(!devices.contains(device)) {
                        devices.add(device);

                        rebuildSceneItems();
                        adapter.notifyDataSetChanged();
                    }
                    break;

                case 5:
                    if(devices.contains(device)) {
                        devices.remove(device);

                        rebuildSceneItems();
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
                break;

            // Rebuilds only for devices already in the list. A 10202 update from any other device
            // changes nothing here.
            case 10202:
                if(devices.contains(device)) {
                    rebuildSceneItems();
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onDeviceDeleted(GardanexDevice device)
    {
        if(devices.contains(device)) {
            devices.remove(device);
            rebuildSceneItems();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // onCreateView has created the adapter before onStart runs.
        refreshScenes();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long rowId)
    {
        // The tag is set in SceneGridAdapter.getView. execute() calls the preset's
        // applyOrCancel().
        GridItem item = (GridItem)view.getTag();
        item.execute();
    }
}
