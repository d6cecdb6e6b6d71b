/*
 * Links ActivityMain's presenter to a local service. On connect, the binder, which must be a
 * LocalBinder, supplies the service passed to presenter.attachService; on disconnect, the
 * presenter is destroyed.
 */
package com.gardanex.app.android.home;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.gardanex.app.android.home.lib.LocalBinder;

class MainServiceConnection implements ServiceConnection {

    final ActivityMain activity;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.presenter.attachService(((LocalBinder) service).getService());
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.presenter.destroy();
    }

    MainServiceConnection(ActivityMain activity) {
        this.activity = activity;
    }
}
