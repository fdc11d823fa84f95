/*
 * Read-only, parcelable package description assembled through ContentPackageBuilder, which
 * collects items and hands a fresh copy to the private constructor. The constructor wraps that
 * copy as an unmodifiable list, so neither the builder nor callers of getContents can change a
 * built package's items. getSize derives the total from the item sizes. The Parcel round trip
 * writes and reads the fields in one fixed order.
 */
package com.raltalor.purple.android.content;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A downloadable package: an id and version, the files it consists of, and whether it is a
 * preview (previews are downloaded ahead of the normal queue).
 */
public class ContentPackage implements Parcelable {

    private final String id;
    private final String name;
    private final int version;
    private final boolean preview;
    private final List<ContentItem> contents;

    private ContentPackage(final String id, final String name, final int version, final boolean preview,
                           final List<ContentItem> contents) {
        this.id = id;
        this.name = name;
        this.version = version;
        this.preview = preview;
        // The wrapped list is always a new one, either from build or from createTypedArrayList, so
        // nothing else holds a writable reference to it.
        this.contents = Collections.unmodifiableList(contents);
    }

    public static ContentPackageBuilder builder() {
        return new ContentPackageBuilder();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Returns the preview flag; the class keeps no separate priority field.
     */
    public boolean isPriority() {
        return preview;
    }

    public Iterable<ContentItem> getContents() {
        return contents;
    }

    /**
     * The sum of the item sizes; items of unknown size (-1) count as 0.
     */
    public long getSize() {
        long size = 0L;
        for (final ContentItem item : contents) {
            // Sizes of 0 or below are skipped, so items of 5, -1 and 10 bytes give 15.
            if (item.getSize() > 0) {
                size += item.getSize();
            }
        }
        return size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(version);
        // The flag travels as 1 or 0, and createFromParcel treats any nonzero int as true.
        dest.writeInt(preview ? 1 : 0);
        // The item list is written last, and createFromParcel must read in exactly this order: id,
        // name, version, flag, items.
        dest.writeTypedList(contents);
    }

    public static final Creator<ContentPackage> CREATOR = new Creator<ContentPackage>() {
        @Override
        public ContentPackage createFromParcel(final Parcel in) {
            final String id = in.readString();
            final String name = in.readString();
            final int version = in.readInt();
            final boolean preview = in.readInt() != 0;
            // Rebuilds each item with ContentItem's creator into a new list, which the constructor
            // then wraps.
            final List<ContentItem> contents = in.createTypedArrayList(ContentItem.CREATOR);
            return new ContentPackage(id, name, version, preview, contents);
        }

        @Override
        public ContentPackage[] newArray(final int size) {
            return new ContentPackage[size];
        }
    };

    @Override
    public String toString() {
        // Shows only the item count, not the name or the items themselves.
        return "ContentPackage{id=" + id + ", version=" + version + ", items=" + contents.size() + "}";
    }

    /**
     * Fields left unset stay null, 0 or false, and build does no validation, so a package with a
     * null id can be built.
     */
    public static class ContentPackageBuilder {
        private String id;
        private String name;
        private int version;
        private boolean preview;
        private final List<ContentItem> contents = new ArrayList<>();

        public ContentPackageBuilder id(final String id) {
            this.id = id;
            return this;
        }

        public ContentPackageBuilder name(final String name) {
            this.name = name;
            return this;
        }

        public ContentPackageBuilder version(final int version) {
            this.version = version;
            return this;
        }

        public ContentPackageBuilder preview(final boolean preview) {
            this.preview = preview;
            return this;
        }

        public ContentPackageBuilder addContentItem(final ContentItem item) {
            contents.add(item);
            return this;
        }

        public ContentPackage build() {
            // Copying means items added after build do not appear in packages already built, and
            // one builder can produce several packages.
            return new ContentPackage(id, name, version, preview, new ArrayList<>(contents));
        }
    }
}
