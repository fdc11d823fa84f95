package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.purple.bookmarks.BookmarkManager;
import com.raltalor.purple.android.kiosk.KioskConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Each get() resolves KioskConfig and calls provideBookmarkManager again; no BookmarkManager is kept between
 * calls.
 */
public final class AppBindingFactory implements Factory<BookmarkManager> {

    private final javax.inject.Provider<KioskConfig> kioskConfigProvider;

    public AppBindingFactory(javax.inject.Provider<KioskConfig> kioskConfigProvider) {
        this.kioskConfigProvider = kioskConfigProvider;
    }

    @Override
    public BookmarkManager get() {
        // A null from provideBookmarkManager is rejected with a NullPointerException carrying this
        // message.
        return Preconditions.checkNotNull(PurpleKioskModule.provideBookmarkManager(this.kioskConfigProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<BookmarkManager> create(javax.inject.Provider<KioskConfig> kioskConfigProvider) {
        return new AppBindingFactory(kioskConfigProvider);
    }
}
