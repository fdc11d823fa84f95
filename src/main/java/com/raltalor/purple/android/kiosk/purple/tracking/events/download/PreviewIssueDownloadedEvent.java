package com.raltalor.purple.android.kiosk.purple.tracking.events.download;

import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;

/**
 * Tracking event: the preview of the issue has been downloaded.
 */
public class PreviewIssueDownloadedEvent {

    private final Issue issue;

    public PreviewIssueDownloadedEvent(final Issue issue) {
        this.issue = issue;
    }

    public Issue getIssue() {
        return issue;
    }
}
