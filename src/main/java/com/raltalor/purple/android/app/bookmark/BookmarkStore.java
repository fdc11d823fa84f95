package com.raltalor.purple.android.app.bookmark;

import java.util.List;

import io.reactivex.Maybe;
import io.reactivex.Single;

/**
 * Stores the user's bookmarks.
 */
public interface BookmarkStore {

    Maybe<List<BookmarkItem>> getBookmarks();

    Maybe<List<BookmarkItem>> findBookmarksPaged(String kioskId, int page);

    void addBookmark(BookmarkItem bookmark);

    void updateBookmark(BookmarkItem bookmark);

    /**
     * @return true if the bookmark was deleted
     */
    boolean deleteBookmark(BookmarkItem bookmark);

    /**
     * Deletes the bookmarks of a kiosk item; true if every one found was deleted.
     */
    boolean removeAllFor(String kioskId);

    boolean removeBookmarksPaged(String kioskId, int page);

    /**
     * A new, unsaved bookmark.
     */
    BookmarkItem createBookmark();

    /**
     * The time of the last change of the stored bookmarks.
     */
    Single<Long> lastModified();

    void addListener(Listener listener);

    void removeListener(Listener listener);

    interface Listener {

        void onBookmarksChanged();
    }
}
