/*
 * Carries one bookmark, fixed by the final field at construction; the getter returns that same
 * reference, even when it is null.
 */
package com.raltalor.purple.android.app.purple.tracking.events.actions;

import com.raltalor.purple.android.app.bookmark.BookmarkItem;

/**
 * Tracking event: the user added a bookmark.
 */
public class BookmarkAddedEvent {

    private final BookmarkItem bookmark;

    public BookmarkAddedEvent(BookmarkItem bookmark) {
        this.bookmark = bookmark;
    }

    public BookmarkItem getBookmark() {
        return bookmark;
    }
}
