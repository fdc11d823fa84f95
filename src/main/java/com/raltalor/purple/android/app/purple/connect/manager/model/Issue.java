package com.raltalor.purple.android.app.purple.connect.manager.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * An issue of a publication at the manager backend; its versions are listed by id.
 */
@Root(name = "issue", strict = false)
public class Issue implements Parcelable {

    @Attribute(name = "id")
    String id;

    @Attribute(name = "name", required = false)
    String name;

    public Issue() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    public static final Creator<Issue> CREATOR = new Creator<Issue>() {
        @Override
        public Issue createFromParcel(final Parcel in) {
            final Issue issue = new Issue();
            issue.id = in.readString();
            issue.name = in.readString();
            return issue;
        }

        @Override
        public Issue[] newArray(final int size) {
            return new Issue[size];
        }
    };
}
