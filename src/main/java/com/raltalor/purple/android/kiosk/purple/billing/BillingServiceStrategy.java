package com.raltalor.purple.android.kiosk.purple.billing;

import android.app.Activity;

import com.raltalor.purple.android.kiosk.purple.model.network.PurchaseResult;

/**
 * The store's billing backend.
 */
public interface BillingServiceStrategy {

    /**
     * False when the store cannot sell on this device.
     */
    boolean isBillingAvailable();

    /**
     * True when the store reports the product (an issue or a subscription) as bought.
     */
    boolean isPurchased(String productId);

    /**
     * The store's formatted price, null when the store does not know it.
     */
    String getPrice(String productId);

    /**
     * Starts the store's purchase flow; the listener gets the outcome.
     */
    void purchase(Activity activity, String productId, BillingListener listener);

    interface BillingListener {

        /**
         * Called after every purchase attempt, successful or not.
         */
        void onPurchaseFinished(String productId, PurchaseResult result);

        void onPurchaseFailure(String productId, FailureReason reason);

        void onPurchasesUpdated();

        void onPurchaseCompleted();

        enum FailureReason {
            BILLING_UNAVAILABLE,
            PURCHASE_FAILED
        }
    }
}
