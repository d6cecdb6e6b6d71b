/*
 * Writes a new name for one channel. configure stores the index and name, and getCharacteristic
 * turns them into the encoded ChannelNameCharacteristic that the WriteValueTask base writes.
 * getResponse casts the response kept by the base class.
 */
package com.quanenix.sdk.ble.profile.service.control.task;

import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.smart.ble.core.gatt.service.control.ChannelNameCharacteristic;
import com.smart.ble.core.gatt.service.control.ControlService;
import com.a.a.a.oad.task.WriteValueTask;

public class WriteChannelNameTask extends WriteValueTask {
	private int channelIndex;
	private String channelName;

	public void configure(final int index, final String name) {
		this.channelIndex = index;
		this.channelName = name;
	}

	@Override
	protected Characteristic getCharacteristic() {
		final ChannelNameCharacteristic characteristic = (ChannelNameCharacteristic)
				device.getGattClient().findService(ControlService.serviceUuid).createCharacteristic(ChannelNameCharacteristic.characteristicUuid);

		// The index is narrowed to a short here, unlike the byte used when reading names.
		characteristic.encodeChannelName((short) channelIndex, channelName);

		return characteristic;
	}

	@Override
	protected String getTag() {
		return "WriteChannelNameTask";
	}

	@Override
	protected int getErrorCode() {
		return 110006;
	}

	public ChannelNameCharacteristic getResponse() {
		return (ChannelNameCharacteristic) response;
	}
}
