package com.gardanex.app.android.home;

import android.os.Bundle;

/**
 * 此Fragment增加了DeviceListener
 */
public abstract class BaseDeviceFragment extends BaseFragment implements DeviceListener {
    protected DeviceManager controller;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The object returned by getActivity() must be a DeviceManager, or this cast throws.
        controller = (DeviceManager)getActivity();
        controller.addListener(this);
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
        // Removes the listener added in onActivityCreated, so a destroyed view gets no further
        // device events.
        controller.removeListener(this);
	}
    
}
