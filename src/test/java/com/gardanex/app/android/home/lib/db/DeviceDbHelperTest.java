/*
 * Checks that DeviceDbHelper keys its rows by address. Saving a known address updates that row in
 * place, rows come back in the order they were first saved, and delete matches on the address
 * alone.
 */
package com.gardanex.app.android.home.lib.db;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceDbHelperTest {

    @Test
    public void rowsAreKeyedByAddressThroughSaveRenameAndDelete() {
        DeviceDbHelper db = new DeviceDbHelper(RuntimeEnvironment.getApplication());
        // Each Robolectric test gets a fresh application, so the table starts empty.
        assertEquals(0, db.getDeviceEntryList().size());

        db.save(new DeviceEntry("Hall", "AA:00", "DEFAULT"));
        db.save(new DeviceEntry("Balcony", "BB:00", "BALCONY"));
        // Saving a known address again renames that row in place and changes its type.
        db.save(new DeviceEntry("Kitchen", "AA:00", "BALCONY"));

        List<DeviceEntry> rows = db.getDeviceEntryList();
        assertEquals(2, rows.size());
        assertEquals("Kitchen", rows.get(0).name);
        assertEquals("AA:00", rows.get(0).address);
        // The type string "BALCONY" comes back as the DeviceType constant.
        assertEquals(DeviceType.BALCONY, rows.get(0).type);
        assertEquals("Balcony", rows.get(1).name);

        // Only the address counts for delete; the name in the entry is ignored.
        db.deleteRecord(new DeviceEntry("whatever", "AA:00", "DEFAULT"));
        // A new helper on the same application reads the same database, so the delete is shown to
        // be stored.
        rows = new DeviceDbHelper(RuntimeEnvironment.getApplication()).getDeviceEntryList();
        assertEquals(1, rows.size());
        assertEquals("BB:00", rows.get(0).address);
        assertEquals(DeviceType.BALCONY, rows.get(0).type);
    }
}
