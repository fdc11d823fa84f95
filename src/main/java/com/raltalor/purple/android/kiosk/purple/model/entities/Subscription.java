package com.raltalor.purple.android.kiosk.purple.model.entities;

import android.content.ContentValues;

import com.raltalor.purple.android.kiosk.purple.model.SubscriptionPeriod;

import java.util.Collections;
import java.util.List;

/**
 * A subscription offer of a publication (table subscriptions). Its property "expires" (epoch
 * milliseconds), when present, ends a granted subscription.
 */
public class Subscription extends PurchasableItem {

    private final ContentValues values;

    private List<Property> properties = Collections.emptyList();

    private Issue issue;

    public Subscription() {
        this.values = new ContentValues();
    }

    public Subscription(final ContentValues values) {
        this.values = new ContentValues(values);
    }

    public ContentValues toContentValues() {
        return new ContentValues(values);
    }

    public String getId() {
        return Columns.getString(values, "id");
    }

    public String getPublicationId() {
        return Columns.getString(values, "publication_id");
    }

    @Override
    public String getProductId() {
        return Columns.getString(values, "product_id");
    }

    public boolean isHidden() {
        return Columns.getBoolean(values, "hidden");
    }

    public int getSortOrder() {
        return Columns.getInt(values, "sort_index", 0);
    }

    public String getTitle() {
        return Columns.getString(values, "display_name");
    }

    public String getDescription() {
        return Columns.getString(values, "display_description");
    }

    public String getIconUrl() {
        return Columns.getString(values, "thumbnail_url");
    }

    /**
     * Null when the stored period is unknown.
     */
    public SubscriptionPeriod getDuration() {
        return SubscriptionPeriod.fromValue(Columns.getString(values, "period"));
    }

    /**
     * True when the subscription unlocks every issue of the publication during its period, not
     * only the issues from {@link #getIssue()} on.
     */
    public boolean appliesToAllIssues() {
        return Columns.getBoolean(values, "unlocks_all_content_during_period");
    }

    /**
     * The issue the subscription starts with (the publication's current issue); linked by
     * KioskUtils.prepareKiosk.
     */
    public Issue getIssue() {
        return issue;
    }

    public void setIssue(final Issue issue) {
        this.issue = issue;
    }

    public List<Property> getProperties() {
        return properties;
    }

    public void setProperties(final List<Property> properties) {
        this.properties = properties;
    }

    public boolean isExpired() {
        for (final Property property : properties) {
            if ("expires".equals(property.getName()) && property.getValue() != null) {
                return Long.parseLong(property.getValue()) < System.currentTimeMillis();
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "Subscription{id=" + getId() + ", productId=" + getProductId() + "}";
    }
}
