package com.raltalor.purple.android.kiosk;

import android.app.Activity;

import com.raltalor.purple.android.kiosk.purple.model.entities.Edition;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.kiosk.purple.model.entities.PurchasableItem;
import com.raltalor.purple.android.kiosk.purple.model.entities.Subscription;

import io.reactivex.Completable;

/**
 * What the user owns: purchases, prices and unlocked issues, and the clean-up of what may no
 * longer be kept.
 */
public interface KioskContentCleaner {

    /**
     * Drops the purchase state of content the updated kiosk no longer offers.
     */
    Completable cleanUp(Edition kiosk);

    /**
     * Forgets all purchase and entitlement state (logout).
     */
    void clear();

    /**
     * True when the issue's downloaded content stays on the device when downloads are removed.
     */
    boolean shouldKeep(Issue issue);

    boolean isPurchased(Issue issue);

    boolean isPurchased(String productId);

    boolean isUnlocked(Issue issue);

    boolean isOwned(IssueBase issue);

    void purchase(Activity activity, String productId);

    void requestPrice(PurchasableItem item, PriceListener listener);

    /**
     * Null when no subscription of the kiosk has this product id.
     */
    Subscription getSubscription(String productId);

    void addPurchaseCallbacks(PurchaseCallbacks callbacks);

    void removePurchaseCallbacks(PurchaseCallbacks callbacks);

    interface PriceListener {

        void onPriceAvailable(PurchasableItem item);

        void onPriceUnavailable(PurchasableItem item);
    }
}
