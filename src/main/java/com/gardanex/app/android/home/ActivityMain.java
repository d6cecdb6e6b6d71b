/*
 * Single-container activity that shows a welcome fragment on creation and binds to
 * GardanexHomeService. On onSplashTimeout it swaps in the main fragment, calls presenter.start
 * again and, if Bluetooth is off, asks the user to enable it. Its DeviceManager methods all
 * delegate to a DeviceManagerImpl presenter, which is started in onStart, stopped in onStop and
 * destroyed in onDestroy. The ready flag is only stored and returned here.
 */
package com.gardanex.app.android.home;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import com.sdk.core.ble.util.BluetoothUtil;
import com.a.a.util.Logger;
import com.gardanex.app.android.home.lib.GardanexDevice;
import com.gardanex.app.android.home.lib.GardanexHomeService;

import java.util.Map;

public class ActivityMain extends BaseActivity implements WelcomeCallback, DeviceManager {
    private ServiceConnection serviceConnection = new MainServiceConnection(this);
    DeviceManagerImpl presenter;
    /**
     * Changed only through setReady; within this class only isReady reads it.
     */
    private boolean ready = false;

    @Override
    protected String getActivityTag() {
        return "ActivityMain";
    }

    /**
     * True from bindHomeService until unbindHomeService, so unbindService runs at most once per
     * bind; unbinding a connection that is not bound throws IllegalArgumentException.
     */
    private boolean serviceBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        presenter = new DeviceManagerImpl(this);
        showWelcomeFragment();
        bindHomeService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
       unbindHomeService();
    }

    @Override
    public void onSplashTimeout() {
        showMainFragment();

        presenter.start();
        checkBluetooth();
    }

    private void showWelcomeFragment() {
        showFragment("FragmentWelcome", WelcomeFragment.class);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.stop();
    }

    private void showMainFragment() {
        showFragment("FragmentMain", MainFragment.class);
    }

    private void showFragment(String tag, Class fragmentClass) {
        replaceFragment(tag, fragmentClass, R.id.container);
    }

    private void replaceFragment(String tag, Class fragmentClass, int inputContainerId) {
        android.support.v4.app.Fragment fragment;
        try {
            // Needs a public no-argument constructor; any reflection failure is rethrown
            // unchecked.
            fragment = (android.support.v4.app.Fragment) fragmentClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // No back-stack entry is added, so Back does not return to the replaced fragment; commit
        // schedules the change rather than applying it at once.
        getSupportFragmentManager().beginTransaction().replace(inputContainerId, fragment, tag).commit();
    }

    private void bindHomeService() {
        Logger.infoIfAllowed("ActivityMain", "doBindService()");
        // BIND_AUTO_CREATE makes binding start the service if it is not running.
        bindService(new Intent(this, GardanexHomeService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        // The flag is set whatever bindService returns.
        serviceBound = true;
    }

    private void unbindHomeService() {
        if(serviceBound){
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    private void checkBluetooth() {
        if (!BluetoothUtil.isBluetoothEnabled(this)){
            Intent intentBtEnabled = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Uses request code 0; the system then asks the user to turn Bluetooth on.
            startActivityForResult(intentBtEnabled, 0);
        }
    }

    @Override
    public void removeDevice(GardanexDevice device) {
        presenter.removeDevice(device);
    }

    @Override
    public void updateDevice(GardanexDevice device, int what, Object value) {
        presenter.updateDevice(device, what, value);
    }

    @Override
    public void addListener(DeviceListener listener) {
        presenter.addListener(listener);
    }

    @Override
    public void removeListener(DeviceListener listener) {
        presenter.removeListener(listener);
    }

    @Override
    public Map getDevices() {
        return presenter.getDevices();
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }
}
