/*
 * Bridges PurpleKioskModule.provideApp into Dagger's Factory contract, giving the graph an App
 * whose only input is a KioskConfig.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.App;
import com.raltalor.purple.android.kiosk.KioskConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Keeps only kioskConfigProvider, so each get() resolves a KioskConfig anew and builds the App again.
 */
public final class AppFactory implements Factory<App> {

    private final javax.inject.Provider<KioskConfig> kioskConfigProvider;

    public AppFactory(javax.inject.Provider<KioskConfig> kioskConfigProvider) {
        this.kioskConfigProvider = kioskConfigProvider;
    }

    @Override
    public App get() {
        // The KioskConfig provider is called first, then provideApp. If provideApp yields null,
        // checkNotNull throws NullPointerException with the message below instead of returning it.
        return Preconditions.checkNotNull(PurpleKioskModule.provideApp(this.kioskConfigProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<App> create(javax.inject.Provider<KioskConfig> kioskConfigProvider) {
        return new AppFactory(kioskConfigProvider);
    }
}
