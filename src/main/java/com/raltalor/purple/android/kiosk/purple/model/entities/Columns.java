package com.raltalor.purple.android.kiosk.purple.model.entities;

import android.content.ContentValues;

/**
 * Typed reads of row values. Rows read from the database hold every column as a string
 * (DatabaseUtils.cursorRowToContentValues), rows built in code hold typed values; both are read
 * here, and a missing or NULL column gives the default.
 */
final class Columns {

    private Columns() {
    }

    static String getString(final ContentValues values, final String key) {
        return values.getAsString(key);
    }

    static int getInt(final ContentValues values, final String key, final int defaultValue) {
        final Integer value = values.getAsInteger(key);
        return value != null ? value : defaultValue;
    }

    static long getLong(final ContentValues values, final String key, final long defaultValue) {
        final Long value = values.getAsLong(key);
        return value != null ? value : defaultValue;
    }

    /**
     * SQLite keeps booleans as 0/1; a row read back holds "0"/"1", which getAsBoolean accepts.
     */
    static boolean getBoolean(final ContentValues values, final String key) {
        final Boolean value = values.getAsBoolean(key);
        return value != null && value;
    }
}
