/*
 * Writes the data for one timer. configure stores the index and data bytes, and getCharacteristic
 * encodes them into a TimerCharacteristic that the WriteValueTask base sends. getResponse casts
 * the base class's response to that type.
 */
package com.quanenix.sdk.ble.profile.service.control.task;

import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.smart.ble.core.gatt.service.control.ControlService;
import com.smart.ble.core.gatt.service.control.TimerCharacteristic;
import com.a.a.a.oad.task.WriteValueTask;

public class WriteTimerTask extends WriteValueTask {
	private int timerIndex;
	private byte[] timerData;

	public void configure(final int index, final byte[] data) {
		this.timerIndex = index;
		this.timerData = data;
	}

	@Override
	protected Characteristic getCharacteristic() {
		final TimerCharacteristic characteristic = (TimerCharacteristic)
				device.getGattClient().findService(ControlService.serviceUuid).createCharacteristic(TimerCharacteristic.characteristicUuid);

		characteristic.encodeTimerData(timerIndex, timerData);

		return characteristic;
	}

	@Override
	protected String getTag() {
		return "WriteTimerTask";
	}

	@Override
	protected int getErrorCode() {
		return 110016;
	}

	public TimerCharacteristic getResponse() {
		return (TimerCharacteristic) response;
	}
}
