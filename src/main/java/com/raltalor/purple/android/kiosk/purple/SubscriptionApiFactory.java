/*
 * Supplies the subscription API to the dependency graph. Each get() takes a Retrofit from the
 * provider and passes it to the module's provider method, so every call asks the module again and
 * nothing is cached here.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.purple.service.SubscriptionAPI;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * The subscription API, on the Retrofit it is given.
 */
public final class SubscriptionApiFactory implements Factory<SubscriptionAPI> {

    private final Provider<Retrofit> retrofitProvider;

    public SubscriptionApiFactory(final Provider<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public SubscriptionAPI get() {
        // A null from the module method throws here with this message, so a caller never receives
        // a null API.
        return Preconditions.checkNotNull(PurpleKioskModule.provideSubscriptionApi(retrofitProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SubscriptionAPI> create(final Provider<Retrofit> retrofitProvider) {
        return new SubscriptionApiFactory(retrofitProvider);
    }
}
