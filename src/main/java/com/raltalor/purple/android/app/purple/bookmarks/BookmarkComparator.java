package com.raltalor.purple.android.app.purple.bookmarks;

import com.raltalor.purple.android.app.bookmark.BookmarkItem;

import java.util.Comparator;

/**
 * Orders bookmarks the way the list groups them: by content (its name, then its identifier), and
 * within one content by page. A missing name or identifier sorts first.
 */
public enum BookmarkComparator implements Comparator<BookmarkItem> {

    INSTANCE;

    @Override
    public int compare(BookmarkItem left, BookmarkItem right) {
        int result = compareNullable(left.getAuthor(), right.getAuthor());
        if (result == 0) {
            result = compareNullable(left.getUrl(), right.getUrl());
        }
        if (result == 0) {
            result = Integer.compare(left.getPosition(), right.getPosition());
        }
        return result;
    }

    private static int compareNullable(String left, String right) {
        if (left == null || right == null) {
            return left == null ? (right == null ? 0 : -1) : 1;
        }
        return left.compareTo(right);
    }
}
