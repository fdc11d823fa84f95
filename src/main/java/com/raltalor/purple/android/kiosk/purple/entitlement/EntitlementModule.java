/*
 * Supplies the entitlement item presenter for the binding that EntitlementItemFragment builds with
 * this module. The one provide method declares ten kiosk inputs, from the event bus and
 * entitlement manager to the fragment factory and event publisher, and returns an Entitlement
 * built with its no-argument constructor.
 */
package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.KioskEventPublisher;
import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.FragmentFactory;
import com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager;
import com.raltalor.purple.android.kiosk.purple.KioskManagerImpl;
import de.psdev.asyncotto.EventBus;

/**
 * Makes the presenter of an entitlement item.
 */
public class EntitlementModule {

    /**
     * Each call makes a fresh Entitlement, and none of the arguments, such as the entitlement
     * manager or the kiosk storage, is passed to it.
     */
    public Entitlement provideEntitlement(final EventBus eventBus,
                                     final KioskConfigurationManager kioskConfiguration,
                                     final EntitlementManager entitlementManager,
                                     final KioskContentCleaner purchaseManager,
                                     final KioskManagerImpl kioskManager,
                                     final AppContext appContext,
                                     final KioskStorage kioskStorage,
                                     final KioskConfig kioskConfig,
                                     final FragmentFactory fragmentFactory,
                                     final KioskEventPublisher kioskEventPublisher) {
        return new Entitlement();
    }
}
