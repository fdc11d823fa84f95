package com.raltalor.purple.android.kiosk.purple.tracking.events.download;

import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;

/**
 * Tracking event: the download of the issue's content finished.
 */
public class IssueDownloadedEvent {

    private final Issue issue;

    public IssueDownloadedEvent(final Issue issue) {
        this.issue = issue;
    }

    public Issue getIssue() {
        return issue;
    }
}
