package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;

/**
 * Bus event: the content of an issue, preview or promo has been downloaded completely.
 */
public class DownloadSuccessEvent {

    private final IssueBase issue;

    public DownloadSuccessEvent(final IssueBase issue) {
        this.issue = issue;
    }

    public IssueBase getIssue() {
        return issue;
    }
}
