/*
 * Dagger factory for the app's DownloadQueue: each get() fetches the current KioskConfig and
 * passes it to PurpleKioskModule.provideDownloadQueue.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.DownloadQueue;
import com.raltalor.purple.android.kiosk.KioskConfig;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * The app's download queue, read from the kiosk context on every get().
 */
public final class ProvideAppConfigurationFactory implements Factory<DownloadQueue> {

    private final Provider<KioskConfig> kioskConfigProvider;

    public ProvideAppConfigurationFactory(final Provider<KioskConfig> kioskConfigProvider) {
        this.kioskConfigProvider = kioskConfigProvider;
    }

    @Override
    public DownloadQueue get() {
        // Nothing is cached, so each call reads the queue from whatever kiosk context the provider
        // returns. A null result throws NullPointerException with the message below.
        return Preconditions.checkNotNull(PurpleKioskModule.provideDownloadQueue(kioskConfigProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<DownloadQueue> create(final Provider<KioskConfig> kioskConfigProvider) {
        return new ProvideAppConfigurationFactory(kioskConfigProvider);
    }
}
