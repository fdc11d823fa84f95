/*
 * Holds providers for the dependencies of SubscriptionsFragment and offers a static setter for
 * each field it fills: purpleAppState, purchaseManager, appContext and kioskManager. Each setter
 * writes a package-private field of the fragment directly. purchaseManager must be in place before
 * the fragment's onCreate, which registers the purchase listener on it.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions;

import com.raltalor.purple.android.app.purple.PurpleAppState;
import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.kiosk.purple.KioskManagerImpl;

public final class SubscriptionFragmentMembersInjector {
    private final javax.inject.Provider<de.psdev.asyncotto.EventBus> eventBusProvider;

    private final javax.inject.Provider<PurpleAppState> purpleAppStateProvider;

    /**
     * The fragment uses this KioskContentCleaner for purchases, price requests, purchase state and
     * purchase callbacks.
     */
    private final javax.inject.Provider<com.raltalor.purple.android.kiosk.KioskContentCleaner> purchaseManagerProvider;

    private final javax.inject.Provider<AppContext> appContextProvider;

    private final javax.inject.Provider<KioskManagerImpl> kioskManagerProvider;

    public SubscriptionFragmentMembersInjector(javax.inject.Provider<de.psdev.asyncotto.EventBus> eventBusProvider, javax.inject.Provider<PurpleAppState> purpleAppStateProvider, javax.inject.Provider<com.raltalor.purple.android.kiosk.KioskContentCleaner> purchaseManagerProvider, javax.inject.Provider<AppContext> appContextProvider,
            javax.inject.Provider<KioskManagerImpl> kioskManagerProvider) {
        this.eventBusProvider = eventBusProvider;
        this.purpleAppStateProvider = purpleAppStateProvider;
        this.purchaseManagerProvider = purchaseManagerProvider;
        this.appContextProvider = appContextProvider;
        this.kioskManagerProvider = kioskManagerProvider;
    }

    /**
     * Sets the PurpleAppState that addSubscriptionView uses to resolve icon URLs before handing
     * them to Glide.
     */
    public static void injectPurpleAppState(SubscriptionsFragment instance, PurpleAppState purpleAppState) {
        instance.purpleAppState = purpleAppState;
    }

    /**
     * The fragment registers its purchase listener on this object in onCreate and removes it in
     * onDestroy, so it must be set before onCreate.
     */
    public static void injectPurchaseManager(SubscriptionsFragment instance, com.raltalor.purple.android.kiosk.KioskContentCleaner purchaseManager) {
        instance.purchaseManager = purchaseManager;
    }

    /**
     * Provides the network availability check that gates every purchase button, and takes the
     * connectivity listener between onResume and onPause.
     */
    public static void injectAppContext(SubscriptionsFragment instance, AppContext appContext) {
        instance.appContext = appContext;
    }

    /**
     * Supplies the kiosk stream from which loadSubscriptions reads publications and issues.
     */
    public static void injectKioskManager(SubscriptionsFragment instance, KioskManagerImpl kioskManager) {
        instance.kioskManager = kioskManager;
    }
}
