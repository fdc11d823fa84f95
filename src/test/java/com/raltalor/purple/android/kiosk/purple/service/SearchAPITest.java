package com.raltalor.purple.android.kiosk.purple.service;

import com.raltalor.purple.android.kiosk.purple.KioskBackendRule;
import com.raltalor.purple.android.kiosk.purple.model.network.SearchResultIssue;
import com.raltalor.purple.android.kiosk.purple.model.network.SearchResults;

import org.junit.ClassRule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SearchAPITest {

    @ClassRule
    public static final KioskBackendRule backend = new KioskBackendRule();

    @Test
    public void searchInIssueFindsThePhraseOnlyOnThatIssuesPages() {
        final SearchAPI api = backend.retrofit().create(SearchAPI.class);

        final SearchResults results = api.searchInIssue("BUDGET", "weekly-2026-02").blockingFirst();

        assertEquals(1, results.getIssues().size());
        final SearchResultIssue issue = results.getIssues().get(0);
        assertEquals("weekly-2026-02", issue.getIssueId());
        assertEquals(2, issue.getPages().size());
        assertEquals("Budget", issue.getPages().get(1).getTitle());
        assertEquals(3, issue.getPages().get(1).getPageNumber());
    }
}
