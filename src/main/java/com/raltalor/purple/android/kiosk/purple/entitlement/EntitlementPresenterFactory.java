package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.raltalor.purple.android.commons.AppContext;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.KioskContentCleaner;
import com.raltalor.purple.android.kiosk.KioskEventPublisher;
import com.raltalor.purple.android.kiosk.KioskStorage;
import com.raltalor.purple.android.kiosk.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.FragmentFactory;
import com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager;
import com.raltalor.purple.android.kiosk.purple.KioskManagerImpl;
import dagger.internal.Factory;
import de.psdev.asyncotto.EventBus;
import javax.inject.Provider;

/**
 * A new entitlement presenter on every get().
 */
public final class EntitlementPresenterFactory implements Factory<EntitlementPresenter> {

    private final Provider<EventBus> eventBusProvider;

    private final Provider<KioskConfigurationManager> kioskConfigurationProvider;

    private final Provider<EntitlementManager> entitlementManagerProvider;

    private final Provider<KioskContentCleaner> purchaseManagerProvider;

    private final Provider<KioskManagerImpl> kioskManagerProvider;

    private final Provider<AppContext> appContextProvider;

    private final Provider<KioskStorage> kioskStorageProvider;

    private final Provider<KioskConfig> kioskConfigProvider;

    private final Provider<FragmentFactory> fragmentFactoryProvider;

    private final Provider<KioskEventPublisher> kioskEventPublisherProvider;

    public EntitlementPresenterFactory(final Provider<EventBus> eventBusProvider,
            final Provider<KioskConfigurationManager> kioskConfigurationProvider,
            final Provider<EntitlementManager> entitlementManagerProvider,
            final Provider<KioskContentCleaner> purchaseManagerProvider,
            final Provider<KioskManagerImpl> kioskManagerProvider,
            final Provider<AppContext> appContextProvider,
            final Provider<KioskStorage> kioskStorageProvider,
            final Provider<KioskConfig> kioskConfigProvider,
            final Provider<FragmentFactory> fragmentFactoryProvider,
            final Provider<KioskEventPublisher> kioskEventPublisherProvider) {
        this.eventBusProvider = eventBusProvider;
        this.kioskConfigurationProvider = kioskConfigurationProvider;
        this.entitlementManagerProvider = entitlementManagerProvider;
        this.purchaseManagerProvider = purchaseManagerProvider;
        this.kioskManagerProvider = kioskManagerProvider;
        this.appContextProvider = appContextProvider;
        this.kioskStorageProvider = kioskStorageProvider;
        this.kioskConfigProvider = kioskConfigProvider;
        this.fragmentFactoryProvider = fragmentFactoryProvider;
        this.kioskEventPublisherProvider = kioskEventPublisherProvider;
    }

    @Override
    public EntitlementPresenter get() {
        return new EntitlementPresenter(eventBusProvider.get(), kioskConfigurationProvider.get(), entitlementManagerProvider.get(), purchaseManagerProvider.get(), kioskManagerProvider.get(), appContextProvider.get(), kioskStorageProvider.get(), kioskConfigProvider.get(), fragmentFactoryProvider.get(), kioskEventPublisherProvider.get());
    }

    public static Factory<EntitlementPresenter> create(final Provider<EventBus> eventBusProvider,
            final Provider<KioskConfigurationManager> kioskConfigurationProvider,
            final Provider<EntitlementManager> entitlementManagerProvider,
            final Provider<KioskContentCleaner> purchaseManagerProvider,
            final Provider<KioskManagerImpl> kioskManagerProvider,
            final Provider<AppContext> appContextProvider,
            final Provider<KioskStorage> kioskStorageProvider,
            final Provider<KioskConfig> kioskConfigProvider,
            final Provider<FragmentFactory> fragmentFactoryProvider,
            final Provider<KioskEventPublisher> kioskEventPublisherProvider) {
        return new EntitlementPresenterFactory(eventBusProvider, kioskConfigurationProvider, entitlementManagerProvider, purchaseManagerProvider, kioskManagerProvider, appContextProvider, kioskStorageProvider, kioskConfigProvider, fragmentFactoryProvider, kioskEventPublisherProvider);
    }
}
