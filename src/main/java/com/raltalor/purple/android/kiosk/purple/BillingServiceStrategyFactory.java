/*
 * Creates the BillingServiceStrategy by passing the Android Application from its provider to
 * PurpleKioskModule.provideBillingServiceStrategy. Unlike most factories here, its only input is
 * the Application rather than a KioskConfig.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Application;

import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BillingServiceStrategyFactory implements Factory<BillingServiceStrategy> {

    private final javax.inject.Provider<Application> applicationProvider;

    public BillingServiceStrategyFactory(javax.inject.Provider<Application> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    @Override
    public BillingServiceStrategy get() {
        // The module is called again on each get(), and the factory holds no instance of its own.
        // A null result throws NullPointerException.
        return Preconditions.checkNotNull(
            PurpleKioskModule.provideBillingServiceStrategy(this.applicationProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<BillingServiceStrategy> create(javax.inject.Provider<Application> applicationProvider) {
        return new BillingServiceStrategyFactory(applicationProvider);
    }
}
