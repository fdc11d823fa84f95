package com.raltalor.purple.android.kiosk.purple.subscriptions;

import com.raltalor.purple.android.app.purple.PurpleAppState;
import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.kiosk.purple.KioskManagerImpl;

/**
 * Holds providers for the dependencies of SubscriptionsFragment, and offers static setters that
 * write straight into its package-private fields.
 */
public final class SubscriptionFragmentMembersInjector {
    private final javax.inject.Provider<de.psdev.asyncotto.EventBus> eventBusProvider;

    private final javax.inject.Provider<PurpleAppState> purpleProvider;

    private final javax.inject.Provider<com.raltalor.purple.android.kiosk.KioskContentCleaner> kioskProvider;

    private final javax.inject.Provider<AppContext> commonsProvider;

    private final javax.inject.Provider<KioskManagerImpl> purchaseProvider;

    public SubscriptionFragmentMembersInjector(javax.inject.Provider<de.psdev.asyncotto.EventBus> eventBusProvider, javax.inject.Provider<PurpleAppState> purpleProvider, javax.inject.Provider<com.raltalor.purple.android.kiosk.KioskContentCleaner> kioskProvider, javax.inject.Provider<AppContext> commonsProvider,
            javax.inject.Provider<KioskManagerImpl> purchaseProvider) {
        this.eventBusProvider = eventBusProvider;
        this.purpleProvider = purpleProvider;
        this.kioskProvider = kioskProvider;
        this.commonsProvider = commonsProvider;
        this.purchaseProvider = purchaseProvider;
    }

    /**
     * Sets the ImageUrlBuilder that addSubscriptionView uses to resolve icon URLs before handing
     * them to Glide.
     */
    public static void injectPurchasableItemsRepository(SubscriptionsFragment instance, PurpleAppState purchasableItemsRepository) {
        instance.purchasableItemsRepository = purchasableItemsRepository;
    }

    /**
     * This KioskContentCleaner must be set before onCreate runs, because onCreate registers the
     * purchase listener on it.
     */
    public static void injectPurchaseManager(SubscriptionsFragment instance, com.raltalor.purple.android.kiosk.KioskContentCleaner purchaseManager) {
        instance.purchaseManager = purchaseManager;
    }

    /**
     * The AppContext set here answers connectivity checks and takes the fragment's connectivity
     * listener.
     */
    public static void injectKioskSubscriptionsNetwork(SubscriptionsFragment instance, AppContext kioskSubscriptionsNetwork) {
        instance.kioskSubscriptionsNetwork = kioskSubscriptionsNetwork;
    }

    /**
     * Sets the KioskManagerImpl whose kiosk catalog loadSubscriptions reads.
     */
    public static void injectCatalogProvider(SubscriptionsFragment instance, KioskManagerImpl catalogProvider) {
        instance.catalogProvider = catalogProvider;
    }
}
