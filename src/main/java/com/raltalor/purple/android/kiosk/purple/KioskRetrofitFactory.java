/*
 * Builds the Retrofit instance for kiosk XML calls by passing an HTTP client, an XML serializer
 * and a base URL to PurpleKioskModule.provideKioskRetrofit. Each value comes from its own
 * provider, and every get() asks all three providers again, so any reuse of instances is up to
 * those providers.
 */
package com.raltalor.purple.android.kiosk.purple;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import org.simpleframework.xml.Serializer;
import retrofit2.Retrofit;

/**
 * The kiosk Retrofit (kiosk XML).
 */
public final class KioskRetrofitFactory implements Factory<Retrofit> {

    private final Provider<OkHttpClient> clientProvider;

    private final Provider<Serializer> serializerProvider;

    private final Provider<HttpUrl> baseUrlProvider;

    public KioskRetrofitFactory(final Provider<OkHttpClient> clientProvider,
            final Provider<Serializer> serializerProvider,
            final Provider<HttpUrl> baseUrlProvider) {
        this.clientProvider = clientProvider;
        this.serializerProvider = serializerProvider;
        this.baseUrlProvider = baseUrlProvider;
    }

    @Override
    public Retrofit get() {
        // Arguments follow the parameter order of the module method. A null result throws
        // NullPointerException with the message below, so a null Retrofit is never injected.
        return Preconditions.checkNotNull(PurpleKioskModule.provideKioskRetrofit(clientProvider.get(), serializerProvider.get(), baseUrlProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static entry point that does the same as the constructor, with the same three providers.
     */
    public static Factory<Retrofit> create(final Provider<OkHttpClient> clientProvider,
            final Provider<Serializer> serializerProvider,
            final Provider<HttpUrl> baseUrlProvider) {
        return new KioskRetrofitFactory(clientProvider, serializerProvider, baseUrlProvider);
    }
}
