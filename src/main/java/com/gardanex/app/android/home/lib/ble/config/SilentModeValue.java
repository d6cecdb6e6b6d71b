/*
 * Four silent-mode values with the same names as SilentModeState.
 */
package com.gardanex.app.android.home.lib.ble.config;

public enum SilentModeValue {
    DISABLE,
    ENABLE,
    DISABLE_WHILE_AUTO_ON,
    ENABLE_WHILE_AUTO_ON
}
