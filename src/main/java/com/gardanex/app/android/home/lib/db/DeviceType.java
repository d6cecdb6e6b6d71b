package com.gardanex.app.android.home.lib.db;

/**
 * @see DeviceEntry#COLUMN_NAME_TYPE
 */
public enum DeviceType {

    /**
     * Constants are stored by name in the type column; DEFAULT is also the value the upgrade gives
     * existing rows.
     */
    DEFAULT,
    BALCONY,
}
