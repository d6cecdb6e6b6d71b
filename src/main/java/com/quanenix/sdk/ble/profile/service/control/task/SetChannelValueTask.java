/*
 * Writes a run of consecutive channel values and waits for the device to echo that range. setValue
 * fixes channelStart, channelEnd and the bytes, and start encodes them into a request on the
 * channel value characteristic. Notifications tagged with the same start and end are collected as
 * chunks. When the write is confirmed, an empty chunk list makes the confirmed characteristic
 * itself the result, and a complete set of chunks is assembled into result. Anything else clears
 * the chunks and resends the request until it succeeds, a bad status arrives or cancel is called.
 */
package com.quanenix.sdk.ble.profile.service.control.task;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Message;

import com.a.a.a.oad.task.AbstractTask;
import com.smart.ble.core.gatt.service.control.ChannelValueCharacteristic;
import com.smart.ble.core.gatt.service.control.ControlService;
import com.smart.ble.core.gatt.service.control.NotificationCharacteristic;
import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.velraria.sdk.ble.profile.gatt.CharacteristicValue;
import com.a.a.util.ByteUtil;
import com.a.a.util.Logger;
import com.a.a.util.state.KeyValueStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SetChannelValueTask extends AbstractTask {
    static final String TAG = "SetChannelValueTask";
    private ChannelValueCharacteristic result;

    /**
     * Raw notification values accepted by isFragmentValid, in arrival order; cleared before each
     * resend.
     */
    private List chunks;
    private byte[] values;
    private Characteristic request;

    /**
     * Set by cancel and read only on a write confirmation, where it ends the task even if result
     * holds no assembled reply.
     */
    private volatile boolean cancelled;

    private int channelStart;
    private int channelEnd;
    private int errorCode;

    public SetChannelValueTask() {
        this.chunks = new ArrayList();
    }

    /**
     * A notification counts only if it came on the notification characteristic, its first byte is
     * 2, and its third and fourth bytes, read unsigned, equal channelStart and channelEnd. It must
     * therefore hold at least four bytes.
     */
    private boolean isFragmentValid(CharacteristicValue fragment) {
        boolean valid = false;
        if (NotificationCharacteristic.characteristicUuid.equals(fragment.characteristicUuid) &&
                ByteUtil.toUnsignedInt(fragment.value[0]) == 2) {
            int start = ByteUtil.toUnsignedInt(fragment.value[2]);
            int end = ByteUtil.toUnsignedInt(fragment.value[3]);
            if (start == this.channelStart && end == this.channelEnd) {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * The parsed reply is accepted when its start and end channels match the range that was
     * written.
     */
    private boolean isFinalPacket(byte[] candidate) {
        ChannelValueCharacteristic value = new ChannelValueCharacteristic(candidate);
        return value.getStartChannel() == this.channelStart && value.getEndChannel() == this.channelEnd;
    }

    protected Characteristic buildRequest() {
        ChannelValueCharacteristic channel = ((ChannelValueCharacteristic)
                device.getGattClient().findService(ControlService.serviceUuid)
                        .createCharacteristic(ChannelValueCharacteristic.characteristicUuid));
        channel.encodeValues((short) this.channelStart, this.values);
        return channel;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    protected int getErrorCode() {
        return 110003;
    }

    /**
     * Up to 16 channels fit one page: the newest chunk, with its first two bytes dropped, is
     * accepted if it parses to this range. Above 16 channels, exactly two chunks flagged 0 and 1
     * in byte 1 must carry, after four header bytes each, one value per channel. For channels 5 to
     * 24, a 20-byte first chunk gives 16 values and an 8-byte second chunk gives 4. The assembled
     * 22 bytes hold start and end, then values at offsets 2 to 17 and 18 to 21.
     */
    private boolean isFinalDataExpected() {
        Logger.infoIfAllowed(TAG, "isFinalDataExpected()");

        // more than 16 channels arrive split over two notifications
        int pageCount = ((this.channelEnd - this.channelStart) + 1 > 16) ? 2 : 1;
        byte[] candidate = null;
        switch (pageCount) {
            case 1: {
                for (int i = this.chunks.size() - 1; i >= 0; i--) {
                    candidate = Arrays.copyOfRange((byte[]) this.chunks.get(i), 2,
                            ((byte[]) this.chunks.get(i)).length);
                    if (isFinalPacket(candidate)) {
                        Logger.infoIfAllowed(TAG, "final data is " + ByteUtil.toHexString(candidate));
                        this.result = new ChannelValueCharacteristic(candidate);
                        return true;
                    }
                }
                break;
            }
            case 2: {
                // A wrong chunk count leaves the reply incomplete, which leads to a resend unless
                // cancelled.
                if (this.chunks.size() != pageCount) {
                    break;
                }
                byte[] first = (byte[]) this.chunks.get(0);
                byte[] second = (byte[]) this.chunks.get(1);
                // If the flags or lengths do not match, control falls into the default branch and
                // the method returns false.
                if (first[1] == (byte) 0 && second[1] == (byte) 1 &&
                        ((this.channelEnd - this.channelStart) + 1 ==
                                (first.length - 4) + (second.length - 4))) {
                    // The length (end + 2) - start + 1 is the channel count plus the two range
                    // bytes.
                    candidate = new byte[(this.channelEnd + 2) - this.channelStart + 1];
                    candidate[0] = (byte) this.channelStart;
                    candidate[1] = (byte) this.channelEnd;
                    System.arraycopy(first, 4, candidate, 2, first.length - 4);
                    System.arraycopy(second, 4, candidate, (first.length + 2) - 4, second.length - 4);
                    Logger.infoIfAllowed(TAG, "final data is " + ByteUtil.toHexString(candidate));
                    if (isFinalPacket(candidate)) {
                        this.result = new ChannelValueCharacteristic(candidate);
                        return true;
                    }
                    return false;
                }
            }
            default: {
                break;
            }
        }
        return false;
    }

    private void restartQuery() {
        Logger.infoIfAllowed(TAG, "restartQuery()");

        this.chunks.clear();
        BluetoothGattCharacteristic characteristic =
                device.getConfig().getGattCharacteristic(this.request);
        device.getConfig().writeCharacteristic(characteristic);
    }

    /**
     * Must be called before start, as buildRequest and the fragment checks read these fields.
     * channelEnd comes from the array length: start 5 with 20 values gives end 24.
     */
    public void setValue(int channelStart, byte[] values) {
        this.channelStart = channelStart;
        this.values = values;
        this.channelEnd = (this.channelStart + values.length) - 1;
    }

    public ChannelValueCharacteristic getResult() {
        return this.result;
    }

    @Override
    public void start() {
        this.request = buildRequest();
        this.errorCode = getErrorCode();
        BluetoothGattCharacteristic characteristic =
                device.getConfig().getGattCharacteristic(this.request);
        device.getConfig().writeCharacteristic(characteristic);
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1011: {
                int status = (Integer) ((KeyValueStore) message.obj).get("attachment.gatt.status");
                CharacteristicValue data = (CharacteristicValue)
                        ((KeyValueStore) message.obj).get("attachment.gatt.characteristic.data");
                // A message for a different characteristic returns false without being consumed.
                if (!this.request.getUuid().equals(data.characteristicUuid)) {
                    break;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    this.callback.onError(this.errorCode);
                } else if (this.chunks.size() == 0) {
                    this.result = ((ChannelValueCharacteristic)
                            device.getGattClient().findCharacteristic(data));
                    this.callback.onComplete();
                } else {
                    if (!(isFinalDataExpected() || this.cancelled)) {
                        restartQuery();
                    } else {
                        this.callback.onComplete();
                    }
                }
                return true;
            }
            case 1012: {
                CharacteristicValue fragment = (CharacteristicValue)
                        ((KeyValueStore) message.obj).get("attachment.gatt.characteristic.data");
                // Unmatched notifications are not stored, and the message is not consumed.
                if (isFragmentValid(fragment)) {
                    this.chunks.add(fragment.value);
                    return true;
                }
                break;
            }
        }
        return false;
    }

    @Override
    public void cancel() {
        this.cancelled = true;
    }
}
