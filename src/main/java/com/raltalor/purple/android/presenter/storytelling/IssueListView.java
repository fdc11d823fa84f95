/*
 * Display callbacks driven by IssueListPresenter: loading state, loaded issues, empty result and
 * load error.
 */
package com.raltalor.purple.android.presenter.storytelling;

import java.util.List;

import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;

public interface IssueListView {
    void showIssues(List<IssueBase> issues);

    void showLoading();

    void hideLoading();

    void showLoadError();

    void showNoIssues();
}
