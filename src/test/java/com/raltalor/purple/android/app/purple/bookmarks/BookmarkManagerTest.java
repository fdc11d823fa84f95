/*
 * Tests BookmarkManager over an in-memory Room database with a recording TrackingManager. setUp
 * turns the io and main-thread schedulers into trampolines, so every Rx chain completes inside the
 * call that starts it and assertions can follow a manager call directly. tearDown resets both
 * plugins so other test classes get their normal schedulers. The first test follows one bookmark
 * from add to delete, checking storage, thumbnail file, user property, listener calls and tracked
 * events. The second checks deletion by content id.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.arch.persistence.room.Room;
import android.graphics.Bitmap;

import com.raltalor.purple.android.app.bookmark.BookmarkItem;
import com.raltalor.purple.android.app.purple.tracking.events.actions.BookmarkAddedEvent;
import com.raltalor.purple.android.app.purple.tracking.events.actions.BookmarkDeletedEvent;
import com.raltalor.purple.android.app.tracking.TrackingManager;
import com.raltalor.purple.android.commons.preferences.Preferences;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookmarkManagerTest {

    /**
     * Every tracked event, in the order track received it.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * The last value set for each property name; a later call overwrites an earlier one.
     */
    private final Map<String, Boolean> properties = new HashMap<>();

    private BookmarkManager manager;

    @Before
    public void setUp() {
        // io and main work run at once on the test thread; the database allows that.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        Application app = RuntimeEnvironment.getApplication();
        // Under Robolectric the test thread is the main thread. Room rejects queries there unless
        // allowMainThreadQueries is set.
        BookmarkDatabase database = Room.inMemoryDatabaseBuilder(app, BookmarkDatabase.class).allowMainThreadQueries().build();
        TrackingManager tracker = new TrackingManager() {
            @Override
            public void track(Object event) {
                events.add(event);
            }

            @Override
            public void setUserProperty(String name, boolean value) {
                properties.put(name, value);
            }
        };
        // The preferences use their own private file named "bookmarks".
        manager = new BookmarkManager(app, database, tracker,
                new Preferences(app.getResources(), app.getSharedPreferences("bookmarks", 0)));
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void addedBookmarkIsListedAndDeletedWithItsThumbnail() {
        // A one-element array, so the lambda can change the count while capturing an effectively
        // final variable.
        int[] changes = {0};
        manager.addListener(() -> changes[0]++);
        BookmarkItem bookmark = manager.createBookmark();
        bookmark.setTitle("Cover story");
        bookmark.setUrl("issue_7");
        bookmark.setSource("issue");
        bookmark.setPosition(3);
        // A 90x60 bitmap gives the manager a thumbnail to write out; the file is checked through
        // getImagePath.
        bookmark.setThumbnail(Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888));
        manager.addBookmark(bookmark);

        // Looked up by the url and position set above, "issue_7" and 3.
        List<BookmarkItem> stored = manager.findBookmarksPaged("issue_7", 3).blockingGet();
        assertEquals(1, stored.size());
        assertEquals("Cover story", stored.get(0).getTitle());
        File thumbnail = new File(stored.get(0).getImagePath());
        assertTrue(thumbnail.isFile());
        assertTrue(properties.get("HAS_BOOKMARKS"));

        // The second delete finds no row and returns false. The counts below (2 changes, 2 events)
        // show it neither notified listeners nor tracked anything.
        assertTrue(manager.deleteBookmark(stored.get(0)));
        assertFalse(manager.deleteBookmark(stored.get(0)));
        assertTrue(manager.getBookmarks().blockingGet().isEmpty());
        assertFalse(thumbnail.exists());
        assertFalse(properties.get("HAS_BOOKMARKS"));
        // One change for the add and one for the successful delete.
        assertEquals(2, changes[0]);
        assertEquals(2, events.size());
        assertTrue(events.get(0) instanceof BookmarkAddedEvent);
        assertTrue(events.get(1) instanceof BookmarkDeletedEvent);
    }

    @Test
    public void removedContentTakesOnlyItsOwnBookmarks() {
        // Two bookmarks under issue_1 and one under issue_2; only the issue_2 one may survive.
        manager.addBookmark(bookmark("issue_1", 1));
        manager.addBookmark(bookmark("issue_1", 2));
        manager.addBookmark(bookmark("issue_2", 1));

        manager.onContentRemoved("issue_1");

        List<BookmarkItem> left = manager.getBookmarks().blockingGet();
        assertEquals(1, left.size());
        assertEquals("issue_2", left.get(0).getUrl());
    }

    /**
     * Builds an untitled bookmark whose url is the given kiosk id, with source "issue".
     */
    private BookmarkItem bookmark(String kioskId, int position) {
        BookmarkItem bookmark = manager.createBookmark();
        bookmark.setUrl(kioskId);
        bookmark.setSource("issue");
        bookmark.setPosition(position);
        return bookmark;
    }
}
