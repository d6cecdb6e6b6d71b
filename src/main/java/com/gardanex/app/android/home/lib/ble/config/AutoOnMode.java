/*
 * Auto-on setting passed to WriteConfigTask.setPayloadFromModes for the config payload.
 */
package com.gardanex.app.android.home.lib.ble.config;

public enum AutoOnMode {
    DISABLE,
    ENABLE,
    AUTO_ON
}
