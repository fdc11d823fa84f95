/*
 * Builds an OkHttpClient from AppConfig via ProvidersModule.provideOkHttpClient and calls it again
 * on each get(), so this class keeps no client between calls.
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.purple.config.AppConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class OkHttpClientFactory implements Factory<OkHttpClient> {
    private final Provider<AppConfig> provider;

    public OkHttpClientFactory(Provider<AppConfig> provider) {
        this.provider = provider;
    }

    @Override
    public OkHttpClient get() {
        // The config is resolved before the client is built, and a null client throws a
        // NullPointerException here.
        return Preconditions.checkNotNull(ProvidersModule.provideOkHttpClient(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<OkHttpClient> create(Provider<AppConfig> provider) {
        return new OkHttpClientFactory(provider);
    }
}
