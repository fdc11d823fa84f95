package com.raltalor.purple.android.kiosk.purple.model.network;

/**
 * The store's answer to a purchase.
 */
public class PurchaseResult {

    private final boolean success;

    public PurchaseResult(final boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
