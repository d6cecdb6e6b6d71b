/*
 * Reads the name of one preset. The request carries the preset index, and only a
 * PresetNameCharacteristic reply with the same preset id is accepted; a mismatched id is logged
 * and skipped. setPresetIndex must be called before start, and getResponse returns null until a
 * reply has been accepted.
 */
package com.quanenix.sdk.ble.profile.service.control.task;

import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.smart.ble.core.gatt.service.control.ControlService;
import com.smart.ble.core.gatt.service.control.PresetNameCharacteristic;
import com.a.a.util.Logger;

public class GetPresetNameTask extends BaseCharacteristicTask {
	private int presetIndex;

	public void setPresetIndex(final int index) {
		presetIndex = index;
	}

	@Override
	protected boolean isResponseValid(Characteristic response) {
		if (response instanceof PresetNameCharacteristic) {
			final int responseIndex = ((PresetNameCharacteristic) response).getPresetId();
			if (responseIndex == presetIndex) {
				return true;
			} else {
				Logger.warn("GetPresetNameTask", "expected index is " + presetIndex + ", but received index is " + responseIndex);
			}
		}
		// Payloads of any other type are ignored silently.
		return false;
	}

	@Override
	protected Characteristic createRequest() {
		final PresetNameCharacteristic characteristic = (PresetNameCharacteristic)
				device.getGattClient().findService(ControlService.serviceUuid).createCharacteristic(PresetNameCharacteristic.characteristicUuid);

		// The index is narrowed to a byte, so for example 256 is sent as 0.
		characteristic.encodePresetId((byte) presetIndex);

		return characteristic;
	}

	@Override
	protected String getTag() {
		return "GetPresetNameTask";
	}

	@Override
	protected int getFailureCode() {
		return 110013;
	}

	public PresetNameCharacteristic getResponse() {
		return (PresetNameCharacteristic) super.response;
	}
}
