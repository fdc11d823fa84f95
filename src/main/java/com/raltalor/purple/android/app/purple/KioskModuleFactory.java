/*
 * Produces a KioskContentCleaner from the KioskConfig through
 * ProvidersModule.provideKioskContentCleaner, resolving the config each time get() runs and
 * keeping nothing between calls.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class KioskModuleFactory implements Factory<KioskContentCleaner> {
    private final Provider<KioskConfig> provider;

    public KioskModuleFactory(Provider<KioskConfig> provider) {
        this.provider = provider;
    }

    @Override
    public KioskContentCleaner get() {
        // Whether this cleaner and the kiosk manager receive the same config instance depends on
        // the provider passed in, not on this class.
        return Preconditions.checkNotNull(ProvidersModule.provideKioskContentCleaner(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<KioskContentCleaner> create(Provider<KioskConfig> provider) {
        return new KioskModuleFactory(provider);
    }
}
