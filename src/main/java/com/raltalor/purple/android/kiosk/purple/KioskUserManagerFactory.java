/*
 * Dagger factory that builds a KioskUserManager through the instance method
 * provideKioskUserManager of a UserModule. It feeds that method a content cleaner, the app state,
 * a billing strategy and an entitlement manager. Unlike the factories for the static
 * PurpleKioskModule methods, it must hold the module object itself. Each get() asks all four
 * providers again and calls the module again, so any reuse of instances depends on the module and
 * the providers.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.purple.PurpleAppState;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * The kiosk user manager, from the user module.
 */
public final class KioskUserManagerFactory implements Factory<KioskUserManager> {

    /**
     * The module whose provide method is called; it is needed because that method is not static.
     */
    private final UserModule module;

    private final Provider<KioskContentCleaner> purchaseManagerProvider;

    private final Provider<PurpleAppState> purpleAppStateProvider;

    private final Provider<BillingServiceStrategy> billingServiceStrategyProvider;

    private final Provider<EntitlementManager> entitlementManagerProvider;

    public KioskUserManagerFactory(final UserModule module,
            final Provider<KioskContentCleaner> purchaseManagerProvider,
            final Provider<PurpleAppState> purpleAppStateProvider,
            final Provider<BillingServiceStrategy> billingServiceStrategyProvider,
            final Provider<EntitlementManager> entitlementManagerProvider) {
        this.module = module;
        this.purchaseManagerProvider = purchaseManagerProvider;
        this.purpleAppStateProvider = purpleAppStateProvider;
        this.billingServiceStrategyProvider = billingServiceStrategyProvider;
        this.entitlementManagerProvider = entitlementManagerProvider;
    }

    @Override
    public KioskUserManager get() {
        // Arguments are fetched in the order of the module method's parameters. A null manager
        // throws NullPointerException with the message below.
        return Preconditions.checkNotNull(module.provideKioskUserManager(purchaseManagerProvider.get(), purpleAppStateProvider.get(), billingServiceStrategyProvider.get(), entitlementManagerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static entry point that does the same as the constructor, taking the same module and four
     * providers.
     */
    public static Factory<KioskUserManager> create(final UserModule module,
            final Provider<KioskContentCleaner> purchaseManagerProvider,
            final Provider<PurpleAppState> purpleAppStateProvider,
            final Provider<BillingServiceStrategy> billingServiceStrategyProvider,
            final Provider<EntitlementManager> entitlementManagerProvider) {
        return new KioskUserManagerFactory(module, purchaseManagerProvider, purpleAppStateProvider, billingServiceStrategyProvider, entitlementManagerProvider);
    }
}
