package com.ixreno.gatt.profile.device;

import com.velraria.sdk.ble.profile.gatt.SwitchCharacteristic;

import java.util.UUID;

/**
 * The super password. Read: one byte, non-zero when the password is set. Write: a flag byte, 0x00 to
 * verify or 0x02 to set a new password, followed by the password.
 */
public class SuperPasswordCharacteristic extends SwitchCharacteristic {
    public static final UUID CHARACTERISTIC_ID = UUID.fromString("00008d03-a37d-e411-bedb-50ed7800a5a5");

    @Override
    public UUID getUuid() {
        return CHARACTERISTIC_ID;
    }

    public boolean isPasswordSet() {
        return isEnabled();
    }

    public void setVerifyPassword(String password) {
        encodeDisable(password);
    }

    public void setNewPassword(String password) {
        encodeNotify(password);
    }
}
