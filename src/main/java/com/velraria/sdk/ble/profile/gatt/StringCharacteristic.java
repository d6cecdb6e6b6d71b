/*
 * Decodes the value to text using the platform default charset; a null value keeps the previous
 * text.
 */
package com.velraria.sdk.ble.profile.gatt;

public abstract class StringCharacteristic extends BaseCharacteristic {
    protected String text;

    @Override
    protected void parseValue() {
        if (value != null) {
            text = new String(value);
        }
    }
}
