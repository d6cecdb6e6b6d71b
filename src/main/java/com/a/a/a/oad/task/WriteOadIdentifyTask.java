/*
 * Writes bytes to the OAD identify characteristic; CheckFirmwareTask uses it to send one-byte
 * values of 0 and 1.
 */
package com.a.a.a.oad.task;

import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.velraria.sdk.ble.profile.gatt.ServiceTable;
import com.sdk.core.ble.gatt.profile.oad.IdentifyCharacteristic;
import com.sdk.core.ble.gatt.profile.oad.OadService;

public class WriteOadIdentifyTask extends WriteCharacteristicTask {

	public WriteOadIdentifyTask(Characteristic characteristic) {
		// A write that completes with a non-success status reports 100007 through onError.
		super(characteristic, 100007);
	}

	/**
	 * The OAD service must be in gatt, since findService's result is used directly; data becomes
	 * the value sent when the task starts.
	 */
	public static Task create(ServiceTable gatt, byte[] data) {
		IdentifyCharacteristic ch = (IdentifyCharacteristic) gatt.findService(OadService.serviceUuid)
				.createCharacteristic(IdentifyCharacteristic.identifyUuid);
		ch.setValue(data);
		return new WriteOadIdentifyTask(ch);
	}

	@Override
	protected String getTag() {
		return "WriteOadIdentifyTask";
	}
}
