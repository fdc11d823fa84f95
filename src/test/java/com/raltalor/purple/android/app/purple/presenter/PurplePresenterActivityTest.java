/*
 * Checks that a bookmark reaches the reader by going through the whole app. The test polls the
 * kiosk until its edition holds issue "2026-01". It then writes a one-line pages.txt into that
 * issue's package directory and records it with the content manager, so the package reads as
 * downloaded. Next it opens a bookmark at position 12 from the kiosk activity and captures the
 * intent that activity starts. Finally it builds the presenter activity from that intent and polls
 * its view tree for texts until the content shows.
 */
package com.raltalor.purple.android.app.purple.presenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.raltalor.purple.android.app.purple.AppStartTest;
import com.raltalor.purple.android.app.purple.PurpleApplication;
import com.raltalor.purple.android.app.purple.bookmarks.Bookmark;
import com.raltalor.purple.android.app.purple.kiosk.PurpleKioskActivity;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.kiosk.purple.KioskUtils;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskContext;
import com.raltalor.purple.android.kiosk.purple.model.entities.Edition;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.presenter.storytelling.StorytellingFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.io.FileUtils;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A bookmark of a downloaded issue opens the reader as the kiosk's "Read" does; the reader finds
 * the issue in the kiosk (synced from the kiosk backend stand-in on 127.0.0.1:8089), opens its
 * content bundle and shows the storytelling content fragment with it, at the bookmark's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PurpleApplication.class)
public class PurplePresenterActivityTest {

    /**
     * The resource is set up once before this class's tests and torn down after them; the kiosk
     * sync below depends on the backend it provides.
     */
    @ClassRule
    public static final ExternalResource BACKEND = AppStartTest.backendOnConfiguredPort();

    @Test
    public void aBookmarkOpensItsDownloadedIssueInTheReaderAtItsPage() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The cast gives access to the kiosk manager, whose kiosk emits editions.
        final PurpleKioskContext kiosk = (PurpleKioskContext) ((PurpleApplication) app).getKiosk();
        // The subscribe callback can only write to an effectively final holder, so the latest
        // emitted edition is kept in this reference and read by the loop condition.
        final AtomicReference<Edition> edition = new AtomicReference<>();
        // Up to 200 passes of 50 ms each, about 10 s; the loop ends as soon as the latest edition
        // holds an issue named "2026-01".
        for (int i = 0; i < 200 && KioskUtils.findIssueByName(edition.get(), "2026-01") == null; i++) {
            // Each pass subscribes again and stores whatever edition is emitted.
            kiosk.getKioskManager().getKiosk().subscribe(edition::set);
            Thread.sleep(50);
            // Idling the main looper runs callbacks that were posted to the main thread, including
            // any edition delivery.
            shadowOf(Looper.getMainLooper()).idle();
        }
        final Issue issue = (Issue) KioskUtils.findIssueByName(edition.get(), "2026-01");

        // The issue's package as a finished download leaves it.
        final ContentManager contentManager = ContentManager.getInstance(app);
        // The directory is keyed by identifier and version, the same two values given to the
        // package that records the file, so the recorded file sits where the manager looks.
        final File directory = contentManager.getStoragePath().getPackageDirectory(issue.getIdentifier(), issue.getVersion());
        final File pages = new File(directory, "pages.txt");
        FileUtils.write(pages, "1|i|Cover|The Weekly. January.\n", StandardCharsets.UTF_8);
        // Recording the file as the package's content makes the manager report the package as
        // complete while the file exists, as ContentManagerTest shows.
        contentManager.updatePackageFiles(contentManager.getStoragePath(),
                ContentPackage.builder().id(issue.getIdentifier()).version(issue.getVersion()).build(),
                Collections.singletonList(pages));

        // A bookmark of the issue's page 12, keyed by its identifier, opened from the launcher.
        final Bookmark bookmark = new Bookmark();
        bookmark.setUrl(issue.getIdentifier());
        bookmark.setPosition(12);
        // setup() takes the kiosk activity through create, start and resume before the bookmark is
        // opened.
        Robolectric.buildActivity(PurpleKioskActivity.class).setup().get().openBookmark(bookmark);
        Intent reader = null;
        // Robolectric records started activities instead of launching them, so the test polls for
        // the reader's intent, driving the main looper between tries.
        for (int i = 0; i < 200 && (reader = shadowOf(app).getNextStartedActivity()) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Building the presenter with the captured intent passes it whatever the kiosk put there
        // for the bookmark.
        final PurplePresenterActivity activity = Robolectric.buildActivity(PurplePresenterActivity.class, reader).setup().get();

        List<String> texts = new ArrayList<>();
        // The loop stops once "pages.txt" is shown, or after 200 passes.
        for (int i = 0; i < 200 && !texts.contains("pages.txt"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // The list is rebuilt on each pass, so only what the view tree shows now counts.
            texts = new ArrayList<>();
            AppStartTest.collectTexts(activity.getWindow().getDecorView(), texts);
        }
        // The container's fragment hosts the content; the storytelling fragment is expected as its
        // first child.
        final Fragment presenter = activity.getSupportFragmentManager().findFragmentById(com.raltalor.purple.android.app.purple.R.id.container);
        assertTrue(String.valueOf(presenter), presenter.getChildFragmentManager().getFragments().get(0) instanceof StorytellingFragment);
        assertTrue(texts.toString(), texts.contains("2026-01") && texts.contains("pages.txt"));
        // "page 12" shows that the bookmark's position reached the reader.
        assertTrue(texts.toString(), texts.contains("page 12"));
    }
}
