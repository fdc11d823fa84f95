/*
 * Supplies KioskStorage, not a SearchService. It passes the SearchService from its provider to
 * PurpleKioskModule.provideKioskStorage and returns what the module builds.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.android.kiosk.purple.service.SearchService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchServiceFactory implements Factory<KioskStorage> {

    private final javax.inject.Provider<SearchService> searchServiceProvider;

    public SearchServiceFactory(javax.inject.Provider<SearchService> searchServiceProvider) {
        this.searchServiceProvider = searchServiceProvider;
    }

    @Override
    public KioskStorage get() {
        // Each get() repeats the lookup and the module call, with no caching here. A null
        // KioskStorage throws NullPointerException.
        return Preconditions.checkNotNull(PurpleKioskModule.provideKioskStorage(this.searchServiceProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<KioskStorage> create(javax.inject.Provider<SearchService> searchServiceProvider) {
        return new SearchServiceFactory(searchServiceProvider);
    }
}
