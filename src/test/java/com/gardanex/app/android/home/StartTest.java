/*
 * Checks app start through StartApp.start, whose flag decides whether Bluetooth is on and whose
 * optional modules are simulated. With it on, the main screen opens with its tabs and no activity
 * is started for a result; with it off, the first started-for-result intent is the request to
 * enable Bluetooth. The last test goes through settings to the add list and expects the one
 * scanned module, named as advertised.
 */
package com.gardanex.app.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.gardanex.sim.SimulatedModule;
import com.gardanex.sim.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsToTheMainScreenWithItsTabs() {
        ActivityMain activity = StartApp.start(true).get();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("FragmentMain"));
        assertTrue(activity.findViewById(R.id.radio_room).isShown());
        assertTrue(activity.findViewById(R.id.radio_scene).isShown());
        // No result activity is started when Bluetooth is already on.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void asksToTurnBluetoothOnWhenItIsOff() {
        ActivityMain activity = StartApp.start(false).get();
        Intent request = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
    }

    @Test
    public void settingsLeadToTheAddListWithTheScannedModule() {
        ActivityMain activity = StartApp.start(true, SimulatedModule.defaultDevice("00:11:22:33:44:55", "Kitchen")).get();
        activity.findViewById(R.id.setting).performClick();
        ShadowLooper.idleMainLooper();
        ListView settings = (ListView) activity.findViewById(R.id.list_setting);
        // Row 0 of the settings list opens the add list, clicked here with no row view.
        settings.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        ListView toAdd = (ListView) activity.findViewById(R.id.list_devices_to_add);
        assertEquals(1, toAdd.getAdapter().getCount());
        // The name shown is the one the simulated module was created with.
        android.view.View row = toAdd.getAdapter().getView(0, null, toAdd);
        assertEquals("Kitchen", ((TextView) row.findViewById(R.id.label_list_item_device)).getText().toString());
    }
}
