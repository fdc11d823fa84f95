package com.raltalor.purple.android.app.purple.connect.manager.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

import java.util.Date;

/**
 * One saved version of an issue at the manager backend, and whether it is published as release
 * and/or for review.
 */
@Root(name = "version", strict = false)
public class IssueVersion implements Parcelable {

    @Attribute(name = "id")
    String id;

    @Attribute(name = "version")
    int version;

    @Attribute(name = "date", required = false)
    Date date;

    @Attribute(name = "publishedRelease", required = false)
    boolean publishedRelease;

    @Attribute(name = "publishedReview", required = false)
    boolean publishedReview;

    public IssueVersion() {
    }

    public String getId() {
        return id;
    }

    public int getVersion() {
        return version;
    }

    public Date getDate() {
        return date;
    }

    public boolean isPublishedRelease() {
        return publishedRelease;
    }

    public boolean isPublishedReview() {
        return publishedReview;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(id);
        dest.writeInt(version);
        dest.writeLong(date != null ? date.getTime() : -1L);
        dest.writeInt(publishedRelease ? 1 : 0);
        dest.writeInt(publishedReview ? 1 : 0);
    }

    public static final Creator<IssueVersion> CREATOR = new Creator<IssueVersion>() {
        @Override
        public IssueVersion createFromParcel(final Parcel in) {
            final IssueVersion issueVersion = new IssueVersion();
            issueVersion.id = in.readString();
            issueVersion.version = in.readInt();
            final long time = in.readLong();
            issueVersion.date = time != -1L ? new Date(time) : null;
            issueVersion.publishedRelease = in.readInt() != 0;
            issueVersion.publishedReview = in.readInt() != 0;
            return issueVersion;
        }

        @Override
        public IssueVersion[] newArray(final int size) {
            return new IssueVersion[size];
        }
    };
}
