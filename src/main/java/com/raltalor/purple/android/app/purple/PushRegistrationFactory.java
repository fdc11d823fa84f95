/*
 * Creates the PushRegistrationAPI from a Retrofit instance via
 * ProvidersModule.providePushRegistration, obtaining Retrofit from its provider on each get().
 */
package com.raltalor.purple.android.app.purple;

import com.raltalor.purple.android.app.purple.push.PushRegistrationAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PushRegistrationFactory implements Factory<PushRegistrationAPI> {
    private final Provider<Retrofit> provider;

    public PushRegistrationFactory(Provider<Retrofit> provider) {
        this.provider = provider;
    }

    @Override
    public PushRegistrationAPI get() {
        // No Retrofit instance is stored here, so the one the provider returns at call time is
        // used. A null API result throws a NullPointerException.
        return Preconditions.checkNotNull(ProvidersModule.providePushRegistration(this.provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<PushRegistrationAPI> create(Provider<Retrofit> provider) {
        return new PushRegistrationFactory(provider);
    }
}
