/*
 * Reads the name of one channel. The request carries the channel index, and a reply is accepted
 * only when it is a ChannelNameCharacteristic whose channel equals that index; a mismatch is
 * logged and ignored. Call setChannelIndex before start. getResponse returns null until a reply
 * has been accepted.
 */
package com.quanenix.sdk.ble.profile.service.control.task;

import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.smart.ble.core.gatt.service.control.ChannelNameCharacteristic;
import com.smart.ble.core.gatt.service.control.ControlService;
import com.a.a.util.Logger;

public class GetChannelNameTask extends BaseCharacteristicTask {
	private int channelIndex;

	public void setChannelIndex(final int index) {
		channelIndex = index;
	}

	@Override
	protected boolean isResponseValid(Characteristic response) {
		if (response instanceof ChannelNameCharacteristic) {
			final int responseIndex = ((ChannelNameCharacteristic) response).getChannel();
			if (responseIndex == channelIndex) {
				return true;
			} else {
				Logger.warn("GetChannelNameTask", "expected index is " + channelIndex + ", but received index is " + responseIndex);
			}
		}
		// Payloads of any other type are skipped without a log entry.
		return false;
	}

	@Override
	protected Characteristic createRequest() {
		final ChannelNameCharacteristic characteristic = (ChannelNameCharacteristic)
				device.getGattClient().findService(ControlService.serviceUuid).createCharacteristic(ChannelNameCharacteristic.characteristicUuid);

		// The index is narrowed to a byte, so for example 256 is sent as 0.
		characteristic.encodeChannel((byte) channelIndex);

		return characteristic;
	}

	@Override
	protected String getTag() {
		return "GetChannelNameTask";
	}

	@Override
	protected int getFailureCode() {
		return 110007;
	}

	public ChannelNameCharacteristic getResponse() {
		return (ChannelNameCharacteristic) super.response;
	}
}
