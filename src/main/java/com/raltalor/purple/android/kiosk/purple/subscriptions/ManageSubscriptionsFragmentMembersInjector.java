/*
 * Keeps providers for an event bus and a KioskConfig, and offers a static setter that writes the
 * kioskContext field of ManageSubscriptionsFragment directly.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions;

import com.raltalor.purple.android.kiosk.KioskConfig;

public final class ManageSubscriptionsFragmentMembersInjector {
    private final javax.inject.Provider<de.psdev.asyncotto.EventBus> eventBusProvider;

    private final javax.inject.Provider<KioskConfig> kioskContextProvider;

    public ManageSubscriptionsFragmentMembersInjector(javax.inject.Provider<de.psdev.asyncotto.EventBus> eventBusProvider, javax.inject.Provider<KioskConfig> kioskContextProvider) {
        this.eventBusProvider = eventBusProvider;
        this.kioskContextProvider = kioskContextProvider;
    }

    /**
     * Assigns a package-private field, which ties this class to the fragment's package.
     */
    public static void injectKioskContext(ManageSubscriptionsFragment instance, KioskConfig kioskContext) {
        instance.kioskContext = kioskContext;
    }
}
