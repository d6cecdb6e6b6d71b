/*
 * Parses and builds the bytes of a config characteristic that is identified by a fixed UUID.
 * parseValue splits a raw value into the command id, the on flag, the silent and show states,
 * three single-bit flags, seven bit flags and an extra value, which the getters expose. The static
 * builders work the other way: one produces a two-byte mode write, and the other produces a
 * ten-byte copy of a parsed config with byte 1 rebuilt and one bit of byte 9 changed. Both
 * directions share one layout: bit 7 of byte 0 is the on flag, and byte 1 holds the silent state
 * in bits 0-1, the show state in bits 2-3, and flags 0x10, 0x20 and 0x80.
 */
package com.gardanex.app.android.home.lib.ble.config;

import com.velraria.sdk.ble.profile.gatt.BaseCharacteristic;
import com.a.a.util.ByteUtil;
import com.a.a.util.Logger;

import java.util.UUID;

public class ConfigCharacteristic extends BaseCharacteristic {
    public static final UUID characteristicUuid = UUID
            .fromString("00009d01-a37d-e411-bedb-50ed7800a5a5");

    private byte commandId;

    private boolean flagOn;

    private SilentModeState silentState;

    private boolean flagSixteen;

    private boolean flagThirtyTwo;

    private boolean flagOneTwentyEight;

    /**
     * Seven entries, one per low bit of byte 9; this stays null until a value of length 10 or more
     * is parsed.
     */
    private boolean[] bitFlags;

    private short extraValue;

    private SilentModeValue showState;

    public static byte[] encodeCommand(byte value) {
        byte[] command = new byte[1];
        command[0] = value;
        return command;
    }

    /**
     * Packs the two states and three flags into byte 1, next to the command id; bit 6 is never
     * set. Example: ENABLE, AUTO_ON, true, false, false gives 1 | (2 << 2) | 0x10 = 0x19.
     */
    public static byte[] buildSilentModeData(byte commandId,
                                             FanPowerMode state,
                                             AutoOnMode showState,
                                             boolean flagSixteen,
                                             boolean flagThirtyTwo,
                                             boolean flagOneTwentyEight) {
        byte[] data = new byte[2];
        data[0] = commandId;
        int stateCode = 0;
        switch (state) {
            case DISABLE:
                stateCode = 0;
                break;
            case ENABLE:
                stateCode = 1;
                break;
            case AUTO_ON:
                stateCode = 2;
                break;
        }
        data[1] |= stateCode;
        int showStateCode = 0;
        switch (showState) {
            case DISABLE:
                showStateCode = 0;
                break;
            case ENABLE:
                showStateCode = 1;
                break;
            case AUTO_ON:
                showStateCode = 2;
                break;
        }
        data[1] |= showStateCode << 2;
        data[1] |= (flagSixteen ? 0x10 : 0x00);
        data[1] |= (flagThirtyTwo ? 0x20 : 0x00);
        data[1] |= (flagOneTwentyEight ? 0x80 : 0x00);
        return data;
    }

    /**
     * Starts from the config's raw bytes, truncated to 10 or zero-padded if shorter, so untouched
     * bytes are written back unchanged. It then rebuilds byte 1 from the parsed fields and sets or
     * clears the bit of byte 9 selected by code.
     */
    public static byte[] buildConfigData(ConfigCharacteristic config,
                                         int code,
                                         boolean visible) {
        Logger.infoIfAllowed("ConfigCharacteristic", "getData(., " + code + ", " + visible + ")");
        byte[] data = new byte[10];
        System.arraycopy(config.getValue(), 0, data, 0, Math.min(config.getValue().length, data.length));
        // Byte 1 is zeroed before the ORs below so that the old bits do not mix with the rebuilt
        // ones.
        data[1] = 0;
        int state = 0;
        switch (config.getSilentState()) {
            case DISABLE:
                state = 0;
                break;
            case ENABLE:
                state = 1;
                break;
            // Both auto-on silent states encode as 2, so a config that was read with code 3 is
            // written back as 2.
            case DISABLE_WHILE_AUTO_ON:
                state = 2;
                break;
            case ENABLE_WHILE_AUTO_ON:
                state = 2;
                break;
        }
        data[1] |= state;

        int showStateCode = 0;
        switch (config.getShowState()) {
            case DISABLE:
                showStateCode = 0;
                break;
            case ENABLE:
                showStateCode = 1;
                break;
            case DISABLE_WHILE_AUTO_ON:
            case ENABLE_WHILE_AUTO_ON:
                showStateCode = 2;
                break;
        }
        data[1] |= showStateCode << 2;
        data[1] |= (config.isFlagSixteen() ? 0x10 : 0x00);
        data[1] |= (config.isFlagThirtyTwo() ? 0x20 : 0x00);
        data[1] |= (config.isFlagOneTwentyEight() ? 0x80 : 0x00);
        Logger.infoIfAllowed("ConfigCharacteristic", "before set show state,"
                + Integer.toBinaryString(data[9]));
        if (visible) {
            // Example: code 3 ORs 0x08 into byte 9.
            data[9] |= 1 << code;
        } else {
            // clear the bit of this module
            data[9] = (byte) ((data[9] | 1 << code) - (1 << code));
        }
        Logger.infoIfAllowed("ConfigCharacteristic", "after set show state,"
                + Integer.toBinaryString(data[9]));
        return data;
    }

    /**
     * The single byte 0x80 is the same bit that parseValue reads as the on flag of byte 0.
     */
    public static byte[] encodeAutoOnFlag() {
        byte[] command = new byte[1];
        command[0] = (byte) 0x80;
        return command;
    }

    private void setCommandId(byte commandId) {
        this.commandId = commandId;
    }

    private void setFlagOn(boolean flagOn) {
        this.flagOn = flagOn;
    }

    /**
     * The code comes from two masked bits, so the values 0 to 3 cover every possible input.
     */
    private void setSilentStateFromCode(byte code) {
        switch (code) {
            case 0x0:
                setSilentState(SilentModeState.DISABLE);
                break;
            case 0x1:
                setSilentState(SilentModeState.ENABLE);
                break;
            case 0x2:
                setSilentState(SilentModeState.DISABLE_WHILE_AUTO_ON);
                break;
            case 0x3:
                setSilentState(SilentModeState.ENABLE_WHILE_AUTO_ON);
                break;
        }
    }

    private void setSilentState(SilentModeState silentState) {
        this.silentState = silentState;
    }

    private void setShowStateFromCode(byte code) {
        switch (code) {
            case 0x0:
                setShowState(SilentModeValue.DISABLE);
                break;
            case 0x1:
                setShowState(SilentModeValue.ENABLE);
                break;
            case 0x2:
                setShowState(SilentModeValue.DISABLE_WHILE_AUTO_ON);
                break;
            case 0x3:
                setShowState(SilentModeValue.ENABLE_WHILE_AUTO_ON);
                break;
        }
    }

    private void setShowState(SilentModeValue showState) {
        this.showState = showState;
    }

    private void setFlagSixteen(boolean flagSixteen) {
        this.flagSixteen = flagSixteen;
    }

    private void setFlagThirtyTwo(boolean flagThirtyTwo) {
        this.flagThirtyTwo = flagThirtyTwo;
    }

    private void setFlagOneTwentyEight(boolean flagOneTwentyEight) {
        this.flagOneTwentyEight = flagOneTwentyEight;
    }

    /**
     * Reads bits 0 to 6 into indexes 0 to 6; bit 7 is not kept. Example: 0x05 gives true at
     * indexes 0 and 2 and false elsewhere.
     */
    private void parseBitFlags(byte flags) {
        boolean[] bitFlags = new boolean[7];
        for (int i = 0; i < bitFlags.length; i++) {
            bitFlags[i] = (((flags >> i) & 0x1) > 0);
        }
        setBitFlags(bitFlags);
    }

    private void setBitFlags(boolean[] bitFlags) {
        this.bitFlags = bitFlags;
    }

    private void parseExtraValue(byte extraValue) {
        this.extraValue = ByteUtil.toUnsignedShort(extraValue);
    }

    /**
     * Only values of length 1, 2, 9, 10, 11 or 15 are parsed; for null or any other length the
     * method only logs an error and every field keeps its previous value. Byte 0 is always read,
     * byte 1 when the length exceeds 1, byte 9 when it exceeds 9 and byte 10 when it exceeds 10.
     * Bytes 2 to 8 and 11 to 14 are never read, and fields that a shorter value doesn't reach keep
     * their previous or default values.
     */
    @Override
    protected void parseValue() {
        if (value != null
                && (value.length == 1
                || value.length == 2
                || value.length == 9
                || value.length == 10
                || value.length == 11
                || value.length == 15)) {
            // The low seven bits give the command id and bit 7 gives the on flag. Example: 0x85
            // gives id 5 with the flag on.
            setCommandId((byte) (value[0] & ~0x80));
            setFlagOn((value[0] & 0x80) > 0);
            if (value.length > 1) {
                setSilentStateFromCode((byte) (value[1] & 0x3));
                // Bits 2 and 3 are shifted down so the show state code falls in 0 to 3; for
                // example 0x0C gives 3.
                setShowStateFromCode((byte) ((value[1] & 0xC) >> 2));
                setFlagSixteen((value[1] & 0x10) > 0);
                setFlagThirtyTwo((value[1] & 0x20) > 0);
                setFlagOneTwentyEight((value[1] & 0x80) > 0);
                if (value.length > 9) {
                    parseBitFlags(value[9]);
                    if (value.length > 10) {
                        parseExtraValue(value[10]);
                    }
                }
            }
        } else {
            Logger.error("ConfigCharacteristic", "invalid mValue:" + ByteUtil.toHexString(value));
        }
    }

    @Override
    public UUID getUuid() {
        return characteristicUuid;
    }

    public byte getCommandId() {
        return commandId;
    }

    public boolean isFlagOn() {
        return flagOn;
    }

    public SilentModeState getSilentState() {
        return silentState;
    }

    public SilentModeValue getShowState() {
        return showState;
    }

    public boolean isFlagSixteen() {
        return flagSixteen;
    }

    public boolean isFlagThirtyTwo() {
        return flagThirtyTwo;
    }

    public boolean isFlagOneTwentyEight() {
        return flagOneTwentyEight;
    }

    public short getExtraValue() {
        return extraValue;
    }

    public boolean[] getBitFlags() {
        return bitFlags;
    }
}
