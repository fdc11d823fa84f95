/*
 * Gives the graph a KioskEventPublisher created by PurpleKioskModule.provideKioskEventPublisher
 * from a KioskConfig, fetching the config again at each get().
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskEventPublisher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class KioskEventPublisherFactory implements Factory<KioskEventPublisher> {

    private final javax.inject.Provider<KioskConfig> kioskConfigProvider;

    public KioskEventPublisherFactory(javax.inject.Provider<KioskConfig> kioskConfigProvider) {
        this.kioskConfigProvider = kioskConfigProvider;
    }

    @Override
    public KioskEventPublisher get() {
        // No publisher is kept between calls, so whether callers share one depends on how this
        // factory is used. A null result throws NullPointerException.
        return Preconditions.checkNotNull(PurpleKioskModule.provideKioskEventPublisher(this.kioskConfigProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<KioskEventPublisher> create(javax.inject.Provider<KioskConfig> kioskConfigProvider) {
        return new KioskEventPublisherFactory(kioskConfigProvider);
    }
}
