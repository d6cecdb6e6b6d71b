/*
 * Writes a new name for one preset. configure stores the index and name, and getCharacteristic
 * encodes them into a PresetNameCharacteristic for the WriteValueTask base to send. getResponse
 * casts the base class's response.
 */
package com.quanenix.sdk.ble.profile.service.control.task;

import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.smart.ble.core.gatt.service.control.ControlService;
import com.smart.ble.core.gatt.service.control.PresetNameCharacteristic;
import com.a.a.a.oad.task.WriteValueTask;

public class WritePresetNameTask extends WriteValueTask {
	private int presetIndex;
	private String presetName;

	public void configure(final int index, final String name) {
		this.presetIndex = index;
		this.presetName = name;
	}

	@Override
	protected Characteristic getCharacteristic() {
		final PresetNameCharacteristic characteristic = (PresetNameCharacteristic)
				device.getGattClient().findService(ControlService.serviceUuid).createCharacteristic(PresetNameCharacteristic.characteristicUuid);

		// The index goes out as a short, while GetPresetNameTask sends a byte.
		characteristic.encodePresetName((short) presetIndex, presetName);

		return characteristic;
	}

	@Override
	protected String getTag() {
		return "WritePresetNameTask";
	}

	@Override
	protected int getErrorCode() {
		return 110015;
	}

	public PresetNameCharacteristic getResponse() {
		return (PresetNameCharacteristic) response;
	}

}
