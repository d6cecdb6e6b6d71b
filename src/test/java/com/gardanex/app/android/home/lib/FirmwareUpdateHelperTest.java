/*
 * Pins down FirmwareUpdateHelper's string rules for W320 boards: which hardware and application
 * version pairs are offered an update, which need one, which file each hardware revision gets, and
 * which hardware strings count as W320.
 */
package com.gardanex.app.android.home.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Robolectric because Logger writes through android.util.Log.
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateHelperTest {
    private static final String HW11 = "YSIT-BTLE-W320-HW-1.1";
    private static final String HW12 = "YSIT-BTLE-W320-HW-1.2";

    @Test
    public void onlyW320RevisionsBelow43AreOfferedTheirOwnFile() {
        assertTrue(FirmwareUpdateHelper.hasUpdate(HW11, "YSIT-BTLE-W320-AP-4.2"));
        assertTrue(FirmwareUpdateHelper.hasUpdate(HW12, "YSIT-BTLE-W320-AP-4.0"));
        assertFalse(FirmwareUpdateHelper.hasUpdate(HW11, "YSIT-BTLE-W320-AP-4.3"));
        // 3.9 gets no offer although it is below 4.3, so only 4.0 up to 4.2 are offered, as the
        // true cases above show.
        assertFalse(FirmwareUpdateHelper.hasUpdate(HW12, "YSIT-BTLE-W320-AP-3.9"));
        assertFalse(FirmwareUpdateHelper.hasUpdate(HW11, "unknown"));
        assertFalse(FirmwareUpdateHelper.hasUpdate("YSIT-BTLE-W321-HW-1.1", "YSIT-BTLE-W320-AP-4.2"));
        assertFalse(FirmwareUpdateHelper.hasUpdate(null, "YSIT-BTLE-W320-AP-4.2"));

        assertTrue(FirmwareUpdateHelper.needsUpdate(HW12, "YSIT-BTLE-W320-AP-4.2"));
        // An unreadable version is reported as needing an update, while hasUpdate gives false for
        // the same pair.
        assertTrue(FirmwareUpdateHelper.needsUpdate(HW11, "unknown"));
        assertFalse(FirmwareUpdateHelper.needsUpdate(HW11, "YSIT-BTLE-W320-AP-4.3"));
        assertFalse(FirmwareUpdateHelper.needsUpdate("YSIT-BTLE-W320-HW-2.0", "YSIT-BTLE-W320-AP-4.2"));

        // Revision 1.1 maps to file C-1 and revision 1.2 to file C-2. The second argument is null
        // in both calls.
        assertEquals("W320C-1_v4.3_RC1_20160309", FirmwareUpdateHelper.getNewFirmwareFileName(HW11, null));
        assertEquals("W320C-2_v4.3_RC1_20160309", FirmwareUpdateHelper.getNewFirmwareFileName(HW12, null));
        // Any RuntimeException subclass passes here.
        try {
            FirmwareUpdateHelper.getNewFirmwareFileName("YSIT-BTLE-W321-HW-1.1", null);
            fail("other hardware has no firmware file");
        } catch (RuntimeException expected) {
        }

        assertTrue(FirmwareUpdateHelper.isW320Hardware("YSIT-BTLE-W320-HW-9"));
        // W321 counts as W320 hardware here, though hasUpdate refuses it and
        // getNewFirmwareFileName throws for it.
        assertTrue(FirmwareUpdateHelper.isW320Hardware("YSIT-BTLE-W321-HW-1.1"));
        assertFalse(FirmwareUpdateHelper.isW320Hardware("YSIT-BTLE-W322-HW-1.1"));
    }
}
