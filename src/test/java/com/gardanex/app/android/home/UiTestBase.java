/*
 * start launches the app against one simulated module and keeps the activity every lookup uses, so
 * it must run before the other helpers. Lookups idle the main looper first; top searches the
 * container's children from the last added down and skips invisible subtrees, since screens stack
 * and their ids repeat. await polls a condition, idling the looper and sleeping briefly so device
 * threads progress, and fails after ten seconds. addDevice, openDevice and openFromGrid chain
 * these into the common paths to a connected, opened device.
 */
package com.gardanex.app.android.home;

import static org.junit.Assert.fail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.gardanex.app.android.home.lib.GardanexDevice;
import com.gardanex.sim.SimulatedModule;
import com.gardanex.sim.StartApp;

import java.util.concurrent.Callable;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Drives the app from its screens, as a user would, against simulated modules. */
@RunWith(RobolectricTestRunner.class)
public abstract class UiTestBase {
    /**
     * The same address names the simulated module and is the key device() reads from the
     * activity's devices.
     */
    protected static final String ADDRESS = "00:11:22:33:44:55";
    protected ActivityMain activity;

    protected SimulatedModule start(SimulatedModule module) {
        activity = StartApp.start(true, module).get();
        return module;
    }

    /** Lets the main looper and the devices' threads run until the condition holds (10 s bound). */
    protected void await(String what, Callable<Boolean> condition) {
        // Wall-clock bound of 10000 ms from the first poll.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                ShadowLooper.idleMainLooper();
                // The short sleep gives real time to other threads, which idling the main looper
                // alone does not.
                Thread.sleep(2);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected <T extends View> T view(int id) {
        ShadowLooper.idleMainLooper();
        return activity.findViewById(id);
    }

    /** The view with this id in the topmost screen that has one (screens are added over others, ids repeat). */
    protected <T extends View> T top(int id) {
        ViewGroup container = view(R.id.container);
        // Searches from the last child down, so the most recently added screen wins.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            T found = shown(container.getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T shown(View v, int id) {
        // An invisible view hides its whole subtree, whatever its children's visibility.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        } else if (v.getId() == id) {
            return (T) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected void click(int id) {
        view(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps a row the way the list does, with the row's own view (the adapters tag rows with their item). */
    protected void tapRow(int listId, int position) {
        AdapterView<?> list = view(listId);
        // Passes the row's own view, as the adapters tag rows with their item.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    protected GardanexDevice device() {
        // Null until the app knows the module, which the awaits check before reading its state.
        return (GardanexDevice) activity.getDevices().get(ADDRESS);
    }

    /** Settings → add device → tap the module; waits until it is connected, then back to the main screen. */
    protected void addDevice() {
        click(R.id.setting);
        tapRow(R.id.list_setting, 0);
        tapRow(R.id.list_devices_to_add, 0);
        // State code 3 is the condition the tests treat as connected.
        await("connected", () -> device() != null && device().getCurrentStateCode() == 3);
        click(R.id.button_back);
        click(R.id.button_back);
    }

    /** Adds the module and opens it from the main grid. */
    protected void openDevice() {
        addDevice();
        openFromGrid();
    }

    /** Waits for the main grid to list the module, then opens it. */
    protected void openFromGrid() {
        // Exactly one grid item is required before it is tapped.
        await("listed", () -> ((AdapterView<?>) view(R.id.gridview_main)).getAdapter().getCount() == 1);
        tapRow(R.id.gridview_main, 0);
        // The device panel's container appearing marks the device screen as open.
        await("device screen", () -> activity.findViewById(R.id.container_device_panel) != null);
    }
}
