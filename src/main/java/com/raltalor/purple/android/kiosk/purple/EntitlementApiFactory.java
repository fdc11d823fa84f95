/*
 * Turns a Retrofit instance into the EntitlementAPI through
 * PurpleKioskModule.provideEntitlementApi. Which Retrofit it uses depends on the provider passed
 * to create.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class EntitlementApiFactory implements Factory<EntitlementAPI> {

    private final javax.inject.Provider<Retrofit> retrofitProvider;

    public EntitlementApiFactory(javax.inject.Provider<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public EntitlementAPI get() {
        // The Retrofit is resolved on each call and handed straight to the module. A null API
        // throws NullPointerException.
        return Preconditions.checkNotNull(PurpleKioskModule.provideEntitlementApi(this.retrofitProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<EntitlementAPI> create(javax.inject.Provider<Retrofit> retrofitProvider) {
        return new EntitlementApiFactory(retrofitProvider);
    }
}
