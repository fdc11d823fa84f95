package com.raltalor.purple.android.kiosk.purple.model.entities;

import android.content.ContentValues;

/**
 * The promo shown above the kiosk (table promo_contents; at most one row).
 */
public class PromoContent extends IssueBase {

    public static final String ENTITY_NAME = "promo";

    public PromoContent() {
    }

    public PromoContent(final ContentValues values) {
        super(values);
    }

    @Override
    protected String getEntityName() {
        return ENTITY_NAME;
    }
}
