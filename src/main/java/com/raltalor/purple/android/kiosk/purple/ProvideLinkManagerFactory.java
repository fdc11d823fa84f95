/*
 * Dagger factory for the AppResourcesManager: each get() fetches the current KioskConfig and
 * passes it to PurpleKioskModule.provideAppResourcesManager.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.AppResourcesManager;
import com.raltalor.purple.android.kiosk.KioskConfig;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * The app resources, read from the kiosk context on every get().
 */
public final class ProvideLinkManagerFactory implements Factory<AppResourcesManager> {

    private final Provider<KioskConfig> kioskConfigProvider;

    public ProvideLinkManagerFactory(final Provider<KioskConfig> kioskConfigProvider) {
        this.kioskConfigProvider = kioskConfigProvider;
    }

    @Override
    public AppResourcesManager get() {
        // Nothing is cached, so each call reads the resources from whatever kiosk context the
        // provider returns. A null result throws NullPointerException with the message below.
        return Preconditions.checkNotNull(PurpleKioskModule.provideAppResourcesManager(kioskConfigProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AppResourcesManager> create(final Provider<KioskConfig> kioskConfigProvider) {
        return new ProvideLinkManagerFactory(kioskConfigProvider);
    }
}
