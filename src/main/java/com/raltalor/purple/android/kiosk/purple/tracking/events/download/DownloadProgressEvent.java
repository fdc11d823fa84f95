package com.raltalor.purple.android.kiosk.purple.tracking.events.download;

import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;

/**
 * Tracking event: the download of the issue's content downloading.
 */
public class DownloadProgressEvent {

    private final IssueBase issue;

    public DownloadProgressEvent(final IssueBase issue) {
        this.issue = issue;
    }

    public IssueBase getIssue() {
        return issue;
    }
}
