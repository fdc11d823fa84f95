package com.raltalor.purple.android.kiosk.purple.model.entities;

import android.content.ContentValues;

/**
 * A name/value pair of an issue, publication or subscription (table properties: id, name, value,
 * issue_id, publication_id, subscription_id). The property channel=true marks a channel
 * publication.
 */
public class Property extends Row {

    public Property() {
    }

    public Property(final ContentValues values) {
        super(values);
    }

    public String getName() {
        return Columns.getString(values, "name");
    }

    public String getValue() {
        return Columns.getString(values, "value");
    }
}
