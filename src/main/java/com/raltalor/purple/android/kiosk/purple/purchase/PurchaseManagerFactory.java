/*
 * Builds the kiosk content cleaner for Dagger by handing the current value of each of eight
 * providers to PurchaseModule.providePurchaseManager, which constructs a PurchaseManager. The
 * module and providers are fixed at construction, and the factory keeps no instance of its own.
 * Every get() asks each provider again and calls the module again. A null result from the module
 * stops get() with an exception instead of being passed on.
 */
package com.raltalor.purple.android.kiosk.purple.purchase;

import android.app.Application;
import com.raltalor.purple.android.commons.preferences.Preferences;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.KioskEventPublisher;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import de.psdev.asyncotto.EventBus;
import javax.inject.Provider;

/**
 * The purchase manager, from the purchase module.
 */
public final class PurchaseManagerFactory implements Factory<KioskContentCleaner> {

    /**
     * The module whose providePurchaseManager does the construction; get() calls it once per call.
     */
    private final PurchaseModule module;

    /**
     * Each provider is asked once per get(), in the order of providePurchaseManager's parameters.
     * Whether it returns a shared object or a new one is up to the provider.
     */
    private final Provider<Application> applicationProvider;

    private final Provider<KioskConfigurationManager> kioskConfigurationProvider;

    private final Provider<BillingServiceStrategy> billingServiceStrategyProvider;

    private final Provider<SubscriptionValidator> subscriptionValidatorProvider;

    private final Provider<Preferences> preferencesProvider;

    private final Provider<EntitlementManager> entitlementManagerProvider;

    private final Provider<EventBus> eventBusProvider;

    private final Provider<KioskEventPublisher> kioskEventPublisherProvider;

    /**
     * Only stores its arguments. No provider is asked for a value until get() runs.
     */
    public PurchaseManagerFactory(final PurchaseModule module,
            final Provider<Application> applicationProvider,
            final Provider<KioskConfigurationManager> kioskConfigurationProvider,
            final Provider<BillingServiceStrategy> billingServiceStrategyProvider,
            final Provider<SubscriptionValidator> subscriptionValidatorProvider,
            final Provider<Preferences> preferencesProvider,
            final Provider<EntitlementManager> entitlementManagerProvider,
            final Provider<EventBus> eventBusProvider,
            final Provider<KioskEventPublisher> kioskEventPublisherProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.kioskConfigurationProvider = kioskConfigurationProvider;
        this.billingServiceStrategyProvider = billingServiceStrategyProvider;
        this.subscriptionValidatorProvider = subscriptionValidatorProvider;
        this.preferencesProvider = preferencesProvider;
        this.entitlementManagerProvider = entitlementManagerProvider;
        this.eventBusProvider = eventBusProvider;
        this.kioskEventPublisherProvider = kioskEventPublisherProvider;
    }

    /**
     * Arguments are evaluated left to right, so the providers are asked in the listed order before
     * the module runs. checkNotNull returns the module's result unchanged, or throws a
     * NullPointerException with the given message when that result is null.
     */
    @Override
    public KioskContentCleaner get() {
        return Preconditions.checkNotNull(module.providePurchaseManager(applicationProvider.get(), kioskConfigurationProvider.get(), billingServiceStrategyProvider.get(),
                subscriptionValidatorProvider.get(), preferencesProvider.get(), entitlementManagerProvider.get(), eventBusProvider.get(), kioskEventPublisherProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static equivalent of the constructor; it hands back the new factory typed as
     * Factory<KioskContentCleaner>.
     */
    public static Factory<KioskContentCleaner> create(final PurchaseModule module,
            final Provider<Application> applicationProvider,
            final Provider<KioskConfigurationManager> kioskConfigurationProvider,
            final Provider<BillingServiceStrategy> billingServiceStrategyProvider,
            final Provider<SubscriptionValidator> subscriptionValidatorProvider,
            final Provider<Preferences> preferencesProvider,
            final Provider<EntitlementManager> entitlementManagerProvider,
            final Provider<EventBus> eventBusProvider,
            final Provider<KioskEventPublisher> kioskEventPublisherProvider) {
        return new PurchaseManagerFactory(module, applicationProvider, kioskConfigurationProvider, billingServiceStrategyProvider, subscriptionValidatorProvider, preferencesProvider, entitlementManagerProvider, eventBusProvider, kioskEventPublisherProvider);
    }
}
