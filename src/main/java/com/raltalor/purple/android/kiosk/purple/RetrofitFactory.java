/*
 * Builds a Retrofit through PurpleKioskModule.provideEntitlementRetrofit from an OkHttpClient and
 * a base HttpUrl. EntitlementApiFactory takes a Retrofit provider of this type to create the
 * EntitlementAPI.
 */
package com.raltalor.purple.android.kiosk.purple;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitFactory implements Factory<Retrofit> {

    private final javax.inject.Provider<OkHttpClient> okHttpClientProvider;

    private final javax.inject.Provider<HttpUrl> baseUrlProvider;

    public RetrofitFactory(javax.inject.Provider<OkHttpClient> okHttpClientProvider,
                           javax.inject.Provider<HttpUrl> baseUrlProvider) {
        this.okHttpClientProvider = okHttpClientProvider;
        this.baseUrlProvider = baseUrlProvider;
    }

    @Override
    public Retrofit get() {
        // The client is resolved before the base URL. If either provider fails, no Retrofit is
        // built, and a null result throws NullPointerException with the message below.
        return Preconditions.checkNotNull(
            PurpleKioskModule.provideEntitlementRetrofit(this.okHttpClientProvider.get(), this.baseUrlProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Retrofit>
    create(javax.inject.Provider<OkHttpClient> okHttpClientProvider,
           javax.inject.Provider<HttpUrl> baseUrlProvider) {
        return new RetrofitFactory(okHttpClientProvider, baseUrlProvider);
    }
}
