/*
 * Writes a data block to the OAD block characteristic, using a factory that builds the
 * characteristic value from the service table.
 */
package com.a.a.a.oad.task;

import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.velraria.sdk.ble.profile.gatt.ServiceTable;
import com.sdk.core.ble.gatt.profile.oad.BlockCharacteristic;
import com.sdk.core.ble.gatt.profile.oad.OadService;

public class WriteOadBlockTask extends WriteCharacteristicTask {

	public WriteOadBlockTask(Characteristic characteristic) {
		// A write that completes with a non-success status reports 100013 through onError.
		super(characteristic, 100013);

	}

	/**
	 * The OAD service must be in gatt, since findService's result is used directly; data becomes
	 * the characteristic's value for the write.
	 */
	public static Task create(ServiceTable gatt, byte[] data) {
		BlockCharacteristic ch = (BlockCharacteristic) gatt.findService(OadService.serviceUuid)
				.createCharacteristic(BlockCharacteristic.blockUuid);
		ch.setValue(data);
		return new WriteOadBlockTask(ch);
	}

	@Override
	protected String getTag() {
		return "WriteOadBlockTask";
	}
}
