package com.raltalor.purple.android.kiosk.purple.model.entities;

/**
 * Something the store sells under a product id. The price is filled in by the purchase manager
 * once the store has answered.
 */
public abstract class PurchasableItem {

    private String price;

    public abstract String getProductId();

    /**
     * An item without a product id cannot be offered.
     */
    public boolean isAvailable() {
        final String productId = getProductId();
        return productId != null && !productId.isEmpty();
    }

    /**
     * The localized price as the store formats it; null until known.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(final String price) {
        this.price = price;
    }

    public boolean isPriceAvailable() {
        return price != null;
    }
}
