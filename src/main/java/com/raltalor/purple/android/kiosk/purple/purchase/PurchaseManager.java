/*
 * Decides whether the user owns an issue from three sources, the subscription validator's record
 * of store purchases, a publication's all-issue subscriptions and the entitlement login, and runs
 * purchases through the billing strategy. cleanUp stores the current Edition, which
 * getSubscription searches, and refreshes the validator; clear resets it. Purchase outcomes fan
 * out to every registered PurchaseCallbacks, and a successful purchase also posts a
 * PurchaseSuccessEvent on the event bus. The callback set is copy-on-write and the Edition field
 * volatile, so both can be read while another thread changes them.
 */
package com.raltalor.purple.android.kiosk.purple.purchase;

import android.app.Activity;
import android.app.Application;

import com.raltalor.purple.android.commons.preferences.Preferences;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.KioskEventPublisher;
import com.raltalor.purple.android.kiosk.PurchaseCallbacks;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;
import com.raltalor.purple.android.kiosk.purple.billing.PurchaseSuccessEvent;
import com.raltalor.purple.android.kiosk.purple.model.entities.Edition;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.kiosk.purple.model.entities.PurchasableItem;
import com.raltalor.purple.android.kiosk.purple.model.entities.Publication;
import com.raltalor.purple.android.kiosk.purple.model.entities.Subscription;
import com.raltalor.purple.android.kiosk.purple.model.network.PurchaseResult;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import de.psdev.asyncotto.EventBus;
import io.reactivex.Completable;

/**
 * What the user owns. A free issue is owned by everyone; a paid issue when the store reports it
 * bought, when a held subscription of its publication covers all issues, or while the user is
 * logged in with an entitlement and the backend sent the issue unlocked. Purchases go through the store's billing; a
 * successful one is posted on the kiosk's event bus as a {@link PurchaseSuccessEvent}.
 */
public class PurchaseManager implements KioskContentCleaner {

    private final BillingServiceStrategy billingService;

    private final SubscriptionValidator subscriptionValidator;

    private final EntitlementManager entitlementManager;

    private final EventBus eventBus;

    /**
     * Copy-on-write, so a callback may add or remove itself while a loop below runs it; each loop
     * sees the set as it was when it began, and adding the same callback twice keeps one entry.
     */
    private final Set<PurchaseCallbacks> callbacks = new CopyOnWriteArraySet<>();

    /**
     * Null until the first cleanUp completes its first step; getSubscription returns null until
     * then.
     */
    private volatile Edition kiosk;

    public PurchaseManager(final Application application, final KioskConfigurationManager kioskConfiguration,
                           final BillingServiceStrategy billingService, final SubscriptionValidator subscriptionValidator,
                           final Preferences preferences, final EntitlementManager entitlementManager,
                           final EventBus eventBus, final KioskEventPublisher kioskEventPublisher) {
        this.billingService = billingService;
        this.subscriptionValidator = subscriptionValidator;
        this.entitlementManager = entitlementManager;
        this.eventBus = eventBus;
    }

    /**
     * Keeps the kiosk whose subscriptions are looked up and asks the backend again which
     * subscriptions the user holds.
     */
    @Override
    public Completable cleanUp(final Edition kiosk) {
        // fromAction defers the assignment until subscription, so nothing changes if the
        // Completable is never subscribed; after it the refresh runs and only its completion or
        // error is passed on.
        return Completable.fromAction(() -> this.kiosk = kiosk)
                .andThen(subscriptionValidator.refresh().ignoreElement());
    }

    @Override
    public void clear() {
        // Every callback hears that purchases changed after the validator is reset.
        subscriptionValidator.clear();
        for (final PurchaseCallbacks callback : callbacks) {
            callback.onPurchasesUpdated();
        }
    }

    @Override
    public boolean shouldKeep(final Issue issue) {
        // An issue is kept exactly when isOwned counts it as owned.
        return isOwned(issue);
    }

    @Override
    public boolean isPurchased(final Issue issue) {
        // The issue's own product counts only when the issue is purchasable; otherwise only
        // subscriptions can make it purchased.
        if (issue.isPurchasable() && subscriptionValidator.isValid(issue.getProductId())) {
            return true;
        }
        final Publication publication = issue.getPublication();
        if (publication != null) {
            // Only subscriptions covering all issues count here; a held subscription without
            // appliesToAllIssues does not make this issue purchased.
            for (final Subscription subscription : publication.getSubscriptions()) {
                if (subscription.appliesToAllIssues() && subscriptionValidator.isValid(subscription.getProductId())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isPurchased(final String productId) {
        return subscriptionValidator.isValid(productId);
    }

    @Override
    public boolean isUnlocked(final Issue issue) {
        // All three must hold, so logging out makes an unlockable issue not owned again unless it
        // was bought.
        return issue.isUnlockable() && !issue.isLocked() && entitlementManager.isLoggedIn();
    }

    /**
     * Previews and promos belong to everyone.
     */
    @Override
    public boolean isOwned(final IssueBase issueBase) {
        // Any IssueBase that is not an Issue counts as owned.
        if (!(issueBase instanceof Issue)) {
            return true;
        }
        final Issue issue = (Issue) issueBase;
        // Example: an issue with isPaid false but isLocked true fails the first test and is owned
        // only if purchased or unlocked.
        return (!issue.isPaid() && !issue.isLocked()) || isPurchased(issue) || isUnlocked(issue);
    }

    @Override
    public void purchase(final Activity activity, final String productId) {
        // A fresh listener per call; each method forwards to the callbacks registered at the
        // moment it fires.
        final BillingServiceStrategy.BillingListener listener = new BillingServiceStrategy.BillingListener() {
            @Override
            public void onPurchaseFinished(final String productId, final PurchaseResult result) {
                // The event is posted before the callbacks run and only on success; a failed
                // result still reaches the callbacks.
                if (result.isSuccess()) {
                    eventBus.post(new PurchaseSuccessEvent());
                }
                for (final PurchaseCallbacks callback : callbacks) {
                    callback.onPurchaseFinished(productId, result);
                }
            }

            @Override
            public void onPurchaseFailure(final String productId, final FailureReason reason) {
                for (final PurchaseCallbacks callback : callbacks) {
                    callback.onPurchaseFailure(productId, reason);
                }
            }

            @Override
            public void onPurchasesUpdated() {
                for (final PurchaseCallbacks callback : callbacks) {
                    callback.onPurchasesUpdated();
                }
            }

            @Override
            public void onPurchaseCompleted() {
                for (final PurchaseCallbacks callback : callbacks) {
                    callback.onPurchaseCompleted();
                }
            }
        };
        // Without billing the failure goes synchronously, on the caller's thread, through the same
        // listener, so callbacks see BILLING_UNAVAILABLE.
        if (billingService.isBillingAvailable()) {
            billingService.purchase(activity, productId, listener);
        } else {
            listener.onPurchaseFailure(productId, BillingServiceStrategy.BillingListener.FailureReason.BILLING_UNAVAILABLE);
        }
    }

    @Override
    public void requestPrice(final PurchasableItem item, final PriceListener listener) {
        // Null means the store gives no price for this product; the item is then left unchanged.
        final String price = billingService.getPrice(item.getProductId());
        if (price == null) {
            listener.onPriceUnavailable(item);
        } else {
            // Stored on the item before the listener is told, so the listener can read it back.
            item.setPrice(price);
            listener.onPriceAvailable(item);
        }
    }

    @Override
    public Subscription getSubscription(final String productId) {
        // Read once into a local so that a concurrent cleanUp cannot swap the Edition in the
        // middle of the search.
        final Edition current = kiosk;
        if (current == null || productId == null) {
            return null;
        }
        for (final Publication publication : current.getPublications()) {
            for (final Subscription subscription : publication.getSubscriptions()) {
                // The first match across all publications wins; a subscription whose product id is
                // null never matches.
                if (productId.equals(subscription.getProductId())) {
                    return subscription;
                }
            }
        }
        return null;
    }

    @Override
    public void addPurchaseCallbacks(final PurchaseCallbacks purchaseCallbacks) {
        callbacks.add(purchaseCallbacks);
    }

    @Override
    public void removePurchaseCallbacks(final PurchaseCallbacks purchaseCallbacks) {
        // Removing a callback that was never added does nothing.
        callbacks.remove(purchaseCallbacks);
    }
}
