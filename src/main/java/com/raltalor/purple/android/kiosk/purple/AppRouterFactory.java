/*
 * Produces an AppRouter for the graph from a KioskConfig via PurpleKioskModule.provideAppRouter,
 * going through the module on every get().
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.AppRouter;
import com.raltalor.purple.android.kiosk.KioskConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppRouterFactory implements Factory<AppRouter> {

    private final javax.inject.Provider<KioskConfig> kioskConfigProvider;

    public AppRouterFactory(javax.inject.Provider<KioskConfig> kioskConfigProvider) {
        this.kioskConfigProvider = kioskConfigProvider;
    }

    @Override
    public AppRouter get() {
        return Preconditions.checkNotNull(PurpleKioskModule.provideAppRouter(this.kioskConfigProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Only wraps the provider, so nothing is resolved until get() runs.
     */
    public static Factory<AppRouter> create(javax.inject.Provider<KioskConfig> kioskConfigProvider) {
        return new AppRouterFactory(kioskConfigProvider);
    }
}
