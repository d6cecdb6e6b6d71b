package com.gardanex.app.android.home.lib;

import static org.junit.Assert.fail;

import android.bluetooth.BluetoothAdapter;

import com.gardanex.sim.SimulatedModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** Binds GardanexHomeService as Android does and drives it against SimulatedModules. */
@RunWith(RobolectricTestRunner.class)
public abstract class HomeServiceTestBase implements DeviceCallback {
    protected static final String ADDRESS = "00:11:22:33:44:55";
    private final List<ServiceController<GardanexHomeService>> controllers = new ArrayList<ServiceController<GardanexHomeService>>();
    protected GardanexHomeService service;
    /** Every event the service forwarded, from any thread: {device, code, data}; -1/-2 = attached/detached. */
    protected final List<Object[]> events = Collections.synchronizedList(new ArrayList<Object[]>());

    @Before
    public void bindService() {
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        service = bind();
    }

    @After
    public void destroyService() {
        for (ServiceController<GardanexHomeService> c : controllers) {
            c.destroy();
        }
    }

    protected GardanexHomeService bind() {
        ServiceController<GardanexHomeService> controller = Robolectric.buildService(GardanexHomeService.class).create();
        controllers.add(controller);
        GardanexHomeService s = ((LocalBinder) controller.get().onBind(null)).getService();
        s.registerListener2(this);
        return s;
    }

    /** Lets the main looper and the devices' own threads run until the condition holds (10 s bound). */
    public static void await(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                ShadowLooper.idleMainLooper();
                Thread.sleep(2);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Keeps the main looper running for a while, for checks that nothing more happens. */
    protected void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets delayed messages of the main looper run (the devices' threads follow the same clock). */
    protected void advance(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    protected GardanexDevice device(String address) {
        for (Object d : service.getDeviceList2()) {
            if (((GardanexDevice) d).getAddress().equals(address)) {
                return (GardanexDevice) d;
            }
        }
        return null;
    }

    /** Advertises the module, scans and returns the device the service built for it. */
    protected GardanexDevice scan(final SimulatedModule module) {
        module.advertise();
        service.startScan2();
        await("scan of " + module.address, () -> device(module.address) != null);
        return device(module.address);
    }

    /** Index of the first event with this code (and value, if not null) at or after from, or -1. */
    protected int find(int from, int code, Object value) {
        for (int i = from; i < events.size(); i++) {
            Object[] e = events.get(i);
            if ((Integer) e[1] == code && (value == null || value.equals(e[2]))) {
                return i;
            }
        }
        return -1;
    }

    protected void awaitEvent(final int from, final int code, final Object value) {
        try {
            await("event " + code + " " + value, () -> find(from, code, value) >= 0);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; events:" + codes(from));
        }
    }

    private String codes(int from) {
        StringBuilder b = new StringBuilder();
        for (int i = from; i < events.size(); i++) {
            b.append(' ').append(events.get(i)[1]).append('=').append(events.get(i)[2]);
        }
        return b.toString();
    }

    /** Scans and connects the module and waits for the connected state (event 10000 value 3). */
    protected GardanexDevice connect(SimulatedModule module) {
        GardanexDevice d = scan(module);
        int from = events.size();
        d.connect3();
        awaitEvent(from, 10000, 3);
        return d;
    }

    @Override
    public void onAttached(GardanexDevice device) {
        events.add(new Object[]{device, -1, null});
    }

    @Override
    public void onDetached(GardanexDevice device) {
        events.add(new Object[]{device, -2, null});
    }

    @Override
    public void onEvent(GardanexDevice device, int code, Object data) {
        events.add(new Object[]{device, code, data});
    }
}
