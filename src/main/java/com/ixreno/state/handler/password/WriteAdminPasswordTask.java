/*
 * Builds a write of the admin password characteristic of DeviceService, passing 100103 to the
 * write task. The constructor is private, so create is the only way to obtain one.
 */
package com.ixreno.state.handler.password;

import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.velraria.sdk.ble.profile.gatt.ServiceTable;
import com.ixreno.gatt.profile.device.AdminPasswordCharacteristic;
import com.ixreno.gatt.profile.device.DeviceService;

public class WriteAdminPasswordTask extends BasePasswordCommandTask {

    private WriteAdminPasswordTask(Characteristic characteristic) {
        super(characteristic, 100103);
    }

    /**
     * Each call creates a fresh characteristic from the service table, fills in either the verify
     * or the new password according to operation, and wraps it. VerifyPasswordTask uses VERIFY and
     * SetPasswordTask uses CREATE.
     */
    public static WriteAdminPasswordTask create(ServiceTable serviceTable, String password, PasswordOperation operation) {
        AdminPasswordCharacteristic adminPwdCharacteristic = (AdminPasswordCharacteristic) serviceTable.findService(DeviceService.SERVICE_ID).createCharacteristic(AdminPasswordCharacteristic.CHARACTERISTIC_ID);
        switch (operation) {
            case VERIFY:
                adminPwdCharacteristic.setVerifyPassword(password);
                break;
            case CREATE:
                adminPwdCharacteristic.setNewPassword(password);
                break;
        }
        return new WriteAdminPasswordTask(adminPwdCharacteristic);
    }

    @Override
    protected String getTag() {
        return "WriteAdminPasswordTask";
    }

}
