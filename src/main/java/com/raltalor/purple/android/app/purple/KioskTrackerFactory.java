/*
 * Adapts the TrackingManager into a KioskEventPublisher through
 * ProvidersModule.provideKioskTracker, which runs on every get() with the manager freshly taken
 * from the provider.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.tracking.TrackingManager;
import com.raltalor.purple.android.kiosk.KioskEventPublisher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class KioskTrackerFactory implements Factory<KioskEventPublisher> {
    private final Provider<TrackingManager> provider;

    public KioskTrackerFactory(Provider<TrackingManager> provider) {
        this.provider = provider;
    }

    @Override
    public KioskEventPublisher get() {
        // A null publisher is rejected by checkNotNull, so a caller of get() receives either a
        // non-null value or a NullPointerException.
        return Preconditions.checkNotNull(ProvidersModule.provideKioskTracker(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<KioskEventPublisher> create(Provider<TrackingManager> provider) {
        return new KioskTrackerFactory(provider);
    }
}
