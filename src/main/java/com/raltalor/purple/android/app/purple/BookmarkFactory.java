/*
 * Supplies the BookmarkStore by asking its provider for a BookmarkManager and handing it to
 * ProvidersModule.provideBookmarks whenever get() is called.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.bookmark.BookmarkStore;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarkManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BookmarkFactory implements Factory<BookmarkStore> {
    private final Provider<BookmarkManager> provider;

    public BookmarkFactory(Provider<BookmarkManager> provider) {
        this.provider = provider;
    }

    @Override
    public BookmarkStore get() {
        // The manager is fetched at call time, not in the constructor, and a null return from
        // provideBookmarks surfaces here as a NullPointerException with the given message.
        return Preconditions.checkNotNull(ProvidersModule.provideBookmarks(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<BookmarkStore> create(Provider<BookmarkManager> provider) {
        return new BookmarkFactory(provider);
    }
}
