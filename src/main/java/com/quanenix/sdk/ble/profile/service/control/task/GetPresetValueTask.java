/*
 * Reads one preset's value from the device. start writes a request naming presetIndex, and
 * matching notifications are collected as raw chunks. When the write is confirmed, the chunks are
 * checked for a complete reply, which is parsed into result. Otherwise the chunk list is cleared
 * and the same request is written again, so the task retries until a full answer arrives, an error
 * status is reported or cancel has been called. configure must be called before start, because
 * buildRequest and every fragment check read presetIndex and expectedLength.
 */
package com.quanenix.sdk.ble.profile.service.control.task;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Message;

import com.a.a.a.oad.task.AbstractTask;
import com.smart.ble.core.gatt.service.control.ControlService;
import com.smart.ble.core.gatt.service.control.NotificationCharacteristic;
import com.smart.ble.core.gatt.service.control.PresetValueCharacteristic;
import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.velraria.sdk.ble.profile.gatt.CharacteristicValue;
import com.a.a.util.ByteUtil;
import com.a.a.util.Logger;
import com.a.a.util.state.KeyValueStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GetPresetValueTask extends AbstractTask {
    private static final String TAG = "GetPresetValueTask";

    /**
     * Built once in start and reused by restartQuery, so every retry writes the same request
     * object.
     */
    private Characteristic request;

    /**
     * Set by cancel and checked only when a write confirmation arrives. It then completes the task
     * even if result was never set, so getResult can return null.
     */
    private volatile boolean cancelled;

    private int presetIndex;
    private int expectedLength;

    private PresetValueCharacteristic result;

    private List receivedChunks = new ArrayList();

    private int errorCode;

    /**
     * A notification belongs to this read only if it came on the notification characteristic, its
     * first byte is 5 and its third byte equals presetIndex; the value must therefore hold at
     * least three bytes.
     */
    private boolean isFragmentValid(CharacteristicValue fragment) {
        return NotificationCharacteristic.characteristicUuid.equals(fragment.characteristicUuid) &&
                ByteUtil.toUnsignedInt(fragment.value[0]) == 5 &&
                ByteUtil.toUnsignedInt(fragment.value[2]) == presetIndex;
    }

    /**
     * The assembled bytes are parsed as a preset value and accepted only if the parsed preset id
     * equals presetIndex.
     */
    private boolean isFinalPacket(byte[] candidate) {
        return new PresetValueCharacteristic(candidate).getPresetId() == presetIndex;
    }

    private Characteristic buildRequest() {
        PresetValueCharacteristic c = ((PresetValueCharacteristic) device.getGattClient()
                .findService(ControlService.serviceUuid)
                .createCharacteristic(PresetValueCharacteristic.characteristicUuid));
        c.encodePreset((byte) presetIndex);
        return c;
    }

    private int getErrorCode() {
        return 110005;
    }

    /**
     * With expectedLength 17 or less, the newest chunk whose bytes after the first two parse to
     * this preset wins. Otherwise exactly two chunks must be present, flagged 0 and 1 in byte 1,
     * whose payloads after three header bytes add up to expectedLength. For 20, a 20-byte first
     * chunk gives 17 bytes and a 6-byte second chunk gives 3. They are assembled after a
     * presetIndex byte into 21 bytes, with the second part starting at offset 18.
     */
    private boolean isFinalDataExpected() {
        Logger.infoIfAllowed(TAG, "isFinalDataExpected()");

        // values longer than 17 bytes arrive split over two notifications
        int pageCount = (expectedLength > 17) ? 2 : 1;
        switch (pageCount) {
            case 1: {
                for (int i = receivedChunks.size() - 1; i >= 0; i--) {
                    byte[] candidate = Arrays.copyOfRange((byte[]) receivedChunks.get(i), 2,
                            ((byte[]) receivedChunks.get(i)).length);
                    if (isFinalPacket(candidate)) {
                        Logger.infoIfAllowed(TAG, "final data is " + ByteUtil.toHexString(candidate));
                        this.result = new PresetValueCharacteristic(candidate);
                        return true;
                    }
                }
                break;
            }
            case 2: {
                // One missing or one extra chunk counts as incomplete, which leads to a resend
                // unless cancelled.
                if (receivedChunks.size() != pageCount) {
                    return false;
                }
                byte[] first = (byte[]) receivedChunks.get(0);
                byte[] second = (byte[]) receivedChunks.get(1);
                if (first[1] == 0 && second[1] == 1 && expectedLength == (first.length - 3 + second.length - 3)) {
                    byte[] candidate = new byte[expectedLength + 1];
                    candidate[0] = (byte) presetIndex;
                    System.arraycopy(first, 3, candidate, 1, first.length - 3);
                    System.arraycopy(second, 3, candidate, (first.length + 1) - 3, second.length - 3);
                    Logger.infoIfAllowed(TAG, "final data is " + ByteUtil.toHexString(candidate));
                    if (isFinalPacket(candidate)) {
                        this.result = new PresetValueCharacteristic(candidate);
                        return true;
                    }
                }
                break;
            }
        }
        return false;
    }

    /**
     * Drops the chunks from the failed round before resending, so a retry never mixes old and new
     * pages.
     */
    private void restartQuery() {
        Logger.infoIfAllowed(TAG, "restartQuery()");

        receivedChunks.clear();
        BluetoothGattCharacteristic characteristic = device.getConfig().getGattCharacteristic(request);
        device.getConfig().writeCharacteristic(characteristic);
    }

    public void configure(int presetIndex, int expectedLength) {
        this.presetIndex = presetIndex;
        this.expectedLength = expectedLength;
    }

    @Override
    public void start() {
        request = buildRequest();
        errorCode = getErrorCode();

        BluetoothGattCharacteristic characteristic = device.getConfig().getGattCharacteristic(request);
        device.getConfig().writeCharacteristic(characteristic);
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1011: {
                int status = (Integer) ((KeyValueStore) message.obj).get("attachment.gatt.status");
                CharacteristicValue data = (CharacteristicValue)
                        ((KeyValueStore) message.obj).get("attachment.gatt.characteristic.data");

                // A message for another characteristic falls through and returns false without
                // being consumed.
                if (request.getUuid().equals(data.characteristicUuid)) {
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        callback.onError(errorCode);
                    } else {
                        // Reaching a successful confirmation with no collected chunks is reported
                        // as an error, not retried.
                        if (receivedChunks.size() == 0) {
                            Logger.warn(TAG, "why get MSG_ON_CHARACTERISTIC_WRITE before MSG_ON_CHARACTERISTIC_CHANGED");
                            callback.onError(errorCode);
                        } else if (isFinalDataExpected() || cancelled) {
                            callback.onComplete();
                        } else {
                            restartQuery();
                        }
                    }
                    return true;
                }

                break;
            }
            case 1012: {
                CharacteristicValue fragment = (CharacteristicValue)
                        ((KeyValueStore) message.obj).get("attachment.gatt.characteristic.data");
                // Fragments that fail the check are not stored, and the message is not consumed.
                if (isFragmentValid(fragment)) {
                    receivedChunks.add(fragment.value);
                    return true;
                }

                break;
            }
        }

        return false;
    }

    public PresetValueCharacteristic getResult() {
        return result;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
