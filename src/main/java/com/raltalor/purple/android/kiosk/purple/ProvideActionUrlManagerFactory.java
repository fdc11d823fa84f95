/*
 * Dagger factory for the action URL manager: each get() fetches the current KioskConfig and passes
 * it to PurpleKioskModule.provideActionUrlManager.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.kiosk.KioskConfig;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * The action URL manager, read from the kiosk context on every get().
 */
public final class ProvideActionUrlManagerFactory implements Factory<ActionUrlManager> {

    private final Provider<KioskConfig> kioskConfigProvider;

    public ProvideActionUrlManagerFactory(final Provider<KioskConfig> kioskConfigProvider) {
        this.kioskConfigProvider = kioskConfigProvider;
    }

    @Override
    public ActionUrlManager get() {
        // Nothing is cached, so each call uses whatever kiosk context the provider returns. A null
        // manager throws NullPointerException with the message below.
        return Preconditions.checkNotNull(PurpleKioskModule.provideActionUrlManager(kioskConfigProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ActionUrlManager> create(final Provider<KioskConfig> kioskConfigProvider) {
        return new ProvideActionUrlManagerFactory(kioskConfigProvider);
    }
}
