/*
 * Root of a search answer: Simple XML fills the list of issue entries from a results element, and
 * the Parcelable methods carry the whole tree, issues with their pages, across Bundles. Links to
 * local issues are not carried and must be set again after unparcelling.
 */
package com.raltalor.purple.android.kiosk.purple.model.network;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The XML form of a search answer, read with Simple XML:
 *
 * <pre>
 * &lt;results&gt;
 *   &lt;issue id="(issue id)"&gt;*
 *     &lt;page number="12" label="xii" title="(page title)"&gt;*
 *       &lt;excerpt&gt;(text around the hit)&lt;/excerpt&gt;
 *     &lt;/page&gt;
 *   &lt;/issue&gt;
 * &lt;/results&gt;
 * </pre>
 */
@Root(name = "results", strict = false)
public class SearchResults implements Parcelable {

    /**
     * Issue elements sit directly under results; with required=false a results element without
     * issues is accepted.
     */
    @ElementList(entry = "issue", inline = true, required = false)
    private List<SearchResultIssue> issues = new ArrayList<>();

    public SearchResults() {
    }

    /**
     * Each issue is rebuilt by SearchResultIssue.CREATOR, which in turn rebuilds its pages.
     */
    private SearchResults(final Parcel in) {
        issues = in.createTypedArrayList(SearchResultIssue.CREATOR);
    }

    public List<SearchResultIssue> getIssues() {
        return issues;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Calls writeToParcel on every issue, which nests that issue's page list.
        dest.writeTypedList(issues);
    }

    public static final Creator<SearchResults> CREATOR = new Creator<SearchResults>() {
        @Override
        public SearchResults createFromParcel(final Parcel in) {
            return new SearchResults(in);
        }

        @Override
        public SearchResults[] newArray(final int size) {
            return new SearchResults[size];
        }
    };
}
