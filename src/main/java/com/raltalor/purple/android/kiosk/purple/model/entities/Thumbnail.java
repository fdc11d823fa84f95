package com.raltalor.purple.android.kiosk.purple.model.entities;

import android.content.ContentValues;

/**
 * A cover or icon image of an issue or publication (table thumbnails: id, kind, url, issue_id,
 * publication_id).
 */
public class Thumbnail extends Row {

    public Thumbnail() {
    }

    public Thumbnail(final ContentValues values) {
        super(values);
    }

    public String getKind() {
        return Columns.getString(values, "kind");
    }

    public String getUrl() {
        return Columns.getString(values, "url");
    }
}
