package com.raltalor.purple.android.kiosk.purple.model.entities;

import android.content.ContentValues;

import com.raltalor.purple.android.kiosk.purple.model.KioskConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Downloadable kiosk content: an issue, the preview of an issue or the promo content. The columns
 * shared by issues, preview_issues and promo_contents live here.
 */
public abstract class IssueBase extends Row {

    private List<ContentBundle2> contentBundles = Collections.emptyList();

    private List<Asset> assets = Collections.emptyList();

    private boolean downloaded;

    protected IssueBase() {
    }

    protected IssueBase(final ContentValues values) {
        super(values);
    }

    /**
     * The entity name in identifiers and bookmarks, see {@link KioskConstants#toEntityName}.
     */
    protected abstract String getEntityName();

    /**
     * The database identifier: entity name and id, unique over all content tables. Downloads,
     * content packages and bookmarks are kept under it.
     */
    public String getIdentifier() {
        return KioskConstants.toIdentifier(getEntityName(), getId());
    }

    public int getVersion() {
        return Columns.getInt(values, "version", 0);
    }

    public void setVersion(final int version) {
        values.put("version", version);
    }

    public String getName() {
        return Columns.getString(values, "name");
    }

    public String getDisplayName() {
        return Columns.getString(values, "display_name");
    }

    public void setDisplayName(final String displayName) {
        values.put("display_name", displayName);
    }

    public String getDisplayDescription() {
        return Columns.getString(values, "display_description");
    }

    public int getSortIndex() {
        return Columns.getInt(values, "sort_index", 0);
    }

    /**
     * Milliseconds since the epoch, 0 when unknown.
     */
    public long getPublicationDate() {
        return Columns.getLong(values, "publication_date", 0L);
    }

    public String getProductId() {
        return Columns.getString(values, "product_id");
    }

    public String getThumbnailUrl() {
        return Columns.getString(values, "thumbnail_url");
    }

    public int getNumberOfPages() {
        return Columns.getInt(values, "number_of_pages", 0);
    }

    public boolean isComingSoon() {
        return Columns.getBoolean(values, "coming_soon");
    }

    /**
     * True when the selected category tags filter this content out of the kiosk.
     */
    public boolean isFilteredByTags() {
        return Columns.getBoolean(values, "filtered_by_tags");
    }

    /**
     * Whether the content is stored on the device; set by the kiosk storage, not stored in the
     * database.
     */
    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(final boolean downloaded) {
        this.downloaded = downloaded;
    }

    public List<ContentBundle2> getContentBundles() {
        return contentBundles;
    }

    public void setContentBundles(final List<ContentBundle2> contentBundles) {
        this.contentBundles = contentBundles;
    }

    public List<Asset> getAssets() {
        return assets;
    }

    public void setAssets(final List<Asset> assets) {
        this.assets = assets;
    }

    /**
     * The files to download: the content bundles first, then the assets.
     */
    public Collection<IssueContent> getContents() {
        final List<IssueContent> contents = new ArrayList<>(contentBundles.size() + assets.size());
        for (final ContentBundle2 bundle : contentBundles) {
            contents.add(new IssueContent(bundle));
        }
        for (final Asset asset : assets) {
            contents.add(new IssueContent(asset));
        }
        return contents;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + getId() + ", name=" + getName() + ", version=" + getVersion() + "}";
    }
}
