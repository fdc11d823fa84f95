package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.purple.bookmarks.BookmarkManager;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.data.DataSource;
import com.raltalor.purple.android.kiosk.purple.database.KioskDatabaseHelper;
import com.raltalor.purple.android.kiosk.purple.model.KioskAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Assembles a KioskManager from five dependencies; each get() resolves all five again, so one
 * build touches every provider.
 */
public final class KioskModuleFactory implements Factory<KioskSynchronizer> {

    private final javax.inject.Provider<KioskAPI> kioskApiProvider;

    private final javax.inject.Provider<DataSource> kioskComponentProvider;

    private final javax.inject.Provider<KioskDatabaseHelper> kioskServiceProvider;

    private final javax.inject.Provider<BookmarkManager> appBindingProvider;

    private final javax.inject.Provider<KioskConfig> kioskContextProvider;

    public KioskModuleFactory(javax.inject.Provider<KioskAPI> kioskApiProvider,
                              javax.inject.Provider<DataSource> kioskComponentProvider,
                              javax.inject.Provider<KioskDatabaseHelper> kioskServiceProvider,
                              javax.inject.Provider<BookmarkManager> appBindingProvider,
                              javax.inject.Provider<KioskConfig> kioskContextProvider) {
        this.kioskApiProvider = kioskApiProvider;
        this.kioskComponentProvider = kioskComponentProvider;
        this.kioskServiceProvider = kioskServiceProvider;
        this.appBindingProvider = appBindingProvider;
        this.kioskContextProvider = kioskContextProvider;
    }

    @Override
    public KioskSynchronizer get() {
        // Providers resolve left to right, KioskAPI, DataSource, KioskDatabaseHelper, AppBinding,
        // KioskConfig, matching provideKioskSynchronizer's parameters; a null throws
        // NullPointerException.
        return Preconditions.checkNotNull(PurpleKioskModule.provideKioskSynchronizer(this.kioskApiProvider.get(),
            this.kioskComponentProvider.get(),
            this.kioskServiceProvider.get(), this.appBindingProvider.get(), this.kioskContextProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Parameter order matches the constructor; all five types differ, so a mismatch fails to
     * compile.
     */
    public static Factory<KioskSynchronizer> create(
        javax.inject.Provider<KioskAPI> kioskApiProvider,
        javax.inject.Provider<DataSource> kioskComponentProvider,
        javax.inject.Provider<KioskDatabaseHelper> kioskServiceProvider,
        javax.inject.Provider<BookmarkManager> appBindingProvider,
        javax.inject.Provider<KioskConfig> kioskContextProvider) {
        return new KioskModuleFactory(kioskApiProvider, kioskComponentProvider, kioskServiceProvider,
            appBindingProvider, kioskContextProvider);
    }
}
