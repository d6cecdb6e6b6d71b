/*
 * Drives GetChannelValueTask by hand through handleMessage. The @Before method starts a read of
 * channels 0-19 on proxies: the host answers only getConfig and getGattClient, and the connector
 * only logs writes. Each test then feeds paged notifications and a write-completion message. From
 * the log it checks when the task writes its request again and when it completes. The result joins
 * the pages into one start, end, values layout.
 */
package com.quanenix.sdk.ble.profile.service.control.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.a.a.a.oad.task.TaskListener;
import com.a.a.util.state.KeyValueStore;
import com.ixreno.state.BleHost;
import com.sdk.core.ble.connector.BleConnector;
import com.smart.ble.core.gatt.service.control.ChannelValueCharacteristic;
import com.smart.ble.core.gatt.service.control.ControlService;
import com.smart.ble.core.gatt.service.control.NotificationCharacteristic;
import com.velraria.sdk.ble.profile.gatt.CharacteristicValue;
import com.velraria.sdk.ble.profile.gatt.ServiceTable;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetChannelValueTaskTest {
    private final List<String> log = new ArrayList<>();
    private final GetChannelValueTask task = new GetChannelValueTask();

    /** A host with only the control service; the connector logs each write of the request. */
    @Before
    public void startFor20Channels() {
        ServiceTable table = new ServiceTable(Collections.singletonList(new ControlService()));
        // Every connector call returns null; only writeCharacteristic leaves a trace, as "write".
        BleConnector connector = (BleConnector) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {BleConnector.class}, (proxy, method, args) -> {
                    if (method.getName().equals("writeCharacteristic")) {
                        log.add("write");
                    }
                    return null;
                });
        // getConfig yields the logging connector and getGattClient yields the table; every other
        // call gives null.
        BleHost host = (BleHost) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {BleHost.class},
                (proxy, method, args) -> method.getName().equals("getConfig") ? connector
                        : method.getName().equals("getGattClient") ? table : null);
        task.init(host, new TaskListener() {
            @Override
            public void onComplete() {
                log.add("done");
            }

            @Override
            public void onError(int resultCode) {
                log.add("error " + resultCode);
            }
        }, null);
        task.setChannelRange(0, 19);
        // start sends the first request, so every log begins with one write.
        task.start();
    }

    /**
     * Byte 0 is 2, byte 1 the page and bytes 2-3 the range; count values follow, counting up from
     * firstValue.
     */
    private static byte[] page(int page, int start, int end, int firstValue, int count) {
        byte[] b = new byte[4 + count];
        b[0] = 2;
        b[1] = (byte) page;
        b[2] = (byte) start;
        b[3] = (byte) end;
        for (int i = 0; i < count; i++) {
            b[4 + i] = (byte) (firstValue + i);
        }
        return b;
    }

    /**
     * Returns whether the task took the message as its own.
     */
    private boolean notify(byte[] value) {
        KeyValueStore store = new KeyValueStore();
        store.put("attachment.gatt.characteristic.data",
                new CharacteristicValue(ControlService.serviceUuid, NotificationCharacteristic.characteristicUuid, value));
        return task.handleMessage(Message.obtain(null, 1012, store));
    }

    /**
     * Status 0 on the channel value characteristic. After this the task either completes or writes
     * its request again.
     */
    private void writeDone() {
        KeyValueStore store = new KeyValueStore();
        store.put("attachment.gatt.status", 0);
        store.put("attachment.gatt.characteristic.data",
                new CharacteristicValue(ControlService.serviceUuid, ChannelValueCharacteristic.characteristicUuid, new byte[0]));
        assertTrue(task.handleMessage(Message.obtain(null, 1011, store)));
    }

    @Test
    public void pagesZeroAndOneOfTheSameRangeAreJoined() {
        assertFalse("another range is not this task's answer", notify(page(0, 0, 9, 1, 10)));
        // 12 values on page 0 plus 8 on page 1 cover the 20 channels.
        assertTrue(notify(page(0, 0, 19, 1, 12)));
        assertTrue(notify(page(1, 0, 19, 13, 8)));
        writeDone();

        assertEquals("[write, done]", log.toString());
        // Start 0, end 19, then the values 1 to 20 from both pages in order.
        byte[] expected = new byte[22];
        expected[1] = 19;
        for (int i = 0; i < 20; i++) {
            expected[2 + i] = (byte) (1 + i);
        }
        assertArrayEquals(expected, task.getResult().getValue());
    }

    @Test
    public void pagesOutOfOrderOrIncompleteQueryAgainFromNothing() {
        // Page 1 arrives before page 0, so the write completion leads to a second request instead
        // of completion.
        notify(page(1, 0, 19, 13, 8));
        notify(page(0, 0, 19, 1, 12));
        writeDone();
        assertEquals("[write, write]", log.toString());

        // the re-query dropped the earlier pages, so one page is not enough
        notify(page(0, 0, 19, 1, 12));
        writeDone();
        assertEquals("[write, write, write]", log.toString());

        // After the re-query, pages in order and a completion finish the task.
        notify(page(0, 0, 19, 1, 12));
        notify(page(1, 0, 19, 13, 8));
        writeDone();
        assertEquals("[write, write, write, done]", log.toString());
    }
}
