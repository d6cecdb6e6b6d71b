/*
 * Abstract support activity that logs each lifecycle callback under the tag a subclass returns
 * from getActivityTag, then passes on to FragmentActivity. In every override the log call runs
 * before the super call, so the log line comes before any work the framework does for that step.
 */
package com.gardanex.app.android.home;

import android.os.Bundle;

import com.a.a.util.Logger;

public abstract class BaseActivity extends android.support.v4.app.FragmentActivity {

    /**
     * Called in onCreate before super.onCreate runs, so it must return a value that does not
     * depend on fields set up during creation.
     */
    protected abstract String getActivityTag();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.infoIfAllowed(getActivityTag(), "onCreate(...)");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        Logger.infoIfAllowed(getActivityTag(), "onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Logger.infoIfAllowed(getActivityTag(), "onPause()");
        super.onPause();
    }

    @Override
    protected void onRestart() {
        Logger.infoIfAllowed(getActivityTag(), "onRestart()");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Logger.infoIfAllowed(getActivityTag(), "onResume()");
        super.onResume();
    }

    @Override
    protected void onStart() {
        Logger.infoIfAllowed(getActivityTag(), "onStart()");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Logger.infoIfAllowed(getActivityTag(), "onStop()");
        super.onStop();
    }

}
