/*
 * Holds one publication's table row together with its issues, subscriptions, properties,
 * thumbnails and table-of-contents settings in memory. Column reads go through Columns on the
 * copied row values, giving 0 for a missing sort index and null for a missing string. The child
 * lists and settings are plain references that the setters replace; they are not columns of the
 * row.
 */
package com.raltalor.purple.android.kiosk.purple.model.entities;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A publication (magazine or channel) with its issues and subscriptions (table publications).
 */
public class Publication extends Row {

    /**
     * Issues start as a mutable empty list, but the other lists start as Collections.emptyList(),
     * so adding to them throws until a setter replaces them.
     */
    private List<Issue> issues = new ArrayList<>();

    private List<Subscription> subscriptions = Collections.emptyList();

    private List<Property> properties = Collections.emptyList();

    private List<Thumbnail> thumbnails = Collections.emptyList();

    /**
     * Starts with settings that have no values: page labels off and a null style, the same as a
     * publication without a toc_settings row.
     */
    private TocSettings tocSettings = new TocSettings();

    public Publication() {
    }

    public Publication(final ContentValues values) {
        super(values);
    }

    /**
     * The publication id; same as setId.
     */
    public void setPublicationId(final String publicationId) {
        // Stored under the "id" column, so getId returns it.
        setId(publicationId);
    }

    public String getName() {
        return Columns.getString(values, "name");
    }

    public String getDisplayName() {
        return Columns.getString(values, "display_name");
    }

    public int getSortIndex() {
        return Columns.getInt(values, "sort_index", 0);
    }

    /**
     * The id of the publication's newest issue; null when not given.
     */
    public String getCurrentIssueId() {
        return Columns.getString(values, "current_issue_id");
    }

    public List<Issue> getIssues() {
        return issues;
    }

    public void setIssues(final List<Issue> issues) {
        this.issues = issues;
    }

    public List<Subscription> getSubscriptions() {
        return subscriptions;
    }

    public void setSubscriptions(final List<Subscription> subscriptions) {
        this.subscriptions = subscriptions;
    }

    public List<Property> getProperties() {
        return properties;
    }

    public void setProperties(final List<Property> properties) {
        this.properties = properties;
    }

    public List<Thumbnail> getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(final List<Thumbnail> thumbnails) {
        this.thumbnails = thumbnails;
    }

    public TocSettings getTocSettings() {
        return tocSettings;
    }

    public void setTocSettings(final TocSettings tocSettings) {
        this.tocSettings = tocSettings;
    }

    @Override
    public String toString() {
        return "Publication{id=" + getId() + ", issues=" + issues.size() + "}";
    }
}
