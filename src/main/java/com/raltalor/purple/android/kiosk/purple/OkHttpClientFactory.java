/*
 * Builds an OkHttpClient through PurpleKioskModule.provideOkHttpClient from a set of Interceptors
 * plus a separate HttpLoggingInterceptor. RetrofitFactory and RetrofitWithClientFactory take an
 * OkHttpClient provider as input.
 */
package com.raltalor.purple.android.kiosk.purple;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class OkHttpClientFactory implements Factory<OkHttpClient> {

    /**
     * Yields the whole interceptor set in one get(). The logging interceptor arrives separately
     * through the next field.
     */
    private final javax.inject.Provider<Set<Interceptor>> interceptorsProvider;

    private final javax.inject.Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

    public OkHttpClientFactory(javax.inject.Provider<Set<Interceptor>> interceptorsProvider,
                               javax.inject.Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
        this.interceptorsProvider = interceptorsProvider;
        this.loggingInterceptorProvider = loggingInterceptorProvider;
    }

    @Override
    public OkHttpClient get() {
        // The set is resolved before the logging interceptor, and both go to the module in that
        // order. A null client throws NullPointerException.
        return Preconditions.checkNotNull(
            PurpleKioskModule.provideOkHttpClient(this.interceptorsProvider.get(), this.loggingInterceptorProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<OkHttpClient> create(javax.inject.Provider<Set<Interceptor>> interceptorsProvider,
                              javax.inject.Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
        return new OkHttpClientFactory(interceptorsProvider, loggingInterceptorProvider);
    }
}
