/*
 * Dagger factory producing a new Preferences from the Resources and SharedPreferences providers
 * each time get is called.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.content.SharedPreferences;
import android.content.res.Resources;
import com.raltalor.purple.android.commons.preferences.Preferences;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * The kiosk's key/value preference store; the component scopes it.
 */
public final class AppSettingsFactory implements Factory<Preferences> {

    /**
     * The providers are stored rather than their values, so each dependency is fetched only when
     * get runs, not when the factory is created.
     */
    private final Provider<Resources> resourcesProvider;

    private final Provider<SharedPreferences> sharedPreferencesProvider;

    public AppSettingsFactory(final Provider<Resources> resourcesProvider,
            final Provider<SharedPreferences> sharedPreferencesProvider) {
        this.resourcesProvider = resourcesProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    @Override
    public Preferences get() {
        // Every call builds a new instance; nothing here caches the result.
        return new Preferences(resourcesProvider.get(), sharedPreferencesProvider.get());
    }

    /**
     * Static creator with the same effect as calling the constructor.
     */
    public static Factory<Preferences> create(final Provider<Resources> resourcesProvider,
            final Provider<SharedPreferences> sharedPreferencesProvider) {
        return new AppSettingsFactory(resourcesProvider, sharedPreferencesProvider);
    }
}
