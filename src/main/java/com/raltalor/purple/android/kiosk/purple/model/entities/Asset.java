package com.raltalor.purple.android.kiosk.purple.model.entities;

import android.content.ContentValues;

/**
 * An extra file of an issue, preview or promo (table assets: id, version, url, content_length,
 * issue_id, preview_issue_id, promo_content_id).
 */
public class Asset extends Row {

    public Asset() {
    }

    public Asset(final ContentValues values) {
        super(values);
    }

    public int getVersion() {
        return Columns.getInt(values, "version", 0);
    }

    public String getUrl() {
        return Columns.getString(values, "url");
    }

    /**
     * Size in bytes, -1 when unknown.
     */
    public long getContentLength() {
        return Columns.getLong(values, "content_length", -1L);
    }
}
