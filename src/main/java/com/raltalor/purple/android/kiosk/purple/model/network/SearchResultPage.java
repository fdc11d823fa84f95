/*
 * Holds one page hit of a search answer, filled by Simple XML from a page element's attributes and
 * its excerpt child, and carried between screens as a Parcelable. The four parsed values are
 * parcelled in a fixed order; the back link to the owning SearchResultIssue is set separately and
 * is null after unparcelling.
 */
package com.raltalor.purple.android.kiosk.purple.model.network;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A hit on one page (see SearchResults). The link to its issue is set by the search screen and is
 * not parcelled.
 */
@Root(name = "page", strict = false)
public class SearchResultPage implements SearchResultItem, Parcelable {

    /**
     * The only required value of a page, so a page element without a number fails to parse.
     */
    @Attribute(name = "number")
    private int pageNumber;

    /**
     * The printed label can differ from the number, as "xii" for page 12 in the SearchResults
     * example.
     */
    @Attribute(name = "label", required = false)
    private String pageLabel;

    @Attribute(name = "title", required = false)
    private String title;

    /**
     * Text of the excerpt child element, not an attribute; stays null when the element is absent.
     */
    @Element(name = "excerpt", required = false)
    private String excerpt;

    /**
     * Neither part of the XML nor of the parcel.
     */
    private SearchResultIssue searchResultIssue;

    public SearchResultPage() {
    }

    /**
     * Reads in writeToParcel's order: number, label, title, excerpt; a null string written comes
     * back as null.
     */
    private SearchResultPage(final Parcel in) {
        pageNumber = in.readInt();
        pageLabel = in.readString();
        title = in.readString();
        excerpt = in.readString();
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public String getPageLabel() {
        return pageLabel;
    }

    public String getTitle() {
        return title;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public SearchResultIssue getSearchResultIssue() {
        return searchResultIssue;
    }

    public void setSearchResultIssue(final SearchResultIssue searchResultIssue) {
        this.searchResultIssue = searchResultIssue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Same order as the parcel constructor; changing one without the other shifts every later
        // value.
        dest.writeInt(pageNumber);
        dest.writeString(pageLabel);
        dest.writeString(title);
        dest.writeString(excerpt);
    }

    public static final Creator<SearchResultPage> CREATOR = new Creator<SearchResultPage>() {
        @Override
        public SearchResultPage createFromParcel(final Parcel in) {
            return new SearchResultPage(in);
        }

        @Override
        public SearchResultPage[] newArray(final int size) {
            return new SearchResultPage[size];
        }
    };
}
