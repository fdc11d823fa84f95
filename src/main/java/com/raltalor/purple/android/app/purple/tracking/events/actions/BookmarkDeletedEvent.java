/*
 * Wraps the deleted bookmark in a final field set by the constructor; getBookmark hands back that
 * same object, including null.
 */
package com.raltalor.purple.android.app.purple.tracking.events.actions;

import com.raltalor.purple.android.app.bookmark.BookmarkItem;

/**
 * Tracking event: the user deleted a bookmark.
 */
public class BookmarkDeletedEvent {

    private final BookmarkItem bookmark;

    public BookmarkDeletedEvent(BookmarkItem bookmark) {
        this.bookmark = bookmark;
    }

    public BookmarkItem getBookmark() {
        return bookmark;
    }
}
