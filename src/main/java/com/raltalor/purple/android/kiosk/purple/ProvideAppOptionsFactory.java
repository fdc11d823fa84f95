/*
 * Dagger factory for the AppOptions: each get() fetches the current KioskConfig and passes it to
 * PurpleKioskModule.provideAppOptions.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.AppOptions;
import com.raltalor.purple.android.kiosk.KioskConfig;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * The app options, read from the kiosk context on every get().
 */
public final class ProvideAppOptionsFactory implements Factory<AppOptions> {

    private final Provider<KioskConfig> kioskConfigProvider;

    public ProvideAppOptionsFactory(final Provider<KioskConfig> kioskConfigProvider) {
        this.kioskConfigProvider = kioskConfigProvider;
    }

    @Override
    public AppOptions get() {
        // Nothing is cached, so each call reads the options from whatever kiosk context the
        // provider returns. A null result throws NullPointerException with the message below.
        return Preconditions.checkNotNull(PurpleKioskModule.provideAppOptions(kioskConfigProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AppOptions> create(final Provider<KioskConfig> kioskConfigProvider) {
        return new ProvideAppOptionsFactory(kioskConfigProvider);
    }
}
