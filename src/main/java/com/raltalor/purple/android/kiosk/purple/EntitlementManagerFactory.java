/*
 * Produces the EntitlementManager from an EntitlementService via
 * PurpleKioskModule.provideEntitlementManager. EntitlementInterceptorFactory takes an
 * EntitlementManager provider, and this factory's output type fits it.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EntitlementManagerFactory implements Factory<EntitlementManager> {

    private final javax.inject.Provider<EntitlementService> entitlementServiceProvider;

    public EntitlementManagerFactory(javax.inject.Provider<EntitlementService> entitlementServiceProvider) {
        this.entitlementServiceProvider = entitlementServiceProvider;
    }

    @Override
    public EntitlementManager get() {
        // The service provider is called on every get(), and this factory caches nothing, so
        // separate calls may yield different managers. A null result throws NullPointerException.
        return Preconditions.checkNotNull(PurpleKioskModule.provideEntitlementManager(this.entitlementServiceProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<EntitlementManager> create(
        javax.inject.Provider<EntitlementService> entitlementServiceProvider) {
        return new EntitlementManagerFactory(entitlementServiceProvider);
    }
}
