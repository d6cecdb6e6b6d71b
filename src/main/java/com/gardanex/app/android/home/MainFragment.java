package com.gardanex.app.android.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.a.aj;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

/**
 * The two radio tabs choose between DeviceListFragment and SceneListFragment. Both share
 * category_content_container under the tags FragmentMainDevice and FragmentMainScene.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    private void showSceneFragment()
    {
        SceneListFragment f = (SceneListFragment)o().a("FragmentMainScene");
        // Acts only when the scene grid is absent or f.q() is true. Otherwise the tab switch does
        // nothing.
        if(f == null || f.q()) {

            aj ft = n().a();

            // Both tab fragments share one container, so the device grid is handled first whenever
            // it exists and its q() is false.
            DeviceListFragment df =  (DeviceListFragment)n().a("FragmentMainDevice");
            if(df != null && !df.q()) {
                ft.b(df);
            }

            // Created only once and found again by its tag, so later switches reuse the same
            // instance.
            if(f == null) {
                f = new SceneListFragment();
                // Request code 1 is not handled in a(int, int, Intent), so results from the scene
                // grid are ignored.
                f.a(this, 1);
                ft.a(R.id.category_content_container, f, "FragmentMainScene");
            }
            else {
                ft.c(f);
            }

            ft.a();
        }
    }

    private void showSettingFragment()
    {
        aj ft = n().a();

        ft.b(this);

        ft.a(R.id.container, new SettingFragment(), "FragmentSetting");
        ft.a((String)null);
        ft.a();
    }

    private void showDeviceFragment(String address)
    {
        aj ft = n().a();

        ft.b(this);

        DeviceFragment f = new DeviceFragment();
        Bundle args = new Bundle();
        // The key "device.address" matches the one DeviceListFragment.createDeviceIntent writes.
        args.putString("device.address", address);
        f.g(args);

        ft.a(R.id.container, f, "FragmentDevice");
        ft.a((String)null);
        ft.a();
    }

    private void showDeviceListFragment()
    {
        DeviceListFragment f = (DeviceListFragment)o().a("FragmentMainDevice");
        if(f == null || f.q()) {
            aj ft = n().a();

            SceneListFragment sf = (SceneListFragment)n().a("FragmentMainScene");
            if(sf != null && !sf.q()) {
                ft.b(sf);
            }

            if(f == null) {
                f = new DeviceListFragment();
                // Request code 0 routes the device grid's result to showDeviceFragment.
                f.a(this, 0);
                ft.a(R.id.category_content_container, f, "FragmentMainDevice");
            }
            else {
                ft.c(f);
            }

            ft.a();
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.a(inflater, container, savedInstanceState);

        View contents = inflater.inflate(R.layout.fragment_main, container, false);

        RadioButton rb = (RadioButton)contents.findViewById(R.id.radio_room);
        RadioButton rb2 = (RadioButton)contents.findViewById(R.id.radio_scene);
        rb.setOnCheckedChangeListener(this);
        rb2.setOnCheckedChangeListener(this);

        ImageView setting = (ImageView)contents.findViewById(R.id.setting);
        setting.setOnClickListener(this);

        return contents;
    }

    @Override
    protected String getFragmentTag() {
        return "FragmentMain";
    }

    @Override
    public void a(int requestCode, int resultCode, Intent data)
    {
        switch(requestCode) {
            case 0:
                // resultCode is not checked. data must be non-null and carry "device.address", or
                // this throws.
                showDeviceFragment(data.getStringExtra("device.address"));
                break;
        }
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);

        // Checking the room tab fires onCheckedChanged, so the device grid is the tab shown first.
        RadioButton rb = (RadioButton)l().findViewById(R.id.radio_room);
        rb.setChecked(true);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
        // Only the newly checked button acts. The one being unchecked is ignored, so each switch
        // runs once.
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
