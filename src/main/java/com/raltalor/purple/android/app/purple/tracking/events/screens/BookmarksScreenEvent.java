package com.raltalor.purple.android.app.purple.tracking.events.screens;

/**
 * Tracking event: the bookmarks list was shown.
 */
public class BookmarksScreenEvent {
}
