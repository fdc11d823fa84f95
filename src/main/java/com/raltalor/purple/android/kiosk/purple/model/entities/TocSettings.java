package com.raltalor.purple.android.kiosk.purple.model.entities;

import android.content.ContentValues;

import com.raltalor.purple.android.kiosk.purple.model.TocStyle;

/**
 * Table-of-contents settings of a publication (table toc_settings: publication_id,
 * page_labels_enabled, style). A publication without a row gets the defaults of new
 * TocSettings(): no page labels, no style.
 */
public class TocSettings {

    private final ContentValues values;

    public TocSettings() {
        this.values = new ContentValues();
    }

    public TocSettings(final ContentValues values) {
        this.values = new ContentValues(values);
    }

    public ContentValues toContentValues() {
        return new ContentValues(values);
    }

    public boolean isPageLabelsEnabled() {
        return Columns.getBoolean(values, "page_labels_enabled");
    }

    /**
     * Null when no style is set or the stored name is unknown.
     */
    public TocStyle getStyle() {
        return TocStyle.fromValue(Columns.getString(values, "style"));
    }
}
