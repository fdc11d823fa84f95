/*
 * Holds one issue's block of a search answer: Simple XML fills the id attribute and the page
 * entries, and the Parcelable methods let the result travel in a Bundle. Only the id and the pages
 * go through a parcel, so the local Issue set with setIssue is null again after unparcelling and
 * has to be linked anew.
 */
package com.raltalor.purple.android.kiosk.purple.model.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The hits in one issue (see SearchResults). The local issue is linked by the search screen and
 * is not parcelled.
 */
@Root(name = "issue", strict = false)
public class SearchResultIssue implements SearchResultItem, Parcelable {

    /**
     * Required attribute, so parsing fails for an issue element without an id.
     */
    @Attribute(name = "id")
    private String issueId;

    /**
     * Inline entries sit directly inside the issue element with no wrapping list element; objects
     * built in code start with an empty list.
     */
    @ElementList(entry = "page", inline = true, required = false)
    private List<SearchResultPage> pages = new ArrayList<>();

    private Issue issue;

    public SearchResultIssue() {
    }

    /**
     * Reads in the order writeToParcel writes: the id, then the pages through
     * SearchResultPage.CREATOR, whose back links to this issue are not restored.
     */
    private SearchResultIssue(final Parcel in) {
        issueId = in.readString();
        pages = in.createTypedArrayList(SearchResultPage.CREATOR);
    }

    public String getIssueId() {
        return issueId;
    }

    public List<SearchResultPage> getPages() {
        return pages;
    }

    /**
     * The issue of the local kiosk with this id; null until linked.
     */
    public Issue getIssue() {
        return issue;
    }

    /**
     * Not parcelled.
     */
    public void setIssue(final Issue issue) {
        this.issue = issue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Must match the read order of the parcel constructor; a new field belongs in both at the
        // same position.
        dest.writeString(issueId);
        dest.writeTypedList(pages);
    }

    public static final Creator<SearchResultIssue> CREATOR = new Creator<SearchResultIssue>() {
        @Override
        public SearchResultIssue createFromParcel(final Parcel in) {
            return new SearchResultIssue(in);
        }

        @Override
        public SearchResultIssue[] newArray(final int size) {
            return new SearchResultIssue[size];
        }
    };
}
