package com.raltalor.purple.android.kiosk.purple.subscriptions;

import com.raltalor.purple.android.app.PurchaseTracker;
import com.raltalor.purple.android.kiosk.purple.SubscriptionRepository;

import dagger.internal.Factory;

/**
 * Builds a new SubscriptionsHtmlPresenter on every get(), pulling new values from both providers
 * each time.
 */
public final class SubscriptionsHtmlPresenterFactory implements Factory {
    private final javax.inject.Provider<SubscriptionRepository> subscriptionRepositoryProvider;

    private final javax.inject.Provider<PurchaseTracker> purchaseTrackerProvider;

    @Override
    public Object get() {
        return create();
    }

    public SubscriptionsHtmlPresenterFactory(javax.inject.Provider<SubscriptionRepository> subscriptionRepositoryProvider, javax.inject.Provider<PurchaseTracker> purchaseTrackerProvider) {
        this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
        this.purchaseTrackerProvider = purchaseTrackerProvider;
    }

    public SubscriptionsHtmlPresenter create() {
        return new SubscriptionsHtmlPresenter(subscriptionRepositoryProvider.get(), purchaseTrackerProvider.get());
    }

    /**
     * Static entry point that returns the factory typed for SubscriptionsHtmlPresenter.
     */
    public static Factory<SubscriptionsHtmlPresenter> create(javax.inject.Provider<SubscriptionRepository> subscriptionRepositoryProvider, javax.inject.Provider<PurchaseTracker> purchaseTrackerProvider) {
        return new SubscriptionsHtmlPresenterFactory(subscriptionRepositoryProvider, purchaseTrackerProvider);
    }
}
