/*
 * Silent-mode state dispatched as update 10301 by DeviceMessageHandler.
 */
package com.gardanex.app.android.home.lib.ble.config;

public enum SilentModeState {
    DISABLE,
    ENABLE,
    DISABLE_WHILE_AUTO_ON,
    ENABLE_WHILE_AUTO_ON
}
