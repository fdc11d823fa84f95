package com.raltalor.purple.android.kiosk.purple.model.entities;

import android.content.ContentValues;

import java.util.Collections;
import java.util.List;

/**
 * An issue of a publication (table issues).
 */
public class Issue extends IssueBase {

    public static final String ENTITY_NAME = "issue";

    private Publication publication;

    private PreviewIssue previewIssue;

    private List<Property> properties = Collections.emptyList();

    private List<Thumbnail> thumbnails = Collections.emptyList();

    public Issue() {
    }

    public Issue(final ContentValues values) {
        super(values);
    }

    @Override
    protected String getEntityName() {
        return ENTITY_NAME;
    }

    public String getPublicationId() {
        return Columns.getString(values, "publication_id");
    }

    public void setPublicationId(final String publicationId) {
        values.put("publication_id", publicationId);
    }

    public Publication getPublication() {
        return publication;
    }

    public void setPublication(final Publication publication) {
        this.publication = publication;
    }

    public String getExternalId() {
        return Columns.getString(values, "external_id");
    }

    public String getAlias() {
        return Columns.getString(values, "alias");
    }

    public String getLocale() {
        return Columns.getString(values, "locale");
    }

    public boolean isPaid() {
        return Columns.getBoolean(values, "paid");
    }

    public boolean isLocked() {
        return Columns.getBoolean(values, "locked");
    }

    /**
     * A paid issue with a store product can be bought.
     */
    public boolean isPurchasable() {
        return isPaid() && getProductId() != null && !getProductId().isEmpty();
    }

    /**
     * A paid issue can also be unlocked by an entitlement login; the backend then sends it
     * unlocked (locked = false) to a user whose login entitles them to it.
     */
    public boolean isUnlockable() {
        return isPaid();
    }

    /**
     * The revision the reader opens: the issue's version.
     */
    public int getRevision() {
        return getVersion();
    }

    public PreviewIssue getPreviewIssue() {
        return previewIssue;
    }

    public void setPreviewIssue(final PreviewIssue previewIssue) {
        this.previewIssue = previewIssue;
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
}
