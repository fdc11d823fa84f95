package com.raltalor.purple.android.kiosk.purple.model.entities;

import android.content.ContentValues;

/**
 * A database row: the column values of one table row, named as in KioskDatabaseHelper. The values
 * are copied on construction, because IssueRepository refills one ContentValues for every row.
 */
public abstract class Row {

    protected final ContentValues values;

    protected Row() {
        this.values = new ContentValues();
    }

    protected Row(final ContentValues values) {
        this.values = new ContentValues(values);
    }

    /**
     * A copy of the column values, ready for an insert into the entity's table.
     */
    public ContentValues toContentValues() {
        return new ContentValues(values);
    }

    public String getId() {
        return values.getAsString("id");
    }

    public void setId(final String id) {
        values.put("id", id);
    }
}
