/*
 * Immutable value holder: the constructor sets the three final fields once, and code in the same
 * package reads them directly.
 */
package com.gardanex.app.android.home;

/**
 * One button of a device panel: its position among the panel's buttons, its default label and
 * its icon. PanelConfig keys them by ButtonType name plus channel code.
 */
class ButtonInfo {
    final int index;
    final String label;
    final int iconRes;

    public ButtonInfo(int index, String label, int iconRes) {
        this.index = index;
        this.label = label;
        this.iconRes = iconRes;
    }
}
