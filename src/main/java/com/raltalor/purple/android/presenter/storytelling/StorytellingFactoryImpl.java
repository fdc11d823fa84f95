/*
 * Builds the storytelling renderer, fragment and issue presenter behind the PurpleAppBaseFragment
 * interface. Renderer and fragment creation pass straight through to StorytellingRendererFactory
 * and StorytellingFragment.newInstance; only createPresenter makes a choice.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.support.v4.app.Fragment;

import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.kiosk.purple.KioskUtils;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.kiosk.purple.model.entities.PreviewIssue;
import com.raltalor.purple.android.kiosk.purple.model.entities.TocSettings;
import com.raltalor.purple.android.presenter.storytelling.channels.ChannelIssuePresenter;
import com.raltalor.purple.android.presenter.storytelling.kiosk.KioskIssuePresenter;
import com.raltalor.purple.storytellingengine.android.config.EngineConfiguration;

public class StorytellingFactoryImpl implements PurpleAppBaseFragment {

    @Override
    public StorytellingRenderer createRenderer(EngineConfiguration config) {
        return StorytellingRendererFactory.create(config);
    }

    @Override
    public IssuePresenter<?, ?> createPresenter(IssueBase issue) {
        // Chooses by runtime type. A channel Issue gets ChannelIssuePresenter, and any other Issue
        // gets KioskIssuePresenter, both with the TOC settings of the issue's publication.
        if (issue instanceof Issue) {
            Issue contentIssue = (Issue) issue;
            TocSettings tocSettings = contentIssue.getPublication().getTocSettings();
            return KioskUtils.isChannel(contentIssue)
                    ? ChannelIssuePresenter.create(contentIssue, tocSettings)
                    : KioskIssuePresenter.create(contentIssue, tocSettings);
        } else if (issue instanceof PreviewIssue) {
            // A PreviewIssue always gets KioskIssuePresenter, with TOC settings from the
            // publication of the issue it wraps.
            return KioskIssuePresenter.create(issue, ((PreviewIssue) issue).getIssue().getPublication().getTocSettings());
        } else {
            // Any other type ends here, and so does null, because instanceof is false for null; a
            // null issue gives a message ending in "got null".
            throw new IllegalArgumentException(String.format("Only Issues and PreviewIssues are supported, got %s", issue));
        }
    }

    @Override
    public Fragment createFragment(String contentId, int contentVersion, String publicationId, String issueName,
                                   ContentBundle bundle, boolean isPreviewMode, TocStyle tocStyle,
                                   boolean isMagazine) {
        return StorytellingFragment.newInstance(contentId, contentVersion,
                publicationId, issueName, bundle,
                isPreviewMode, tocStyle, isMagazine);
    }
}
