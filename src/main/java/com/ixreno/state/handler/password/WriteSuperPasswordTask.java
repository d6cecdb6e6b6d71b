/*
 * Builds a write of the super password characteristic of DeviceService, passing 100104 to the
 * write task. The constructor is private, so create is the only way to obtain one.
 */
package com.ixreno.state.handler.password;

import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.velraria.sdk.ble.profile.gatt.ServiceTable;
import com.ixreno.gatt.profile.device.DeviceService;
import com.ixreno.gatt.profile.device.SuperPasswordCharacteristic;

public class WriteSuperPasswordTask extends BasePasswordCommandTask {

    private WriteSuperPasswordTask(Characteristic characteristic) {
        super(characteristic, 100104);
    }

    /**
     * Each call creates a fresh characteristic from the service table, fills in either the verify
     * or the new password according to operation, and wraps it. ChangePasswordTask and
     * VerifyPasswordTask use VERIFY, and SetPasswordTask uses CREATE.
     */
    public static WriteSuperPasswordTask create(ServiceTable serviceTable, String password, PasswordOperation operation) {
        SuperPasswordCharacteristic superPwdCharacteristic = (SuperPasswordCharacteristic) serviceTable.findService(DeviceService.SERVICE_ID).createCharacteristic(SuperPasswordCharacteristic.CHARACTERISTIC_ID);
        switch (operation) {
            case VERIFY:
                superPwdCharacteristic.setVerifyPassword(password);
                break;
            case CREATE:
                superPwdCharacteristic.setNewPassword(password);
                break;
        }
        return new WriteSuperPasswordTask(superPwdCharacteristic);
    }

    @Override
    protected String getTag() {
        return "WriteSuperPasswordTask";
    }

}
