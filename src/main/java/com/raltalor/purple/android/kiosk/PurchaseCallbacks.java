/*
 * Its type matches the parameter of KioskContentCleaner's addPurchaseCallbacks and
 * removePurchaseCallbacks. An anonymous subclass overriding only onPurchaseFinished can therefore
 * be registered there. Callbacks it leaves alone are simply ignored.
 */
package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;
import com.raltalor.purple.android.kiosk.purple.model.network.PurchaseResult;

/**
 * A billing listener whose callbacks do nothing; subclasses override the ones they need.
 */
public abstract class PurchaseCallbacks implements BillingServiceStrategy.BillingListener {

    @Override
    public void onPurchaseFinished(final String productId, final PurchaseResult result) {
    }

    @Override
    public void onPurchaseFailure(final String productId, final BillingServiceStrategy.BillingListener.FailureReason reason) {
    }

    @Override
    public void onPurchasesUpdated() {
    }

    @Override
    public void onPurchaseCompleted() {
    }
}
