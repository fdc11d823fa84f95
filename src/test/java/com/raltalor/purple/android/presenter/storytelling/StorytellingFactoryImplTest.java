/*
 * Checks how StorytellingFactoryImpl.createPresenter picks a presenter class from the kind of
 * issue it is given. An issue of a plain publication gives a KioskIssuePresenter. An issue whose
 * publication carries the property channel=true gives a ChannelIssuePresenter. A PreviewIssue
 * wrapping a plain issue gives a KioskIssuePresenter. A null argument must throw
 * IllegalArgumentException.
 */
package com.raltalor.purple.android.presenter.storytelling;

import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.PreviewIssue;
import com.raltalor.purple.android.kiosk.purple.model.entities.Property;
import com.raltalor.purple.android.kiosk.purple.model.entities.Publication;
import com.raltalor.purple.android.presenter.storytelling.channels.ChannelIssuePresenter;
import com.raltalor.purple.android.presenter.storytelling.kiosk.KioskIssuePresenter;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorytellingFactoryImplTest {

    private final StorytellingFactoryImpl factory = new StorytellingFactoryImpl();

    @Test
    public void choosesThePresenterByIssueKind() {
        final Issue issue = issueOf(new Publication());
        // The channel marker is a Property built from name/value ContentValues, with the string
        // "true" as its value.
        final ContentValues channel = new ContentValues();
        channel.put("name", "channel");
        channel.put("value", "true");
        final Publication channelPublication = new Publication();
        channelPublication.setProperties(Collections.singletonList(new Property(channel)));
        final PreviewIssue preview = new PreviewIssue();
        // The preview wraps the plain kiosk issue, not the channel one, so a KioskIssuePresenter
        // is expected for it too.
        preview.setIssue(issue);

        assertTrue(factory.createPresenter(issue) instanceof KioskIssuePresenter);
        assertTrue(factory.createPresenter(issueOf(channelPublication)) instanceof ChannelIssuePresenter);
        assertTrue(factory.createPresenter(preview) instanceof KioskIssuePresenter);
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAnIssueOfNoKnownKind() {
        // Null matches none of the kinds above, so the factory must refuse it rather than return a
        // presenter.
        factory.createPresenter(null);
    }

    private static Issue issueOf(final Publication publication) {
        final Issue issue = new Issue();
        issue.setPublication(publication);
        return issue;
    }
}
