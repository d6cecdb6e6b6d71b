package com.quanenix.sdk.ble.profile.service.control.task;

/**
 * Pairs the preset setup data with the id of the preset in use.
 */
public class ValueData {

    /** The data */
    public final byte[] data;

    /**
     * The id of the preset in use.
     */
    public final int presetInUse;

    /**
     * Create a value data instance
     * @param data the byte data
     * @param presetInUse the id of the preset in use
     */
    public ValueData(byte[] data, int presetInUse) {
        this.data = data;
        this.presetInUse = presetInUse;
    }
}
