/*
 * Supplies the HttpLoggingInterceptor that OkHttpClientFactory and OkHttpClientWithLoggingFactory
 * accept as input. It is created through PurpleKioskModule.provideLoggingInterceptor, with the
 * KioskConfigurationManager as its only argument.
 */
package com.raltalor.purple.android.kiosk.purple;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Builds the HttpLoggingInterceptor from a KioskConfigurationManager fetched again on each get(); nothing
 * is cached.
 */
public final class LoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {

    private final javax.inject.Provider<KioskConfigurationManager> kioskConfigurationProvider;

    public LoggingInterceptorFactory(javax.inject.Provider<KioskConfigurationManager> kioskConfigurationProvider) {
        this.kioskConfigurationProvider = kioskConfigurationProvider;
    }

    @Override
    public HttpLoggingInterceptor get() {
        // The manager is looked up before the module call. A null interceptor makes checkNotNull
        // throw NullPointerException with the message below.
        return Preconditions.checkNotNull(
            PurpleKioskModule.provideLoggingInterceptor(this.kioskConfigurationProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<HttpLoggingInterceptor> create(
        javax.inject.Provider<KioskConfigurationManager> kioskConfigurationProvider) {
        return new LoggingInterceptorFactory(kioskConfigurationProvider);
    }
}
