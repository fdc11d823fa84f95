package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskEventPublisher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Each get() fetches a KioskConfig and calls provideKioskEventPublisher; no publisher is kept.
 */
public final class KioskEventPublisherFactory implements Factory<KioskEventPublisher> {

    private final javax.inject.Provider<KioskConfig> kioskProvider;

    public KioskEventPublisherFactory(javax.inject.Provider<KioskConfig> kioskProvider) {
        this.kioskProvider = kioskProvider;
    }

    @Override
    public KioskEventPublisher get() {
        // A null KioskEventPublisher throws NullPointerException with this message.
        return Preconditions.checkNotNull(PurpleKioskModule.provideKioskEventPublisher(this.kioskProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<KioskEventPublisher> create(javax.inject.Provider<KioskConfig> kioskProvider) {
        return new KioskEventPublisherFactory(kioskProvider);
    }
}
