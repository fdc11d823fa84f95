package com.raltalor.purple.android.kiosk.purple.tracking.events.issue;

import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;

/**
 * Tracking event: an issue opened from a search hit.
 */
public class IssueSelectedEvent {

    private final Issue issue;

    public IssueSelectedEvent(final Issue issue) {
        this.issue = issue;
    }

    public Issue getIssue() {
        return issue;
    }
}
