/*
 * Writes a group's value in one of three encodings: a level with an opcode, a raw data block, or a
 * plain level. Each setter encodes its bytes at once into a standalone GroupValueCharacteristic
 * and keeps only the resulting bytes. getCharacteristic then copies those bytes into a
 * characteristic created from the control service. Whichever setter ran last decides what is
 * written.
 */
package com.quanenix.sdk.ble.profile.service.control.task;

import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.smart.ble.core.gatt.service.control.ControlService;
import com.smart.ble.core.gatt.service.control.GroupValueCharacteristic;
import com.a.a.a.oad.task.WriteValueTask;

public class WriteGroupValueTask extends WriteValueTask {
	private int groupIndex;
	private byte[] value;

	public void setIndexAndValue(final int index, final int level) {
		this.groupIndex = index;
		final GroupValueCharacteristic characteristic = new GroupValueCharacteristic();

		// Both arguments are narrowed to bytes, so a level of 300 is encoded as 44.
		characteristic.encodeOpcodeLevel((byte) index, (byte) level);
		value = characteristic.getValue();
	}

	public void setIndexAndData(final int index, final byte[] data) {
		this.groupIndex = index;
		final GroupValueCharacteristic characteristic = new GroupValueCharacteristic();

		characteristic.encodeValue((byte) index, data);
		value = characteristic.getValue();
	}

	@Override
	protected Characteristic getCharacteristic() {
		final GroupValueCharacteristic characteristic = (GroupValueCharacteristic) device.getGattClient()
				.findService(ControlService.serviceUuid).createCharacteristic(GroupValueCharacteristic.characteristicUuid);

		characteristic.setValue(value);

		return characteristic;
	}

	public void updateValue(final int index, final int level) {
		this.groupIndex = index;
		final GroupValueCharacteristic characteristic = new GroupValueCharacteristic();

		characteristic.encodeLevel((byte) index, (byte) level);
		value = characteristic.getValue();
	}

	@Override
	protected String getTag() {
		return "WriteGroupValueTask";
	}

	@Override
	protected int getErrorCode() {
		return 110009;
	}

	public GroupValueCharacteristic getResponse() {
		return (GroupValueCharacteristic) response;
	}
}
