/*
 * Settings menu screen that lists three actions. Tapping a row opens the matching add, delete or
 * update fragment over this one, and the back button pops the back stack. Each open hides this
 * fragment instead of removing it and adds the transaction to the back stack, so popping shows
 * settings again with its view intact.
 */
package com.gardanex.app.android.home;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class SettingFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * onItemClick indexes this array by row position, so position 0 opens add, 1 opens delete and
     * 2 opens update; the list rows must stay in this order, and a position past 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    final int[] labelIds = {
            R.string.label_add_device,
            R.string.label_delete_device,
            R.string.label_update_device
        };

    private void showDeleteDeviceFragment() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Hiding keeps this fragment and its view alive under the new one, and addToBackStack lets
        // popBackStack undo both the hide and the add.
        transaction.hide(this);
        transaction.add(R.id.container, new DeleteDeviceFragment(), "FragmentDeleteDevice");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void showUpdateDeviceFragment() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.hide(this);
        transaction.add(R.id.container, new UpdateDeviceFragment(), "FragmentUpdateDevice");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void showAddDeviceFragment() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.hide(this);
        transaction.add(R.id.container, new AddDeviceFragment(), "FragmentAddDevice");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    protected String getFragmentTag() {
        return "FragmentSetting";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super call only logs, and its null result is discarded.
        super.onCreateView(inflater, container, savedInstanceState);
        View result = inflater.inflate(R.layout.fragment_setting, container, false);
        ((TextView) result.findViewById(R.id.button_back)).setOnClickListener(this);
        ListView listSetting = (ListView) result.findViewById(R.id.list_setting);
        listSetting.setAdapter(new SettingListAdapter(this, getActivity()));
        listSetting.setOnItemClickListener(this);
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                getFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Switching on the label resource rather than the raw position keeps each action tied to
        // its label if labelIds is reordered.
        switch (labelIds[position]) {
            case R.string.label_add_device:
                showAddDeviceFragment();
                break;
            case R.string.label_delete_device:
                showDeleteDeviceFragment();
                break;
            case R.string.label_update_device:
                showUpdateDeviceFragment();
                break;
        }
    }

}
