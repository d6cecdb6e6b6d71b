/*
 * Stand-in for the real home-automation module (a BLE device), for tests and the start launcher.
 * It advertises through Robolectric's ShadowBluetoothLeScanner, offers the module's GATT services
 * through ShadowBluetoothGatt and answers every read, write and notification from its own state,
 * on the main looper. Bonding is answered by SimBondShadow.
 */
package com.gardanex.sim;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.gardanex.app.android.home.lib.ble.balcony.BalconyService;
import com.gardanex.app.android.home.lib.ble.config.ConfigCharacteristic;
import com.gardanex.app.android.home.lib.ble.config.ConfigService;
import com.gardanex.app.android.home.lib.ble.config.Module485ConfigCharacteristic;
import com.ixreno.gatt.profile.device.AdminPasswordCharacteristic;
import com.ixreno.gatt.profile.device.DeviceService;
import com.ixreno.gatt.profile.device.FactoryCommandCharacteristic;
import com.ixreno.gatt.profile.device.FeatureStateCharacteristic;
import com.ixreno.gatt.profile.device.NameCharacteristic;
import com.ixreno.gatt.profile.device.SuperPasswordCharacteristic;
import com.sdk.core.ble.gatt.profile.oad.BlockCharacteristic;
import com.sdk.core.ble.gatt.profile.oad.IdentifyCharacteristic;
import com.sdk.core.ble.gatt.profile.oad.OadService;
import com.smart.ble.core.gatt.service.control.BasicInformationCharacteristic;
import com.smart.ble.core.gatt.service.control.ChannelNameCharacteristic;
import com.smart.ble.core.gatt.service.control.ChannelValueCharacteristic;
import com.smart.ble.core.gatt.service.control.ControlService;
import com.smart.ble.core.gatt.service.control.GroupNameCharacteristic;
import com.smart.ble.core.gatt.service.control.GroupValueCharacteristic;
import com.smart.ble.core.gatt.service.control.NotificationCharacteristic;
import com.smart.ble.core.gatt.service.control.PresetNameCharacteristic;
import com.smart.ble.core.gatt.service.control.PresetValueCharacteristic;
import com.smart.ble.core.gatt.service.control.TimerCharacteristic;
import com.smart.ble.core.gatt.service.deviceinfo.DeviceInformationService;
import com.smart.ble.core.gatt.service.deviceinfo.HardwareRevisionCharacteristic;
import com.smart.ble.core.gatt.service.deviceinfo.SoftwareRevisionCharacteristic;
import com.velraria.sdk.ble.profile.gatt.Characteristic;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class SimulatedModule {
    private static final int OK = BluetoothGatt.GATT_SUCCESS;
    private static final int FAIL = BluetoothGatt.GATT_FAILURE;
    private static final int R = BluetoothGattCharacteristic.PROPERTY_READ;
    private static final int W = BluetoothGattCharacteristic.PROPERTY_WRITE;
    private static final int N = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
    private static final int WN = BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
    private static final UUID NOTIFY = NotificationCharacteristic.characteristicUuid;
    private static final UUID CONFIG_485 = Module485ConfigCharacteristic.characteristicUuid;
    private static final UUID IDENTIFY = IdentifyCharacteristic.identifyUuid;
    private static final UUID BLOCK = BlockCharacteristic.blockUuid;
    /** Longest channel name the module stores, in bytes (BasicInformation byte 5; the app's rename dialog limit). */
    private static final byte NAME_LENGTH = 16;

    public final String address;
    public final BluetoothDevice device;
    public final boolean balcony;
    private final UUID configService;
    private final UUID configUuid;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Link link;

    // Settings.
    public String hardwareRevision = "YSIT-BTLE-W320-HW-1.1";
    /** "YSIT-BTLE-W320-AP-4.2" makes the app require a firmware update. */
    public String softwareRevision = "YSIT-BTLE-W320-AP-4.3";
    /** The software revision the module reports once it has received a complete OAD image. */
    public String updatedSoftwareRevision = "YSIT-BTLE-W320-AP-4.3";
    /** Locked: each link starts locked, and the app creates (no super password) or verifies one. */
    public boolean locked;
    /** How long an LED (485 bus) scan runs before the module clears the flag and notifies. */
    public long scanMillis = 500;

    // State; tests read and change it directly, on the main thread.
    /** The device name (name characteristic and advertisement). */
    public String name;
    /** Channel value bytes; their count is N in the basic information. */
    public final byte[] values;
    public final Map<Integer, String> channelNames = new HashMap<Integer, String>();
    public final Map<Integer, String> presetNames = new HashMap<Integer, String>();
    public final Map<Integer, String> groupNames = new HashMap<Integer, String>();
    /** Saved presets: id to channel values. */
    public final Map<Integer, byte[]> presets = new TreeMap<Integer, byte[]>();
    /** Group masks: bits 0-7 are the relay bits of value byte 0, bit 8 + k is value byte 1 + k. */
    public final Map<Integer, byte[]> groupMasks = new HashMap<Integer, byte[]>();
    /** Timers: id to a 4-byte entry (address u14 LE, kind/group, value), as ChannelInfoParser reads it. */
    public final Map<Integer, byte[]> timers = new HashMap<Integer, byte[]>();
    /** The preset in use, -1 for none. */
    public int presetInUse = -1;
    /** Config (9d01 / 9c01): byte 0 command id + LED scan flag (bit 7), byte 1 modes, byte 9 show bits, byte 10 panel model. */
    public final byte[] config = new byte[11];
    /** 485 module config (9d02): seven (485 channel, module type) pairs. */
    public final byte[] config485 = new byte[14];
    public String adminPassword;
    public String superPassword;
    /** Feature state of the current link. */
    public boolean unlocked;
    public boolean failed;
    public boolean superAccepted;
    /** The running image's OAD header: version (u16 LE), length in words (u16 LE), id. */
    public final byte[] imageHeader = {(byte) 0x84, 0x00, 0x10, 0x00, 'A', 'A', 'A', 'A'};
    /** The last complete image received over OAD, or null. */
    public byte[] image;
    /** Whether a new image header is taken; a module that refuses one leaves the header unanswered. */
    public boolean acceptsImages = true;
    private byte[] newHeader;
    private byte[] newImage;
    private int nextBlock;

    public static SimulatedModule defaultDevice(String address, String name) {
        SimulatedModule m = new SimulatedModule(address, name, false, 18);
        m.groupMasks.put(0x10, new byte[4]);
        m.groupMasks.put(0x11, new byte[4]);
        m.timers.put(0, new byte[4]);
        m.config[9] = 0x7F;
        m.config[10] = 2;
        byte[] modules = {(byte) 0xF0, 0x20, (byte) 0xF1, 0x21, (byte) 0xF2, 0x32, (byte) 0xF3, 0, (byte) 0xF4, 0, (byte) 0xF5, 0, (byte) 0xF6, 0};
        System.arraycopy(modules, 0, m.config485, 0, modules.length);
        return m;
    }

    public static SimulatedModule balcony(String address, String name) {
        SimulatedModule m = new SimulatedModule(address, name, true, 1);
        m.config[9] = 0x7F;
        m.config[10] = 3;
        return m;
    }

    private SimulatedModule(String address, String name, boolean balcony, int valueCount) {
        this.address = address;
        this.name = name;
        this.balcony = balcony;
        this.values = new byte[valueCount];
        configService = balcony ? BalconyService.SERVICE_UUID : ConfigService.serviceUuid;
        configUuid = balcony ? com.gardanex.app.android.home.lib.ble.balcony.ConfigCharacteristic.CONFIG_UUID
                : ConfigCharacteristic.characteristicUuid;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(name);
        shadow.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt gatt) {
                connected(gatt);
            }
        });
    }

    /** Adds the advertisement to the LE scanner and hands it to scans already running. Bluetooth must be on. */
    public ScanResult advertise() {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner == null) {
            throw new IllegalStateException("Bluetooth is off");
        }
        UUID service = balcony ? BalconyService.SERVICE_UUID : ConfigService.serviceUuid;
        byte[] nameBytes = bytes(name);
        // The name goes whole into one payload of 23 bytes plus the name's length, whereas a
        // legacy BLE advertisement is capped at 31 bytes by the Bluetooth specification; here a
        // name longer than 8 bytes still arrives complete.
        byte[] adv = new byte[3 + 18 + 2 + nameBytes.length];
        adv[0] = 2;
        adv[1] = 0x01;
        adv[2] = 0x06;
        adv[3] = 17;
        adv[4] = 0x07;
        for (int i = 0; i < 8; i++) {
            adv[5 + i] = (byte) (service.getLeastSignificantBits() >>> (8 * i));
            adv[13 + i] = (byte) (service.getMostSignificantBits() >>> (8 * i));
        }
        adv[21] = (byte) (nameBytes.length + 1);
        adv[22] = 0x09;
        System.arraycopy(nameBytes, 0, adv, 23, nameBytes.length);
        // Every result carries a fixed RSSI of -50, whereas a real scan reports the signal
        // strength measured for each advertisement.
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(adv), -50, SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner shadow = Shadow.extract(scanner);
        shadow.addScanResult(result);
        for (ShadowBluetoothLeScanner.ScanParams scan : shadow.getActiveScans()) {
            boolean match = scan.scanFilters() == null || scan.scanFilters().isEmpty();
            for (int i = 0; !match && i < scan.scanFilters().size(); i++) {
                match = scan.scanFilters().get(i).matches(result);
            }
            if (match && scan.scanCallback() != null) {
                // Matching results go straight to onScanResult with CALLBACK_TYPE_ALL_MATCHES,
                // whatever ScanSettings the scan was started with. Android honours the requested
                // callback type and, when a report delay is set, batches results into
                // onBatchScanResults instead.
                scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
        return result;
    }

    public boolean isConnected() {
        return link != null;
    }

    /** Drops the link from the module's side. */
    public void disconnect() {
        if (link != null) {
            link.shadow.notifyDisconnection(address);
        }
    }

    /** Called on the app's thread inside connectGatt: serve the services and report the link up. */
    private void connected(BluetoothGatt gatt) {
        final Link l = new Link(gatt);
        l.shadow.addDiscoverableService(l.service(DeviceService.SERVICE_ID,
                FeatureStateCharacteristic.CHARACTERISTIC_ID, R,
                AdminPasswordCharacteristic.CHARACTERISTIC_ID, R | W,
                SuperPasswordCharacteristic.CHARACTERISTIC_ID, R | W,
                NameCharacteristic.CHARACTERISTIC_ID, R | W,
                FactoryCommandCharacteristic.CHARACTERISTIC_ID, W));
        l.shadow.addDiscoverableService(l.service(DeviceInformationService.serviceUuid,
                HardwareRevisionCharacteristic.characteristicUuid, R,
                SoftwareRevisionCharacteristic.characteristicUuid, R));
        l.shadow.addDiscoverableService(l.service(ControlService.serviceUuid,
                BasicInformationCharacteristic.characteristicUuid, R,
                ChannelValueCharacteristic.characteristicUuid, W,
                ChannelNameCharacteristic.characteristicUuid, W,
                PresetValueCharacteristic.characteristicUuid, W,
                PresetNameCharacteristic.characteristicUuid, W,
                GroupValueCharacteristic.characteristicUuid, W,
                GroupNameCharacteristic.characteristicUuid, W,
                TimerCharacteristic.characteristicUuid, W,
                NOTIFY, N));
        if (balcony) {
            l.shadow.addDiscoverableService(l.service(configService, configUuid, R | W | N));
        } else {
            l.shadow.addDiscoverableService(l.service(configService, configUuid, R | W | N, CONFIG_485, R | W));
        }
        l.shadow.addDiscoverableService(l.service(OadService.serviceUuid, IDENTIFY, W | WN | N, BLOCK, W | WN | N));
        main.post(new Runnable() {
            @Override
            public void run() {
                link = l;
                unlocked = !locked;
                failed = false;
                superAccepted = false;
                newImage = null;
                l.shadow.notifyConnection(address);
            }
        });
    }

    private byte[] read(UUID uuid) {
        if (uuid.equals(FeatureStateCharacteristic.CHARACTERISTIC_ID)) {
            return new byte[]{(byte) ((unlocked ? 1 : 0) | (failed ? 2 : 0) | (superAccepted ? 4 : 0))};
        } else if (uuid.equals(AdminPasswordCharacteristic.CHARACTERISTIC_ID)) {
            return new byte[]{(byte) (adminPassword != null ? 1 : 0)};
        } else if (uuid.equals(SuperPasswordCharacteristic.CHARACTERISTIC_ID)) {
            return new byte[]{(byte) (superPassword != null ? 1 : 0)};
        } else if (uuid.equals(NameCharacteristic.CHARACTERISTIC_ID)) {
            return bytes(name);
        } else if (uuid.equals(HardwareRevisionCharacteristic.characteristicUuid)) {
            return bytes(hardwareRevision);
        } else if (uuid.equals(SoftwareRevisionCharacteristic.characteristicUuid)) {
            return bytes(softwareRevision);
        } else if (uuid.equals(BasicInformationCharacteristic.characteristicUuid)) {
            byte[] info = new byte[12];
            info[0] = 1;
            info[2] = (byte) values.length;
            info[5] = NAME_LENGTH;
            return info;
        } else if (uuid.equals(configUuid)) {
            return config.clone();
        } else if (uuid.equals(CONFIG_485)) {
            return config485.clone();
        }
        return new byte[0];
    }

    /** Applies a write and returns the GATT status; answers go out as notifications first. */
    private int write(UUID uuid, byte[] v) {
        if (uuid.equals(AdminPasswordCharacteristic.CHARACTERISTIC_ID)) {
            password(false, v);
        } else if (uuid.equals(SuperPasswordCharacteristic.CHARACTERISTIC_ID)) {
            password(true, v);
        } else if (uuid.equals(NameCharacteristic.CHARACTERISTIC_ID)) {
            name = new String(v);
            ((ShadowBluetoothDevice) Shadow.extract(device)).setName(name);
        } else if (uuid.equals(FactoryCommandCharacteristic.CHARACTERISTIC_ID)) {
            if (v.length > 0 && v[0] == 0x01 && superAccepted) {
                adminPassword = null;
                superPassword = null;
                superAccepted = false;
            }
        } else if (uuid.equals(ChannelValueCharacteristic.characteristicUuid)) {
            return channelValues(v);
        } else if (uuid.equals(ChannelNameCharacteristic.characteristicUuid)) {
            return nameRequest(4, channelNames, v);
        } else if (uuid.equals(PresetValueCharacteristic.characteristicUuid)) {
            return presetValue(v);
        } else if (uuid.equals(PresetNameCharacteristic.characteristicUuid)) {
            return nameRequest(6, presetNames, v);
        } else if (uuid.equals(GroupValueCharacteristic.characteristicUuid)) {
            return groupValue(v);
        } else if (uuid.equals(GroupNameCharacteristic.characteristicUuid)) {
            return nameRequest(8, groupNames, v);
        } else if (uuid.equals(TimerCharacteristic.characteristicUuid)) {
            return timer(v);
        } else if (uuid.equals(configUuid)) {
            return config(v);
        } else if (uuid.equals(CONFIG_485)) {
            if (v.length != config485.length) {
                return FAIL;
            }
            System.arraycopy(v, 0, config485, 0, v.length);
        } else if (uuid.equals(IDENTIFY)) {
            identify(v);
        } else if (uuid.equals(BLOCK)) {
            block(v);
        }
        return OK;
    }

    /** [0x00, password] verifies, [0x02, password] sets a new one; the outcome shows in the feature state. */
    private void password(boolean isSuper, byte[] v) {
        if (v.length == 0) {
            failed = true;
            return;
        }
        String entered = new String(v, 1, v.length - 1);
        String current = isSuper ? superPassword : adminPassword;
        boolean create = v[0] == 0x02;
        boolean ok = create ? superAccepted || (isSuper && current == null) : entered.equals(current);
        failed = !ok;
        if (!ok) {
            return;
        }
        if (create && isSuper) {
            superPassword = entered;
        } else if (create) {
            adminPassword = entered;
        }
        if (isSuper) {
            superAccepted = true;
        } else {
            unlocked = true;
        }
    }

    /** [s, e] reads channels s..e (16 values a page), [s, e, v...] sets them. */
    private int channelValues(byte[] v) {
        if (v.length < 2) {
            return FAIL;
        }
        int start = v[0] & 0xFF;
        int end = v[1] & 0xFF;
        if (end < start || end >= values.length || (v.length > 2 && v.length != end - start + 3)) {
            return FAIL;
        }
        if (v.length == 2) {
            pages(2, new byte[]{v[0], v[1]}, Arrays.copyOfRange(values, start, end + 1), 16);
        } else {
            System.arraycopy(v, 2, values, start, end - start + 1);
            presetInUse = -1;
        }
        return OK;
    }

    /** Opcode in bits 7-5, preset id in bits 4-0. Save is 0x80 and apply 0xC0, as WritePresetValueTask encodes them. */
    private int presetValue(byte[] v) {
        int op = v[0] & 0xE0;
        int id = v[0] & 0x1F;
        if (op == 0xE0) {
            presets.put(id, Arrays.copyOf(Arrays.copyOfRange(v, 1, v.length), values.length));
        } else if (v.length != 1) {
            return FAIL;
        } else if (op == 0x00) {
            pages(5, new byte[]{(byte) id}, preset(id), 17);
        } else if (op == 0x20) {
            send(NOTIFY, new byte[]{5, 0, (byte) (presetInUse < 0 ? 0xFF : 0x20 | presetInUse)});
        } else if (op == 0xA0) {
            byte[] saved = new byte[4];
            for (int k : presets.keySet()) {
                saved[k / 8] |= 1 << (k % 8);
            }
            send(NOTIFY, concat(new byte[]{5, 0, (byte) 0xA0}, saved));
        } else if (op == 0x80) {
            presets.put(id, values.clone());
        } else if (op == 0xC0) {
            System.arraycopy(preset(id), 0, values, 0, values.length);
            presetInUse = id;
        } else {
            return FAIL;
        }
        return OK;
    }

    /** [g] reads a mask, [0x40|g, mask...] saves it, [0x80|g, preset] switches the group on, [0xA0|g, level] off/to a level. */
    private int groupValue(byte[] v) {
        int op = v[0] & 0xE0;
        int group = v[0] & 0x1F;
        byte[] mask = groupMasks.get(group);
        if (mask == null) {
            mask = new byte[(values.length + 14) / 8];
        }
        if (op == 0x00 && v.length == 1) {
            send(NOTIFY, concat(new byte[]{7, 0, (byte) group}, mask));
        } else if (op == 0x40) {
            groupMasks.put(group, Arrays.copyOfRange(v, 1, v.length));
        } else if ((op == 0x80 || op == 0xA0) && v.length == 2) {
            byte[] source = op == 0x80 ? preset(v[1] & 0x1F) : null;
            for (int bit = 0; bit < mask.length * 8; bit++) {
                if ((mask[bit / 8] & (1 << (bit % 8))) == 0) {
                    continue;
                }
                if (bit < 8) {
                    boolean on = source != null ? (source[0] & (1 << bit)) != 0 : v[1] != 0;
                    values[0] = (byte) (on ? values[0] | (1 << bit) : values[0] & ~(1 << bit));
                } else if (bit - 7 < values.length) {
                    values[bit - 7] = source != null ? source[bit - 7] : v[1];
                }
            }
        } else {
            return FAIL;
        }
        return OK;
    }

    /** [id] reads a timer, [0x40|id, data...] sets it. */
    private int timer(byte[] v) {
        int id = v[0] & 0x1F;
        if (v.length == 1) {
            byte[] data = timers.get(id);
            send(NOTIFY, concat(new byte[]{9, 0, (byte) id}, data != null ? data : new byte[4]));
        } else if ((v[0] & 0xE0) == 0x40) {
            timers.put(id, Arrays.copyOfRange(v, 1, v.length));
        } else {
            return FAIL;
        }
        return OK;
    }

    /** [i] reads name i (notified as kind), [i, name...] sets it; [i, 0] clears it. */
    private int nameRequest(int kind, Map<Integer, String> names, byte[] v) {
        int index = v[0] & 0xFF;
        if (v.length == 1) {
            send(NOTIFY, concat(new byte[]{(byte) kind, 0, v[0]}, bytes(names.get(index))));
        } else if (v.length == 2 && v[1] == 0) {
            names.remove(index);
        } else {
            names.put(index, new String(v, 1, v.length - 1));
        }
        return OK;
    }

    /** A write replaces the leading config bytes and is notified back; setting bit 7 of byte 0 runs an LED scan. */
    private int config(byte[] v) {
        if (v.length == 0 || v.length > config.length) {
            return FAIL;
        }
        boolean scan = !balcony && (v[0] & 0x80) != 0 && (config[0] & 0x80) == 0;
        System.arraycopy(v, 0, config, 0, v.length);
        send(configUuid, config.clone());
        if (scan) {
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    config[0] &= 0x7F;
                    send(configUuid, config.clone());
                }
            }, scanMillis);
        }
        return OK;
    }

    /** A short write asks for the running header; a new header for the other image slot is accepted by asking for block 0. */
    private void identify(byte[] v) {
        if (v.length >= 8 && !acceptsImages) {
            return;
        }
        if (v.length >= 8 && ((v[0] ^ imageHeader[0]) & 1) != 0 && u16(v, 2) > 0) {
            newHeader = Arrays.copyOf(v, 8);
            newImage = new byte[u16(v, 2) * 4];
            nextBlock = 0;
            send(BLOCK, new byte[]{0, 0});
        } else {
            send(IDENTIFY, imageHeader.clone());
        }
    }

    /** [index LE, 16 bytes]: keeps the block it wants and asks for the next; after the last it restarts into the new image. */
    private void block(byte[] v) {
        if (newImage == null || v.length != 18) {
            return;
        }
        if (u16(v, 0) == nextBlock) {
            System.arraycopy(v, 2, newImage, nextBlock * 16, 16);
            nextBlock++;
        }
        send(BLOCK, new byte[]{(byte) nextBlock, (byte) (nextBlock >> 8)});
        if (nextBlock * 16 == newImage.length) {
            image = newImage;
            newImage = null;
            System.arraycopy(newHeader, 0, imageHeader, 0, imageHeader.length);
            softwareRevision = updatedSoftwareRevision;
            main.post(new Runnable() {
                @Override
                public void run() {
                    disconnect();
                }
            });
        }
    }

    private byte[] preset(int id) {
        byte[] p = presets.get(id);
        return p != null ? p : new byte[values.length];
    }

    /** Sends [kind, page, header..., data...] pages of at most perPage data bytes. */
    private void pages(int kind, byte[] header, byte[] data, int perPage) {
        int page = 0;
        int offset = 0;
        do {
            int n = Math.min(perPage, data.length - offset);
            byte[] m = concat(new byte[]{(byte) kind, (byte) page++}, concat(header, Arrays.copyOfRange(data, offset, offset + n)));
            send(NOTIFY, m);
            offset += n;
        } while (offset < data.length);
    }

    /** Notifies the app when it has enabled notifications for this characteristic on the current link. */
    private void send(UUID uuid, byte[] value) {
        Link l = link;
        if (l == null || l.shadow.isClosed() || !l.notifying.contains(uuid)) {
            return;
        }
        BluetoothGattCharacteristic c = l.characteristics.get(uuid);
        c.setValue(value);
        l.app.onCharacteristicChanged(l.gatt, c, value);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private static byte[] bytes(String s) {
        return s == null ? new byte[0] : s.getBytes();
    }

    private static int u16(byte[] b, int offset) {
        return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8;
    }

    /**
     * One GATT link: sits between ShadowBluetoothGatt and the app's callback, sees every request
     * and answers it on the main looper. Nothing reaches the app once it has closed the handle.
     */
    private final class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final ShadowBluetoothGatt shadow;
        final BluetoothGattCallback app;
        final Map<UUID, BluetoothGattCharacteristic> characteristics = new HashMap<UUID, BluetoothGattCharacteristic>();
        final Set<UUID> notifying = new HashSet<UUID>();

        Link(BluetoothGatt gatt) {
            this.gatt = gatt;
            shadow = Shadow.extract(gatt);
            app = shadow.getGattCallback();
            shadow.setGattCallback(this);
        }

        /** Pairs of characteristic UUID and properties; notifying ones get a CCCD. */
        BluetoothGattService service(UUID uuid, Object... pairs) {
            BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            for (int i = 0; i < pairs.length; i += 2) {
                int properties = (Integer) pairs[i + 1];
                BluetoothGattCharacteristic c = new BluetoothGattCharacteristic((UUID) pairs[i], properties,
                        BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
                c.setValue(new byte[0]);
                if ((properties & N) != 0) {
                    c.addDescriptor(new BluetoothGattDescriptor(Characteristic.clientConfigDescriptorUuid,
                            BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
                    shadow.allowCharacteristicNotification(c);
                }
                service.addCharacteristic(c);
                characteristics.put(c.getUuid(), c);
            }
            return service;
        }

        private void deliver(final Runnable r) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (!shadow.isClosed()) {
                        r.run();
                    }
                }
            });
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (newState == BluetoothProfile.STATE_DISCONNECTED && link == Link.this) {
                        link = null;
                    }
                    if (!shadow.isClosed()) {
                        app.onConnectionStateChange(g, status, newState);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    app.onServicesDiscovered(g, status);
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt g, final BluetoothGattCharacteristic c, final int status) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    byte[] value = read(c.getUuid());
                    c.setValue(value);
                    app.onCharacteristicRead(g, c, value, status);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic c, int status) {
            final byte[] written = c.getValue() == null ? new byte[0] : c.getValue().clone();
            deliver(new Runnable() {
                @Override
                public void run() {
                    int result = written.length == 0 ? FAIL : write(c.getUuid(), written);
                    c.setValue(written);
                    app.onCharacteristicWrite(g, c, result);
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor d, final int status) {
            final byte[] value = d.getValue() == null ? new byte[0] : d.getValue().clone();
            deliver(new Runnable() {
                @Override
                public void run() {
                    if (Characteristic.clientConfigDescriptorUuid.equals(d.getUuid())) {
                        // Either low CCCD bit turns delivery on here, and both then go out through
                        // onCharacteristicChanged. In GATT, bit 0 enables notifications and bit 1
                        // enables indications, which the client must confirm.
                        if (value.length > 0 && (value[0] & 0x03) != 0) {
                            notifying.add(d.getCharacteristic().getUuid());
                        } else {
                            notifying.remove(d.getCharacteristic().getUuid());
                        }
                    }
                    app.onDescriptorWrite(g, d, status);
                }
            });
        }

        @Override
        public void onReadRemoteRssi(final BluetoothGatt g, final int rssi, final int status) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    app.onReadRemoteRssi(g, rssi, status);
                }
            });
        }
    }
}
