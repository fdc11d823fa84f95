/*
 * Supplies AppPreferences to the graph by passing a KioskConfig, fetched from its provider on each
 * call, to PurpleKioskModule.provideAppPreferences.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.AppPreferences;
import com.raltalor.purple.android.kiosk.KioskConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppPreferencesFactory implements Factory<AppPreferences> {

    private final javax.inject.Provider<KioskConfig> kioskConfigProvider;

    public AppPreferencesFactory(javax.inject.Provider<KioskConfig> kioskConfigProvider) {
        this.kioskConfigProvider = kioskConfigProvider;
    }

    @Override
    public AppPreferences get() {
        // Whether the KioskConfig is shared between calls is up to the provider, since this
        // factory adds no caching. A null result throws NullPointerException.
        return Preconditions.checkNotNull(PurpleKioskModule.provideAppPreferences(this.kioskConfigProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AppPreferences> create(javax.inject.Provider<KioskConfig> kioskConfigProvider) {
        return new AppPreferencesFactory(kioskConfigProvider);
    }
}
