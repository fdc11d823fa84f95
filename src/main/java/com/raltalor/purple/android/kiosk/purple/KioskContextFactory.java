/*
 * Derives a KioskConfig from a PurpleKioskContext via PurpleKioskModule.provideKioskConfig. Many
 * factories in this package take a KioskConfig provider, and this factory is one way to fill it.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.KioskConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class KioskContextFactory implements Factory<KioskConfig> {

    private final javax.inject.Provider<PurpleKioskContext> purpleKioskContextProvider;

    public KioskContextFactory(
        javax.inject.Provider<PurpleKioskContext> purpleKioskContextProvider) {
        this.purpleKioskContextProvider = purpleKioskContextProvider;
    }

    @Override
    public KioskConfig get() {
        // The context is fetched on each call, and a null KioskConfig throws NullPointerException.
        return Preconditions.checkNotNull(PurpleKioskModule.provideKioskConfig(this.purpleKioskContextProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<KioskConfig> create(
        javax.inject.Provider<PurpleKioskContext> purpleKioskContextProvider) {
        return new KioskContextFactory(purpleKioskContextProvider);
    }
}
