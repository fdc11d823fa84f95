/*
 * Supplies an OkHttp Interceptor built by PurpleKioskModule.provideEntitlementInterceptor. That
 * method receives the EntitlementManager as a Lazy rather than as a ready instance.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

public final class EntitlementInterceptorFactory implements Factory<Interceptor> {

    private final javax.inject.Provider<EntitlementManager> entitlementManagerProvider;

    public EntitlementInterceptorFactory(
        javax.inject.Provider<EntitlementManager> entitlementManagerProvider) {
        this.entitlementManagerProvider = entitlementManagerProvider;
    }

    @Override
    public Interceptor get() {
        // DoubleCheck.lazy wraps the provider in a Lazy that calls it on the first Lazy.get() and
        // reuses that result afterwards. Each get() here creates a new Lazy, so resolving the
        // manager waits until something calls get() on it.
        return Preconditions.checkNotNull(
            PurpleKioskModule.provideEntitlementInterceptor(DoubleCheck.lazy(this.entitlementManagerProvider)),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Interceptor> create(javax.inject.Provider<EntitlementManager> entitlementManagerProvider) {
        return new EntitlementInterceptorFactory(entitlementManagerProvider);
    }
}
