/*
 * Fan power mode passed to ChangeSilentModeTask and WriteConfigTask's mode payload.
 */
package com.gardanex.app.android.home.lib.ble.config;

public enum FanPowerMode {
    DISABLE,
    ENABLE,
    AUTO_ON,
}
