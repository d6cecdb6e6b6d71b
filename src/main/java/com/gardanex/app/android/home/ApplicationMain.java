/*
 * Initialises Logger with the package name, its versionName and quiet mode on; if the lookup
 * fails, init is skipped and Logger falls back to an empty name and version.
 */
package com.gardanex.app.android.home;

import android.app.Application;
import android.content.pm.PackageManager;

import com.a.a.util.Logger;

public class ApplicationMain extends Application {
    @Override
    public void onCreate() {
        try {
            Logger.init(getPackageName(), getPackageManager().getPackageInfo(getPackageName(), 0).versionName, true);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("ApplicationMain", "", e);
        }
    }
}
