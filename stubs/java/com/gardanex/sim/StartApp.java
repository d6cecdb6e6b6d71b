/*
 * Start launcher: stands in for the Android system that would run the app. Under Robolectric it switches
 * Bluetooth on, puts one SimulatedModule in range, binds GardanexHomeService as the system would, launches
 * ActivityMain, lets the splash run out and saves a screenshot to target/start.png.
 * Run it with: mvn -B test -Dtest=StartApp
 */
package com.gardanex.sim;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.gardanex.app.android.home.ActivityMain;
import com.gardanex.app.android.home.lib.GardanexHomeService;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /** Binds the real service for ActivityMain's bindService, starts the activity and waits out the splash. */
    public static ActivityController<ActivityMain> start(boolean bluetoothOn, SimulatedModule... inRange) {
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
        for (SimulatedModule module : inRange) {
            module.advertise();
        }
        Application app = RuntimeEnvironment.getApplication();
        GardanexHomeService service = Robolectric.setupService(GardanexHomeService.class);
        // onBind gets null here, whereas Android passes the service the Intent that bindService
        // was called with.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GardanexHomeService.class), service.onBind(null));
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        return controller;
    }

    @Test
    public void start() throws Exception {
        ActivityController<ActivityMain> controller = start(true, SimulatedModule.defaultDevice("00:11:22:33:44:55", "Living room"));
        View screen = controller.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
