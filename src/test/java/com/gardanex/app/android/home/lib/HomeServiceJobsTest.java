package com.gardanex.app.android.home.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gardanex.app.android.home.lib.ble.balcony.BalconyModule;
import com.gardanex.app.android.home.lib.ble.config.DefaultDevice;
import com.gardanex.app.android.home.lib.ble.config.SilentModeState;
import com.gardanex.sim.SimulatedModule;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class HomeServiceJobsTest extends HomeServiceTestBase {

    @Test
    public void scanFindsEachModuleByTheServiceItAdvertises() {
        GardanexDevice light = scan(SimulatedModule.defaultDevice(ADDRESS, "Hall"));
        GardanexDevice balcony = scan(SimulatedModule.balcony("00:11:22:33:44:66", "Balcony"));
        assertTrue(light instanceof DefaultDevice);
        assertTrue(balcony instanceof BalconyModule);
        assertEquals("Hall", light.getName2());
        assertEquals(1, light.getCurrentStateCode());
    }

    @Test
    public void connectLoadsTheTablesAndStoresTheDevice() {
        SimulatedModule module = SimulatedModule.defaultDevice(ADDRESS, "Hall");
        module.presets.put(1, new byte[18]);
        module.groupMasks.put(0x10, new byte[]{0x01, 0, 0, 0});
        module.channelNames.put(0, "Lamp");
        GardanexDevice d = connect(module);
        assertEquals(3, d.getCurrentStateCode());
        assertTrue(d.isAdded());
        assertEquals(10, d.channels.size());
        assertEquals("Lamp", ((RelayDevice) d.channels.get(0)).getTag());
        assertEquals(8, d.presets.size());
        assertTrue(d.presets.get(1).isOn());
        assertEquals(Arrays.asList(d.channels.get(0)), ((GroupChannel) d.groups.get(0)).getMembers());

        List<?> reloaded = bind().getDeviceList2();
        assertEquals(1, reloaded.size());
        GardanexDevice stored = (GardanexDevice) reloaded.get(0);
        assertTrue(stored instanceof DefaultDevice);
        assertTrue(stored.isAdded());
        assertEquals(ADDRESS, stored.getAddress());
        assertEquals("Hall", stored.getName2());
    }

    @Test
    public void controlActionsChangeTheModuleAndComeBack() {
        SimulatedModule module = SimulatedModule.defaultDevice(ADDRESS, "Hall");
        module.groupMasks.put(0x10, new byte[]{0x01, 0x01, 0, 0});  // relay 0 and dimmer 0
        GardanexDevice d = connect(module);
        RelayDevice relay = item(d, RelayDevice.class);
        ChannelRelay dimmer = item(d, ChannelRelay.class);
        PresetChannelA coldWarm = item(d, PresetChannelA.class);
        PresetChannelB colour = item(d, PresetChannelB.class);
        GroupChannel group = (GroupChannel) d.groups.get(0);
        GroupSlot preset = (GroupSlot) d.presets.get(1);

        int from = events.size();
        relay.toggle2();
        awaitEvent(from, 10200, relay);
        assertEquals(1, module.values[0] & 1);
        dimmer.setLevel(60);
        awaitEvent(from, 10200, dimmer);
        assertEquals(60, module.values[1]);
        coldWarm.setLedValues(30, 70);
        awaitEvent(from, 10200, coldWarm);
        assertArrayEquals(new byte[]{30, 70}, Arrays.copyOfRange(module.values, 8, 10));
        colour.setColor(0xFF102030);
        awaitEvent(from, 10200, colour);
        assertArrayEquals(new byte[]{0, 0x10, 0x20, 0x30}, Arrays.copyOfRange(module.values, 4, 8));

        from = events.size();
        preset.savePreset();
        awaitEvent(from, 10202, null);
        assertTrue(preset.isOn());
        assertArrayEquals(module.values, module.presets.get(1));
        byte[] saved = module.values.clone();
        from = events.size();
        d.shutdownAllModules2();
        awaitEvent(from, 10200, null);
        assertArrayEquals(new byte[18], module.values);
        from = events.size();
        preset.applyOrCancel();
        awaitEvent(from, 10202, null);
        assertArrayEquals(saved, module.values);
        assertEquals(1, module.presetInUse);
        assertTrue(preset.isFinished());
        from = events.size();
        preset.applyOrCancel();
        awaitEvent(from, 10202, null);
        assertEquals(-1, module.presetInUse);
        assertArrayEquals(new byte[18], module.values);

        from = events.size();
        group.addListener(preset);
        awaitEvent(from, 10200, null);
        assertEquals(1, module.values[0] & 1);
        assertEquals(60, module.values[1]);
        from = events.size();
        group.addListener(preset);
        awaitEvent(from, 10200, null);
        assertEquals(0, module.values[0] & 1);
        assertEquals(0, module.values[1]);

        from = events.size();
        relay.setTag("Lamp");
        awaitEvent(from, 10201, relay);
        assertEquals("Lamp", module.channelNames.get(0));
        assertEquals("Lamp", relay.getTag());
    }

    @Test
    public void configJobsChangeTheModuleConfigAndComeBack() {
        SimulatedModule module = SimulatedModule.defaultDevice(ADDRESS, "Hall");
        DefaultDevice d = (DefaultDevice) connect(module);

        int from = events.size();
        d.toggleSilentMode();
        awaitEvent(from, 10301, SilentModeState.ENABLE);
        assertEquals(SilentModeState.ENABLE, d.sortChannels());
        int silentBits = module.config[1];

        from = events.size();
        RelayDevice relay = item(d, RelayDevice.class);
        assertTrue(relay.isShown());
        relay.toggle();
        awaitEvent(from, 10303, relay);
        assertFalse(relay.isShown());
        assertEquals(0, module.config[9] & (1 << relay.getCode()));
        assertEquals(silentBits, module.config[1]);

        for (int round = 0; round < 2; round++) {
            from = events.size();
            d.requestLedScanState();
            awaitEvent(from, 10302, true);
            assertTrue(d.initState());
            assertTrue((module.config[0] & 0x80) != 0);
            advance(module.scanMillis);
            awaitEvent(from, 10302, false);
            assertFalse(d.initState());
        }

        from = events.size();
        ModuleSetting[] settings = d.getModuleSettings();
        settings[3].type = 0x21;
        settings[3].name = "Desk";
        d.updateModuleSettings(settings);
        awaitEvent(from, 10305, null);
        assertEquals(0x21, module.config485[7]);
        assertEquals("Desk", module.channelNames.get(10));
        assertEquals(0x21, d.getModuleSettings()[3].type);
    }

    @Test
    public void removeDeviceDisconnectsItAndDeletesItsRow() {
        SimulatedModule module = SimulatedModule.defaultDevice(ADDRESS, "Hall");
        GardanexDevice d = connect(module);
        int from = events.size();
        service.removeDevice(d);
        awaitEvent(from, 10000, 0);
        await("link down", () -> !module.isConnected());
        assertTrue(find(from, -2, null) >= 0);
        assertNull(device(ADDRESS));
        assertTrue(bind().getDeviceList2().isEmpty());
    }

    @Test
    public void balconyRelaysAndShowStateReachTheModule() {
        SimulatedModule module = SimulatedModule.balcony(ADDRESS, "Balcony");
        GardanexDevice d = connect(module);
        assertTrue(d instanceof BalconyModule);
        assertEquals(6, d.channels.size());
        RelayDevice up = (RelayDevice) d.channels.get(0);
        RelayDevice down = (RelayDevice) d.channels.get(1);

        int from = events.size();
        down.toggle2();
        awaitEvent(from, 10200, down);
        assertEquals(2, module.values[0]);
        assertTrue(down.isFinished());

        from = events.size();
        up.toggle();
        awaitEvent(from, 10303, up);
        assertFalse(up.isShown());
        assertEquals(0x7E, module.config[9]);
    }

    private static <T> T item(GardanexDevice d, Class<T> type) {
        for (Object c : d.channels) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
