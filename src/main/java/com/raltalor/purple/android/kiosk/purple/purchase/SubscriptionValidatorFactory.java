/*
 * Builds a SubscriptionValidator for Dagger from the current values of four providers. Each get()
 * asks every provider again and constructs a new validator. Validators from separate calls
 * therefore do not share the backend product list that each SubscriptionValidator caches in its
 * own field.
 */
package com.raltalor.purple.android.kiosk.purple.purchase;

import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.commons.settings.DeviceSettings;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;
import com.raltalor.purple.android.kiosk.purple.service.SubscriptionAPI;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * A new subscription validator on every get(); the component scopes it.
 */
public final class SubscriptionValidatorFactory implements Factory<SubscriptionValidator> {

    /**
     * The store's purchase state, which isValid checks before the validator's backend list.
     */
    private final Provider<BillingServiceStrategy> billingServiceStrategyProvider;

    private final Provider<DeviceSettings> deviceSettingsProvider;

    /**
     * Gives the validator its network check; refresh() returns the cached list without a request
     * when there is no network.
     */
    private final Provider<AppContext> appContextProvider;

    /**
     * The backend endpoint that refresh() queries for the user's subscriptions.
     */
    private final Provider<SubscriptionAPI> subscriptionApiProvider;

    public SubscriptionValidatorFactory(final Provider<BillingServiceStrategy> billingServiceStrategyProvider,
            final Provider<DeviceSettings> deviceSettingsProvider,
            final Provider<AppContext> appContextProvider,
            final Provider<SubscriptionAPI> subscriptionApiProvider) {
        this.billingServiceStrategyProvider = billingServiceStrategyProvider;
        this.deviceSettingsProvider = deviceSettingsProvider;
        this.appContextProvider = appContextProvider;
        this.subscriptionApiProvider = subscriptionApiProvider;
    }

    /**
     * Providers are read in constructor parameter order. No null check is needed here, because a
     * constructor result cannot be null.
     */
    @Override
    public SubscriptionValidator get() {
        return new SubscriptionValidator(billingServiceStrategyProvider.get(), deviceSettingsProvider.get(), appContextProvider.get(), subscriptionApiProvider.get());
    }

    /**
     * Static equivalent of the constructor, typed as Factory<SubscriptionValidator>.
     */
    public static Factory<SubscriptionValidator> create(final Provider<BillingServiceStrategy> billingServiceStrategyProvider,
            final Provider<DeviceSettings> deviceSettingsProvider,
            final Provider<AppContext> appContextProvider,
            final Provider<SubscriptionAPI> subscriptionApiProvider) {
        return new SubscriptionValidatorFactory(billingServiceStrategyProvider, deviceSettingsProvider, appContextProvider, subscriptionApiProvider);
    }
}
