/*
 * Produces an OkHttpClient through PurpleKioskModule.provideSearchOkHttpClient. Since this factory
 * and OkHttpClientFactory yield the same type, which client reaches a Retrofit factory is decided
 * by whoever passes the provider to that factory's create.
 */
package com.raltalor.purple.android.kiosk.purple;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Like OkHttpClientFactory but also hands the KioskConfigurationManager to provideSearchOkHttpClient;
 * all three inputs are fetched on each get().
 */
public final class OkHttpClientWithLoggingFactory implements Factory<OkHttpClient> {

    private final javax.inject.Provider<Set<Interceptor>> interceptorsProvider;

    private final javax.inject.Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

    /**
     * This is the input OkHttpClientFactory lacks. It is fetched last, after the interceptor set
     * and the logging interceptor.
     */
    private final javax.inject.Provider<KioskConfigurationManager> kioskConfigurationProvider;

    public OkHttpClientWithLoggingFactory(
            javax.inject.Provider<Set<Interceptor>> interceptorsProvider,
            javax.inject.Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
            javax.inject.Provider<KioskConfigurationManager> kioskConfigurationProvider) {
        this.interceptorsProvider = interceptorsProvider;
        this.loggingInterceptorProvider = loggingInterceptorProvider;
        this.kioskConfigurationProvider = kioskConfigurationProvider;
    }

    @Override
    public OkHttpClient get() {
        // Arguments go to provideSearchOkHttpClient in this order: interceptors, logging
        // interceptor, configuration manager. Each provider call finishes before the next begins,
        // and a null client throws NullPointerException.
        return Preconditions.checkNotNull(PurpleKioskModule.provideSearchOkHttpClient(this.interceptorsProvider.get(), this
            .loggingInterceptorProvider.get(), this.kioskConfigurationProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<OkHttpClient> create(
            javax.inject.Provider<Set<Interceptor>> interceptorsProvider,
            javax.inject.Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
            javax.inject.Provider<KioskConfigurationManager> kioskConfigurationProvider) {
        return new OkHttpClientWithLoggingFactory(interceptorsProvider, loggingInterceptorProvider,
            kioskConfigurationProvider);
    }
}
