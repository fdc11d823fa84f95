/*
 * Stores providers for an event bus and for the dependencies of ManageSubscriptionsHtmlFragment.
 * It exposes one static setter for each of the five fields that fragment reads: presenter
 * provider, menu manager, kiosk config, metadata manager and AppContext. Each setter assigns a
 * package-private field of the fragment directly, which ties this class to the fragment's package.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions;

import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.kiosk.KioskConfig;

public final class ManageSubscriptionsHtmlMembersInjector {
    private final javax.inject.Provider<de.psdev.asyncotto.EventBus> eventBusProvider;

    private final javax.inject.Provider<SubscriptionsHtmlPresenter> presenterProvider;

    private final javax.inject.Provider<com.raltalor.purple.android.app.menu.MenuManager> menuManagerProvider;

    private final javax.inject.Provider<KioskConfig> kioskContextProvider;

    private final javax.inject.Provider<com.raltalor.purple.android.app.metadata.MetadataManager> metadataManagerProvider;

    private final javax.inject.Provider<AppContext> connectivityServiceProvider;

    public ManageSubscriptionsHtmlMembersInjector(javax.inject.Provider<de.psdev.asyncotto.EventBus> eventBusProvider, javax.inject.Provider<SubscriptionsHtmlPresenter> presenterProvider, javax.inject.Provider<com.raltalor.purple.android.app.menu.MenuManager> menuManagerProvider, javax.inject.Provider<KioskConfig> kioskContextProvider,
            javax.inject.Provider<com.raltalor.purple.android.app.metadata.MetadataManager> metadataManagerProvider, javax.inject.Provider<AppContext> connectivityServiceProvider) {
        this.eventBusProvider = eventBusProvider;
        this.presenterProvider = presenterProvider;
        this.menuManagerProvider = menuManagerProvider;
        this.kioskContextProvider = kioskContextProvider;
        this.metadataManagerProvider = metadataManagerProvider;
        this.connectivityServiceProvider = connectivityServiceProvider;
    }

    /**
     * Injects the provider itself, not a presenter, so the fragment asks it again on every
     * getPresenter call.
     */
    public static void injectPresenterProvider(ManageSubscriptionsHtmlFragment instance, javax.inject.Provider<SubscriptionsHtmlPresenter> presenterProvider) {
        instance.presenterProvider = presenterProvider;
    }

    /**
     * The fragment's onStart uses this value without a null check, so it must be set before the
     * fragment starts.
     */
    public static void injectMenuManager(ManageSubscriptionsHtmlFragment instance, com.raltalor.purple.android.app.menu.MenuManager menuManager) {
        instance.menuManager = menuManager;
    }

    /**
     * setupView reads the action URL manager from this value, so it must be set before the view is
     * set up.
     */
    public static void injectKioskContext(ManageSubscriptionsHtmlFragment instance, KioskConfig kioskContext) {
        instance.kioskContext = kioskContext;
    }

    public static void injectMetadataManager(ManageSubscriptionsHtmlFragment instance, com.raltalor.purple.android.app.metadata.MetadataManager metadataManager) {
        instance.metadataManager = metadataManager;
    }

    /**
     * Stored in the fragment's connectivityService field and passed to the web view in setupView.
     */
    public static void injectConnectivityService(ManageSubscriptionsHtmlFragment instance, AppContext connectivityService) {
        instance.connectivityService = connectivityService;
    }
}
