/*
 * Asks the device for its preset setup state. createRequest builds a request on the preset value
 * characteristic of the control service with encodeOpcodeA0. getPayload returns the extended value
 * of the reply held in response, cast to PresetValueCharacteristic. The base class drives the
 * exchange through createRequest, getTag and getFailureCode, which supplies 110010.
 */
package com.quanenix.sdk.ble.profile.service.control.task;

import com.smart.ble.core.gatt.service.control.ControlService;
import com.smart.ble.core.gatt.service.control.PresetValueCharacteristic;
import com.velraria.sdk.ble.profile.gatt.Characteristic;

public class GetPresetSetupStateTask extends BaseCharacteristicTask {
    private static final int FAILURE_CODE = 110010;
    private static final String TAG = "GetPresetSetupStateTask";

    @Override
    protected Characteristic createRequest() {
        PresetValueCharacteristic c = ((PresetValueCharacteristic) device.getGattClient()
                .findService(ControlService.serviceUuid)
                .createCharacteristic(PresetValueCharacteristic.characteristicUuid));
        c.encodeOpcodeA0();
        return c;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected int getFailureCode() {
        return FAILURE_CODE;
    }

    public byte[] getPayload() {
        return ((PresetValueCharacteristic) response).getExtendedValue();
    }
}
