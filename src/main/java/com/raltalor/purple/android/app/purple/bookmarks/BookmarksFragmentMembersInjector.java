/*
 * Assigns the bookmark store and menu manager of a BookmarksFragment by writing straight into its
 * package-private fields. The constructor keeps four providers, including an event bus and a
 * tracking manager. The static methods shown take their values as arguments and do not read those
 * providers.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import com.raltalor.purple.android.app.bookmark.BookmarkStore;
import com.raltalor.purple.android.app.menu.MenuManager;
import com.raltalor.purple.android.app.tracking.TrackingManager;

import javax.inject.Provider;

public final class BookmarksFragmentMembersInjector {
  private final Provider<de.psdev.asyncotto.EventBus> eventBusProvider;

  private final Provider<TrackingManager> trackingManagerProvider;

  private final Provider<BookmarkStore> bookmarkManagerProvider;

  private final Provider<MenuManager> menuManagerProvider;

  public BookmarksFragmentMembersInjector(
      Provider<de.psdev.asyncotto.EventBus> eventBusProvider,
      Provider<TrackingManager> trackingManagerProvider,
      Provider<BookmarkStore> bookmarkManagerProvider,
      Provider<MenuManager> menuManagerProvider) {
    this.eventBusProvider = eventBusProvider;
    this.trackingManagerProvider = trackingManagerProvider;
    this.bookmarkManagerProvider = bookmarkManagerProvider;
    this.menuManagerProvider = menuManagerProvider;
  }

  /**
   * Static, so it needs no injector instance; it overwrites any value already set.
   */
  public static void injectBookmarkManager(BookmarksFragment instance,
      BookmarkStore bookmarkManager) {
    instance.bookmarkManager = bookmarkManager;
  }

  public static void injectMenuManager(BookmarksFragment instance, MenuManager menuManager) {
    instance.menuManager = menuManager;
  }
}
