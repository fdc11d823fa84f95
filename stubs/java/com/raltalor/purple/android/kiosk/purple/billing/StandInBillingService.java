package com.raltalor.purple.android.kiosk.purple.billing;

import android.app.Activity;
import android.app.Application;

import com.raltalor.purple.android.kiosk.purple.model.network.PurchaseResult;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * STAND-IN for the store's billing service, which cannot be had here. It answers as a store in
 * which nothing has been bought: every product is unpaid, no price is known, and every purchase
 * attempt ends unpaid (PURCHASE_FAILED). Only a test's own call of {@link #setPurchased(String)}
 * marks a product as bought; a purchase of it then succeeds.
 */
public class StandInBillingService implements BillingServiceStrategy {

    private final Set<String> purchased = new CopyOnWriteArraySet<>();

    public StandInBillingService(final Application application) {
    }

    @Override
    public boolean isBillingAvailable() {
        return true;
    }

    @Override
    public boolean isPurchased(final String productId) {
        return purchased.contains(productId);
    }

    @Override
    public String getPrice(final String productId) {
        return null;
    }

    @Override
    public void purchase(final Activity activity, final String productId, final BillingListener listener) {
        listener.onPurchaseFinished(productId, new PurchaseResult(isPurchased(productId)));
        if (!isPurchased(productId)) {
            listener.onPurchaseFailure(productId, BillingListener.FailureReason.PURCHASE_FAILED);
        }
    }

    /**
     * For tests only: makes the store report the product as bought.
     */
    public void setPurchased(final String productId) {
        purchased.add(productId);
    }
}
