/*
 * Gives the graph the base HttpUrl that PurpleKioskModule.provideBaseUrl derives from the
 * KioskConfigurationManager. RetrofitFactory and RetrofitWithClientFactory take an HttpUrl of this
 * type as their base URL input.
 */
package com.raltalor.purple.android.kiosk.purple;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.HttpUrl;

/**
 * The HttpUrl comes from provideBaseUrl using the KioskConfigurationManager fetched at each get(); nothing
 * is cached.
 */
public final class BaseUrlFactory implements Factory<HttpUrl> {

    private final javax.inject.Provider<KioskConfigurationManager> kioskConfigurationProvider;

    public BaseUrlFactory(javax.inject.Provider<KioskConfigurationManager> kioskConfigurationProvider) {
        this.kioskConfigurationProvider = kioskConfigurationProvider;
    }

    @Override
    public HttpUrl get() {
        // The manager is fetched before the module call. A null HttpUrl is rejected with
        // NullPointerException and never reaches a consumer.
        return Preconditions.checkNotNull(PurpleKioskModule.provideBaseUrl(this.kioskConfigurationProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<HttpUrl> create(javax.inject.Provider<KioskConfigurationManager> kioskConfigurationProvider) {
        return new BaseUrlFactory(kioskConfigurationProvider);
    }
}
