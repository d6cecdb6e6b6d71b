/*
 * Checks that ChangeSetBuilder, given new module settings for a connected DefaultDevice, works out
 * which module states, names, presets and group masks must be rewritten. Both tests build the same
 * device through connectedDevice, which sets the raw fields and then ends the connect chain. Each
 * test calls computeChanges before reading any getter. When no module type changes, every layout
 * result stays null and only names are reported.
 */
package com.gardanex.app.android.home.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gardanex.app.android.home.lib.ble.config.DefaultDevice;
import com.gardanex.app.android.home.lib.ble.config.Module485Channel;
import com.ixreno.state.device.DeviceTestSupport;
import com.quanenix.sdk.ble.profile.service.control.task.ValueData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChangeSetBuilderTest {

    /**
     * 18 value bytes: relays and dimmers in bytes 0-3, the 485 tail from byte 4 with a colour
     * module (4-7), a cold/warm one (8-9) and a white one (10). Group bits: colour 11-14,
     * cold/warm 15-16, white 17.
     */
    private DefaultDevice connectedDevice() {
        DefaultDevice d = new DefaultDevice(RuntimeEnvironment.getApplication(), "Hall", "AA:00", null);
        d.channelCount = 18;
        d.channelValues = new byte[18];
        d.channelValues[4] = 5;
        // The module types fix the widths given above: 0x20 takes four value bytes and four group
        // bits, 0x21 takes two and 0x32 takes one, so the tail runs 4-7, 8-9 and 10.
        d.modules = new Module485Channel[] {
            new Module485Channel(240, 0x20), new Module485Channel(241, 0x21), new Module485Channel(242, 0x32)};
        // Names are keyed 7, 8 and 9 for the three module slots in order, so the tests expect a
        // rename of the second slot under key 8 and one of the third under key 9.
        d.channelNames.put(7, "Colour");
        d.channelNames.put(8, "Warm");
        d.channelNames.put(9, "White");
        // preset 0 is saved, preset 1 is not
        DeviceTestSupport.update(d, 10202, new ValueData(new byte[] {0x01, 0x00}, -1), true);
        d.presetValueCache.put(0, bytes(1, 2, 3, 4, 0x11, 0x12, 0x13, 0x14, 0x21, 0x22, 0x31, 0, 0, 0, 0, 0, 0, 0));
        // Preset 1 differs from preset 0 only in its first four bytes, so its absence from the
        // changed presets comes from its saved bit, not from its content.
        d.presetValueCache.put(1, bytes(9, 9, 9, 9, 0x11, 0x12, 0x13, 0x14, 0x21, 0x22, 0x31, 0, 0, 0, 0, 0, 0, 0));
        // group 16 holds relay 0, the colour and the cold/warm module; group 17 is empty
        d.groupValues.put(16, bytes(0x01, 0xF8, 0x01));
        d.groupValues.put(17, bytes(0, 0, 0));
        d.timerValues.put(0, new byte[4]);
        // Runs last, after every field that the chain end lays out has been set.
        DeviceTestSupport.finishConnectChain(d);
        return d;
    }

    /**
     * Keeps the low 8 bits of each int, so values such as 0xF8 can be written without casts.
     */
    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) {
            b[i] = (byte) v[i];
        }
        return b;
    }

    @Test
    public void changedModuleTypesRelayOutPresetBytesAndGroupBits() {
        DefaultDevice d = connectedDevice();
        // colour -> white (width 4 -> 1), cold/warm kept but renamed, white -> colour (1 -> 4)
        ChangeSetBuilder b = new ChangeSetBuilder(d, new ModuleSetting[] {
            new ModuleSetting(240, 0x32, "Colour"), new ModuleSetting(241, 0x21, "Warm 2"),
            new ModuleSetting(242, 0x20, "White")});
        b.computeChanges();

        assertEquals(0x32, b.getChangedStates()[0].value);
        // The first changed slot is the first module, so the rewrite starts at the first tail
        // byte.
        assertEquals(4, b.getStartIndex());
        assertArrayEquals(new byte[14], b.getPrefix());

        // Names follow the slots, not the types: slots 0 and 2 keep "Colour" and "White" although
        // their types swap, so only slot 1's new name counts.
        assertEquals(1, b.getChangedNames().size());
        assertEquals("Warm 2", b.getChangedNames().get(8));

        // Only the saved preset is rebuilt: bytes before the tail kept, white 4, cold/warm 5-6
        // copied from 8-9, colour 7-10 cleared.
        assertEquals(1, b.getChangedPresets().size());
        assertArrayEquals(bytes(1, 2, 3, 4, 0, 0x21, 0x22, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                (byte[]) b.getChangedPresets().get(0));

        // Bits below the first module stay; the kept cold/warm member moves to bits 12-13,
        // the changed colour member drops out. The empty group is not rebuilt.
        assertEquals(1, b.getChangedGroups().size());
        // Old bits: 0xF8 in byte 1 and 0x01 in byte 2 are bits 11-16 (colour 11-14, cold/warm
        // 15-16). New layout: white 11, cold/warm 12-13, colour 14-17. Only cold/warm stays a
        // member, so 12-13 give 0x30 in byte 1, byte 2 becomes 0, and bit 0 (relay 0) in byte 0 is
        // kept.
        assertArrayEquals(bytes(0x01, 0x30, 0x00), (byte[]) b.getChangedGroups().get(16));
    }

    @Test
    public void sameModuleTypesOnlyReportRenames() {
        DefaultDevice d = connectedDevice();
        ChangeSetBuilder b = new ChangeSetBuilder(d, new ModuleSetting[] {
            new ModuleSetting(240, 0x20, "Colour"), new ModuleSetting(241, 0x21, "Warm"),
            new ModuleSetting(242, 0x32, null)});
        b.computeChanges();

        // With all three types unchanged there is nothing to lay out, so every layout result is
        // null and the start index is -1.
        assertNull(b.getChangedStates());
        assertEquals(-1, b.getStartIndex());
        assertNull(b.getPrefix());
        assertNull(b.getChangedPresets());
        assertNull(b.getChangedGroups());
        // clearing a name counts as a change
        assertEquals(1, b.getChangedNames().size());
        assertEquals(9, b.getChangedNames().keyAt(0));
        assertNull(b.getChangedNames().valueAt(0));
    }
}
