/*
 * Takes the same inputs as RetrofitFactory, an OkHttpClient and a base HttpUrl, but builds the
 * Retrofit through PurpleKioskModule.provideSearchRetrofit. Both yield Retrofit, so which one
 * SearchApiFactory or EntitlementApiFactory receives depends on the provider passed to their
 * create methods.
 */
package com.raltalor.purple.android.kiosk.purple;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitWithClientFactory implements Factory<Retrofit> {

    private final javax.inject.Provider<OkHttpClient> okHttpClientProvider;

    private final javax.inject.Provider<HttpUrl> baseUrlProvider;

    public RetrofitWithClientFactory(javax.inject.Provider<OkHttpClient> okHttpClientProvider,
                                     javax.inject.Provider<HttpUrl> baseUrlProvider) {
        this.okHttpClientProvider = okHttpClientProvider;
        this.baseUrlProvider = baseUrlProvider;
    }

    @Override
    public Retrofit get() {
        // The client is fetched first, then the base URL, both on each call. A null Retrofit
        // becomes a NullPointerException.
        return Preconditions.checkNotNull(
            PurpleKioskModule.provideSearchRetrofit(this.okHttpClientProvider.get(), this.baseUrlProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Retrofit>
    create(javax.inject.Provider<OkHttpClient> okHttpClientProvider,
           javax.inject.Provider<HttpUrl> baseUrlProvider) {
        return new RetrofitWithClientFactory(okHttpClientProvider, baseUrlProvider);
    }
}
