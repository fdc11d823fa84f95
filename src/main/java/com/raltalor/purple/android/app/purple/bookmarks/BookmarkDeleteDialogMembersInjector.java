/*
 * Sets the BookmarkStore dependency of a BookmarkDeleteDialog by writing straight into its
 * package-private field.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import com.raltalor.purple.android.app.bookmark.BookmarkStore;

import javax.inject.Provider;

public final class BookmarkDeleteDialogMembersInjector {
  private final Provider<BookmarkStore> bookmarkManagerProvider;

  public BookmarkDeleteDialogMembersInjector(Provider<BookmarkStore> bookmarkManagerProvider) {
    this.bookmarkManagerProvider = bookmarkManagerProvider;
  }

  /**
   * Static, so it needs no injector instance; it overwrites any value already set.
   */
  public static void injectBookmarkManager(BookmarkDeleteDialog instance,
      BookmarkStore bookmarkManager) {
    instance.bookmarkManager = bookmarkManager;
  }
}
