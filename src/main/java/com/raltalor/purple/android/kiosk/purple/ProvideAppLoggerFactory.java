/*
 * Dagger factory for the AppLogger: each get() fetches the current KioskConfig and passes it to
 * PurpleKioskModule.provideAppLogger.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.logging.AppLogger;
import com.raltalor.purple.android.kiosk.KioskConfig;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * The app logger, read from the kiosk context on every get().
 */
public final class ProvideAppLoggerFactory implements Factory<AppLogger> {

    private final Provider<KioskConfig> kioskConfigProvider;

    public ProvideAppLoggerFactory(final Provider<KioskConfig> kioskConfigProvider) {
        this.kioskConfigProvider = kioskConfigProvider;
    }

    @Override
    public AppLogger get() {
        // Nothing is cached, so each call reads the logger from whatever kiosk context the
        // provider returns. A null logger throws NullPointerException with the message below.
        return Preconditions.checkNotNull(PurpleKioskModule.provideAppLogger(kioskConfigProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AppLogger> create(final Provider<KioskConfig> kioskConfigProvider) {
        return new ProvideAppLoggerFactory(kioskConfigProvider);
    }
}
