/*
 * Stores bookmarks through the BookmarkDatabase DAO, writes scaled thumbnail images to app-private
 * files and reports changes. Queries return Maybe streams subscribed on the IO scheduler, while
 * add, update and delete run on the calling thread. After each successful change it stores a
 * timestamp in Preferences, calls the registered listeners and asynchronously refreshes the
 * HAS_BOOKMARKS tracking property from the row count. lastModified exposes that timestamp so views
 * can tell whether their copy is stale. The write paths cast BookmarkItem to Bookmark, so other
 * implementations fail with ClassCastException.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.google.common.io.BaseEncoding;
import com.raltalor.purple.android.app.bookmark.BookmarkItem;
import com.raltalor.purple.android.app.bookmark.BookmarkStore;
import com.raltalor.purple.android.app.purple.tracking.events.actions.BookmarkAddedEvent;
import com.raltalor.purple.android.app.purple.tracking.events.actions.BookmarkDeletedEvent;
import com.raltalor.purple.android.app.tracking.TrackingManager;
import com.raltalor.purple.android.commons.graphics.BitmapEncoder;
import com.raltalor.purple.android.commons.preferences.Preferences;
import com.raltalor.purple.android.kiosk.purple.model.KioskConstants;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BookmarkManager implements BookmarkStore {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(BookmarkManager.class);

    private final Context context;

    private final BookmarkDatabase database;

    private final TrackingManager tracker;
    
    private final Preferences preferences;
    
    /**
     * Copy-on-write set: notifyChanged iterates a snapshot, so listeners may add or remove
     * themselves inside onBookmarksChanged. Adding the same listener twice keeps one entry.
     */
    private final Set<Listener> listeners = new CopyOnWriteArraySet<>();
    
    private final SecureRandom random = new SecureRandom();
    
    public BookmarkManager(Context context, BookmarkDatabase database, TrackingManager tracker, Preferences preferences) {
        this.context = context;
        this.database = database;
        this.tracker = tracker;
        this.preferences = preferences;
        // Sets the HAS_BOOKMARKS property from the stored rows at construction, before any change
        // happens.
        notifyHasBookmarks();
    }
    
    @Override
    public Maybe<List<BookmarkItem>> getBookmarks() {
        // Copies the DAO's result into an ArrayList; an empty Maybe stays empty.
        return database.bookmarkDao()
                       .getAllBookmarks()
                       .subscribeOn(Schedulers.io())
                       .map(Lists::newArrayList);
    }

    public Maybe<List<BookmarkItem>> findBookmarks(String kioskId) {
        // The query receives both the derived entity name and the raw kioskId.
        String entity = KioskConstants.toEntityName(kioskId);
        return database.bookmarkDao()
                       .getBookmarks(entity, kioskId)
                       .subscribeOn(Schedulers.io())
                       .map(Lists::newArrayList);
    }

    @Override
    public Maybe<List<BookmarkItem>> findBookmarksPaged(String kioskId, int pageNumber) {
        String entity = KioskConstants.toEntityName(kioskId);
        return database.bookmarkDao()
                       .getBookmarksForPage(entity, kioskId, pageNumber)
                       .subscribeOn(Schedulers.io())
                       .map(Lists::newArrayList);
    }

    @Override
    public void addBookmark(BookmarkItem bookmark) {
        try {
            Bookmark bookmarkImpl = (Bookmark) bookmark;
            // file name
            File bookmarkFile = new File(getThumbnailDirectory(), generateRandomName(5).concat(".png"));
            if (bookmark.getThumbnail() != null) {
                // resize image
                Matrix matrix = new Matrix();
                Bitmap origImage = bookmark.getThumbnail();
                final float origWidth = origImage.getWidth();
                final float origHeight = origImage.getHeight();
                // ScaleToFit.CENTER into a rect one third of each side keeps the aspect ratio; for
                // example, a 900x600 thumbnail becomes 300x200.
                matrix.setRectToRect(new RectF(0, 0, origWidth, origHeight),
                                     new RectF(0, 0, origWidth / 3f, origHeight / 3f), Matrix.ScaleToFit.CENTER);
                Bitmap bitmap = Bitmap.createBitmap(origImage, 0, 0, (int) origWidth, (int) origHeight, matrix, true);
                // copy bitmap into file
                FileUtils.writeByteArrayToFile(bookmarkFile, BitmapEncoder.encode(bitmap));
                // save file in bookmark
                bookmarkImpl.setImagePath(bookmarkFile.getAbsolutePath());
                // Only the scaled copy is recycled; the bookmark still holds the original bitmap.
                bitmap.recycle();
            }
            // save database entry
            database.bookmarkDao().insert(bookmarkImpl);
            // track
            tracker.track(new BookmarkAddedEvent(bookmark));
            notifyHasBookmarks();
            notifyChanged();
        } catch (IOException e) {
            // An IOException while writing the file skips the insert, tracking and notifications,
            // so nothing is stored.
            LOGGER.warn("Error: {}", e.getMessage(), e);
        }
    }

    @Override
    public void updateBookmark(BookmarkItem bookmark) {
        database.bookmarkDao().update((Bookmark) bookmark);
        notifyHasBookmarks();
        notifyChanged();
    }

    @Override
    public boolean deleteBookmark(BookmarkItem bookmark) {
        boolean deleted = false;
        int deletedCount = database.bookmarkDao().delete((Bookmark) bookmark);
        // The follow-up work runs only when exactly one row was removed. A count of 0, as for a
        // bookmark that was never stored, returns false with no file deletion or notification.
        if (deletedCount == 1) {
            // delete thumbnail if set
            String thumbnailPath = bookmark.getImagePath();
            if (TextUtils.isEmpty(thumbnailPath) == false) {
                File thumbnailFile = new File(thumbnailPath);
                // deleteQuietly does not throw if the file is missing or cannot be removed.
                FileUtils.deleteQuietly(thumbnailFile);
            }
            // track
            tracker.track(new BookmarkDeletedEvent(bookmark));
            notifyHasBookmarks();
            notifyChanged();
            deleted = true;
        }
        return deleted;
    }

    @Override
    public boolean removeAllFor(String kioskId) {
        boolean deleted = false;
        // blockingGet waits on the calling thread for the IO query to finish.
        List<BookmarkItem> bookmarks = findBookmarks(kioskId).blockingGet();
        int deletedCount = 0;
        for (BookmarkItem bookmark : bookmarks) {
            boolean itemDeleted = deleteBookmark(bookmark);
            if (itemDeleted) {
                deletedCount++;
            }
        }
        // True only when every found bookmark was deleted. For example, 3 found and 2 deleted
        // gives false, and an empty list gives 0 == 0, which is true.
        if (deletedCount == bookmarks.size()) {
            deleted = true;
        }
        // Each deletion has already notified. This runs once more, so listeners also hear about a
        // call that deleted nothing.
        notifyHasBookmarks();
        notifyChanged();
        return deleted;
    }
    
    @Override
    public boolean removeBookmarksPaged(String kioskId, int pageNumber) {
        boolean deleted = false;
        // Same flow as removeAllFor, limited to bookmarks on one page.
        List<BookmarkItem> bookmarks = findBookmarksPaged(kioskId, pageNumber).blockingGet();
        int deletedCount = 0;
        for (BookmarkItem bookmark : bookmarks) {
            boolean itemDeleted = deleteBookmark(bookmark);
            if (itemDeleted) {
                deletedCount++;
            }
        }
        if (deletedCount == bookmarks.size()) {
            deleted = true;
        }
        notifyHasBookmarks();
        notifyChanged();
        return deleted;
    }

    /**
     * The kiosk removed the content with this identifier, so its bookmarks go as well.
     */
    public void onContentRemoved(String contentId) {
        removeAllFor(contentId);
    }

    @Override
    public BookmarkItem createBookmark() {
        return new Bookmark();
    }

    @Override
    public Single<Long> lastModified() {
        // The preference is read when lastModified() is called, not when the Single is subscribed.
        // Until the preference is first written, each call returns the current time, so the value
        // keeps growing until the first change stores a fixed timestamp.
        return Single.just(preferences.getLong("pref_bookmark_last_modified", System.currentTimeMillis()));
    }
    
    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private String generateRandomName(int numBytes) {
        byte[] bytes = new byte[numBytes];
        random.nextBytes(bytes);
        return BaseEncoding.base32().omitPadding().encode(bytes);
    }
    
    private File getThumbnailDirectory() {
        File folderFile = context.getFilesDir();
        File directory = new File(folderFile, "bookmarks");
        // On failure this only logs and still returns the path; any write error then surfaces as
        // the IOException caught in addBookmark.
        if (!directory.exists() && !directory.mkdirs()) {
            LOGGER.warn("Could not create bookmark thumbnails directory");
        }
        return directory;
    }
    
    private void notifyHasBookmarks() {
        // Counts rows on IO and sets the property on the main thread. The subscription is not
        // kept, so it simply runs to completion.
        database.bookmarkDao()
                .countBookmarks()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(c -> {
                    boolean hasBookmarks = c > 0;
                    tracker.setUserProperty("HAS_BOOKMARKS", hasBookmarks);
                });
    }
    
    private void notifyChanged() {
        // The timestamp is stored before listeners run, so a listener that calls lastModified
        // already sees the new value.
        preferences.putLong("pref_bookmark_last_modified", System.currentTimeMillis());
        for (Listener listener : listeners) {
            listener.onBookmarksChanged();
        }
    }

}
