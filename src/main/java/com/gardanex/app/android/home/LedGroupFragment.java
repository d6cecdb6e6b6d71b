/*
 * Builds both group adapters in onCreateView, tags each one onto its group's save button, and
 * gives each adapter a relay channel as its selected item, chosen by relay code and panel model.
 * onStart then runs loadLedGroups, which collects the Module channels shared by both adapters,
 * looks up groups 16 and 17 by code, and fills the visible lists. A save click hands off to the
 * adapter tagged on that button. Device events for this fragment's device show result messages or
 * leave the screen.
 */
package com.gardanex.app.android.home;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixreno.state.device.Channel;
import com.ixreno.state.device.GroupOwner;
import com.ixreno.state.device.Module;
import com.a.a.util.ByteUtil;
import com.gardanex.app.android.home.lib.RelayDevice;
import com.gardanex.app.android.home.lib.GardanexDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for editing the two LED groups, ids 16 and 17. It shows one checkbox row per Module
 * channel, and the panel model decides whether the second group's panel is shown.
 */
public class LedGroupFragment extends BaseDeviceFragment implements View.OnClickListener, DeviceListener {
    
    /**
     * Both adapters are created even when panel model 1 hides the second group; group2Adapter then
     * never gets a group and is never populated.
     */
    private LedGroupAdapter group1Adapter;
    private LedGroupAdapter group2Adapter;
    
    private LinearLayout group1List;
    private LinearLayout group2List;
    
    GardanexDevice device;
    /**
     * Read directly by both adapters through owner.items, so the two groups list the same channel
     * rows in the same order.
     */
    List items = new ArrayList();
    
    /**
     * Maps a group code to its GroupOwner; it is refilled from device.getGroups() on every load.
     */
    private SparseArray itemsById = new SparseArray();
    
    public LedGroupFragment(GardanexDevice device) {
        this.device = device;
    }
    
    /**
     * Adds every row at once into a plain LinearLayout instead of recycling views, calling getView
     * once per item; removeAllViews keeps repeated loads from stacking duplicate rows.
     */
    private void populateLayout(LinearLayout list, LedGroupAdapter adapter) {
        list.removeAllViews();
        
        for (int i = 0; i < adapter.getCount(); i++) {
            list.addView(adapter.getView(i, null, list));
        }
    }
    
    /**
     * Uses the adapters and lists created in onCreateView, so it must not run before them. Both
     * collections are cleared so each call rebuilds from current device state.
     */
    private void loadLedGroups() {
        // The shown path into this method is onStart, which runs after onCreateView has created
        // the adapters and list layouts.
        items.clear();
        itemsById.clear();
        
        for (Channel channel : (List<Channel>) device.getChannels()) {
            if (channel instanceof Module) {
                items.add(channel);
            } 
        }
        
        for (GroupOwner groupOwner : (List<GroupOwner>) device.getGroups()) {
            itemsById.put(groupOwner.getCode(), groupOwner);
        }
        
        // Panel models 0 and 2 show and fill both groups, model 1 hides the second panel and fills
        // only group 16, and any other model throws.
        switch (device.getPanelModel()) {
            case 2:
                // fall-through
            case 0:
                getView().findViewById(R.id.layout_led_group_2).setVisibility(View.VISIBLE);
                
                // setGroup runs before populateLayout because it clears the checked list and
                // getView reads the group while building rows.
                group1Adapter.setGroup((GroupOwner) itemsById.get(16));
                group2Adapter.setGroup((GroupOwner) itemsById.get(17));
                populateLayout(group1List, group1Adapter);
                populateLayout(group2List, group2Adapter);
                
                break;
            case 1:
                getView().findViewById(R.id.layout_led_group_2).setVisibility(View.GONE);
                
                group1Adapter.setGroup((GroupOwner) itemsById.get(16));
                populateLayout(group1List, group1Adapter);
                
                break;
            default:
                throw new RuntimeException();
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        
        View view = inflater.inflate(R.layout.fragment_device_led_group, container, false);
        ((TextView) view.findViewById(R.id.button_back)).setOnClickListener(this);
        
        ((TextView) view.findViewById(R.id.label_led_group_1)).setText(getString(R.string.label_button_light, 1));
        group1List = (LinearLayout) view.findViewById(R.id.layout_led_group_1_list);
        group1Adapter = new LedGroupAdapter(this);
        
        ((TextView) view.findViewById(R.id.label_led_group_2)).setText(getString(R.string.label_button_light, 2));
        group2List = (LinearLayout) view.findViewById(R.id.layout_led_group_2_list);
        group2Adapter = new LedGroupAdapter(this);
        
        TextView button;
        
        // Each save button carries its adapter as its tag, so onClick can save either group
        // through one branch.
        button = (TextView) view.findViewById(R.id.button_led_group_1_save);
        button.setOnClickListener(this);
        button.setTag(group1Adapter);
        
        button = (TextView) view.findViewById(R.id.button_led_group_2_save);
        button.setOnClickListener(this);
        button.setTag(group2Adapter);
        
        // Relay code 0 becomes group 1's selected item on panel models 0, 1 and 2. Relay code 1
        // becomes group 2's on models 0 and 2 and is ignored on model 1. Other codes are skipped,
        // and an unknown panel model throws. The selected item reaches group.setMembers only when
        // a save has at least one checked module.
        for (Channel channel : (List<Channel>) device.getChannels()) {
            if (channel instanceof RelayDevice) {
                switch (channel.getCode()) {
                case 0:
                    switch (device.getPanelModel()) {
                        case 2:
                            // fall-through
                        case 1:
                            // fall-through
                        case 0:
                            group1Adapter.setSelectedItem(channel);
                            break;
                        default:
                            throw new RuntimeException();
                    }
                    break;
                case 1:
                    switch (device.getPanelModel()) {
                        case 1:
                            break;
                        case 2:
                            // fall-through
                        case 0:
                            group2Adapter.setSelectedItem(channel);
                            break;
                        default:
                            throw new RuntimeException();
                    }
                    break;
                default:
                    break;
                }
            }
        }
        
        return view;
    }
    
    @Override
    protected String getFragmentTag() {
        // The same string is returned as LedSettingFragment's TAG constant and getFragmentTag,
        // while this fragment returns its own.
        return "FragmentDeviceLedGroup";
    }
    
    @Override
    public void onDeviceAdded(GardanexDevice device) {
        
    }
    
    @Override
    public void onDeviceUpdated(GardanexDevice deviceData, int event, Object data) {
        // Compares references, so events for any other device object are ignored.
        if (device == deviceData) {
            switch (event) {
                case 10000: {
                    // data is cast to Integer for this event, so it must carry an Integer; only
                    // value 5 closes the screen.
                    if ((Integer) data == 5) {
                        getFragmentManager().popBackStack();
                    }
                    
                    break;
                }
                case 10001: {
                    int code = (Integer) data;
                    
                    switch (code) {
                        // Only result code 20206 produces a failure message; every other code is
                        // ignored.
                        case 20206:
                            ByteUtil.showToast(getActivity(), R.string.error_operation_fail);
                            
                            break;
                        default:
                            break;
                    }
                    
                    break;
                }
                case 10205: {
                    ByteUtil.showToast(getActivity(), R.string.desc_operation_done);
                    
                    break;
                }
                case 10300: {
                    getFragmentManager().popBackStack();
                    
                    break;
                }
                default:
                    break;
            }
        }
    }
    
    @Override
    public void onDeviceDeleted(GardanexDevice device) {
        
    }
    
    @Override
    public void onStart() {
        super.onStart();
        
        // Reloading on each start rebuilds the rows and checked state from the device's current
        // channels and groups.
        loadLedGroups();
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_back: {
                getFragmentManager().popBackStack();
                
                break;
            }
            // Both save buttons share the next case, which tells them apart only by the adapter in
            // their tag.
            case R.id.button_led_group_1_save: {
                // fall through
            }
            case R.id.button_led_group_2_save: {
                LedGroupAdapter adapter = (LedGroupAdapter) view.getTag();
                
                adapter.save();
                
                break;
            }
            default:
                break;
        }
    }
}
