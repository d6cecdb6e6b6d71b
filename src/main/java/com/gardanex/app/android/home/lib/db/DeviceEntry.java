/*
 * Defines the device table's name, columns and SQL, and serves as the immutable row value passed
 * between DeviceDbHelper and its callers. The type column holds a DeviceType constant name, which
 * the constructor parses back.
 */
package com.gardanex.app.android.home.lib.db;

import android.provider.BaseColumns;

public class DeviceEntry implements BaseColumns {

    public static final String TABLE_NAME = "device";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_ADDRESS = "address";
    public static final String COLUMN_NAME_TYPE = "type";

    /**
     * _ID from BaseColumns is the autoincrement key. address is UNIQUE, and DeviceDbHelper.save
     * relies on that when it chooses update over insert.
     */
    public static final String SQL_CREATE_ENTRIES = ""
            + "CREATE TABLE " + DeviceEntry.TABLE_NAME + " ("
            + DeviceEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + DeviceEntry.COLUMN_NAME_NAME + " TEXT NOT NULL,"
            + DeviceEntry.COLUMN_NAME_ADDRESS + " TEXT NOT NULL UNIQUE,"
            + DeviceEntry.COLUMN_NAME_TYPE + " TEXT NOT NULL"
            + ")";
    /**
     * This is used only by the version 2 upgrade. Existing rows are filled with the
     * DeviceType.DEFAULT name, because SQLite requires a non-null default when adding a NOT NULL
     * column.
     */
    public static final String addTypeColumnSql = "ALTER TABLE "
            + TABLE_NAME + " ADD COLUMN " + COLUMN_NAME_TYPE + "  TEXT NOT NULL DEFAULT '"
            + DeviceType.DEFAULT + "'";

    public final String name;

    public final String address;

    public final DeviceType type;

    /**
     * type must exactly match a constant name, such as "BALCONY". Any other text throws
     * IllegalArgumentException, and null throws NullPointerException.
     */
    public DeviceEntry(String name, String address, String type) {
        this.name = name;
        this.address = address;
        this.type = DeviceType.valueOf(type);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DeviceEntry(");
        sb.append(name).append(", ");
        sb.append(address).append(", ");
        sb.append(type);
        sb.append(")");
        return sb.toString();
    }
}
