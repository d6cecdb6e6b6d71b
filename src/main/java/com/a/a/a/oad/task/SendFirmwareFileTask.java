/*
 * Pushes a firmware image from the app assets to a device over the OAD block characteristic. start
 * enables block notifications, and onComplete then loads the file and writes its 12-byte header
 * packet. The device's first block notification, or a 2-second timeout that rewrites the header,
 * opens the block phase. Blocks go out in batches of up to 20, each written as soon as the
 * previous write completes, and the next-block index carried by each notification decides where
 * the next batch begins. Progress is reported as a fraction of totalBlocks. The task completes
 * once the reported index passes the last block, or when the final notification times out.
 */
package com.a.a.a.oad.task;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Message;

import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.velraria.sdk.ble.profile.gatt.CharacteristicValue;
import com.sdk.core.ble.gatt.profile.oad.BlockCharacteristic;
import com.sdk.core.ble.gatt.profile.oad.FirmwareHeader;
import com.sdk.core.ble.gatt.profile.oad.OadService;
import com.a.a.util.ByteUtil;
import com.a.a.util.Logger;
import com.a.a.util.state.KeyValueStore;

import java.io.IOException;
import java.io.InputStream;

public class SendFirmwareFileTask extends DelegatingTask {
    private static final String TAG = "SendFirmwareFileTask";

    private String targetFileName;
    private FirmwareHeader header;

    /**
     * Fixed 256 KiB image buffer: bytes of the file past its end are not read, and block packets
     * built past the end of the file carry whatever the buffer holds there, zeros for a fresh
     * buffer.
     */
    private byte[] firmwareBuffer = new byte[256 * 1024];
    private FirmwareHeader loadedHeader;
    /**
     * Derived from the header length field: a length of 1024 gives 256 blocks of 16 bytes and a
     * lastBlockIndex of 255.
     */
    private int totalBlocks;
    private int lastBlockIndex;

    /**
     * Inclusive block range of the current batch, so batchSize() counts both ends; a batch from 0
     * to 19 holds 20 blocks.
     */
    private int batchStart;
    private int batchEnd;

    /**
     * Index of the block being written; onComplete advances it after each write, so it stands at
     * batchEnd + 1 once the whole batch is out.
     */
    private int currentBlock;

    /**
     * Block notifications received in the current batch; startBatch resets it, and reaching
     * batchSize() ends the batch.
     */
    private int notificationCount;

    public SendFirmwareFileTask(FirmwareHeader header, String firmwareFileNamePrefix) {
        this.header = header;
        // Only the header's name is used here: a prefix "fw_" and a name "X" give "fw_X.bin".
        this.targetFileName = firmwareFileNamePrefix + header.getName() + ".bin";
        Logger.infoIfAllowed(TAG, "mTargetFirmwareFileName=" + targetFileName);
    }

    // load OAD file
    private void loadFirmwareFile(String filename) {
        InputStream in = null;
        try {
            in = device.getContext().getAssets().open(filename);
            // A stream may return fewer bytes than asked, so reading goes on until the end.
            int offset = 0;
            int count;
            while ((count = in.read(firmwareBuffer, offset, firmwareBuffer.length - offset)) > 0) {
                offset += count;
            }
            in.close();
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so a missing or unreadable asset fails inside
            // onComplete instead of being reported through the callback.
            throw new RuntimeException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.warn(TAG, e.getMessage(), e);
                }
            }
        }

        // 第4、5字节是固件版本，第6、7字节是长度，版本的最低位决定固件类型
        short version = ByteUtil.toShort(firmwareBuffer[5], firmwareBuffer[4]);
        short length = ByteUtil.toShort(firmwareBuffer[7], firmwareBuffer[6]);
        // An odd version selects 'B' and an even one 'A'; for example, version 0x0003 gives 'B'.
        char type = 0x41; // 'A';
        if ((version & 0x1) == 1) {
            type = 0x42; // 'B'
        }
        Logger.infoIfAllowed(TAG, "file's version = " + version + ", type = " + type
                + ", length = " + length);
        loadedHeader = new FirmwareHeader(version, type, length);

        // ID在第8字节开始，占4个字节
        System.arraycopy(firmwareBuffer, 8, loadedHeader.id, 0, 4);

        // The mask reads the signed short as unsigned, so a length of 0x8000 gives 8192 blocks
        // rather than a negative count.
        totalBlocks = (loadedHeader.length & 0xFFFF) / 4;
        lastBlockIndex = totalBlocks - 1;
        Logger.infoIfAllowed(TAG, "The total block number is " + totalBlocks);
    }

    /**
     * The packet is the little-endian block index followed by 16 image bytes taken from offset
     * blockNum*16; block 3 gives 03 00 and then bytes 48 to 63.
     */
    private byte[] buildBlockPacket(short blockNum) {
        // 16 + sizeof(block_t) = 18, sizeof(block_t) = 2(Short)
        byte[] buffer = new byte[18];

        // 前2个字节是当前块的索引
        buffer[0] = ByteUtil.lowByte(blockNum);
        buffer[1] = ByteUtil.highByte(blockNum);

        int firmwareOff = blockNum * 16;

        // 紧接着的16字节是当前块的数据
        System.arraycopy(firmwareBuffer, firmwareOff, buffer, 2, buffer.length - 2);

        return buffer;
    }

    /**
     * The notification count is reset even when startBlockNum is past the last block; in that case
     * nothing is sent and no further writes follow.
     */
    private void startBatch(int startBlockNum) {
        notificationCount = 0;

        if (startBlockNum > lastBlockIndex) {
            Logger.infoIfAllowed(TAG, "out of scope, no more batch");
            return;
        }

        // 设置新批次的起始位置
        batchStart = startBlockNum;
        currentBlock = startBlockNum;

        // 设置新批次的结束位置，每批最多20块
        batchEnd = batchStart + 20 - 1;
        if (batchEnd > lastBlockIndex) {
            batchEnd = lastBlockIndex;
        }

        Logger.infoIfAllowed(TAG, "start next batch from " + batchStart + " to " + batchEnd);

        // 重新开始批次循环
        sendBlock();
    }

    private int batchSize() {
        return batchEnd - batchStart + 1;
    }

    private void sendBlock() {
        // Only the first block of a batch is sent from startBatch; onComplete sends the rest one
        // at a time.
        byte[] packet = buildBlockPacket((short) currentBlock);

        Logger.infoIfAllowed(TAG, "begin to write block(#" + currentBlock + "):"
                + ByteUtil.toHexString(packet));

        executeTask(WriteOadBlockTask.create(device.getGattClient(), packet), STEP_SEND_OAD_BLOCK);
    }

    private byte[] buildHeaderPacket() {
        // Only bytes 0 to 7 are filled, so bytes 8 to 11 stay zero.
        byte[] buffer = new byte[12]; // block版本，block长度，image id

        buffer[0] = ByteUtil.lowByte(loadedHeader.version);
        buffer[1] = ByteUtil.highByte(loadedHeader.version);
        buffer[2] = ByteUtil.lowByte(loadedHeader.length);
        buffer[3] = ByteUtil.highByte(loadedHeader.length);
        System.arraycopy(loadedHeader.id, 0, buffer, 4, 4);

        return buffer;
    }

    private static final int STEP_ENABLE_OAD_BLOCK_NOTIFICATION = 0;
    private static final int STEP_SEND_FIRMWARE_HEADER = 1;
    private static final int STEP_SEND_OAD_BLOCK = 2;
    private static final int MSG_CHARACTERISTIC_VALUE_CHANGED = 1012;
    private static final int MSG_HEADER_NOTIFICATION_TIME_OUT = 8001;
    private static final int MSG_LAST_BLOCK_NOTIFICATION_TIME_OUT = 8000;
    private static final int EVENT_TOTAL_OAD_PROGRESS_CHANGED = 10006;
    private static final String ATTACHMENT_CHARACTERISTIC_VALUE = "attachment.gatt.characteristic.data";

    /**
     * These two flags settle the race between the header write completing and the first block
     * notification arriving: whichever of the two comes second starts batch 0.
     */
    private boolean headerWriting = true;
    private boolean waitingForHeaderNotify = true;

    /**
     * The highest next-block index reported so far. Starting at -1 lets the first notification
     * always raise it, and it never decreases.
     */
    private int highestExpectedBlock = -1;

    @Override
    public void start() {
        executeTask(new EnableOadBlockNotificationTask(), STEP_ENABLE_OAD_BLOCK_NOTIFICATION);
    }

    @Override
    public void onError(int errorCode) {
        // A failure to enable notifications retries the same step with no limit; errors at every
        // other step go to the callback.
        switch (step) {
        case STEP_ENABLE_OAD_BLOCK_NOTIFICATION:
            executeTask(new EnableOadBlockNotificationTask(), STEP_ENABLE_OAD_BLOCK_NOTIFICATION);
            break;
        default:
            callback.onError(errorCode);
            break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (step) {
        case STEP_SEND_FIRMWARE_HEADER:
            switch (msg.what) {
            case MSG_CHARACTERISTIC_VALUE_CHANGED:
                // Only notifications from the block characteristic count here; any other message
                // falls through to the subtask below.
                CharacteristicValue cv = (CharacteristicValue) ((KeyValueStore) msg.obj)
                        .get(ATTACHMENT_CHARACTERISTIC_VALUE);
                Characteristic c = device.getGattClient().findCharacteristic(cv);
                if (c instanceof BlockCharacteristic) {
                    Logger.infoIfAllowed(TAG,
                            "receive a notification for BlockCharacteristic when STEP_SEND_FIRMWARE_HEADER");
                    // 停止等待notification，立刻开始发送firmware block
                    waitingForHeaderNotify = false;
                    device.getHandler().removeMessages(MSG_HEADER_NOTIFICATION_TIME_OUT);

                    // 收到notification之前还没把firmware header发送完吗？那就等，后面还有onComplete会回调的
                    if (headerWriting) {
                        return true;
                    }

                    // The header write has already completed, so blocks start from 0 at once.
                    startBatch(0);
                }
                break;
            case MSG_HEADER_NOTIFICATION_TIME_OUT:
                Logger.infoIfAllowed(TAG, "receive MSG_HEADER_NOTIFICATION_TIME_OUT");
                // Both flags are set back before the header is rewritten, so the next header
                // completion arms another timeout instead of starting blocks.
                waitingForHeaderNotify = true;
                headerWriting = true;

                // 在等待Notification时超时，再次发送firmware header
                executeTask(WriteOadIdentifyTask.create(device.getGattClient(), buildHeaderPacket()),
                        STEP_SEND_FIRMWARE_HEADER);
                break;
            }
            break;
        case STEP_SEND_OAD_BLOCK:
            switch (msg.what) {
            case MSG_CHARACTERISTIC_VALUE_CHANGED:
                CharacteristicValue cv = (CharacteristicValue) ((KeyValueStore) msg.obj)
                        .get(ATTACHMENT_CHARACTERISTIC_VALUE);
                Characteristic c = device.getGattClient().findCharacteristic(cv);

                if (c instanceof BlockCharacteristic) {
                    // block id
                    short expectedBlockIndex = ((BlockCharacteristic) c).getNextBlockIndex();
                    Logger.infoIfAllowed(TAG, "The index of the next expected block is "
                            + expectedBlockIndex);

                    notificationCount++;
                    Logger.infoIfAllowed(TAG, "receive " + notificationCount
                            + " notification(s) during batch");

                    // Progress only moves forward: a repeated or lower index still counts toward
                    // the batch but is not reported.
                    if (expectedBlockIndex > highestExpectedBlock) {
                        highestExpectedBlock = expectedBlockIndex;
                        Logger.infoIfAllowed(TAG, "expected block index is "
                                + highestExpectedBlock);

                        // 在向UI报告当前进度的时候要清楚，已发送数据和要求的续传位置是错开的
                        device.getListener().handle(device, EVENT_TOTAL_OAD_PROGRESS_CHANGED,
                                highestExpectedBlock * 1.0f / totalBlocks);
                    }

                    // Once the batch's count is reached, the next batch starts at the reported
                    // index, so blocks the device did not take are sent again; for example, batch
                    // 0–19 followed by a report of 15 restarts at 15.
                    if (notificationCount == batchSize()) {
                        // A reported index past lastBlockIndex means the whole image was taken.
                        // Otherwise, if the last batch is fully written and the device still asks
                        // for the last block, a 2-second timeout is armed.
                        if (highestExpectedBlock <= lastBlockIndex) {
                            startBatch(highestExpectedBlock);
                        }
                        else callback.onComplete(); // 所有block已正确发送
                    }
                    else if (batchEnd == lastBlockIndex && currentBlock == lastBlockIndex + 1
                            && highestExpectedBlock == lastBlockIndex) {
                        // 最后一批已发送完，等待最后一个notification，2000ms后超时
                        device.getHandler().sendEmptyMessageDelayed(
                                MSG_LAST_BLOCK_NOTIFICATION_TIME_OUT, 2000);
                    }
                    // Block notifications are consumed here and are never passed to the subtask.
                    return true;
                }

                break;
            case MSG_LAST_BLOCK_NOTIFICATION_TIME_OUT:
                Logger.infoIfAllowed(TAG, "receive MSG_LAST_BLOCK_NOTIFICATION_TIME_OUT");

                // 等不到最后一个notification，认为已经发送完最后一块
                device.getListener().handle(device, EVENT_TOTAL_OAD_PROGRESS_CHANGED, 1.0f);
                // A missing final notification is taken as success, so progress is forced to 1.0
                // before the task completes.
                callback.onComplete();
                break;
            }
            break;
        }
        // Any message not consumed above goes to the running subtask, including the header
        // notification once batch 0 has started.
        if (subTask != null)
            return subTask.handleMessage(msg);
        else
            return false;
    }

    @Override
    public void onComplete() {
        switch (step) {
        case STEP_ENABLE_OAD_BLOCK_NOTIFICATION:
            // 读取固件文件
            loadFirmwareFile(targetFileName);

            // buildHeaderPacket reads loadedHeader, so the file must be loaded first, and loading
            // waits until notifications are enabled.
            executeTask(WriteOadIdentifyTask.create(device.getGattClient(), buildHeaderPacket()),
                    STEP_SEND_FIRMWARE_HEADER);
            break;
        case STEP_SEND_FIRMWARE_HEADER:
            BluetoothGattService oadService = device.getConfig().getService(OadService.serviceUuid);
            BluetoothGattCharacteristic blockCharacteristic = oadService
                    .getCharacteristic(BlockCharacteristic.blockUuid);
            // Block writes are switched to write-without-response before the first block goes out.
            blockCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

            headerWriting = false;

            if (!waitingForHeaderNotify) { // 一旦发现“未等待Notification”即发送block。认为Notification已收到
                startBatch(0);
            }
            else { // 否则等待Notification，这时或者是第一次发送完firmware header
                   // ，或者是上一次等待Notification失败
                device.getHandler().sendEmptyMessageDelayed(MSG_HEADER_NOTIFICATION_TIME_OUT, 2000);
            }
            break;
        case STEP_SEND_OAD_BLOCK:
            // Inside a batch, the next block is sent as soon as the previous write completes,
            // without waiting for notifications.
            currentBlock++;

            if (currentBlock <= batchEnd) {
                sendBlock();
            }
            else {
                // For a final batch of one block, the first notification already fills the batch,
                // so the notification path never arms the timeout; it is armed here after the
                // write instead.
                if (currentBlock > lastBlockIndex && batchSize() == 1) {
                    device.getHandler().sendEmptyMessageDelayed(MSG_LAST_BLOCK_NOTIFICATION_TIME_OUT, 2000);
                }
            }
            break;
        }
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
