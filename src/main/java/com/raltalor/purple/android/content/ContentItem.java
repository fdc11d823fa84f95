/*
 * An immutable description of one downloadable file, built with the nested Builder and passed
 * between components as a Parcelable. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so the two must change together. The type travels as its enum
 * ordinal, with -1 for null.
 */
package com.raltalor.purple.android.content;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.raltalor.purple.android.content.manager.FileType;

/**
 * One file of a content package: where it is downloaded from and the name it is stored under.
 */
public class ContentItem implements Parcelable {

    private final String id;
    private final String name;
    private final String url;
    private final FileType type;
    private final long size;
    private final int version;

    private ContentItem(final Builder builder) {
        this.id = builder.id;
        this.name = builder.name;
        this.url = builder.url;
        this.type = builder.type;
        this.size = builder.size;
        this.version = builder.version;
    }

    private ContentItem(final Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.url = in.readString();
        final int typeOrdinal = in.readInt();
        // The ordinal depends on FileType's declaration order, so reordering that enum changes
        // which type a stored parcel maps to; -1 gives back null.
        this.type = typeOrdinal < 0 ? null : FileType.values()[typeOrdinal];
        this.size = in.readLong();
        this.version = in.readInt();
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public FileType getType() {
        return type;
    }

    /**
     * The expected size in bytes, -1 when unknown.
     */
    public long getSize() {
        return size;
    }

    public int getVersion() {
        return version;
    }

    /**
     * The name given to the item, or else the last path segment of its URL, or else its id.
     */
    public String getFileName() {
        if (name != null && !name.isEmpty()) {
            return name;
        }
        // Example: with no name and a url whose path is /docs/b.pdf, the result is b.pdf. A url
        // with no path gives a null segment, so the id is used.
        final String segment = url != null ? Uri.parse(url).getLastPathSegment() : null;
        return segment != null ? segment : id;
    }

    @Override
    public int describeContents() {
        // Only strings and numbers are written and no file descriptors, so 0 is returned.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeLong(size);
        dest.writeInt(version);
    }

    /**
     * Parcelable needs this static field: the platform looks it up by name to rebuild items from a
     * Parcel.
     */
    public static final Creator<ContentItem> CREATOR = new Creator<ContentItem>() {
        @Override
        public ContentItem createFromParcel(final Parcel in) {
            return new ContentItem(in);
        }

        @Override
        public ContentItem[] newArray(final int size) {
            return new ContentItem[size];
        }
    };

    @Override
    public String toString() {
        return "ContentItem{id=" + id + ", name=" + name + ", url=" + url + ", size=" + size + "}";
    }

    public static class Builder {
        private String id;
        private String name;
        private String url;
        /**
         * Defaults when a value is not set: type FILE, size -1 for unknown, version 0. A type set
         * explicitly to null is still parcelled, as -1.
         */
        private FileType type = FileType.FILE;
        private long size = -1L;
        private int version;

        public Builder id(final String id) {
            this.id = id;
            return this;
        }

        public Builder name(final String name) {
            this.name = name;
            return this;
        }

        public Builder url(final String url) {
            this.url = url;
            return this;
        }

        public Builder type(final FileType type) {
            this.type = type;
            return this;
        }

        public Builder size(final long size) {
            this.size = size;
            return this;
        }

        public Builder version(final int version) {
            this.version = version;
            return this;
        }

        /**
         * No field is checked here. If id, name and url are all null, getFileName returns null.
         */
        public ContentItem build() {
            return new ContentItem(this);
        }
    }
}
