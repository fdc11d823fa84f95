package com.raltalor.purple.android.app.purple.bookmarks;

import java.util.List;

import io.reactivex.Maybe;
import io.reactivex.Single;

/**
 * Queries of the {@code bookmarks} table (implemented by BookmarkDao_Impl). The queries run when
 * the returned Maybe or Single is subscribed to; each Maybe emits a list, empty when nothing
 * matches.
 */
public interface BookmarkDao {

    Maybe<List<Bookmark>> getAllBookmarks();

    /**
     * The bookmarks of one kiosk item: entity name (source) and identifier (url) both match.
     */
    Maybe<List<Bookmark>> getBookmarks(String entity, String kioskId);

    /**
     * The bookmarks of one kiosk item on one page (position).
     */
    Maybe<List<Bookmark>> getBookmarksForPage(String entity, String kioskId, int page);

    void insert(Bookmark bookmark);

    /**
     * Updates the row with the bookmark's id.
     */
    void update(Bookmark bookmark);

    /**
     * @return the number of rows removed: 1, or 0 if no row has the bookmark's id
     */
    int delete(Bookmark bookmark);

    Single<Integer> countBookmarks();
}
