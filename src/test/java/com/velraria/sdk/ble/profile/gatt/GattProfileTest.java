/*
 * Checks ServiceTable.findCharacteristic, which looks up a raw value by service and characteristic
 * UUID and returns the matching parsed characteristic. The tests cover the control service's
 * notification and basic information values and the OAD service's identify and block values.
 */
package com.velraria.sdk.ble.profile.gatt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sdk.core.ble.gatt.profile.oad.BlockCharacteristic;
import com.sdk.core.ble.gatt.profile.oad.FirmwareHeader;
import com.sdk.core.ble.gatt.profile.oad.IdentifyCharacteristic;
import com.sdk.core.ble.gatt.profile.oad.OadService;
import com.smart.ble.core.gatt.service.control.BasicInformationCharacteristic;
import com.smart.ble.core.gatt.service.control.ChannelValueCharacteristic;
import com.smart.ble.core.gatt.service.control.ControlService;
import com.smart.ble.core.gatt.service.control.NotificationCharacteristic;

import java.util.Arrays;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GattProfileTest {
    /**
     * Only these two services are known, so a lookup under any other service gives null.
     */
    private final ServiceTable table = new ServiceTable(Arrays.asList(new ControlService(), new OadService()));

    private Characteristic parse(UUID service, UUID characteristic, int... bytes) {
        byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            value[i] = (byte) bytes[i];
        }
        return table.findCharacteristic(new CharacteristicValue(service, characteristic, value));
    }

    @Test
    public void notificationUnwrapsTheChannelValuesOfItsKind() {
        NotificationCharacteristic n = (NotificationCharacteristic) parse(ControlService.serviceUuid,
                NotificationCharacteristic.characteristicUuid, 2, 0, 1, 3, 0x0f, 50, 100);
        // The payload keeps the range 1-3 and its three values, and drops the first two
        // notification bytes.
        ChannelValueCharacteristic values = (ChannelValueCharacteristic) n.getPayload();
        assertEquals(1, values.getStartChannel());
        assertEquals(3, values.getEndChannel());
        assertArrayEquals(new byte[] {1, 3, 0x0f, 50, 100}, values.getValue());

        // a value count that does not match the range is not taken
        values = new ChannelValueCharacteristic(new byte[] {0, 3, 1});
        assertEquals(-1, values.getStartChannel());
    }

    @Test
    public void basicInformationTakesOnlyTwelveByteLayoutOne() {
        // Twelve bytes: byte 0 is the version and byte 2 the channel count.
        BasicInformationCharacteristic info = (BasicInformationCharacteristic) parse(ControlService.serviceUuid,
                BasicInformationCharacteristic.characteristicUuid, 1, 0, 18, 3, 4, 5, 6, 7, 8, 9, 10, 11);
        assertEquals(1, info.getVersion());
        assertEquals(18, info.getChannelCount());
        assertEquals(9, info.getValueAt9());

        // A 3-byte value is ignored, so the count stays 18.
        info.setValue(new byte[] {1, 0, 20});
        assertEquals(18, info.getChannelCount());
    }

    @Test
    public void oadHeaderNamesTheSlotThatIsNotRunning() {
        IdentifyCharacteristic identify = (IdentifyCharacteristic) parse(OadService.serviceUuid,
                IdentifyCharacteristic.identifyUuid, 0x86, 0x00, 0x10, 0x00, 'A', 'A', 'A', 'A');
        FirmwareHeader header = identify.getHeader();
        assertEquals(0x86, header.version);
        // 0x10, 0x00 read low byte first gives 16.
        assertEquals(16, header.length);
        assertArrayEquals("AAAA".getBytes(), header.id);
        assertEquals("B", header.getName());

        identify.setValue(new byte[] {(byte) 0x87, 0, 0x10, 0});
        // 0x86 and 0x87 differ only in bit 0, and that bit alone flips the name from B to A.
        assertEquals("A", identify.getHeader().getName());

        BlockCharacteristic block = (BlockCharacteristic) parse(OadService.serviceUuid, BlockCharacteristic.blockUuid, 0x03, 0x01);
        // 0x03, 0x01 read low byte first gives 0x0103.
        assertEquals(0x0103, block.getNextBlockIndex());
    }

    @Test
    public void unknownServiceGivesNull() {
        assertNull(parse(UUID.randomUUID(), BlockCharacteristic.blockUuid, 1, 0));
    }
}
