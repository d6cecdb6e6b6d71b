/*
 * Exercises BleDevice.dispatchUpdate, which turns read and notification results into item state
 * and listener events. The @Before method feeds module types, channel values, preset bits, group
 * masks and timers in turn. finishConnectChain then builds the channel, preset and group items
 * from them, and events is cleared so each test sees only its own notices. assertEvents checks
 * each key, and checks that the data is the very item object, or null when several items changed.
 */
package com.ixreno.state.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Message;
import android.util.SparseArray;

import com.a.a.a.oad.task.ResultListener;
import com.a.a.a.oad.task.TaskResult;
import com.a.a.a.oad.task.TaskRunner;
import com.a.a.util.state.KeyValueStore;
import com.gardanex.app.android.home.lib.ble.config.DefaultDevice;
import com.gardanex.app.android.home.lib.ble.config.Module485Channel;
import com.quanenix.sdk.ble.profile.service.control.task.ValueData;
import com.sdk.core.ble.connector.SimpleBleConnector;
import com.smart.ble.core.gatt.service.control.ControlService;
import com.smart.ble.core.gatt.service.control.NotificationCharacteristic;
import com.velraria.sdk.ble.profile.gatt.CharacteristicValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A DefaultDevice built as GardanexHomeService builds one from a record, filled by the reads of the
 * connect chain (18 value bytes: relays bits 0-3 of byte 0, dimmers bytes 1-3, a cold/warm module
 * in 4-5 and a white one in 6). Group bits: relays 0-3, dimmers 8-10, cold/warm 11-12, white 13.
 */
@RunWith(RobolectricTestRunner.class)
public class BleDeviceTest {
    /**
     * Each entry holds the event key and its data, in the order the listener got them.
     */
    private final List<Object[]> events = new ArrayList<>();
    private DefaultDevice device;
    private BleDevice d;

    @Before
    public void connect() {
        Application app = RuntimeEnvironment.getApplication();
        device = new DefaultDevice(app, "Hall", "AA:00", null);
        device.setListener((host, key, data) -> events.add(new Object[] {key, data}));
        device.setConnector(new SimpleBleConnector(app));
        d = device;
        d.channelCount = 18;
        d.channelValues = new byte[18];
        // A cold/warm module (0x21) and a white one (0x32) give the tail layout in the class
        // comment.
        d.dispatchUpdate(10305, new Module485Channel[] {new Module485Channel(240, 0x21), new Module485Channel(241, 0x32)}, true);
        // Byte 0 and byte 1 are the start and end channel (0 to 17), then 18 values follow. 0x01
        // turns relay 0 on and 50 is the first dimmer level.
        d.dispatchUpdate(10200, bytes(0, 17, 0x01, 50, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), true);
        d.dispatchUpdate(10202, new ValueData(bytes(0x01, 0x00), -1), true);
        // 0x18 in byte 1 is bits 11 and 12, the cold/warm module, and 0x01 in byte 0 is relay 0.
        d.dispatchUpdate(10205, sparse(16, bytes(0x01, 0x18), 17, bytes(0, 0)), true);
        d.dispatchUpdate(10207, sparse(0, new byte[4]), true);
        DeviceTestSupport.finishConnectChain(d);
        events.clear();
    }

    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) {
            b[i] = (byte) v[i];
        }
        return b;
    }

    /**
     * Takes key, value pairs; keys must be Integers, and an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static SparseArray sparse(Object... keysAndValues) {
        SparseArray a = new SparseArray();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            a.put((Integer) keysAndValues[i], keysAndValues[i + 1]);
        }
        return a;
    }

    /**
     * Clears events after checking, so a later call only sees newer events; with no arguments it
     * checks that nothing was sent.
     */
    private void assertEvents(Object... keysAndData) {
        assertEquals(keysAndData.length / 2, events.size());
        for (int i = 0; i < events.size(); i++) {
            assertEquals(keysAndData[2 * i], events.get(i)[0]);
            assertSame(keysAndData[2 * i + 1], events.get(i)[1]);
        }
        events.clear();
    }

    @Test
    public void channelValuesRefreshTheItemsAndNotifyTheChangedOnes() {
        // Channel items are indexed 0-3 relays, 4-6 dimmers, 7 cold/warm and 8 white, which is not
        // the value-byte layout.
        AbstractRelay relay0 = (AbstractRelay) d.channels.get(0);
        AbstractRelay relay1 = (AbstractRelay) d.channels.get(1);
        AbstractDimmer dimmer = (AbstractDimmer) d.channels.get(4);
        ColdWarmLedModule coldWarm = (ColdWarmLedModule) d.channels.get(7);
        assertTrue(relay0.isActive());
        assertEquals(50, dimmer.getLevel());

        // relay 0 is on already, so only relay 1 changed
        d.dispatchUpdate(10200, bytes(0, 1, 0x03, 50), false);
        assertTrue(relay1.isActive());
        assertEvents(10200, relay1);

        // several items changed: one notice without an item
        d.dispatchUpdate(10200, bytes(0, 5, 0, 0, 0, 0, 7, 9), false);
        assertFalse(relay0.isActive());
        assertEquals(0, dimmer.getLevel());
        assertEquals(9, coldWarm.getWarmValue());
        assertEvents(10200, null);

        // The same values again change nothing, so no event is sent.
        d.dispatchUpdate(10200, bytes(0, 5, 0, 0, 0, 0, 7, 9), false);
        assertEvents();
        // a range past the value block is ignored
        d.dispatchUpdate(10200, bytes(17, 18, 1, 1), false);
        assertEquals(0, d.channelValues[17]);
        assertEvents();
    }

    @Test
    public void presetInUseAndSavedBitsNotifyOnlyOnChange() {
        Presettable preset1 = d.presets.get(1);
        Presettable preset2 = d.presets.get(2);
        assertTrue(d.presets.get(0).isOn());
        assertFalse(preset2.isOn());

        // Both the in-use (10211) and saved (10210) updates are announced under 10202, with no
        // item.
        d.dispatchUpdate(10211, 1, false);
        assertTrue(preset1.isActive());
        assertEvents(10202, null);
        d.dispatchUpdate(10211, 1, false);
        assertEvents();

        d.dispatchUpdate(10210, 2, false);
        assertTrue(preset2.isOn());
        assertEvents(10202, null);
        d.dispatchUpdate(10210, 2, false);
        assertEvents();
        // requested by the app itself: stored, not announced
        d.dispatchUpdate(10211, 2, true);
        assertTrue(preset2.isActive());
        assertFalse(preset1.isActive());
        assertEvents();
    }

    @Test
    public void groupMasksRebuildMembersOfChangedGroupsOnly() {
        // Groups are listed in number order: index 0 is group 16 and index 1 is group 17.
        GroupOwner group16 = d.groups.get(0);
        GroupOwner group17 = d.groups.get(1);
        Channel relay0 = d.channels.get(0);
        Channel relay1 = d.channels.get(1);
        Channel coldWarm = d.channels.get(7);
        Channel white = d.channels.get(8);
        assertTrue(group16.hasMember(relay0));
        assertTrue(group16.hasMember(coldWarm));
        assertFalse(group16.hasMember(relay1));

        // relay 1, white, and only one of the two cold/warm bits
        d.dispatchUpdate(10205, sparse(16, bytes(0x01, 0x18), 17, bytes(0x02, 0x28)), false);
        assertTrue(group17.hasMember(relay1));
        assertTrue(group17.hasMember(white));
        assertFalse(group17.hasMember(coldWarm));
        assertEquals(2, ((AbstractGroup) group17).getMembers().size());
        assertEvents(10205, group17);
    }

    @Test
    public void channelValueNotificationSplitInTwoIsJoinedByTheConnectedRunner() {
        // The listener forwards results to dispatchUpdate, as the connect runner's listener does.
        TaskRunner runner = d.createConnectedRunner();
        runner.setListener(new ResultListener() {
            @Override
            public void dispatchUpdate(int code, Object param, boolean silently) {
                d.dispatchUpdate(code, param, silently);
            }

            @Override
            public void onFinished(TaskResult result) {
            }
        });

        // Page 0 of range 0-6 carries only four of the seven values, so it is held as handler
        // message 1215 and nothing is applied yet; channelValues[1] is still 50.
        assertTrue(runner.handleMessage(notification(2, 0, 0, 6, 0x0f, 10, 20, 30)));
        assertTrue(d.handler.hasMessages(1215));
        assertEquals(50, d.channelValues[1]);
        assertEvents();

        // Page 1 completes the range. The pending message is removed and the joined seven values
        // are applied; 0x0f turns relays 0-3 on, and with several changes the event has no item.
        assertTrue(runner.handleMessage(notification(2, 1, 0, 6, 0, 0, 100)));
        assertFalse(d.handler.hasMessages(1215));
        assertEquals("[15, 10, 20, 30, 0, 0, 100]", Arrays.toString(Arrays.copyOf(d.channelValues, 7)));
        assertTrue(((AbstractRelay) d.channels.get(3)).isActive());
        assertEvents(10200, null);
    }

    /**
     * Same message shape that GetChannelValueTaskTest uses for notifications.
     */
    private static Message notification(int... value) {
        KeyValueStore store = new KeyValueStore();
        store.put("attachment.gatt.characteristic.data", new CharacteristicValue(ControlService.serviceUuid,
                NotificationCharacteristic.characteristicUuid, bytes(value)));
        return Message.obtain(null, 1012, store);
    }
}
