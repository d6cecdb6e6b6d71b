/*
 * Checks how ConfigCharacteristic decodes its byte layout, and how it builds write data that
 * changes one module's show bit. Also checks that Module485ConfigCharacteristic packs seven
 * channel/type slots as pairs of unsigned bytes. The config helper gives an 11-byte value in which
 * only bytes 0, 1, 9 and 10 are set.
 */
package com.gardanex.app.android.home.lib.ble.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigCharacteristicTest {

    private static byte[] config(int byte0, int byte1, int showBits, int panelModel) {
        byte[] v = new byte[11];
        v[0] = (byte) byte0;
        v[1] = (byte) byte1;
        v[9] = (byte) showBits;
        v[10] = (byte) panelModel;
        return v;
    }

    @Test
    public void decodesCommandModesFlagsShowBitsAndPanelModel() {
        ConfigCharacteristic c = new ConfigCharacteristic();
        // byte 1: silent 3, show 1 (bits 2-3), flags 0x10 and 0x80
        c.setValue(config(0x85, 0x97, 0x25, 0xC8));
        // 0x85 splits into bit 7, the flag, and 5 in the low bits, the command id.
        assertEquals(5, c.getCommandId());
        assertTrue("bit 7 of byte 0 is the LED-scan flag", c.isFlagOn());
        assertEquals(SilentModeState.ENABLE_WHILE_AUTO_ON, c.getSilentState());
        assertEquals(SilentModeValue.ENABLE, c.getShowState());
        assertTrue(c.isFlagSixteen());
        assertFalse(c.isFlagThirtyTwo());
        assertTrue(c.isFlagOneTwentyEight());
        // 0x25 is bits 0, 2 and 5, read low bit first into seven booleans.
        assertArrayEquals(new boolean[] {true, false, true, false, false, true, false}, c.getBitFlags());
        // 0xC8 would be -56 as a signed byte.
        assertEquals("byte 10 is read unsigned", 200, c.getExtraValue());

        // A value of an unknown length is not decoded: the earlier state stays.
        c.setValue(new byte[] {0x00, 0x01, 0x00});
        assertTrue(c.isFlagOn());
        assertEquals(SilentModeState.ENABLE_WHILE_AUTO_ON, c.getSilentState());
    }

    @Test
    public void showStateWriteSetsOrClearsOnlyTheModuleBit() {
        ConfigCharacteristic c = new ConfigCharacteristic();
        c.setValue(config(0x85, 0x97, 0x25, 0xC8));

        byte[] hide = ConfigCharacteristic.buildConfigData(c, 2, false);
        // The write data has 10 bytes, so byte 10 (the panel model) is not written back.
        assertEquals(10, hide.length);
        assertEquals((byte) 0x85, hide[0]);
        assertEquals((byte) 0x96, hide[1]);
        // Module 2 maps to bit 2: 0x25 with 0x04 cleared is 0x21, and module 1 set adds 0x02 to
        // give 0x27.
        assertEquals(0x21, hide[9]);
        assertEquals(0x27, ConfigCharacteristic.buildConfigData(c, 1, true)[9]);

        // a 9-byte value carries no show bits; only this module's bit is written
        c.setValue(java.util.Arrays.copyOf(config(0x85, 0x97, 0x25, 0xC8), 9));
        // Without decoded show bits the byte starts from 0, so setting module 2 gives only 0x04.
        assertEquals(0x04, ConfigCharacteristic.buildConfigData(c, 2, true)[9]);
    }

    @Test
    public void module485SettingsArePairsOfUnsignedBytesInSevenSlots() {
        Module485ConfigCharacteristic c = new Module485ConfigCharacteristic();
        c.setChannelSettings(new Module485Channel[] {new Module485Channel(240, 0x20), new Module485Channel(246, 0x32)});
        // Seven slots of two bytes make 14 bytes. Unused slots are zero, and 240 and 246 go in as
        // unsigned bytes.
        assertArrayEquals(new byte[] {(byte) 240, 0x20, (byte) 246, 0x32, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, c.getValue());

        c.setValue(new byte[] {(byte) 0xf0, 0x21, (byte) 0xf1, 0x32});
        Module485Channel[] slots = c.getChannelSettings();
        // A 4-byte value fills two slots; the other five are null rather than zeroed entries.
        assertEquals(7, slots.length);
        assertEquals(240, slots[0].channel);
        assertEquals(0x21, slots[0].value);
        assertEquals(241, slots[1].channel);
        assertEquals(0x32, slots[1].value);
        assertNull(slots[2]);
    }
}
