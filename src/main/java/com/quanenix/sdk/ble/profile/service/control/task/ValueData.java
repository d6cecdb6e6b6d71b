package com.quanenix.sdk.ble.profile.service.control.task;

/**
 * Pairs a byte array with a length that is given separately.
 */
public class ValueData {

    /** The data */
    public final byte[] data;

    /**
     * This length is never checked against data.length.
     */
    public final int dataLength;

    /**
     * Create a value data instance
     * @param data the byte data
     * @param dataLength the data length
     */
    public ValueData(byte[] data, int dataLength) {
        this.data = data;
        this.dataLength = dataLength;
    }
}
