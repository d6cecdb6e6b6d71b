/*
 * Hosts the home screen: two tabs, devices and scenes, that share one content container, plus a
 * settings button. Checking a radio button shows that tab's fragment and hides the other, creating
 * the fragment on first use, so each tab keeps its state while hidden. Tab switches are not put on
 * the back stack. The settings and device screens instead hide this whole fragment and go on the
 * back stack. The device tab reports taps back through onActivityResult with request code 0, which
 * opens the device screen for the returned address.
 */
package com.gardanex.app.android.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

public class MainFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    private void showSceneFragment()
    {
        SceneListFragment f = (SceneListFragment)getFragmentManager().findFragmentByTag("FragmentMainScene");
        // Acts only when the scene grid is absent or its isHidden() is true. Otherwise the tab switch does
        // nothing.
        if(f == null || f.isHidden()) {

            FragmentTransaction ft = getFragmentManager().beginTransaction();

            // Both tab fragments share one container, so the device grid is handled first whenever
            // it exists and its isHidden() is false.
            DeviceListFragment df =  (DeviceListFragment)getFragmentManager().findFragmentByTag("FragmentMainDevice");
            if(df != null && !df.isHidden()) {
                ft.hide(df);
            }

            if(f == null) {
                f = new SceneListFragment();
                // Request code 1 is not handled in onActivityResult, so results from the scene
                // grid are ignored.
                f.setTargetFragment(this, 1);
                ft.add(R.id.category_content_container, f, "FragmentMainScene");
            }
            else {
                ft.show(f);
            }

            ft.commit();
        }
    }

    private void showSettingFragment()
    {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        // This fragment is hidden in the same transaction that goes on the back stack, so popping
        // that entry shows this screen again.
        ft.hide(this);

        ft.add(R.id.container, new SettingFragment(), "FragmentSetting");
        ft.addToBackStack(null);
        ft.commit();
    }

    private void showDeviceFragment(String address)
    {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        ft.hide(this);

        // The address is passed as an argument under the same key that the device tab's result
        // intent uses.
        DeviceFragment f = new DeviceFragment();
        Bundle args = new Bundle();
        args.putString("device.address", address);
        f.setArguments(args);

        ft.add(R.id.container, f, "FragmentDevice");
        ft.addToBackStack(null);
        ft.commit();
    }

    private void showDeviceListFragment()
    {
        DeviceListFragment f = (DeviceListFragment)getFragmentManager().findFragmentByTag("FragmentMainDevice");
        // Mirror of showSceneFragment: it acts only when the device grid is absent or hidden,
        // hides a visible scene grid, and then adds or shows the device grid.
        if(f == null || f.isHidden()) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();

            SceneListFragment sf = (SceneListFragment)getFragmentManager().findFragmentByTag("FragmentMainScene");
            if(sf != null && !sf.isHidden()) {
                ft.hide(sf);
            }

            if(f == null) {
                f = new DeviceListFragment();
                // Request code 0 ties the grid's item-click result to case 0 of onActivityResult.
                f.setTargetFragment(this, 0);
                ft.add(R.id.category_content_container, f, "FragmentMainDevice");
            }
            else {
                ft.show(f);
            }

            ft.commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View contents = inflater.inflate(R.layout.fragment_main, container, false);

        RadioButton roomButton = (RadioButton)contents.findViewById(R.id.radio_room);
        RadioButton sceneButton = (RadioButton)contents.findViewById(R.id.radio_scene);
        roomButton.setOnCheckedChangeListener(this);
        sceneButton.setOnCheckedChangeListener(this);

        ImageView setting = (ImageView)contents.findViewById(R.id.setting);
        setting.setOnClickListener(this);

        return contents;
    }

    @Override
    protected String getFragmentTag() {
        return "FragmentMain";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch(requestCode) {
            case 0:
                // The intent comes from DeviceListFragment.createDeviceIntent, which always sets
                // this extra.
                showDeviceFragment(data.getStringExtra("device.address"));
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Checking the room button fires onCheckedChanged, which shows the device grid, so the
        // device tab is the default each time the activity is created.
        RadioButton roomButton = (RadioButton)getActivity().findViewById(R.id.radio_room);
        roomButton.setChecked(true);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
        // The callback also fires when a button is unchecked, and those calls are ignored here.
        if(selected) {
            switch(compoundButton.getId()) {
                case R.id.radio_room:
                    showDeviceListFragment();
                    break;

                case R.id.radio_scene:
                    showSceneFragment();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId()) {
            case R.id.setting:
                showSettingFragment();
                break;
        }
    }
}
