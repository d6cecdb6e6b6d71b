/*
 * Reads the name of one group. The request carries the group index, and only a
 * GroupNameCharacteristic notification with the same group id is accepted as the reply; a
 * mismatched id is logged and skipped. Call setGroupIndex before start. getResponse returns null
 * until a reply has been accepted.
 */
package com.quanenix.sdk.ble.profile.service.control.task;

import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.smart.ble.core.gatt.service.control.ControlService;
import com.smart.ble.core.gatt.service.control.GroupNameCharacteristic;
import com.a.a.util.Logger;

public class GetGroupNameTask extends BaseCharacteristicTask {
	private int groupIndex;

	public void setGroupIndex(final int index) {
		groupIndex = index;
	}

	@Override
	protected boolean isResponseValid(Characteristic response) {
		if (response instanceof GroupNameCharacteristic) {
			final int responseIndex = ((GroupNameCharacteristic) response).getGroupId();
			if (responseIndex == groupIndex) {
				return true;
			} else {
				Logger.warn("GetGroupNameTask", "expected index is " + groupIndex + ", but received index is " + responseIndex);
			}
		}
		// Payloads of any other type are ignored without a log entry.
		return false;
	}

	@Override
	protected Characteristic createRequest() {
		final GroupNameCharacteristic characteristic = (GroupNameCharacteristic)
				device.getGattClient().findService(ControlService.serviceUuid).createCharacteristic(GroupNameCharacteristic.characteristicUuid);

		// The index is narrowed to a byte, so for example 256 goes out as 0.
		characteristic.encodeGroupId((byte) groupIndex);

		return characteristic;
	}

	@Override
	protected String getTag() {
		return "GetGroupNameTask";
	}

	@Override
	protected int getFailureCode() {
		return 110014;
	}

	public GroupNameCharacteristic getResponse() {
		return (GroupNameCharacteristic) super.response;
	}
}
