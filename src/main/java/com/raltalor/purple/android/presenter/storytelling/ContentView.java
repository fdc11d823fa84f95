package com.raltalor.purple.android.presenter.storytelling;

/**
 * View of a content presenter ({@link AbstractContentPresenter}).
 */
public interface ContentView {
}
