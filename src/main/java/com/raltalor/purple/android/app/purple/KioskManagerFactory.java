/*
 * Derives the KioskManager from the KioskConfig via ProvidersModule.provideKioskManager, fetching
 * the config from its provider on each get().
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class KioskManagerFactory implements Factory<KioskManager> {
    private final Provider<KioskConfig> provider;

    public KioskManagerFactory(Provider<KioskConfig> provider) {
        this.provider = provider;
    }

    @Override
    public KioskManager get() {
        // Only the result of provideKioskManager is null-checked, and the config is passed on
        // exactly as the provider returned it.
        return Preconditions.checkNotNull(ProvidersModule.provideKioskManager(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<KioskManager> create(Provider<KioskConfig> provider) {
        return new KioskManagerFactory(provider);
    }
}
