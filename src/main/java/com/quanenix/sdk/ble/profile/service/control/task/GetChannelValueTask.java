/*
 * Reads the values of a range of channels, which the device answers with one or two notification
 * fragments. start writes the range request. handleMessage keeps each notification whose operation
 * byte and range match. When the request's write completes, the task fails, finishes, or clears
 * the fragments and writes the same request again. It repeats until isFinalDataExpected can build
 * a matching result or cancel has set stopped. setChannelRange must be called before start, and
 * getResult stays null until a result is built.
 */
package com.quanenix.sdk.ble.profile.service.control.task;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Message;

import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.velraria.sdk.ble.profile.gatt.CharacteristicValue;
import com.smart.ble.core.gatt.service.control.ChannelValueCharacteristic;
import com.smart.ble.core.gatt.service.control.ControlService;
import com.smart.ble.core.gatt.service.control.NotificationCharacteristic;
import com.a.a.a.oad.task.AbstractTask;
import com.a.a.util.ByteUtil;
import com.a.a.util.Logger;
import com.a.a.util.state.KeyValueStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GetChannelValueTask extends AbstractTask {

	private ChannelValueCharacteristic response;
	private Characteristic request;

	private int startChannel;
	private int endChannel;
	private int failureCode;

	/**
	 * Read only at the next write completion, where it ends the query with completion instead of
	 * another retry.
	 */
	private volatile boolean stopped;
	/**
	 * Raw notification bytes in arrival order. They are cleared before each retry so pages from an
	 * earlier attempt never mix with new ones.
	 */
	private List receivedFragments = new ArrayList();

	private boolean isFragmentValid(final CharacteristicValue value) {
		boolean result = false;

		/* byte 0 is the notification operation, bytes 2 and 3 the channel range */
		if (NotificationCharacteristic.characteristicUuid.equals(value.characteristicUuid) &&
				ByteUtil.toUnsignedInt(value.value[0]) == 2) {
			final int start = ByteUtil.toUnsignedInt(value.value[2]);
			final int end = ByteUtil.toUnsignedInt(value.value[3]);
			if ((start == startChannel) && (end == endChannel)) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * To check if a received data is the response to the latest query.
	 *
	 * @param data a received data
	 * @return <code>true</code> if the received data is the response to the latest query,<br/>
	 * <code>false</code> otherwise.
	 */
	private boolean isResponseValid(final byte[] data) {
		final ChannelValueCharacteristic response = new ChannelValueCharacteristic(data);

		return (response.getStartChannel() == startChannel) && (response.getEndChannel() == endChannel);
	}

	private Characteristic createRequest() {
		final ChannelValueCharacteristic characteristic = (ChannelValueCharacteristic)
				device.getGattClient().findService(ControlService.serviceUuid).createCharacteristic(ChannelValueCharacteristic.characteristicUuid);

		characteristic.encodeRange((short) startChannel, (short) endChannel);

		return characteristic;
	}

	private int getFailureCode() {
		return 110002;
	}

	private boolean isFinalDataExpected() {
		Logger.infoIfAllowed(getTag(), "isFinalDataExpected()");

		/* a range of more than 16 channels is answered in two fragments */
		int pageCount;
		// The range is inclusive: 0..19 holds 20 channels and is expected as two pages, while
		// 0..15 holds 16 and is expected as one.
		if (endChannel - startChannel + 1 > 16) {
			pageCount = 2;
		} else {
			pageCount = 1;
		}
		switch (pageCount) {
			case 1: {
				boolean result = false;

				// Scans from the newest fragment back and drops its first two bytes, so the data
				// passed to isResponseValid starts with the two range bytes.
				for (int i = receivedFragments.size() - 1; i >= 0; i--) {
					final byte[] data = Arrays.copyOfRange((byte[]) receivedFragments.get(i), 2,
							((byte[]) receivedFragments.get(i)).length);

					if (isResponseValid(data)) {
						Logger.infoIfAllowed(getTag(), "final data is " + ByteUtil.toHexString(data));

						response = new ChannelValueCharacteristic(data);
						result = true;
						break;
					}
				}

				return result;
			}
			case 2: {
				boolean result = false;

				if (receivedFragments.size() == 2) {
					final byte[] data1 = (byte[]) receivedFragments.get(0);
					final byte[] data2 = (byte[]) receivedFragments.get(1);

					// Byte 1 is the page number. The first fragment must be page 0 and the second
					// page 1, and their payloads after the 4-byte header must add up to the
					// channel count.
					if ((data1[1] == 0) && (data2[1] == 1) &&
							(endChannel - startChannel + 1 == data1.length - 4 + data2.length - 4)) {

						// Worked example for range 0..19: fragments of 20 and 8 bytes carry 16 and
						// 4 values. finalData then has 22 bytes, with the range in bytes 0 and 1,
						// page 0 copied to bytes 2..17 and page 1 to bytes 18..21.
						final byte[] finalData = new byte[(endChannel + 2 - startChannel + 1)];

						finalData[0] = (byte) startChannel;
						finalData[1] = (byte) endChannel;

						System.arraycopy(data1, 4, finalData, 2, data1.length - 4);
						System.arraycopy(data2, 4, finalData, data1.length + 2 - 4, data2.length - 4);

						Logger.infoIfAllowed(getTag(), "final data is " + ByteUtil.toHexString(finalData));

						if (isResponseValid(finalData)) {
							result = true;
							response = new ChannelValueCharacteristic(finalData);
						}
					}
				}

				return result;
			}
		}

		return false;
	}

	private void restartQuery() {
		Logger.infoIfAllowed(getTag(), "restartQuery()");

		// Clearing first means the fragments judged next all answer the repeated request.
		receivedFragments.clear();

		final BluetoothGattCharacteristic gattCharacteristic = device.getConfig().getGattCharacteristic(request);
		device.getConfig().writeCharacteristic(gattCharacteristic);
	}

	@Override
	public void start() {
		request = createRequest();
		failureCode = getFailureCode();

		final BluetoothGattCharacteristic gattCharacteristic = device.getConfig().getGattCharacteristic(request);
		device.getConfig().writeCharacteristic(gattCharacteristic);
	}

	public void setChannelRange(final int start, final int end) {
		this.startChannel = start;
		this.endChannel = end;
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean consumed = false;

		switch (msg.what) {
			case 1012: { /* characteristic changed */
				final CharacteristicValue value = (CharacteristicValue) ((KeyValueStore) msg.obj)
						.get("attachment.gatt.characteristic.data");

				if (isFragmentValid(value)) {
					receivedFragments.add(value.value);
					consumed = true;
				}

				break;
			}
			case 1011: { /* characteristic write finished */
				final int gattStatus = (int) ((KeyValueStore) msg.obj).get("attachment.gatt.status");
				final CharacteristicValue value = (CharacteristicValue) ((KeyValueStore) msg.obj)
						.get("attachment.gatt.characteristic.data");

				if (request.getUuid().equals(value.characteristicUuid)) {

					if (gattStatus != BluetoothGatt.GATT_SUCCESS) {
						callback.onError(failureCode);
					} else {
						if (receivedFragments.size() == 0) {
							Logger.warn(getTag(), "why get MSG_ON_CHARACTERISTIC_WRITE before MSG_ON_CHARACTERISTIC_CHANGED");
							callback.onError(failureCode);
						} else if (isFinalDataExpected() || stopped) {
							callback.onComplete();
						} else {
							// Incomplete or mismatched data sends the same request again instead
							// of failing.
							restartQuery();
						}
					}

					consumed = true;
				}

				break;
			}
			default:
				break;
		}

		return consumed;
	}

	public ChannelValueCharacteristic getResult() {
		return response;
	}

	@Override
	protected String getTag() {
		return "GetChannelValueTask";
	}

	@Override
	public void cancel() {
		stopped = true;
	}
}
