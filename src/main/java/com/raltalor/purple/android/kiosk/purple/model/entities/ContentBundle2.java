package com.raltalor.purple.android.kiosk.purple.model.entities;

import android.content.ContentValues;

/**
 * The downloadable content bundle of an issue, preview or promo (table content_bundles: the asset
 * columns plus number_of_pages).
 */
public class ContentBundle2 extends Asset {

    public ContentBundle2() {
    }

    public ContentBundle2(final ContentValues values) {
        super(values);
    }

    public int getNumberOfPages() {
        return Columns.getInt(values, "number_of_pages", 0);
    }
}
