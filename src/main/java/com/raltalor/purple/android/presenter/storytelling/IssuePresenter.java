package com.raltalor.purple.android.presenter.storytelling;

/**
 * Presents one issue, of type I, with its table-of-contents settings, of type S.
 */
public interface IssuePresenter<I, S> {
}
