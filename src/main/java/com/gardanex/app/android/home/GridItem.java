/*
 * Contract for one scene grid cell: its display ids, name, enablement and tap action.
 */
package com.gardanex.app.android.home;

interface GridItem
{
    int getIconResId();
    int getLabelResId();
    String getName();

    void execute();
    boolean isEnabled();
}
