/*
 * One channel/value pair of the 14-byte 485 module config, stored as two bytes.
 */
package com.gardanex.app.android.home.lib.ble.config;

public class Module485Channel {
    public int channel;
    public int value;

    public Module485Channel(int channel, int value) {
        this.channel = channel;
        this.value = value;
    }
}
