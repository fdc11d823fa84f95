/*
 * Pairs any IssueBase with its TocSettings as an IssuePresenter; the private constructor makes
 * create the only way in, and both values stay fixed once set.
 */
package com.raltalor.purple.android.presenter.storytelling.kiosk;

import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.kiosk.purple.model.entities.TocSettings;
import com.raltalor.purple.android.presenter.storytelling.IssuePresenter;

/**
 * Presents a kiosk issue or the preview of one.
 */
public class KioskIssuePresenter implements IssuePresenter<IssueBase, TocSettings> {

    private final IssueBase issue;

    private final TocSettings tocSettings;

    private KioskIssuePresenter(final IssueBase issue, final TocSettings tocSettings) {
        this.issue = issue;
        this.tocSettings = tocSettings;
    }

    /**
     * Stores both arguments as given, without a null check, and returns a new presenter on every
     * call.
     */
    public static KioskIssuePresenter create(final IssueBase issue, final TocSettings tocSettings) {
        return new KioskIssuePresenter(issue, tocSettings);
    }
}
