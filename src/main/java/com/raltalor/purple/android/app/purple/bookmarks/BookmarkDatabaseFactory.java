package com.raltalor.purple.android.app.purple.bookmarks;

import android.arch.persistence.room.Room;
import android.content.Context;

import com.raltalor.purple.android.app.purple.bookmarks.migrations.Migration_21_ByteState;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Opens the bookmark database file, migrating a version 20 database on the way. Each get() opens
 * a new instance, so the graph has to hold it as a singleton (DoubleCheck).
 */
public final class BookmarkDatabaseFactory implements Factory<BookmarkDatabase> {

    static final String NAME = "bookmarks.db";

    private final Provider<Context> context;

    public BookmarkDatabaseFactory(Provider<Context> context) {
        this.context = context;
    }

    @Override
    public BookmarkDatabase get() {
        return Room.databaseBuilder(context.get(), BookmarkDatabase.class, NAME)
                   .addMigrations(new Migration_21_ByteState())
                   .build();
    }

    public static Factory<BookmarkDatabase> create(Provider<Context> context) {
        return new BookmarkDatabaseFactory(context);
    }
}
