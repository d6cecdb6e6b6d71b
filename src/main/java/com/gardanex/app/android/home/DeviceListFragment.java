/*
 * Keeps the device grid tab, which lists the controller's devices whose isAdded() holds. The list
 * is rebuilt on start and then patched by the add, update and delete callbacks, and each change is
 * followed by notifyDataSetChanged so DeviceGridAdapter redraws. Tapping a cell whose state code
 * is 3 returns the device address to the target fragment, which MainFragment sets with request
 * code 0 and answers by opening the device screen. Any other tap only shows a toast.
 */
package com.gardanex.app.android.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.a.a.util.ByteUtil;
import com.gardanex.app.android.home.lib.GardanexDevice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DeviceListFragment extends BaseDeviceFragment implements AdapterView.OnItemClickListener
{
    /**
     * Raw list of GardanexDevice, shared with DeviceGridAdapter, which reads it directly.
     */
    List devices;
    private DeviceGridAdapter adapter;

    public DeviceListFragment()
    {
        devices = new ArrayList();
    }

    private Intent createDeviceIntent(GardanexDevice device)
    {
        Intent intent = new Intent();
        // Stored under the same key that MainFragment.onActivityResult reads in its case 0.
        intent.putExtra("device.address", device.getAddress());
        return intent;
    }

    private void refreshDevices()
    {
        // Cleared first so each onStart rebuilds the list from scratch. The map's key order sets
        // the grid order.
        devices.clear();
        Map deviceMap = controller.getDevices();
        for(Iterator iterator = deviceMap.keySet().iterator(); iterator.hasNext();)
        {
            String address = (String)iterator.next();
            GardanexDevice device = (GardanexDevice)deviceMap.get(address);
            if(device.isAdded())
                devices.add(device);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View contents = inflater.inflate(R.layout.fragment_main_gridview, container, false);
        GridView gridView = (GridView)contents.findViewById(R.id.gridview_main);

        adapter = new DeviceGridAdapter(this, getActivity());

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        return contents;
    }

    @Override
    protected String getFragmentTag()
    {
        return "FragmentMainDevice";
    }

    @Override
    public void onDeviceAdded(GardanexDevice device)
    {
        if(device.isAdded() && !devices.contains(device)) {
            devices.add(device);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDeviceUpdated(GardanexDevice device, int type, Object state)
    {
        switch(type) {
            default:
                break;

            case 10000:
                // Only state 3 adds the device, and it skips the isAdded() check that
                // refreshDevices applies. Every state under 10000 still redraws, since cells dim
                // according to the state code.
                switch((Integer)state) {
                    case 3:
                        if(!devices.contains(device)) {
                            devices.add(device);
                        }
                        break;
                }

                adapter.notifyDataSetChanged();
                break;

            case 10004:
                adapter.notifyDataSetChanged();
                break;

            case 100000000:
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onDeviceDeleted(GardanexDevice device)
    {
        if(devices.contains(device)) {
            devices.remove(device);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // onCreateView has built the adapter before onStart runs, so it is non-null here.
        refreshDevices();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long rowId)
    {
        // The tag is set in DeviceGridAdapter.getView, so it is the device bound to this cell.
        GardanexDevice device = (GardanexDevice)view.getTag();
        // 3: connected
        if(device.getCurrentStateCode() == 3){
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, createDeviceIntent(device));

        } else {
            ByteUtil.showToast(getActivity(), getActivity().getString(R.string.desc_device_disconnected, new Object[] {
                device.getDeviceName()
            }));
        }

    }
}
