/*
 * Lets the dependency graph obtain the base HttpUrl, which ProvidersModule.provideBaseUrl derives
 * from NetworkConfiguration.
 */
package com.raltalor.purple.android.app.purple;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.HttpUrl;

/**
 * Produces the base HttpUrl from NetworkConfiguration, resolving that configuration afresh on every
 * get() call.
 */
public final class HttpClientFactory implements Factory<HttpUrl> {
    private final Provider<NetworkConfiguration> provider;

    public HttpClientFactory(Provider<NetworkConfiguration> provider) {
        this.provider = provider;
    }

    @Override
    public HttpUrl get() {
        // The value returned is the HttpUrl itself, and a null from provideBaseUrl is rejected
        // with a NullPointerException carrying this message.
        return Preconditions.checkNotNull(ProvidersModule.provideBaseUrl(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * create() only wraps the given provider and returns a new factory on each call.
     */
    public static Factory<HttpUrl> create(Provider<NetworkConfiguration> provider) {
        return new HttpClientFactory(provider);
    }
}
