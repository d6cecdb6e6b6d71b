/*
 * Keeps the known devices in the SQLite database device.db, one row per address. Reads return
 * every row as a DeviceEntry. save looks the address up first to choose between insert and update,
 * and delete matches on address. Schema creation and the step to version 2 take their SQL from
 * DeviceEntry.
 */
package com.gardanex.app.android.home.lib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.a.a.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class DeviceDbHelper extends SQLiteOpenHelper {

    /**
     * if you change the schema version, add its change here
     * and in onUpgrade()
     */
    private static final int DATABASE_VERSION = 2;

    public DeviceDbHelper(Context context) {
        super(context, "device.db", null, DATABASE_VERSION);
    }

    /**
     * Returns an empty list when the table has no rows, and the cursor is closed in finally even
     * if a read throws. Each type string goes through DeviceType.valueOf, so text that is not a
     * constant name throws IllegalArgumentException out of this method.
     */
    public List<DeviceEntry> getDeviceEntryList() {
        Logger.infoIfAllowed("DeviceDbHelper", "getDeviceEntryList()");

        List<DeviceEntry> list = new ArrayList<DeviceEntry>();
        Cursor cursor = null;
        try {
            String table = "device";
            cursor = getReadableDatabase().query(table, null, null, null, null, null, null);
            if (!cursor.moveToFirst()) {
                return list;
            }

            do {
                String name = cursor.getString(cursor.getColumnIndex(DeviceEntry.COLUMN_NAME_NAME));
                String address = cursor.getString(cursor.getColumnIndex(DeviceEntry.COLUMN_NAME_ADDRESS));
                String type = cursor.getString(cursor.getColumnIndex(DeviceEntry.COLUMN_NAME_TYPE));
                list.add(new DeviceEntry(name, address, type));

            } while (cursor.moveToNext());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Behaves as an upsert keyed on address. For example, saving ("Porch", A, BALCONY) when A
     * exists updates only name and type; when A is absent, all three columns are inserted. The
     * address column is UNIQUE, so the lookup avoids a constraint failure on insert.
     */
    public void save(DeviceEntry entry) {
        Logger.infoIfAllowed("DeviceDbHelper", "save(" + entry + ")");

        boolean newEntry = true;
        Cursor cursor = null;
        try {
            String table = "device";
            String[] columns = {DeviceEntry.COLUMN_NAME_ADDRESS};
            String selection = DeviceEntry.COLUMN_NAME_ADDRESS + "=?";
            String[] selectionArgs = {entry.address};
            cursor = getReadableDatabase().query(table, columns, selection, selectionArgs,
                    null, null, null);
            // Zero matching rows means insert, and any other count means update. The lookup and
            // the later write are separate calls with no transaction around them.
            newEntry = 0 == cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        ContentValues values = new ContentValues();
        values.put(DeviceEntry.COLUMN_NAME_NAME, entry.name);
        // toString stores the enum constant's name, which DeviceEntry's constructor turns back
        // with valueOf.
        values.put(DeviceEntry.COLUMN_NAME_TYPE, entry.type.toString());
        // The address is added only for new rows; on update it serves as the where key and stays
        // as it is.
        if (newEntry) {
            values.put(DeviceEntry.COLUMN_NAME_ADDRESS, entry.address);
        }

        if (newEntry) {
            getWritableDatabase().insert(DeviceEntry.TABLE_NAME, null, values);
        } else {
            String table = DeviceEntry.TABLE_NAME;
            String whereClause = DeviceEntry.COLUMN_NAME_ADDRESS + "=?";
            String[] whereArgs = {entry.address};
            getWritableDatabase().update(table, values, whereClause, whereArgs);
        }
    }

    /**
     * Matches on address only, so the entry's name and type are ignored; if no row matches,
     * nothing is deleted.
     */
    public void deleteRecord(DeviceEntry entry) {
        Logger.infoIfAllowed("DeviceDbHelper", "deleteRecord(" + entry + ")");

        String table = DeviceEntry.TABLE_NAME;
        String whereClause = DeviceEntry.COLUMN_NAME_ADDRESS + "=?";
        String[] whereArgs = {entry.address};
        getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    /**
     * A new database gets the full current schema, including the type column, so onUpgrade does
     * not run for it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DeviceEntry.SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The switch keys on newVersion, so the only step is to version 2, which adds the type
        // column. A failure is logged, not rethrown, and without setTransactionSuccessful the
        // ALTER is not committed.
        switch (newVersion) {
            case 2:
                db.beginTransaction();
                try {
                    db.execSQL(DeviceEntry.addTypeColumnSql);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.error("DeviceDbHelper", e.getMessage(), e);
                } finally {
                    db.endTransaction();
                }
                break;
        }
    }
}
