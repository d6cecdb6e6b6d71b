/*
 * Shows the devices whose current state code is 1, 2 or 3 and lets the user tap one to connect it.
 * DeviceToAddAdapter reads devicesToAdd directly, so each change to it is followed by
 * notifyDataSetChanged. onStart rebuilds the list from controller.getDevices(), and the
 * onDeviceAdded and onDeviceUpdated callbacks then keep it in step without duplicates.
 */
package com.gardanex.app.android.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardanex.app.android.home.lib.GardanexDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddDeviceFragment extends BaseDeviceFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Insertion order is display order; the adapter indexes into this list by position.
     */
    List devicesToAdd = new ArrayList();
    private DeviceToAddAdapter adapter;

    private void loadDevices() {
        devicesToAdd.clear();

        Map allDevices = controller.getDevices();
        // Unchecked cast: keys are taken as Strings and values as GardanexDevice, and the order
        // follows the map's own iteration.
        for (String mac : (Set<String>) allDevices.keySet()) {
            GardanexDevice device = (GardanexDevice) allDevices.get(mac);
            switch (device.getCurrentStateCode()) {
                case 1:
                case 2:
                case 3:
                    devicesToAdd.add(device);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_add_device, container, false);

        TextView backButton = (TextView) view.findViewById(R.id.button_back);
        backButton.setOnClickListener(this);

        ListView listView = (ListView) view.findViewById(R.id.list_devices_to_add);

        adapter = new DeviceToAddAdapter(this, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        return view;
    }

    @Override
    protected String getFragmentTag() {
        return "FragmentAddDevice";
    }

    @Override
    public void onDeviceAdded(GardanexDevice device) {
        // Uses the same filter as loadDevices; the contains check keeps a device that is already
        // listed from appearing twice.
        switch (device.getCurrentStateCode()){
            case 1:
            case 2:
            case 3:
                if(!devicesToAdd.contains(device)){
                    devicesToAdd.add(device);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDeviceUpdated(GardanexDevice device, int what, Object value) {
        switch (what) {
            // For what 10000, value must be an Integer state code. Traced: 1, 2 or 3 for an
            // unlisted device adds it; 3 for a listed device only refreshes the rows; 0 removes a
            // listed device; 1 or 2 for a listed device, any other code and any other what change
            // nothing.
            case 10000:
                switch ((Integer) value) {
                    case 1:
                    case 2:
                    case 3:
                        if (!devicesToAdd.contains(device)) {
                            devicesToAdd.add(device);
                            adapter.notifyDataSetChanged();
                        } else if (((Integer) value) == 3) {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 0:
                        if (devicesToAdd.contains(device)) {
                            devicesToAdd.remove(device);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Deleted devices stay listed until the next onStart rebuilds the list.
     */
    @Override
    public void onDeviceDeleted(GardanexDevice device) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter exists by now because onCreateView runs before onStart.
        loadDevices();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                getFragmentManager().popBackStack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The row's tag is the GardanexDevice set by DeviceToAddAdapter.getView.
        GardanexDevice device = (GardanexDevice) view.getTag();

        device.connect();
    }
}
