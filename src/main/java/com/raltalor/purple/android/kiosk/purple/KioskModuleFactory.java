/*
 * Wires the KioskAPI, DataSource, KioskDatabaseHelper, BookmarkManager and KioskConfig into
 * PurpleKioskModule.provideKioskSynchronizer and hands the result to Dagger as a
 * KioskSynchronizer. KioskApiFactory, KioskComponentFactory, AppBindingFactory and
 * KioskContextFactory produce the matching types for the API, data source, bookmarks and config
 * inputs.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.purple.bookmarks.BookmarkManager;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.data.DataSource;
import com.raltalor.purple.android.kiosk.purple.database.KioskDatabaseHelper;
import com.raltalor.purple.android.kiosk.purple.model.KioskAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Assembles the KioskSynchronizer from five dependencies; each get() resolves all five again, so one
 * build touches every provider.
 */
public final class KioskModuleFactory implements Factory<KioskSynchronizer> {

    private final javax.inject.Provider<KioskAPI> kioskApiProvider;

    private final javax.inject.Provider<DataSource> dataSourceProvider;

    /**
     * Like the other four providers, this one is asked on every get(). The synchronizer is built
     * with whatever helper the provider yields at that moment.
     */
    private final javax.inject.Provider<KioskDatabaseHelper> databaseHelperProvider;

    private final javax.inject.Provider<BookmarkManager> bookmarkManagerProvider;

    private final javax.inject.Provider<KioskConfig> kioskConfigProvider;

    /**
     * The five providers are stored unresolved. A null provider is accepted here and only shows up
     * as a NullPointerException when get() calls it.
     */
    public KioskModuleFactory(javax.inject.Provider<KioskAPI> kioskApiProvider,
                              javax.inject.Provider<DataSource> dataSourceProvider,
                              javax.inject.Provider<KioskDatabaseHelper> databaseHelperProvider,
                              javax.inject.Provider<BookmarkManager> bookmarkManagerProvider,
                              javax.inject.Provider<KioskConfig> kioskConfigProvider) {
        this.kioskApiProvider = kioskApiProvider;
        this.dataSourceProvider = dataSourceProvider;
        this.databaseHelperProvider = databaseHelperProvider;
        this.bookmarkManagerProvider = bookmarkManagerProvider;
        this.kioskConfigProvider = kioskConfigProvider;
    }

    @Override
    public KioskSynchronizer get() {
        // Providers resolve left to right, KioskAPI, DataSource, KioskDatabaseHelper, BookmarkManager,
        // KioskConfig, matching provideKioskSynchronizer's parameters; a null throws
        // NullPointerException.
        return Preconditions.checkNotNull(PurpleKioskModule.provideKioskSynchronizer(this.kioskApiProvider.get(),
            this.dataSourceProvider.get(),
            this.databaseHelperProvider.get(), this.bookmarkManagerProvider.get(), this.kioskConfigProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Mirrors the constructor's parameter order. Each provider has a distinct type argument, so
     * passing two of them in swapped positions fails to compile instead of miswiring.
     */
    public static Factory<KioskSynchronizer> create(
        javax.inject.Provider<KioskAPI> kioskApiProvider,
        javax.inject.Provider<DataSource> dataSourceProvider,
        javax.inject.Provider<KioskDatabaseHelper> databaseHelperProvider,
        javax.inject.Provider<BookmarkManager> bookmarkManagerProvider,
        javax.inject.Provider<KioskConfig> kioskConfigProvider) {
        return new KioskModuleFactory(kioskApiProvider, dataSourceProvider, databaseHelperProvider,
            bookmarkManagerProvider, kioskConfigProvider);
    }
}
