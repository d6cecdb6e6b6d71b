/*
 * Reads the switch state from a one-byte value, where any nonzero byte means enabled.
 */
package com.velraria.sdk.ble.profile.gatt;

public abstract class SwitchCharacteristic extends StringCharacteristic {
    protected boolean enabled;

    /**
     * Builds the flag byte 0x02 followed by the name bytes, so "ab" gives 02 61 62. The value is
     * set directly, so parseValue does not run and enabled stays unchanged.
     */
    public void encodeNotify(String name) {
        byte[] nameBytes = name.getBytes();
        value = new byte[nameBytes.length + 1];
        value[0] = 0x02;
        System.arraycopy(nameBytes, 0, value, 1, nameBytes.length);
    }

    public void encodeDisable(String name) {
        byte[] nameBytes = name.getBytes();
        value = new byte[nameBytes.length + 1];
        value[0] = 0x00;
        System.arraycopy(nameBytes, 0, value, 1, nameBytes.length);
    }

    @Override
    protected void parseValue() {
        if (value != null) {
            // Values of any other length, such as the encoded ones, leave enabled as it was.
            if (value.length == 1) {
                enabled = (value[0] != 0x00);
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }
}
