/*
 * Dagger factory for the AppEnvironment: each get() fetches the current KioskConfig and passes it
 * to PurpleKioskModule.provideAppEnvironment.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.AppEnvironment;
import com.raltalor.purple.android.kiosk.KioskConfig;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * The app environment, read from the kiosk context on every get().
 */
public final class ProvideAppEnvironmentFactory implements Factory<AppEnvironment> {

    private final Provider<KioskConfig> kioskConfigProvider;

    public ProvideAppEnvironmentFactory(final Provider<KioskConfig> kioskConfigProvider) {
        this.kioskConfigProvider = kioskConfigProvider;
    }

    @Override
    public AppEnvironment get() {
        // Nothing is cached, so each call reads the environment from whatever kiosk context the
        // provider returns. A null result throws NullPointerException with the message below.
        return Preconditions.checkNotNull(PurpleKioskModule.provideAppEnvironment(kioskConfigProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AppEnvironment> create(final Provider<KioskConfig> kioskConfigProvider) {
        return new ProvideAppEnvironmentFactory(kioskConfigProvider);
    }
}
