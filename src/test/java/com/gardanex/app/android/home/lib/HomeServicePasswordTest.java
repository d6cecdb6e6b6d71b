package com.gardanex.app.android.home.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gardanex.sim.SimulatedModule;

import org.junit.Test;

public class HomeServicePasswordTest extends HomeServiceTestBase {

    @Test
    public void lockedModuleIsCreatedVerifiedChangedAndRenamed() {
        SimulatedModule module = SimulatedModule.defaultDevice(ADDRESS, "Hall");
        module.locked = true;
        GardanexDevice d = scan(module);

        int from = events.size();
        d.connect3();
        awaitEvent(from, 10100, null);
        d.createPassword("1234");
        awaitEvent(from, 10000, 3);
        assertEquals("1234", module.superPassword);
        assertEquals("1234", module.adminPassword);

        from = events.size();
        d.disconnect3();
        await("link down", () -> !module.isConnected() && d.getCurrentStateCode() == 0);
        module.advertise();
        await("seen again", () -> d.getCurrentStateCode() == 1);
        d.connect3();
        awaitEvent(from, 10101, null);
        d.verifyPassword("9999");
        awaitEvent(from, 10001, 20104);
        d.verifyPassword("1234");
        awaitEvent(from, 10000, 3);

        from = events.size();
        d.changePassword("1234", "5678");
        awaitEvent(from, 10102, "5678");
        assertEquals("5678", module.superPassword);
        assertEquals("5678", module.adminPassword);
        d.setName("Den");
        awaitEvent(from, 10004, "Den");
        assertEquals("Den", module.name);
        assertEquals("Den", ((GardanexDevice) bind().getDeviceList2().get(0)).getName2());
    }
}
