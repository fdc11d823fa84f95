/*
 * Turns the AppConfig from its provider into AppSettings through ProvidersModule.provideSettings,
 * repeating that conversion on every get() with no caching in this class.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.purple.config.AppConfig;
import com.raltalor.purple.android.app.settings.AppSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigFactory implements Factory<AppSettings> {
    private final Provider<AppConfig> provider;

    public ConfigFactory(Provider<AppConfig> provider) {
        this.provider = provider;
    }

    @Override
    public AppSettings get() {
        // checkNotNull returns the value unchanged when it is non-null and throws a
        // NullPointerException with this message otherwise.
        return Preconditions.checkNotNull(ProvidersModule.provideSettings(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AppSettings> create(Provider<AppConfig> provider) {
        return new ConfigFactory(provider);
    }
}
