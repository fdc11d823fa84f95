/*
 * Pairs one channel Issue with its TocSettings as an IssuePresenter; the private constructor makes
 * create the only way in, and both values stay fixed once set.
 */
package com.raltalor.purple.android.presenter.storytelling.channels;

import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.TocSettings;
import com.raltalor.purple.android.presenter.storytelling.IssuePresenter;

/**
 * Presents an issue of a channel publication.
 */
public class ChannelIssuePresenter implements IssuePresenter<Issue, TocSettings> {

    private final Issue issue;

    private final TocSettings tocSettings;

    private ChannelIssuePresenter(final Issue issue, final TocSettings tocSettings) {
        this.issue = issue;
        this.tocSettings = tocSettings;
    }

    /**
     * Stores both arguments as given, without a null check, and returns a new presenter on every
     * call.
     */
    public static ChannelIssuePresenter create(final Issue issue, final TocSettings tocSettings) {
        return new ChannelIssuePresenter(issue, tocSettings);
    }
}
