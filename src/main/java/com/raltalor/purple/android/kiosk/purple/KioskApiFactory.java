/*
 * Derives the KioskAPI from Retrofit through PurpleKioskModule.provideKioskApi. It resolves the
 * Retrofit on each get() and rejects a null API with NullPointerException.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.purple.model.KioskAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class KioskApiFactory implements Factory<KioskAPI> {

    private final javax.inject.Provider<Retrofit> retrofitProvider;

    public KioskApiFactory(javax.inject.Provider<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public KioskAPI get() {
        return Preconditions.checkNotNull(PurpleKioskModule.provideKioskApi(this.retrofitProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Only stores the provider, so no Retrofit is touched until get() is called.
     */
    public static Factory<KioskAPI> create(javax.inject.Provider<Retrofit> retrofitProvider) {
        return new KioskApiFactory(retrofitProvider);
    }
}
