/*
 * Hands Dagger an AppComponent by passing the KioskConfig from its provider to
 * PurpleKioskModule.provideAppComponent. No instance is kept, so every get() goes through the
 * module again.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.component.AppComponent;
import com.raltalor.purple.android.kiosk.KioskConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppComponentFactory implements Factory<AppComponent> {

    private final javax.inject.Provider<KioskConfig> kioskConfigProvider;

    public AppComponentFactory(javax.inject.Provider<KioskConfig> kioskConfigProvider) {
        this.kioskConfigProvider = kioskConfigProvider;
    }

    @Override
    public AppComponent get() {
        // A null AppComponent from the module becomes a NullPointerException here instead of being
        // injected.
        return Preconditions.checkNotNull(PurpleKioskModule.provideAppComponent(this.kioskConfigProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AppComponent> create(javax.inject.Provider<KioskConfig> kioskConfigProvider) {
        return new AppComponentFactory(kioskConfigProvider);
    }
}
