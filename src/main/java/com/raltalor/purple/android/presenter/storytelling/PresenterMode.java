package com.raltalor.purple.android.presenter.storytelling;

/**
 * How the presenter screen shows its content: as the reader of an issue, or as a preview (the
 * launching intent has EXTRA_PREVIEW_CONTENT set).
 */
public enum PresenterMode {
    NORMAL,
    PREVIEW
}
