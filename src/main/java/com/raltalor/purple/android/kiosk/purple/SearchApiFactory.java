/*
 * Creates the SearchAPI from a Retrofit through PurpleKioskModule.provideSearchApi, fetching the
 * Retrofit from the provider again whenever get() runs.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.purple.service.SearchAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class SearchApiFactory implements Factory<SearchAPI> {

    private final javax.inject.Provider<Retrofit> retrofitProvider;

    public SearchApiFactory(javax.inject.Provider<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public SearchAPI get() {
        // A null from provideSearchApi is not passed on; checkNotNull throws NullPointerException
        // with the message below.
        return Preconditions.checkNotNull(PurpleKioskModule.provideSearchApi(this.retrofitProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SearchAPI> create(javax.inject.Provider<Retrofit> retrofitProvider) {
        return new SearchApiFactory(retrofitProvider);
    }
}
