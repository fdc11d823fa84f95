package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;

import java.util.Comparator;

/**
 * Orders of issue lists.
 */
public final class IssueComparators {

    /**
     * Newest publication date first; equal dates by sort index.
     */
    public static final Comparator<? super Issue> MY_ISSUES_ORDER = (first, second) -> {
        final int byDate = Long.compare(second.getPublicationDate(), first.getPublicationDate());
        return byDate != 0 ? byDate : Integer.compare(first.getSortIndex(), second.getSortIndex());
    };

    private IssueComparators() {
    }
}
