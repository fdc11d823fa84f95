/*
 * Assembles the PurpleAppState through PurpleKioskModule.providePurpleAppState from four inputs:
 * the Application, PurpleKioskContext, AppPreferences and KioskConfigurationManager.
 * ApiInterceptorFactory takes a PurpleAppState provider, and AppPreferencesFactory yields the
 * AppPreferences type consumed here.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Application;

import com.raltalor.purple.android.app.AppPreferences;
import com.raltalor.purple.android.app.purple.PurpleAppState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PurpleModuleFactory implements Factory<PurpleAppState> {

    private final javax.inject.Provider<Application> applicationProvider;

    private final javax.inject.Provider<PurpleKioskContext> purpleKioskContextProvider;

    /**
     * When this provider is fed by AppPreferencesFactory, each get() here also fetches a
     * KioskConfig to build those preferences.
     */
    private final javax.inject.Provider<AppPreferences> appPreferencesProvider;

    private final javax.inject.Provider<KioskConfigurationManager> kioskConfigurationProvider;

    /**
     * The providers are kept unresolved, so constructing the factory cannot fail on a missing
     * dependency; only get() can.
     */
    public PurpleModuleFactory(javax.inject.Provider<Application> applicationProvider,
                               javax.inject.Provider<PurpleKioskContext> purpleKioskContextProvider,
                               javax.inject.Provider<AppPreferences> appPreferencesProvider,
                               javax.inject.Provider<KioskConfigurationManager> kioskConfigurationProvider) {
        this.applicationProvider = applicationProvider;
        this.purpleKioskContextProvider = purpleKioskContextProvider;
        this.appPreferencesProvider = appPreferencesProvider;
        this.kioskConfigurationProvider = kioskConfigurationProvider;
    }

    @Override
    public PurpleAppState get() {
        // Resolution order is Application, PurpleKioskContext, AppPreferences, KioskConfigurationManager; a
        // null state throws NullPointerException with the message below.
        return Preconditions.checkNotNull(PurpleKioskModule.providePurpleAppState(this.applicationProvider.get(), this
                .purpleKioskContextProvider.get(), this.appPreferencesProvider.get(), this.kioskConfigurationProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Argument order matches the constructor. The four provider types are distinct, so a
     * misordered call fails to compile.
     */
    public static Factory<PurpleAppState> create(
        javax.inject.Provider<Application> applicationProvider,
        javax.inject.Provider<PurpleKioskContext> purpleKioskContextProvider,
        javax.inject.Provider<AppPreferences> appPreferencesProvider,
        javax.inject.Provider<KioskConfigurationManager> kioskConfigurationProvider) {
        return new PurpleModuleFactory(applicationProvider, purpleKioskContextProvider, appPreferencesProvider,
            kioskConfigurationProvider);
    }
}
