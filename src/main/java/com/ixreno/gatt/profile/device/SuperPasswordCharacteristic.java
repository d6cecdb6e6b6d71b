/*
 * Only the UUID differs, so every password method and the password-set read come from
 * AdminPasswordCharacteristic.
 */
package com.ixreno.gatt.profile.device;

import java.util.UUID;

/**
 * The super password, laid out as the admin password.
 */
public class SuperPasswordCharacteristic extends AdminPasswordCharacteristic {
    public static final UUID CHARACTERISTIC_ID = UUID.fromString("00008d03-a37d-e411-bedb-50ed7800a5a5");

    @Override
    public UUID getUuid() {
        return CHARACTERISTIC_ID;
    }
}
