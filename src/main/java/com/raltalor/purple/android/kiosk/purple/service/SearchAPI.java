package com.raltalor.purple.android.kiosk.purple.service;

import com.raltalor.purple.android.kiosk.purple.model.network.SearchResults;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Full-text search over the page texts of the kiosk's issues: GET search.xml relative to the base
 * URL, answered with the XML form documented in SearchResults.
 */
public interface SearchAPI {

    @GET("search.xml")
    Observable<SearchResults> search(@Query("q") String phrase);

    /**
     * Searches the pages of one issue only.
     */
    @GET("search.xml")
    Observable<SearchResults> searchInIssue(@Query("q") String phrase, @Query("issue") String issueId);
}
