/*
 * Builds the kiosk user manager from the content cleaner, app state, billing backend and
 * entitlement manager it is given, with a new instance on each call.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.purple.PurpleAppState;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;

/**
 * Makes the kiosk user manager.
 */
public class UserModule {

    public KioskUserManager provideKioskUserManager(final KioskContentCleaner purchaseManager,
                                                    final PurpleAppState purpleAppState,
                                                    final BillingServiceStrategy billingServiceStrategy,
                                                    final EntitlementManager entitlementManager) {
        // The arguments pass straight through in the order the constructor takes them, with no
        // checks; any null goes to the manager as is.
        return new KioskUserManager(purchaseManager, purpleAppState, billingServiceStrategy, entitlementManager);
    }
}
