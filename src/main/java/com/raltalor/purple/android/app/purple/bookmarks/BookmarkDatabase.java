package com.raltalor.purple.android.app.purple.bookmarks;

import android.arch.persistence.room.RoomDatabase;

/**
 * The Room database of the bookmarks: the table {@code bookmarks}, schema version 21. Room builds
 * it as BookmarkDatabase_Impl; BookmarkDatabaseFactory opens it with the migration from 20.
 */
public abstract class BookmarkDatabase extends RoomDatabase {

    static final int VERSION = 21;

    public abstract BookmarkDao bookmarkDao();
}
