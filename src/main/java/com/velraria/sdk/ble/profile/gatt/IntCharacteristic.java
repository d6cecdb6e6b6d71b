/*
 * Decodes the value as an unsigned little-endian integer.
 */
package com.velraria.sdk.ble.profile.gatt;

public abstract class IntCharacteristic extends BaseCharacteristic {
    protected int intValue;

    @Override
    protected void parseValue() {
        if (value != null) {
            int accumulator = 0;
            for (int i = 0; i < value.length; i++) {
                // For example, the bytes {0x34, 0x12} give 0x34 + (0x12 << 8) = 4660.
                accumulator += ((value[i] & 0xFF) << 8 * i);
            }
            intValue = accumulator;
        }
    }
}
