/*
 * Writes to the preset characteristic in one of three ways chosen by action: save or apply a
 * preset by id, or set raw preset data at an index. setAction or setRawValue must run before the
 * characteristic is built. Calling setAction after setRawValue keeps the old data, but SAVE and
 * APPLY ignore it.
 */
package com.quanenix.sdk.ble.profile.service.control.task;

import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.smart.ble.core.gatt.service.control.ControlService;
import com.smart.ble.core.gatt.service.control.PresetValueCharacteristic;
import com.a.a.a.oad.task.WriteValueTask;

public class WritePresetValueTask extends WriteValueTask {
	private PresetValueAction action;
	/**
	 * Read as a preset id for SAVE (opcode 0x80) and APPLY (opcode 0xC0) and an index for SET.
	 */
	private int presetIndex;
	private byte[] presetData;

	public void setRawValue(final int index, final byte[] data) {
		this.action = PresetValueAction.SET;
		this.presetIndex = index;
		this.presetData = data;
	}

	public void setAction(final PresetValueAction action, final int index) {
		this.action = action;
		this.presetIndex = index;
	}

	@Override
	protected Characteristic getCharacteristic() {
		final PresetValueCharacteristic characteristic = (PresetValueCharacteristic)
				device.getGattClient().findService(ControlService.serviceUuid).createCharacteristic(PresetValueCharacteristic.characteristicUuid);


		// Switching on a null action throws NullPointerException, so one of the setters is
		// required. SAVE and APPLY narrow the index to a byte, while SET passes it as an int.
		switch (action) {
			case SAVE:
				characteristic.encodeOpcode80((byte) presetIndex);
				break;
			case APPLY:
				characteristic.encodeOpcodeC0((byte) presetIndex);
				break;
			case SET:
				characteristic.encodeValue(presetIndex, presetData);
				break;
			default:
				break;
		}

		return characteristic;
	}

	@Override
	protected String getTag() {
		return "WritePresetValueTask";
	}

	@Override
	protected int getErrorCode() {
		return 110004;
	}

	public PresetValueCharacteristic getResponse() {
		return (PresetValueCharacteristic) response;
	}
}
