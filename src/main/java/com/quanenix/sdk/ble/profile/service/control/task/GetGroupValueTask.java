/*
 * Reads the values of one group. The request carries the group index, and a reply counts only if
 * it is a GroupValueCharacteristic with the same group id; a reply for another id is logged and
 * skipped. setGroupIndex must precede start, and getResponse is null until a reply has been
 * accepted.
 */
package com.quanenix.sdk.ble.profile.service.control.task;

import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.smart.ble.core.gatt.service.control.ControlService;
import com.smart.ble.core.gatt.service.control.GroupValueCharacteristic;
import com.a.a.util.Logger;

public class GetGroupValueTask extends BaseCharacteristicTask {
	private int groupIndex;

	public void setGroupIndex(final int index) {
		groupIndex = index;
	}

	@Override
	protected boolean isResponseValid(Characteristic response) {
		if (response instanceof GroupValueCharacteristic) {
			final int responseIndex = ((GroupValueCharacteristic) response).getGroupId();
			if (responseIndex == groupIndex) {
				return true;
			} else {
				Logger.warn("GetGroupValueTask", "expected index is " + groupIndex + ", but received index is " + responseIndex);
			}
		}
		// Payloads of any other type are dropped without a log entry.
		return false;
	}

	@Override
	protected Characteristic createRequest() {
		final GroupValueCharacteristic characteristic = (GroupValueCharacteristic)
				device.getGattClient().findService(ControlService.serviceUuid).createCharacteristic(GroupValueCharacteristic.characteristicUuid);

		// The index is narrowed to a byte, so for example 256 is encoded as 0.
		characteristic.encodeGroup((byte) groupIndex);

		return characteristic;
	}

	@Override
	protected String getTag() {
		return "GetGroupValueTask";
	}

	@Override
	protected int getFailureCode() {
		return 110008;
	}

	public GroupValueCharacteristic getResponse() {
		return (GroupValueCharacteristic) super.response;
	}
}
