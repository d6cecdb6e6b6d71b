/*
 * One page of a device's button grid, shown inside the host DeviceFragment. It shows the adapter
 * passed in. Taps and long presses on the grid go straight to the host, which must therefore
 * implement both item-click listener interfaces.
 */
package com.gardanex.app.android.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class SwitchPagerFragment extends BaseFragment {
    final DeviceFragment host;
    private AbstractButtonAdapter adapter;

    public SwitchPagerFragment(DeviceFragment hostFragment, AbstractButtonAdapter adapter) {
        host = hostFragment;
        this.adapter = adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.panel_button, container, false);

        GridView gridView = (GridView) view.findViewById(R.id.gridview_button);
        gridView.setAdapter(adapter);
        // The host, not this page, handles taps and long presses.
        gridView.setOnItemClickListener(host);
        gridView.setOnItemLongClickListener(host);
        return view;
    }

    @Override
    protected String getFragmentTag() {
        return "SwitchPagerFragment";
    }
}
