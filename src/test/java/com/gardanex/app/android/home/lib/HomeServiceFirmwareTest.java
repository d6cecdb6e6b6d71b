package com.gardanex.app.android.home.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gardanex.sim.SimulatedModule;

import java.io.InputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeServiceFirmwareTest extends HomeServiceTestBase {

    @Test
    public void oldModuleIsUpdatedOverOadAndAnUpdateCanBeCancelled() throws Exception {
        SimulatedModule module = SimulatedModule.defaultDevice(ADDRESS, "Hall");
        module.softwareRevision = "YSIT-BTLE-W320-AP-4.2";
        GardanexDevice d = scan(module);
        d.connect3();
        await("update required", () -> d.isFirmwareUpdateRequired() && d.getCurrentStateCode() == 3);
        String file = FirmwareUpdateHelper.getNewFirmwareFileName2(d.getHardwareRevision(), d.getSoftwareRevision());

        int from = events.size();
        d.startFirmwareUpdate2(file);
        awaitEvent(from, 10006, 0.25f);
        d.cancelFirmwareUpdate2();
        settle(300);
        assertEquals(-1, find(from, 10006, 1.0f));
        assertNull(module.image);
        assertEquals("YSIT-BTLE-W320-AP-4.2", module.softwareRevision);

        from = events.size();
        d.startFirmwareUpdate2(file);
        awaitEvent(from, 10006, 1.0f);
        assertTrue(find(from, 10006, 0.5f) >= 0);
        byte[] image = new byte[64];
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(file + "B.bin")) {
            assertEquals(64, in.read(image));
        }
        assertArrayEquals(image, module.image);
        assertEquals("YSIT-BTLE-W320-AP-4.3", module.softwareRevision);
    }
}
