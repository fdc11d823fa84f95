package com.raltalor.purple.android.presenter.storytelling;

import android.support.v4.app.Fragment;

import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.storytellingengine.android.config.EngineConfiguration;

/**
 * The storytelling factory: makes the renderer, the issue presenter and the content fragment of
 * the presenter screen. Not the same type as app.purple.PurpleAppBaseFragment.
 */
public interface PurpleAppBaseFragment {

    StorytellingRenderer createRenderer(EngineConfiguration config);

    IssuePresenter<?, ?> createPresenter(IssueBase issue);

    Fragment createFragment(String contentId, int contentVersion, String publicationId, String issueName,
                            ContentBundle bundle, boolean isPreviewMode, TocStyle tocStyle, boolean isMagazine);
}
