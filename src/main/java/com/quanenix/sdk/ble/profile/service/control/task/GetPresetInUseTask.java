/*
 * Asks the device which preset is in use by sending an opcode-only preset request. Because
 * isResponseValid is not overridden, the first notification payload with the preset
 * characteristic's UUID is taken as the reply.
 */
package com.quanenix.sdk.ble.profile.service.control.task;

import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.smart.ble.core.gatt.service.control.ControlService;
import com.smart.ble.core.gatt.service.control.PresetValueCharacteristic;

public class GetPresetInUseTask extends BaseCharacteristicTask {

	@Override
	protected Characteristic createRequest() {
		final PresetValueCharacteristic characteristic = (PresetValueCharacteristic)
				device.getGattClient().findService(ControlService.serviceUuid).createCharacteristic(PresetValueCharacteristic.characteristicUuid);

		characteristic.encodeOpcode20();

		return characteristic;
	}

	@Override
	protected String getTag() {
		return "GetPresetInUseTask";
	}

	@Override
	protected int getFailureCode() {
		return 110011;
	}

	/**
	 * Throws NullPointerException if called before a reply has been stored.
	 */
	public int getPresetInUse() {
		return ((PresetValueCharacteristic) response).getPresetId();
	}
}
