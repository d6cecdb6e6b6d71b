/*
 * Channel kinds whose names prefix the button keys PanelConfig builds.
 */
package com.gardanex.app.android.home;

enum ButtonType {
    RELAY, SCR, WHITE_LED, COLD_WARM_LED, COLOR_LED
}
