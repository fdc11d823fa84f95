/*
 * Answers whether the current user may open a given issue, preview or promo by asking the content
 * cleaner whether it is owned.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.purple.PurpleAppState;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;

/**
 * What the current user may do with the kiosk's content: open only what is owned.
 */
public class KioskUserManager {

    private final KioskContentCleaner purchaseManager;

    public KioskUserManager(final KioskContentCleaner purchaseManager, final PurpleAppState purpleAppState,
                            final BillingServiceStrategy billingService, final EntitlementManager entitlementManager) {
        this.purchaseManager = purchaseManager;
    }

    /**
     * Any IssueBase is accepted, because isOwned takes the same type; the answer is exactly what
     * isOwned returns.
     */
    public boolean mayOpen(final IssueBase issue) {
        return purchaseManager.isOwned(issue);
    }
}
