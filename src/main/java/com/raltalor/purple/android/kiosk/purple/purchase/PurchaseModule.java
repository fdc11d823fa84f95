/*
 * Holds the single construction step for the kiosk's purchase manager. providePurchaseManager
 * passes its eight dependencies, in the same order, to a new PurchaseManager and returns it as a
 * KioskContentCleaner. PurchaseManagerFactory calls it on each of its get() calls.
 */
package com.raltalor.purple.android.kiosk.purple.purchase;

import android.app.Application;

import com.raltalor.purple.android.commons.preferences.Preferences;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.KioskEventPublisher;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;

import de.psdev.asyncotto.EventBus;

/**
 * Makes the kiosk's purchase manager.
 */
public class PurchaseModule {

    /**
     * Builds a fresh PurchaseManager on every call. A constructor result is never null, so the
     * factory's null check always passes. Keeping one shared instance is left to the caller.
     */
    public KioskContentCleaner providePurchaseManager(final Application application,
                                                      final KioskConfigurationManager kioskConfiguration,
                                                      final BillingServiceStrategy billingServiceStrategy,
                                                      final SubscriptionValidator subscriptionValidator,
                                                      final Preferences preferences,
                                                      final EntitlementManager entitlementManager,
                                                      final EventBus eventBus,
                                                      final KioskEventPublisher kioskEventPublisher) {
        return new PurchaseManager(application, kioskConfiguration, billingServiceStrategy, subscriptionValidator,
                preferences, entitlementManager, eventBus, kioskEventPublisher);
    }
}
